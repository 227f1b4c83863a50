/*
 * Wraps the Unity Ads SDK behind the Ads interface: the banner and native slots both load a 320x50
 * BannerView into a caller's container, and interstitials go through the global UnityAds listener.
 * setAppId must run first, since initialize(), which the banner, native and interstitial loads
 * call, does nothing without an app id. setTestDevice must also come before the first initialize()
 * for test mode to reach the SDK. The two view fields hold the current banners so a reload or
 * onDestroy() can destroy them, and clearHandler is started whenever an interstitial opens, if a
 * timer was set.
 */
package com.lorratix.adfactory

import android.app.Activity
import android.view.ViewGroup
import com.lorratix.adfactory.listener.BannerAdsListener
import com.lorratix.adfactory.listener.InterstitialAdsListener
import com.lorratix.adfactory.listener.InterstitialTimerListener
import com.lorratix.adfactory.listener.ListNativeAdsListener
import com.lorratix.adfactory.listener.NativeAdsListener
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

class RdUnity(private val mActivity: Activity) : Ads() {
    /**
     * Passed to UnityAds.initialize and used as the first argument of every log() call; only
     * setTestDevice sets it to true.
     */
    internal var bTestMode = false
    /**
     * The most recent banner view, kept so the next loadBanner or onDestroy can destroy it.
     */
    private var mAdBanner: BannerView? = null
    private var mAdNative: BannerView? = null

    internal lateinit var mAppId: String
    internal lateinit var interstitialId: String

    internal lateinit var clearHandler: ClearHandler

    override val setLog: (Boolean, String) -> Unit = super.setLog

    /**
     * Forwards to setLog with bTestMode as the flag, whereas the app-id errors pass true directly.
     */
    protected val log: (String) -> Any = { setLog(bTestMode, it) }

    /**
     * Logs and returns if setAppId never stored an id. The isInitialized check makes repeat calls
     * from each load method harmless.
     */
    fun initialize() {
        if (!::mAppId.isInitialized) {
            setLog(true, "AppId is Empty")
            return
        }
        if (!UnityAds.isInitialized()) {
            UnityAds.initialize(mActivity, mAppId, bTestMode, false)
        }
    }


    override fun loadBanner(
        container: ViewGroup,
        bannerId: String,
        bannerAdsListener: BannerAdsListener?
    ) {
        log("loadBanner() Call")
        initialize()
        if (bannerId.isEmpty()) {
            log("Banner Id is Empty")
            bannerAdsListener?.onBannerFailToLoad("Banner ID Is Empty")
            return
        }

        // The previous banner is destroyed before a new one is built, so only one banner per
        // instance is ever live.
        if (mAdBanner != null) {
            mAdBanner!!.destroy()
        }
        mAdBanner = null
        val banner = BannerView(mActivity, bannerId, UnityBannerSize(320, 50))

        banner.setListener(object : BannerView.IListener {
            override fun onBannerLoaded(p0: BannerView?) {
                // The container is cleared only once the new banner has loaded, so it then holds
                // just this view.
                container.removeAllViews()
                container.addView(banner)

                bannerAdsListener?.onBannerLoaded()
                log("Banner Is Loaded")
            }

            override fun onBannerClick(p0: BannerView?) {}

            override fun onBannerFailedToLoad(bannerView: BannerView?, errorInfo: BannerErrorInfo?) {
                bannerAdsListener?.onBannerFailToLoad(errorInfo?.errorMessage.toString())
                log("Banner Failed To Loaded, ${ errorInfo?.errorMessage }")

            }

            override fun onBannerLeftApplication(p0: BannerView?) {}
        })

        banner.load()

        // Stored after load() is requested; the callbacks use the local banner, not this field.
        mAdBanner = banner

    }

