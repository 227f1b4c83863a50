/*
 * Wraps Kakao AdFit BannerAdView instances to serve banner, interstitial, native and list-native
 * slots behind the Ads interface. Each load method rejects an empty ID through its listener. It
 * then builds a fresh BannerAdView with the current testMode and client ID, attaches an AdListener
 * that forwards load results, and starts loading. Except for interstitials, it then puts the view
 * into a container. Interstitial state (ID, option, listener, loaded flag) is kept in fields so
 * showInterstitial and the reload lambda can reuse it. clearHandler is set only by
 * setInterstitialTimer, so every use checks isInitialized first. The host is expected to forward
 * onPause, onResume and onDestroy.
 */
package com.lorratix.adfactory

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.kakao.adfit.ads.ba.BannerAdView
import com.lorratix.adfactory.listener.BannerAdsListener
import com.lorratix.adfactory.listener.InterstitialAdsListener
import com.lorratix.adfactory.listener.InterstitialTimerListener
import com.lorratix.adfactory.listener.ListNativeAdsListener
import com.lorratix.adfactory.listener.NativeAdsListener

class RdAdFit(private val mActivity: Activity) : Ads() {

    override val setLog: (Boolean, String) -> Unit = super.setLog

    /**
     * Passes the current testMode along with each message to setLog.
     */
    protected val log: (msg: String) -> Any = { setLog(testMode, it) }
    /**
     * Destroys the current interstitial view and loads a new one with the last stored ID, option
     * and listener. It is handed to AdfitInterstitial under OPTION_AUTO_LOAD, and showInterstitial
     * calls it when nothing is loaded.
     */
    private val reload: () -> Unit = {
        mAdInterstitial?.destroy()
        mAdInterstitial = null
        loadInterstitial(interstitialId, interstitialOption, mInterstitialListener)
    }
    internal var mInterstitialListener: InterstitialAdsListener? = null
    /**
     * Set only by setTestDevice and read when each new BannerAdView is built, so it affects only
     * ads loaded after that call.
     */
    internal var testMode = false
    internal var interstitialId = ""
    internal var interstitialOption: PopUpOption = PopUpOption.OPTION_AUTO_NONE
    /**
     * Assigned only by setInterstitialTimer with a nonzero second count; reading it before that
     * throws, hence the isInitialized checks before each open.
     */
    internal lateinit var clearHandler: ClearHandler
    private var mAdBanner: BannerAdView? = null
    private var mAdInterstitial: BannerAdView? = null
    private var mAdNative: BannerAdView? = null
    private var mAdListNative: BannerAdView? = null

    internal var listNative: ViewGroup? = null
    /**
     * True from an interstitial's onAdLoaded until the next showInterstitial opens it or
     * loadInterstitial starts over; it gates showInterstitial.
     */
    internal var loaded = false

    override fun loadBanner(container: ViewGroup, bannerId: String, bannerAdsListener: BannerAdsListener?) {
        log("loadBanner() Call")

        if (bannerId.isEmpty()) {
            log("Banner ID Is Empty")
            if (bannerAdsListener != null) bannerAdsListener.onBannerFailToLoad("Banner ID Is Empty")
            return
        }

        // Both branches build the banner the same way; this one also destroys the previous view
        // before replacing it.
        if (mAdBanner != null) {
            mAdBanner?.destroy()
            mAdBanner = null

            mAdBanner = BannerAdView(mActivity)
            mAdBanner?.let {

                it.clientId = bannerId
                it.testMode = testMode
                it.setAdListener(object : com.kakao.adfit.ads.AdListener {
                    override fun onAdLoaded() {
                        bannerAdsListener?.onBannerLoaded()
                    }

                    override fun onAdFailed(errorCode: Int) {
                        val error = getErrorMessage(errorCode)
                        log("banner Failed to Load, $error")
                        bannerAdsListener?.onBannerFailToLoad(error)
                    }

                    override fun onAdClicked() {}

                })
                it.loadAd()

                // Clears the container so only this banner is shown; the view is added right after
                // loadAd, before any result arrives.
                container.removeAllViews()
                container.addView(it)
            }

        } else {
            mAdBanner = BannerAdView(mActivity)
            mAdBanner?.let {

                it.clientId = bannerId
                it.testMode = testMode
                it.setAdListener(object : com.kakao.adfit.ads.AdListener {
                    override fun onAdLoaded() {
                        bannerAdsListener?.onBannerLoaded()
                    }

                    override fun onAdFailed(errorCode: Int) {
                        val error = getErrorMessage(errorCode)
                        log("banner Failed to Load, $error")
                        bannerAdsListener?.onBannerFailToLoad(error)
                    }

                    override fun onAdClicked() {}

                })

                it.loadAd()
                container.removeAllViews()
                container.addView(it)
            }
        }
    }

