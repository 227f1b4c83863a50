/*
 * Called by ClearHandler when the set number of seconds has passed since the interstitial opened.
 */
package com.lorratix.adfactory.listener

interface InterstitialTimerListener {
    fun onInterstitialTimeOut()
}