    override fun loadInterstitial(
        interstitialId: String,
        option: PopUpOption,
        listener: InterstitialAdsListener?
    ) {
        log("loadInterstitial() Call")
        if (interstitialId.isEmpty()) {
            log("Interstitial ID is Empty")
            listener?.onInterstitialFailToLoad("Interstitial ID is Empty")
            return
        }
        // Kept for showInterstitial(), which refuses to show until this has been set.
        this.interstitialId = interstitialId
        // Makes sure an auto-shown interstitial is shown only once
        var showCount = 0
        initialize()
        // Replaces any earlier global listener. Ready events arrive for every placement, so
        // onUnityAdsReady compares placementId, but the start, finish and error callbacks do not
        // filter.
        UnityAds.setListener(object : IUnityAdsListener {
            override fun onUnityAdsReady(placementId: String?) {
                // Example with auto-show: if the ad is already cached, the block at the end shows
                // it and sets showCount to 1, so a later ready event for the same placement only
                // reports it as loaded.
                if (
                    option == PopUpOption.OPTION_AUTO_SHOW &&
                    placementId == interstitialId &&
                    !mActivity.isFinishing &&
                    !mActivity.isDestroyed &&
                    UnityAds.isReady(interstitialId) &&
                    showCount == 0
                ) {
                    UnityAds.show(mActivity, interstitialId)
                    showCount++

                }
                if (placementId == interstitialId) {
                    log("Interstitial is Loaded $placementId")
                }
                if (placementId == interstitialId) {
                    listener?.onInterstitialLoaded()
                }
            }

            override fun onUnityAdsStart(p0: String?) {
                log("interstitial is Open")
                listener?.onInterstitialOpend()
                // clearHandler exists only after setInterstitialTimer was called with a non-zero
                // time.
                if (::clearHandler.isInitialized) {
                    clearHandler.startTime()
                }
            }

            override fun onUnityAdsFinish(p0: String?, p1: UnityAds.FinishState?) {
                log("Interstitial is Closed")
                listener?.onInterstitialClose()
            }

            override fun onUnityAdsError(error: UnityAds.UnityAdsError?, message: String?) {
                log("Interstitial Failed To Loaded, $message?")

                listener?.onInterstitialFailToLoad(message.toString())
            }

        })

        // An ad cached earlier is reported at once; the listener may then also get
        // onInterstitialLoaded from a later ready event.
        if (UnityAds.isReady(interstitialId)) {
            log("Interstitial is Loaded $interstitialId")
            listener?.onInterstitialLoaded()
        }
        if (option == PopUpOption.OPTION_AUTO_SHOW)   {
                println("option == PopUpOption.OPTION_AUTO_SHOW = true")
                if (UnityAds.isReady(interstitialId) && showCount == 0 && !mActivity.isFinishing && !mActivity.isDestroyed) {
                    UnityAds.show(mActivity, interstitialId)
                    showCount++

            }
        }
    }

    override fun loadListNative(listNativeId: String, listNativeAdsListener: ListNativeAdsListener) {
        // List natives are not supported here; posting to the main looper delivers the failure
        // after this method returns, on the main thread.
        android.os.Handler(android.os.Looper.getMainLooper()).post { listNativeAdsListener.onListNativeFail("No Ads") }
    }



    override fun loadNative(
        container: ViewGroup,
        nativeId: String,
        nativeAdsListener: NativeAdsListener?
    ) {
        // Unlike loadBanner, initialize() runs before the id check, and no "Call" line is logged.
        initialize()
        if (nativeId.isEmpty()) {
            log("Native ID is Empty")
            nativeAdsListener?.onNativeFailToLoad("Native ID is Empty")
            return
        }
        if (mAdNative != null) {
            mAdNative!!.destroy()
        }
        mAdNative = null
        val banner = BannerView(mActivity, nativeId, UnityBannerSize(320, 50))

        banner.setListener(object : BannerView.IListener {
            override fun onBannerLoaded(p0: BannerView?) {
                container.removeAllViews()
                container.addView(banner)

                nativeAdsListener?.onNativeLoaded()
                log("Native Is Loaded")

            }

            override fun onBannerClick(p0: BannerView?) {}

            override fun onBannerFailedToLoad(bannerView: BannerView?, errorInfo: BannerErrorInfo?) {
                nativeAdsListener?.onNativeFailToLoad(errorInfo?.errorMessage.toString())
                log("Native Failed To Loaded, ${ errorInfo?.errorMessage }")
            }

            override fun onBannerLeftApplication(p0: BannerView?) {}
        })

        banner.load()

        mAdNative = banner
    }

    /**
     * The views are destroyed but the fields keep their references.
     */
    override fun onDestroy() {
        if (mAdBanner != null)  {
            mAdBanner!!.destroy()
                    }

        if (mAdNative != null)  {
            mAdNative!!.destroy()
                    }
    }

    override fun onPause() {
    }

    override fun onResume() {
    }


    /**
     * Only the first non-empty id is kept; later calls leave mAppId unchanged.
     */
    fun setAppId(appId: String) {
        if (appId.isEmpty()) {
            setLog(true, "AppId is Empty")
            return
        }
            if (appId.isNotEmpty()) {
                if (!::mAppId.isInitialized) {
                    mAppId = appId
                }
            }
        }

    override fun setInterstitialTimer(
        act: Activity,
        time: Int,
        interstitialTimerListener: InterstitialTimerListener
    ) {
        // A zero time creates no handler, and any handler from an earlier call stays in place.
        if (time == 0) {
            log("don't skip Interstitial")
            return
        }

        clearHandler = ClearHandler(act, time, interstitialTimerListener)
    }


    /**
     * Both arguments are ignored; the call only switches test mode on.
     */
    override fun setTestDevice(testKey: String, useTestId: Boolean) {
        bTestMode = true
    }

    override fun showInterstitial(): Boolean {
        log("showInterstitial() Call")
        // Returns true as soon as show is requested, not when the ad has been displayed.
        return if (::interstitialId.isInitialized) {
            if (UnityAds.isReady(interstitialId)) {
                UnityAds.show(mActivity, interstitialId)
                true
            } else {
                log("interstitial is not loaded")
                false
            }
        } else {
            log("call showInterstitial after loadInterstitial")
            false
        }

    }
}