    override fun loadInterstitial(
        interstitialId: String,
        option: PopUpOption,
        interstitialAdsListener: InterstitialAdsListener?
    ) {
        log("loadInterstitial() Call")
        if (interstitialId.isEmpty()) {
            log("Interstitial ID is Empty")
            interstitialAdsListener?.onInterstitialFailToLoad("Interstitial ID is Empty")
            return
        }

        // A null listener keeps the previously stored one, so reloads keep reporting to the last
        // listener given.
        interstitialAdsListener?.let { mInterstitialListener = it }

        this.interstitialId = interstitialId
        this.interstitialOption = option

        // Destroying the earlier view and resetting loaded means showInterstitial cannot open a
        // stale ad while the new one loads.
        mAdInterstitial?.destroy()
        mAdInterstitial = null
        loaded = false

        mAdInterstitial = BannerAdView(mActivity)
        mAdInterstitial?.let {
            it.testMode = testMode
            it.clientId = interstitialId
            it.setAdListener(object : com.kakao.adfit.ads.AdListener {
                override fun onAdLoaded() {
                    loaded = true

                    log("Interstitial is Loaded")
                    mInterstitialListener?.onInterstitialLoaded()
                    // Under OPTION_AUTO_LOAD the reload lambda is handed to AdfitInterstitial.
                    // Under OPTION_AUTO_SHOW the ad opens at once unless the activity is finishing
                    // or destroyed. Any other option only notifies the listener.
                    if (option === PopUpOption.OPTION_AUTO_LOAD) {
                        AdfitInterstitial.reload = reload
                    } else if (option === PopUpOption.OPTION_AUTO_SHOW) {
                        if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                            if (this@RdAdFit::clearHandler.isInitialized)
                                AdfitInterstitial.openInterstitial(
                                    mActivity,
                                    it,
                                    mInterstitialListener,
                                    clearHandler
                                )
                            else
                                AdfitInterstitial.openInterstitial(
                                    mActivity,
                                    it,
                                    mInterstitialListener,
                                    null
                                )
                        }
                    }
                }

                override fun onAdFailed(errorCode: Int) {
                    val error = getErrorMessage(errorCode)
                    log("Interstitial Failed to Load, $error")
                    mInterstitialListener?.onInterstitialFailToLoad(error)
                }

                override fun onAdClicked() {}
            })
            it.loadAd()
        }
    }

    override fun loadListNative(listNativeId: String, listNativeAdsListener: ListNativeAdsListener) {
        log("loadListNative() Call")
        // The container view is inflated once and reused, with later calls clearing it. This runs
        // before the ID check, so an empty ID still leaves the container emptied.
        if (listNative == null) {
            val inflater = mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            listNative = inflater.inflate(R.layout.ad_list_native_container, null) as ViewGroup
        } else {
            listNative?.removeAllViews()
        }

        if (listNativeId.isEmpty()) {
            log("List Native Id is Empty")
            listNativeAdsListener.onListNativeFail("list Native Id is Empty")
            return
        }

        mAdListNative = BannerAdView(mActivity)
        mAdListNative?.let { ref ->
            ref.testMode = testMode
            ref.clientId = listNativeId
            ref.setAdListener(object : com.kakao.adfit.ads.AdListener {
                override fun onAdLoaded() {
                    log("List Native is Loaded")
                    // The listener receives the container holding the ad view, not the
                    // BannerAdView itself.
                    listNative?.let {
                        listNativeAdsListener.onListNativeLoaded(it)
                    }
                }

                override fun onAdFailed(errorCode: Int) {
                    val error = getErrorMessage(errorCode)
                    log("List Native Failed to Load, $error")
                    listNativeAdsListener.onListNativeFail(error)
                }

                override fun onAdClicked() {}
            })
            ref.loadAd()
            listNative?.removeAllViews()
            listNative?.addView(ref)
        }
    }

    override fun loadNative(container: ViewGroup, nativeId: String, nativeAdsListener: NativeAdsListener?) {
        log("loadNative() Call")
        if (nativeId.isEmpty()) {
            log("nativeId is Empty")
            nativeAdsListener?.onNativeFailToLoad("nativeId is Empty")
            return
        }

        // The old native view is destroyed before being replaced; the new one goes into the given
        // container.
        mAdNative?.destroy()
        mAdNative = BannerAdView(mActivity)
        mAdNative?.let {

			it.testMode = testMode
            it.clientId = nativeId
            it.setAdListener(object : com.kakao.adfit.ads.AdListener {
                override fun onAdLoaded() {
                    log("Native is Loaded")
                    nativeAdsListener?.onNativeLoaded()
                }

                override fun onAdFailed(errorCode: Int) {
                    val error = getErrorMessage(errorCode)
                    log("Native Failed to Load, $error")
                    nativeAdsListener?.onNativeFailToLoad(error)
                }

                override fun onAdClicked() {}
            })
            it.loadAd()
            container.removeAllViews()
            container.addView(it)
        }
    }

    /**
     * Destroys all four views and drops the references; showInterstitial then returns false until
     * a new interstitial loads.
     */
    override fun onDestroy() {
        mAdBanner?.destroy()
        mAdBanner = null
        mAdInterstitial?.destroy()
        mAdInterstitial = null
        mAdNative?.destroy()
        mAdNative = null
        mAdListNative?.destroy()
        mAdListNative = null
    }

    /**
     * Pauses the banner, interstitial and native views; the list-native view is not touched here
     * or in onResume.
     */
    override fun onPause() {
        mAdBanner?.pause()
        mAdInterstitial?.pause()
        mAdNative?.pause()
    }

    override fun onResume() {
        mAdBanner?.resume()
        mAdInterstitial?.resume()
        mAdNative?.resume()
    }

    override fun setInterstitialTimer(
        act: Activity,
        second: Int,
        interstitialTimerListener: InterstitialTimerListener
    ) {
        // Zero leaves clearHandler as it was, so interstitials open with a null handler unless an
        // earlier call set one.
        if (second == 0) {
            log("don't skip Interstitial")
        } else {
            clearHandler = ClearHandler(act, second, interstitialTimerListener)
        }
    }

    /**
     * Both arguments are ignored; any call switches testMode on for ads built afterwards.
     */
    override fun setTestDevice(testKey: String, useTestId: Boolean) {
        testMode = true
    }

    override fun showInterstitial(): Boolean {
        log("showInterstitial() Call")
        // Opens only a loaded ad on a live activity, then clears loaded so this method cannot show
        // the same ad twice. Otherwise, under OPTION_AUTO_LOAD, it starts a reload before
        // returning false, and the caller must call again once the new ad has loaded.
        if (loaded && mAdInterstitial != null && !mActivity.isFinishing && !mActivity.isDestroyed) {

            if (this::clearHandler.isInitialized)
                AdfitInterstitial.openInterstitial(mActivity, mAdInterstitial!!, mInterstitialListener, clearHandler)
            else
                AdfitInterstitial.openInterstitial(mActivity, mAdInterstitial!!, mInterstitialListener, null)

            loaded = false

            return true

        } else {
            log("interstitial is not loaded")

            if (interstitialOption === PopUpOption.OPTION_AUTO_LOAD) {
                reload()
            }

            return false
        }
    }

    /**
     * Turns an AdFit error code into the message passed to listeners; any unlisted code, such as
     * 999, gives "Unknown ERROR".
     */
    fun getErrorMessage(error: Int): String {
        return when (error) {
            202 -> "network error"
            501 -> "AD load Fail ERROR"
            601 -> "ADFIT SDK ERROR"
            301 -> "Error that occurs when you receive an invalid ad response"
            302 -> "NO_AD ERROR"
            else -> "Unknown ERROR"
        }
    }

}
