/*
 * Wraps the Google Mobile Ads SDK for a single Activity, loading banner, interstitial, single
 * native and list native app-install ads and reporting results through listener callbacks. Each
 * load method checks in the same order: first the isInitialize flag that initialize() sets, then
 * an empty unit ID (accepted only once a test device is set), then it picks either a fixed test
 * unit ID or the caller's ID and builds an AdRequest. Test mode depends on whether testDeviceId
 * has been assigned, so setTestDevice must run before any load for it to apply. Native layouts are
 * scanned by resource entry name into AdmobNativeModel, and each loaded ad is bound into a freshly
 * inflated NativeAppInstallAdView using that model. The lifecycle methods forward resume, pause
 * and destroy to the current banner and release the native ads.
 */
package com.lorratix.adfactory

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeAppInstallAdView
import com.lorratix.adfactory.listener.BannerAdsListener
import com.lorratix.adfactory.listener.InterstitialAdsListener
import com.lorratix.adfactory.listener.InterstitialTimerListener
import com.lorratix.adfactory.listener.ListNativeAdsListener
import com.lorratix.adfactory.listener.NativeAdsListener
import com.lorratix.adfactory.model.AdmobNativeModel

/**
 * Holds at most one live banner, one single native ad, one list native ad and one interstitial at
 * a time; each new load replaces the previous one.
 */
class RdAdmob(private val mActivity: Activity) : Ads() {

    /**
     * loadBanner destroys the previous banner before replacing it, and onDestroy destroys and
     * clears it.
     */
    private var mAdBanner: AdView? = null
    /**
     * Destroyed when a newer single native ad arrives and again in onDestroy.
     */
    private var mAdNative: NativeAppInstallAd? = null
    /**
     * Destroyed when a newer list native ad arrives and again in onDestroy.
     */
    private var mAdListNative: NativeAppInstallAd? = null
    private var mAdInterstitial: InterstitialAd? = null

    /**
     * Set only by onDestroy and never reset, so any native ad that arrives afterwards is destroyed
     * at once instead of being shown.
     */
    private var nativeDestroyed = false

    /**
     * These three fields are filled only when an OPTION_AUTO_LOAD interstitial fails to load, so
     * that showInterstitial can retry with the same arguments.
     */
    private var interstitialId: String? = null
    private var interstitialOption: PopUpOption? = null
    private var interstitialListenenr: InterstitialAdsListener? = null

    /**
     * Inflated once from ad_list_native_container on the first loadListNative call and reused;
     * every loaded list ad replaces its contents.
     */
    private var listNative: ViewGroup? = null

    /**
     * setTestDevice can only turn this off. While testDeviceId is set and this stays true, every
     * load uses the fixed test unit IDs instead of the caller's IDs.
     */
    private var useTestId = true

    /**
     * Whether this is initialized decides three things: test-device registration on each request,
     * whether an empty unit ID is allowed, and the flag that log passes to setLog.
     */
    internal lateinit var testDeviceId: String
    /**
     * Created lazily by findAllChildView from the first layoutId it sees, then filled with the
     * view ids it finds.
     */
    internal lateinit var admobNativeModel: AdmobNativeModel
    internal lateinit var admobListNativeModel: AdmobNativeModel
    /**
     * Exists only after setInterstitialTimer is called with a nonzero time; onAdOpened starts it
     * only if it has been assigned.
     */
    internal lateinit var clearHandler: ClearHandler

    override val setLog: (Boolean, String) -> Unit = super.setLog
    /**
     * The first argument to setLog is whether a test device has been set, so every message sent
     * through log carries that state.
     */
    protected val log: (String) -> Unit = { setLog(::testDeviceId.isInitialized, it) }

