/*
 * Interface for banner ad events: the banner loaded, or it failed to load with a message.
 */
package com.lorratix.adfactory.listener

interface BannerAdsListener {
    fun onBannerLoaded()
    fun onBannerFailToLoad(errorMessage: String)
}
