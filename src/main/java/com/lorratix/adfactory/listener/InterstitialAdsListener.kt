/*
 * Interface for interstitial ad events: loading, load failure with a message, opening and closing;
 * implementers must supply every callback.
 */
package com.lorratix.adfactory.listener

interface InterstitialAdsListener {
    fun onInterstitialLoaded()
    fun onInterstitialFailToLoad(errorMessage: String)
    fun onInterstitialOpend()
    fun onInterstitialClose()
    fun onInterstitialCauly()
}