    /**
     * The first call wins: any later call returns early, before useTestId is touched. An empty key
     * stores a fixed default string. Example: setTestDevice("", false) registers that default
     * device but keeps the real unit IDs; a later setTestDevice("abc", true) returns at the
     * isInitialized check and changes nothing.
     */
    override fun setTestDevice(testKey: String, useTestId: Boolean) {
        if (testKey.isEmpty()) {
            if (::testDeviceId.isInitialized) {
                return
            }
            testDeviceId = "YOUR_TEST_DEVICE_ID"
        } else {
            if (::testDeviceId.isInitialized) {
                return
            }
            testDeviceId = testKey
        }
        // The flag is only ever lowered here, so passing true never re-enables test unit IDs.
        if (!useTestId) {
            this.useTestId = false
        }
        // Calling this before initialize is allowed and only produces a log message.
        if (!isInitialize)
            log("setTestDevice() call, but is not initialize")
    }

    /**
     * If appId is empty, isInitialize stays false, so every load method then fails with "is not
     * initialize".
     */
    internal fun initialize(appId: String) {
        if (appId.isEmpty()) {
            setLog(true, "App Id is Empty")
            return
        }

        MobileAds.initialize(mActivity, appId)
        // Mutes ad audio for the whole app.
        MobileAds.setAppMuted(true)

        isInitialize = true
    }

    override fun setInterstitialTimer(
        act: Activity, time: Int,
        interstitialTimerListener: InterstitialTimerListener
    ) {
        // A zero time creates no ClearHandler and leaves any earlier handler in place.
        if (time == 0) {
            log("don't skip Interstitial")
            return
        }
        clearHandler = ClearHandler(act, time, interstitialTimerListener)
    }

    override fun onResume() {
        mAdBanner?.resume()
    }

    override fun onPause() {
        mAdBanner?.pause()
    }

    /**
     * Must be called from the Activity's onDestroy; afterwards native loads that were already in
     * flight discard their ads.
     */
    override fun onDestroy() {
        mAdBanner?.destroy()
        mAdBanner = null

        // The flag is set before the ads are destroyed so that loader callbacks still pending in
        // loadNative and loadListNative drop any late ad.
        nativeDestroyed = true
        mAdNative?.let {
            mAdNative?.destroy()
        }
        mAdListNative?.let {
            mAdListNative?.destroy()
        }

        mAdNative = null
        mAdListNative = null
    }

    /**
     * Walks the tree depth-first. It recurses into every ViewGroup except MediaView, which is
     * treated as a leaf so that ad_media can match it. Each leaf with an id is matched by resource
     * entry name, and the model is copied with that id; if a name appears twice, the last one
     * found wins. The model is created from layoutId only on the first call, so later calls keep
     * that first model.
     */
    private fun findAllChildView(viewGroup: ViewGroup, layoutId: Int) {
        if (!::admobNativeModel.isInitialized) {
            admobNativeModel = AdmobNativeModel(layoutId)
        }
        val childCount = viewGroup.childCount
        for (i in 0 until childCount) {
            val view = viewGroup.getChildAt(i)
            if (view is ViewGroup && view !is MediaView) {    // 자식이 ViewGroup인 경우
                findAllChildView(view, layoutId)
            } else {
                // Views without an id (View.NO_ID is -1) are skipped before the resource name
                // lookup.
                if (view.id > 0) {
                    // Entry names not listed below leave the model unchanged.
                    when (mActivity.resources.getResourceEntryName(view.id)) {
                        "ad_headline" -> admobNativeModel =
                            admobNativeModel.copy(headlineViewId = view.id)
                        "ad_media" -> admobNativeModel =
                            admobNativeModel.copy(mediaViewId = view.id)
                        "ad_price" -> admobNativeModel =
                            admobNativeModel.copy(priceViewId = view.id)
                        "ad_stars" -> admobNativeModel =
                            admobNativeModel.copy(startRatingViewId = view.id)
                        "ad_store" -> admobNativeModel =
                            admobNativeModel.copy(storeViewId = view.id)
                        "ad_body" -> admobNativeModel =
                            admobNativeModel.copy(bodyViewId = view.id)
                        "ad_call_to_action" -> admobNativeModel =
                            admobNativeModel.copy(callToActionViewId = view.id)
                        "ad_app_icon" -> admobNativeModel =
                            admobNativeModel.copy(iconViewId = view.id)
                    }
                }
            }
        }
    }

