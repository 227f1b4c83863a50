/*
 * Picks the ad network for the ad type code the server sends (AdPrefs.readAdType) and returns a new
 * Ads instance on every call, initialised with the app id where the network needs one. Codes with
 * no network behind them get RdNone, which reports every load as failed so screens never wait.
 */
package com.lorratix.adfactory

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.lorratix.adfactory.listener.BannerAdsListener
import com.lorratix.adfactory.listener.InterstitialAdsListener
import com.lorratix.adfactory.listener.ListNativeAdsListener
import com.lorratix.adfactory.listener.NativeAdsListener

object AdFactory {

    // 2 AM, 9 FA, 8 CA, 7 AF, 6 AN, 5 UT; every other code (1 NO, 3 ST, 4 IN, 10 ZS, 99 MX) has no ads
    fun getAds(type: Int, act: Activity, appId: String): Ads {
        return when (type) {
            2 -> RdAdmob(act).also { it.initialize(appId) }
            9 -> RdFacebook(act).also { it.initialize() }
            8 -> RdCauly(act).also { it.initialize(appId) }
            7 -> RdAdFit(act)
            6 -> RdAppNext(act)
            5 -> RdUnity(act).also { it.setAppId(appId) }
            else -> RdNone(act)
        }
    }

    // Every load fails with "No Ads", posted to the main looper like an SDK callback
    class RdNone(private val mActivity: Activity) : Ads() {
        private val mHandler = Handler(Looper.getMainLooper())

        override fun onResume() {}
        override fun onPause() {}
        override fun onDestroy() {}

        override fun loadBanner(container: ViewGroup, bannerId: String, bannerAdsListener: BannerAdsListener?) {
            mHandler.post { bannerAdsListener?.onBannerFailToLoad("No Ads") }
        }

        override fun loadNative(container: ViewGroup, nativeId: String, nativeAdsListener: NativeAdsListener?) {
            mHandler.post { nativeAdsListener?.onNativeFailToLoad("No Ads") }
        }

        override fun loadInterstitial(interstitialId: String, option: PopUpOption, interstitialAdsListener: InterstitialAdsListener?) {
            mHandler.post { interstitialAdsListener?.onInterstitialFailToLoad("No Ads") }
        }

        override fun loadListNative(listNativeId: String, listNativeAdsListener: ListNativeAdsListener) {
            mHandler.post { listNativeAdsListener.onListNativeFail("No Ads") }
        }
    }
}
