/*
 * AdFit has no interstitial format, so RdAdFit loads a banner and this shows it full screen in a
 * Dialog. Opening reports onInterstitialOpend and starts the timer; dismissing the dialog reports
 * onInterstitialClose and runs reload (set by RdAdFit for OPTION_AUTO_LOAD).
 */
package com.lorratix.adfactory

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import com.kakao.adfit.ads.ba.BannerAdView
import com.lorratix.adfactory.listener.InterstitialAdsListener

object AdfitInterstitial {
    var reload: (() -> Unit)? = null

    fun openInterstitial(act: Activity, ad: BannerAdView, listener: InterstitialAdsListener?, clearHandler: ClearHandler?) {
        (ad.parent as? ViewGroup)?.removeView(ad)
        val dlg = Dialog(act, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dlg.setContentView(ad)
        dlg.setOnDismissListener {
            listener?.onInterstitialClose()
            reload?.invoke()
        }
        dlg.show()
        listener?.onInterstitialOpend()
        clearHandler?.startTime()
    }
}