    /**
     * Same walk as findAllChildView, but it fills admobListNativeModel, so the list layout and the
     * single layout keep separate id sets.
     */
    private fun findListAllChildView(viewGroup: ViewGroup, layoutId: Int) {
        if (!::admobListNativeModel.isInitialized) {
            admobListNativeModel = AdmobNativeModel(layoutId)
        }
        val childCount = viewGroup.childCount
        for (i in 0 until childCount) {
            val view = viewGroup.getChildAt(i)
            if (view is ViewGroup && view !is MediaView) {    // 자식이 ViewGroup인 경우
                findListAllChildView(view, layoutId)
            } else {
                if (view.id > 0) {
                    when (mActivity.resources.getResourceEntryName(view.id)) {
                        "ad_headline" -> admobListNativeModel =
                            admobListNativeModel.copy(headlineViewId = view.id)
                        "ad_media" -> admobListNativeModel =
                            admobListNativeModel.copy(mediaViewId = view.id)
                        "ad_price" -> admobListNativeModel =
                            admobListNativeModel.copy(priceViewId = view.id)
                        "ad_stars" -> admobListNativeModel =
                            admobListNativeModel.copy(startRatingViewId = view.id)
                        "ad_store" -> admobListNativeModel =
                            admobListNativeModel.copy(storeViewId = view.id)
                        "ad_body" -> admobListNativeModel =
                            admobListNativeModel.copy(bodyViewId = view.id)
                        "ad_call_to_action" -> admobListNativeModel =
                            admobListNativeModel.copy(callToActionViewId = view.id)
                        "ad_app_icon" -> admobListNativeModel =
                            admobListNativeModel.copy(iconViewId = view.id)
                    }
                }
            }
        }
    }

