/*
 * Interface for native ad events: the ad loaded into its container, or it failed with a message.
 */
package com.lorratix.adfactory.listener

interface NativeAdsListener {
    fun onNativeLoaded()
    fun onNativeFailToLoad(errorMessage: String)
}
