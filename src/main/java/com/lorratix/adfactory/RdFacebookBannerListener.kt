/*
 * Audience Network listener for one banner AdView. On load it empties the container and adds the
 * banner; on error it empties the container and passes the message on. Clicks and impressions are
 * ignored.
 */
package com.lorratix.adfactory

import android.view.ViewGroup
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdView
import com.lorratix.adfactory.listener.BannerAdsListener

class RdFacebookBannerListener internal constructor(
    private val view: AdView,
    private val facebook: RdFacebook,
    private val listener: BannerAdsListener?,
    private val group: ViewGroup
) : AdListener {
    override fun onError(ad: Ad?, adError: AdError?) {
        // A null error, or a null message, reaches the listener as the text "null".
        listener?.onBannerFailToLoad(adError?.errorMessage.toString())
        group.removeAllViews()
        facebook.log("Banner Failed to Load, errorCode = ${adError?.errorMessage}")
    }

    override fun onAdLoaded(p0: Ad?) {
        listener?.onBannerLoaded()
        facebook.log("Banner is Loaded")
        group.removeAllViews()
        group.addView(view)
    }

    override fun onAdClicked(p0: Ad?) {

    }

    override fun onLoggingImpression(p0: Ad?) {

    }
}