    /**
     * Only slots whose id was found during the scan are looked up and registered, and a missing id
     * skips its asset entirely. Optional assets are hidden when the ad lacks them and forced back
     * to VISIBLE otherwise, because the layout itself may declare them hidden.
     */
    private fun populateUnifiedNativeAdView(
        nativeAd: NativeAppInstallAd,
        adView: NativeAppInstallAdView, admobNativeModel: AdmobNativeModel
    ) {
        /**
         * Media View
         */
        admobNativeModel.mediaViewId?.let {
            adView.mediaView = adView.findViewById(it)
        }

        /**
         * Headline
         */
        admobNativeModel.headlineViewId?.let {
            // The headline is cast to TextView and filled without any empty check, unlike the
            // optional assets below.
            adView.headlineView = adView.findViewById(it)
            (adView.headlineView as TextView).text = nativeAd.headline
        }

        /**
         * Body
         */
        admobNativeModel.bodyViewId?.let {
            adView.bodyView = adView.findViewById(it)
            // A body that is null or empty hides the view.
            if (nativeAd.body.isNullOrEmpty()) {
                adView.bodyView.visibility = View.GONE
            } else {
                adView.bodyView?.let {
                    if (it.visibility != View.VISIBLE) {
                        it.visibility = View.VISIBLE
                    }
                    (it as TextView).text = nativeAd.body
                }
            }
        }
        /**
         * Call To Action
         */
        admobNativeModel.callToActionViewId?.let {
            adView.callToActionView = adView.findViewById(it)
            // Only a null call-to-action hides the view; an empty string is still shown.
            if (nativeAd.callToAction == null) {
                adView.callToActionView.visibility = View.GONE
            } else {
                adView.callToActionView?.let {
                    if (it.visibility != View.VISIBLE) {
                        it.visibility = View.VISIBLE
                    }
                    (it as TextView).text = nativeAd.callToAction
                }
            }
        }

        /**
         * Icon
         */
        admobNativeModel.iconViewId?.let {
            adView.iconView = adView.findViewById(it)
            if (nativeAd.icon == null) {
                adView.iconView.visibility = View.GONE
            } else {
                adView.iconView?.let {
                    (it as ImageView).apply {
                        // The icon was null-checked just above, before this branch.
                        setImageDrawable(nativeAd.icon!!.drawable)
                        if (visibility != View.VISIBLE) {
                            visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        /**
         * Price
         */
        admobNativeModel.priceViewId?.let {
            adView.priceView = adView.findViewById(it)
            if (nativeAd.price.isNullOrEmpty()) {
                adView.priceView.visibility = View.GONE
            } else {
                adView.priceView?.let {
                    (it as TextView).apply {
                        text = nativeAd.price
                        if (visibility != View.VISIBLE) {
                            visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        /**
         * Start Rating
         */
        admobNativeModel.startRatingViewId?.let {
            adView.starRatingView = adView.findViewById(it)
            if (nativeAd.starRating == null) {
                adView.starRatingView.visibility = View.GONE
            } else {
                adView.starRatingView?.let {
                    (it as RatingBar).apply {
                        // The rating is applied first and the view is hidden afterwards when the
                        // rating is at or below zero. For example, 0.0 is set but ends up GONE,
                        // while 4.5 stays visible.
                        rating = nativeAd.starRating!!.toFloat()
                        if (visibility != View.VISIBLE) {
                            visibility = View.VISIBLE
                        }
                        if (nativeAd.starRating!!.toFloat() <= 0)
                            visibility = View.GONE
                    }
                }
            }
        }

        /**
         * Store
         */
        admobNativeModel.storeViewId?.let {
            adView.storeView = adView.findViewById(it)
            // A store value that is null or empty hides the view.
            if (nativeAd.store.isNullOrEmpty()) {
                adView.storeView.visibility = View.GONE
            } else {
                adView.storeView?.let {
                    (it as TextView).apply {
                        text = nativeAd.store
                        if (visibility != View.VISIBLE) {
                            visibility = View.VISIBLE
                        }
                    }
                }

            }
        }

        // Called only after every asset view has been registered on adView.
        adView.setNativeAd(nativeAd)
    }

    /**
     * Inflates the layout without a parent, only so its ids can be scanned; the inflated tree is
     * then discarded. Any exception is printed and swallowed, and the result is read back from
     * admobNativeModel.
     */
    private fun setAdmobNativeModel(layoutId: Int): AdmobNativeModel {
        try {
            val inflater =
                mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val nativeContainer = inflater.inflate(layoutId, null) as ViewGroup
            findAllChildView(nativeContainer, layoutId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return admobNativeModel
    }

    /**
     * The list counterpart of setAdmobNativeModel; it fills and returns admobListNativeModel.
     */
    private fun setAdmobListNativeModel(layoutId: Int): AdmobNativeModel {
        try {
            val inflater =
                mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val nativeContainer = inflater.inflate(layoutId, null) as ViewGroup
            findListAllChildView(nativeContainer, layoutId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return admobListNativeModel
    }

    /**
     * Builds a new AdView for each call and replaces whatever the container held before.
     */
    override fun loadBanner(
        container: ViewGroup, bannerId: String,
        bannerAdsListener: BannerAdsListener?
    ) {
        log("loadBanner() Call")
        if (!isInitialize) {
            log("is not initialize")
            bannerAdsListener?.onBannerFailToLoad("is not initialize")
            return
        }

        // An empty bannerId is accepted only when a test device is set.
        if (bannerId.isEmpty() && !::testDeviceId.isInitialized) {
            log("Banner Id is Empty")
            bannerAdsListener?.onBannerFailToLoad("Banner ID Is Empty")
            return
        }

        val params =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val adView = AdView(mActivity)
        if (::testDeviceId.isInitialized && useTestId) {
            adView.adUnitId =
                "ca-app-pub-3940256099942544/6300978111"
        } else
            adView.adUnitId = bannerId

        // Full width with a height of 50 dp.
        adView.adSize = AdSize(AdSize.FULL_WIDTH, 50)
        val builder = AdRequest.Builder()
        if (::testDeviceId.isInitialized) builder.addTestDevice(testDeviceId)
        val adRequest = builder.build()

        adView.adListener = object : AdListener() {

            override fun onAdFailedToLoad(errorCode: Int) {
                val error = getErrorMassage(errorCode)
                log("Banner Failed to Load, errorCode = $error")
                bannerAdsListener?.onBannerFailToLoad(error)

            }

            override fun onAdLoaded() {
                bannerAdsListener?.onBannerLoaded()
                log("Banner is Loaded")
            }
        }

        // The previous banner is destroyed before the new one takes its place, so only one stays
        // alive.
        mAdBanner?.destroy()
        mAdBanner = null

        mAdBanner = adView

        mAdBanner?.loadAd(adRequest)
        // The container is cleared so that it holds exactly one banner view.
        container.removeAllViews()
        container.addView(adView, params)
    }

    /**
     * Creates a new InterstitialAd on every call. The listener captures option and
     * interstitialListener, so each load keeps its own behaviour.
     */
    override fun loadInterstitial(
        interstitialId: String, option: PopUpOption,
        interstitialListener: InterstitialAdsListener?
    ) {
        log("loadInterstitial() Call")
        if (!isInitialize) {
            log("is not initialize")
            interstitialListener?.onInterstitialFailToLoad("is not initialize")
            return
        }

        if (interstitialId.isEmpty() && !::testDeviceId.isInitialized) {
            log("Interstitial ID is Empty")
            interstitialListener?.onInterstitialFailToLoad("Interstitial ID is Empty")
            return
        }

        mAdInterstitial = null

        mAdInterstitial = InterstitialAd(mActivity)

        if (::testDeviceId.isInitialized && useTestId) {
            mAdInterstitial?.adUnitId =
                "ca-app-pub-3940256099942544/1033173712"
        } else
            mAdInterstitial?.adUnitId = interstitialId

        val builder = AdRequest.Builder()
        if (::testDeviceId.isInitialized) builder.addTestDevice(testDeviceId)
        val adRequest = builder.build()

        mAdInterstitial?.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // With OPTION_AUTO_SHOW the ad is shown as soon as it loads, unless the Activity
                // is finishing or destroyed; the listener is notified either way.
                if (option == PopUpOption.OPTION_AUTO_SHOW) {
                    if (!mActivity.isFinishing
                        && !mActivity.isDestroyed
                    ) {
                        if (null != mAdInterstitial)
                            mAdInterstitial!!.show()
                    }
                }

                interstitialListener?.onInterstitialLoaded()
                log("Interstitial is Loaded")
            }

            override fun onAdClosed() {
                // With OPTION_AUTO_LOAD, closing the ad starts a reload with the same request so
                // that the next show finds an ad ready.
                if (option == PopUpOption.OPTION_AUTO_LOAD) {
                    if (null != mAdInterstitial)
                        mAdInterstitial!!.loadAd(adRequest)
                }

                interstitialListener?.onInterstitialClose()
                log("Interstitial is Closed")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                val error = getErrorMassage(errorCode)
                log("Interstitial failed to Load, errorCode = $error")
                interstitialListener?.onInterstitialFailToLoad(error)

                if (option == PopUpOption.OPTION_AUTO_LOAD) {
                    // Saves the arguments that showInterstitial uses to retry after a failed
                    // AUTO_LOAD.
                    this@RdAdmob.interstitialId = interstitialId
                    this@RdAdmob.interstitialOption = option
                    this@RdAdmob.interstitialListenenr = interstitialListener
                }
            }

            override fun onAdOpened() {
                // The timer starts only when the interstitial actually opens.
                if (::clearHandler.isInitialized) clearHandler.startTime()
                log("interstitial is Open")
                interstitialListener?.onInterstitialOpend()
            }
        }

        mAdInterstitial?.loadAd(adRequest)
    }

    /**
     * Returns true only when the ad is shown. If the ad is not loaded, or the Activity is
     * finishing or destroyed, the method retries the load with any saved AUTO_LOAD arguments and
     * returns false. If loadInterstitial was never called, it returns false without retrying.
     */
    override fun showInterstitial(): Boolean {
        log("showInterstitial() Call")
        if (!isInitialize) {
            log("is not initialize")
            return false
        }

        mAdInterstitial?.let {
            if (!it.isLoaded || mActivity.isFinishing
                || mActivity.isDestroyed
            ) {
                log("interstitial is not loaded")
                interstitialId?.let { id ->
                    interstitialOption?.let { option ->
                        loadInterstitial(id, option, interstitialListenenr)
                    }
                }
                return false
            }

            it.show()
            return true

        } ?: run {
            log("call showInterstitial after loadInterstitial")
            return false
        }
    }

    override fun loadNative(container: ViewGroup, nativeId: String, nativeAdsListener: NativeAdsListener?) {
        log("loadNative() Call")
        if (!isInitialize) {
            log("is not initialize")
            nativeAdsListener?.onNativeFailToLoad("is not initialize")
            return
        }
        if (nativeId.isEmpty() && !::testDeviceId.isInitialized) {
            log("Native ID is Empty")
            nativeAdsListener?.onNativeFailToLoad("Native ID is Empty")
            return
        }
        // A negative admobNativeLayout means no native layout has been set, so loading stops here.
        if (admobNativeLayout < 0) {
            log("Native layoutId is Empty")
            nativeAdsListener?.onNativeFailToLoad("Native layoutId is Empty")
            return
        }

        // Called only to fill admobNativeModel, which the loader callback reads later.
        setAdmobNativeModel(admobNativeLayout)

        val builder: AdLoader.Builder

        if (::testDeviceId.isInitialized && useTestId) {
            builder = AdLoader.Builder(mActivity, "ca-app-pub-3940256099942544/2247696110")
        } else
            builder = AdLoader.Builder(mActivity, nativeId)

        // Runs for each app-install ad that loads. It drops the ad if onDestroy has already run;
        // otherwise it destroys the previous ad, inflates the model's rootLayout, binds the assets
        // and swaps the new view into the container.
        builder.forAppInstallAd { nativeAppInstallAd ->
            if (nativeDestroyed) {
                nativeAppInstallAd.destroy()
                return@forAppInstallAd
            }
            mAdNative?.destroy()
            mAdNative = nativeAppInstallAd
            val inflater =
                mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val adView =
                inflater.inflate(admobNativeModel.rootLayout, null) as NativeAppInstallAdView
            populateUnifiedNativeAdView(nativeAppInstallAd, adView, admobNativeModel)
            container.removeAllViews()
            container.addView(adView)
        }

        // Only reports load results and failures to the caller; displaying the ad happens in the
        // forAppInstallAd callback.
        val admobLoader = builder.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    val error = getErrorMassage(errorCode)
                    log("Native failed to Load, errorCode = $error")
                    nativeAdsListener?.onNativeFailToLoad(error)
                }

                override fun onAdLoaded() {
                    nativeAdsListener?.onNativeLoaded()
                    log("Native is Loaded")
                }

                override fun onAdClosed() {}
            })
            .build()

        val requestBuilder = AdRequest.Builder()
        if (::testDeviceId.isInitialized) requestBuilder.addTestDevice(testDeviceId).build()
        // The request comes from requestBuilder, which carries the test device when one is set.
        admobLoader.loadAd(requestBuilder.build())
    }

    /**
     * Works like loadNative, except that the ad is placed in the shared listNative container and
     * that container is handed to the listener. The container is inflated before the
     * initialization check, so it exists even when the load then fails.
     */
    override fun loadListNative(listNativeId: String, listNativeAdsListener: ListNativeAdsListener) {
        if (null == listNative) {
            val inflater =
                mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            listNative = inflater.inflate(
                R.layout.ad_list_native_container,
                null
            ) as ViewGroup
        }

        log("loadListNative() Call")
        if (!isInitialize) {
            log("is not initialize")
            listNativeAdsListener.onListNativeFail("is not initialize")
            return
        }
        if (listNativeId.isEmpty() && !::testDeviceId.isInitialized) {
            log("List Native ID is Empty")
            listNativeAdsListener.onListNativeFail("List Native ID is Empty")
            return
        }
        if (admobListNativeLayout < 0) {
            log("ListNative layoutId is Empty")
            listNativeAdsListener.onListNativeFail("List Native layoutId is Empty")
            return
        }

        // Fills admobListNativeModel, which the loader callback reads later.
        setAdmobListNativeModel(admobListNativeLayout)

        val adLoaderBuilder: AdLoader.Builder

        if (::testDeviceId.isInitialized && useTestId) {
            adLoaderBuilder = AdLoader.Builder(mActivity, "ca-app-pub-3940256099942544/2247696110")
        } else
            adLoaderBuilder = AdLoader.Builder(mActivity, listNativeId)

        adLoaderBuilder.forAppInstallAd { nativeAppInstallAd ->
            if (nativeDestroyed) {
                nativeAppInstallAd.destroy()
                return@forAppInstallAd
            }

            mAdListNative?.destroy()
            mAdListNative = nativeAppInstallAd

            val inflater =
                mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val adView =
                inflater.inflate(admobListNativeModel.rootLayout, null) as NativeAppInstallAdView
            populateUnifiedNativeAdView(nativeAppInstallAd, adView, admobListNativeModel)

            // The same container is reused, so only the newest list ad remains inside it.
            listNative?.removeAllViews()
            listNative?.addView(adView)
        }

        val admobLoader = adLoaderBuilder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                val error = getErrorMassage(errorCode)
                log("List Native failed to Load, errorCode = $error")
                listNativeAdsListener.onListNativeFail(error)
            }

            override fun onAdLoaded() {
                listNative?.let {
                    // The listener receives the same container instance on every successful load.
                    listNativeAdsListener.onListNativeLoaded(it)
                }
                log("List Native is Loaded")
            }

            override fun onAdClosed() {}
        }).build()

        val builder = AdRequest.Builder()
        if (::testDeviceId.isInitialized) builder.addTestDevice(testDeviceId).build()
        admobLoader.loadAd(builder.build())

    }

    /**
     * Converts an SDK error code into readable text for logs and listener callbacks; any unlisted
     * code, such as 99, gives "Unknown ErrorCode".
     */
    private fun getErrorMassage(errorCode: Int): String {
        val message: String
        when (errorCode) {
            AdRequest.ERROR_CODE_INTERNAL_ERROR ->
                message = "Something happened internally; for instance, an invalid response was received from the ad server."
            AdRequest.ERROR_CODE_INVALID_REQUEST ->
                message = "The ad request was invalid; for instance, the ad unit ID was incorrect."
            AdRequest.ERROR_CODE_NETWORK_ERROR ->
                message = "The ad request was unsuccessful due to network connectivity."
            AdRequest.ERROR_CODE_NO_FILL ->
                message = "The ad request was successful, but no ad was returned due to lack of ad inventory."
            8 -> // AdRequest.ERROR_CODE_APP_ID_MISSING, not in GMA 19.0.1
                message = "The ad request was not made due to a missing app ID."
            else -> message = "Unknown ErrorCode"
        }
        return message
    }

}
