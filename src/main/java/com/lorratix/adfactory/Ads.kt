/*
 * Base class for each ad provider. Callers store per-provider native and list-native layout values
 * through the two setters. Subclasses read those values and override the no-op load and show
 * defaults. They must also implement the three lifecycle hooks. The shared setLog prints debug
 * lines tagged with the concrete subclass.
 */
package com.lorratix.adfactory

import android.app.Activity
import android.view.ViewGroup
import com.lorratix.adfactory.listener.BannerAdsListener
import com.lorratix.adfactory.listener.InterstitialAdsListener
import com.lorratix.adfactory.listener.InterstitialTimerListener
import com.lorratix.adfactory.listener.ListNativeAdsListener
import com.lorratix.adfactory.listener.NativeAdsListener

abstract class Ads {

    /**
     * Starts false; subclasses may override it as open state.
     */
    protected open var isInitialize: Boolean = false

    abstract fun onResume()
    abstract fun onPause()
    abstract fun onDestroy()

    /**
     * Each layout value stays 0 until setNativeLayout runs. The private setters let subclasses
     * read these fields but leave the setter methods as the only writers.
     */
    protected var admobNativeLayout: Int = 0
        private set
    protected var caulyNativeLayout: Int = 0
        private set
    protected var facebookNativeLayout: Int = 0
        private set
    protected var appnextNativeLayout: Int = 0
        private set

    protected var admobListNativeLayout: Int = 0
        private set
    protected var caulyListNativeLayout: Int = 0
        private set
    protected var facebookListNativeLayout: Int = 0
        private set
    protected var appnextListNativeLayout: Int = 0
        private set

    /**
     * Replaces all four list layouts in one call, with no checks. Zero or repeated values are
     * stored as given.
     */
    fun setListNativeLayout(admobListNativeLayout: Int, caulyListNativeLayout: Int,
                            facebookListNativeLayout: Int, appnextListNativeLayout: Int) {
        this.admobListNativeLayout = admobListNativeLayout
        this.caulyListNativeLayout = caulyListNativeLayout
        this.facebookListNativeLayout = facebookListNativeLayout
        this.appnextListNativeLayout = appnextListNativeLayout
    }

    fun setNativeLayout(admobNativeLayout: Int, caulyNativeLayout: Int,
                        facebookNativeLayout: Int, appnextNativeLayout: Int) {
        this.admobNativeLayout = admobNativeLayout
        this.caulyNativeLayout = caulyNativeLayout
        this.facebookNativeLayout = facebookNativeLayout
        this.appnextNativeLayout = appnextNativeLayout
    }


    /**
     * Prints only when isDebug is true. Here `this` is the enclosing Ads instance, so the first
     * matching type check picks the prefix. For example, an RdCauly logging "loaded" prints
     * "XwAds_Cauly : loaded". A subclass not listed prints nothing.
     */
    protected open val setLog: (Boolean, String) -> Unit = fun(isDebug: Boolean, debug: String){
        if (isDebug) {
            if (this is RdAdmob) {
                println("XwAds_Admob : $debug")
            } else if (this is RdUnity) {
                println("XwAds_Unity : $debug")
            } else if (this is RdAdFit) {
                println("XwAds_AdFit : $debug")
            } else if (this is RdAppNext) {
                println("XwAds_AppNext : $debug")
            } else if (this is RdCauly) {
                println("XwAds_Cauly : $debug")
            } else if (this is RdFacebook) {
                println("XwAds_Facebook : $debug")
            } else if (this is AdFactory.RdNone) {
                println("XwAds_None : $debug")
            }
        }
    }

    /**
     * These defaults do nothing, so a provider that does not override a call ignores it.
     * showInterstitial then returns false, meaning nothing was shown.
     */
    open fun setTestDevice(testKey: String = "", useTestId: Boolean = false) {}
    open fun setInterstitialTimer(act: Activity, time: Int = 0, interstitialTimerListener: InterstitialTimerListener) {}
    open fun loadBanner(container: ViewGroup, bannerId: String , bannerAdsListener: BannerAdsListener? = null) {}
    open fun loadNative(container: ViewGroup, nativeId: String , nativeAdsListener: NativeAdsListener? = null) {}
    open fun loadInterstitial(interstitialId: String, option: PopUpOption = PopUpOption.OPTION_AUTO_NONE, interstitialAdsListener: InterstitialAdsListener? = null) {}
    open fun showInterstitial() :Boolean = false
    open fun loadListNative(listNativeId: String, listNativeAdsListener: ListNativeAdsListener) {}
}
