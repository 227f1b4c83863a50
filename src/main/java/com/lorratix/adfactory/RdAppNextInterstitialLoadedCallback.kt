/*
 * AppNext load callback for one interstitial: under OPTION_AUTO_SHOW it shows the ad as soon as it
 * loads, and with any option it tells the listener of the load and logs it through RdAppNext.
 */
package com.lorratix.adfactory

import com.appnext.ads.interstitial.Interstitial
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.callbacks.OnAdLoaded
import com.lorratix.adfactory.listener.InterstitialAdsListener

/**
 * Interstitial LoadedListener
 *
 */

class RdAppNextInterstitialLoadedCallback(
    private val interstitial: Interstitial,
    private val next: RdAppNext,
    private val option: PopUpOption,
    private val listener: InterstitialAdsListener?,
) : OnAdLoaded {

    override fun adLoaded(adId: String?, type: AppnextAdCreativeType?) {
        if (option == PopUpOption.OPTION_AUTO_SHOW) {
            interstitial.showAd()
        }

        listener?.onInterstitialLoaded()
        next.log("interstitial is Loaded")
    }

}
