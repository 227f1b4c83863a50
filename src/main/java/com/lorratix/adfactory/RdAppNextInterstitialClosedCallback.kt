/*
 * AppNext close callback for one interstitial: under OPTION_AUTO_LOAD it starts loading the next
 * ad, then tells the app's listener and logs through RdAppNext.
 */
package com.lorratix.adfactory

import com.appnext.ads.interstitial.Interstitial
import com.appnext.core.callbacks.OnAdClosed
import com.lorratix.adfactory.listener.InterstitialAdsListener

/**
 * Interstitial ClosedListener
 *
 */

class RdAppNextInterstitialClosedCallback(
    private val interstitial: Interstitial,
    private val next: RdAppNext,
    private val option: PopUpOption,
    private val listener: InterstitialAdsListener?,
) : OnAdClosed {

    override fun onAdClosed() {
        // The reload starts before the listener runs; any other option leaves the closed ad
        // unloaded.
        if (option == PopUpOption.OPTION_AUTO_LOAD) {
            interstitial.loadAd()
        }
        listener?.onInterstitialClose()
        next.log("interstitial is Closed")
    }

}
