/*
 * Wraps the Appnext ad SDK behind the shared Ads interface and serves banner, interstitial, inline
 * native and list native ads for one Activity. Each load method first checks that the id is not
 * empty. It then destroys the previous SDK object of that kind, creates a new one, attaches
 * listeners that forward results to the caller's listener, and starts loading. Native loads first
 * inflate a layout and walk its view tree, recording view ids in an AppnextNativeModel by their
 * resource entry names. inflateNative later uses that model to bind the ad's fields. An auto-load
 * interstitial that fails is remembered so showInterstitial can request it again.
 */
package com.lorratix.adfactory

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.appnext.ads.interstitial.Interstitial
import com.appnext.banners.BannerAdRequest
import com.appnext.banners.BannerListener
import com.appnext.banners.BannerSize
import com.appnext.banners.BannerView
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.appnext.core.callbacks.OnAdError
import com.appnext.core.callbacks.OnAdOpened
import com.appnext.nativeads.MediaView
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.appnext.nativeads.NativeAdRequest
import com.appnext.nativeads.NativeAdView
import com.lorratix.adfactory.listener.BannerAdsListener
import com.lorratix.adfactory.listener.InterstitialAdsListener
import com.lorratix.adfactory.listener.InterstitialTimerListener
import com.lorratix.adfactory.listener.ListNativeAdsListener
import com.lorratix.adfactory.listener.NativeAdsListener
import com.lorratix.adfactory.model.AppnextNativeModel

/**
 * Uses the one Activity it is given to create every SDK object and to inflate native layouts, and
 * keeps at most one live SDK object per ad kind.
 */
class RdAppNext(private val mActivity: Activity) : Ads() {

    /**
     * Each of these four is destroyed and replaced by its own load method and set to null in
     * onDestroy.
     */
    private var mAdBanner: BannerView? = null
    private var mAdInterstitial: Interstitial? = null
    private var mAdNative: com.appnext.nativeads.NativeAd? = null
    private var mAdListNative: com.appnext.nativeads.NativeAd? = null

    /**
     * Set only by setTestDevice and never reset; log passes it to setLog on every message.
     */
    private var testMode: Boolean = false
    /**
     * Built by findAllChildView on the first inline native load, and read by the onAdLoaded
     * callback of loadNative.
     */
    internal lateinit var appnextNativeModel: AppnextNativeModel
    /**
     * Inflated afresh on each loadNative call, filled by inflateNative and then added to the
     * caller's container.
     */
    private var nativeAdLayout: ViewGroup? = null

    internal lateinit var appnextListNativeModel: AppnextNativeModel
    private var listNativeAdLayout: ViewGroup? = null

    override val setLog: (Boolean, String) -> Unit = super.setLog

    /**
     * Every log line in this class goes through here, so setLog always sees the current testMode.
     */
    internal val log: (String) -> Any = { message ->
        setLog.invoke(testMode, message)
    }

    /**
     * Stays null until setInterstitialTimer is called with a non-zero time; started each time an
     * interstitial opens.
     */
    internal var clearHandler: ClearHandler? = null
    /**
     * These three are filled only when an OPTION_AUTO_LOAD interstitial fails, and
     * showInterstitial reads them to reload.
     */
    private var interstitialOption: PopUpOption? = null
    private var interstitialId: String? = null
    private var interstitialListenenr: InterstitialAdsListener? = null

    override fun setTestDevice(testKey: String, useTestId: Boolean) {
        // Only switches logging to test mode.
        testMode = true
    }

    override fun loadBanner(container: ViewGroup, bannerId: String, adsListener: BannerAdsListener?) {

        log.invoke("loadBanner() Call")

        // An empty id fails at once through the listener and leaves any existing banner untouched.
        if (bannerId.isEmpty()) {
            log.invoke("Banner Id is Empty")
            adsListener?.onBannerFailToLoad("Banner ID Is Empty")
            return
        }

        // Destroys the old banner before it is replaced.
        mAdBanner?.destroy()
        mAdBanner = null
        mAdBanner = BannerView(mActivity)

        mAdBanner?.setPlacementId(bannerId)
        mAdBanner?.setBannerSize(BannerSize.BANNER)
        mAdBanner?.loadAd(BannerAdRequest())
        mAdBanner?.setBannerListener(object : BannerListener() {

            override fun onError(error: AppnextError?) {
                super.onError(error)

                log.invoke("Banner is Loaded")
                log.invoke("Banner Failed to Load, errorCode = " + error?.errorMessage)
                adsListener?.onBannerFailToLoad(error?.errorMessage.toString())
            }

            override fun onAdLoaded(adId: String?, creativeType: AppnextAdCreativeType?) {
                super.onAdLoaded(adId, creativeType)

                log.invoke("Banner is Loaded")
                // Clears the container first so it holds only this banner.
                container.removeAllViews()
                container.addView(mAdBanner)
                adsListener?.onBannerLoaded()
            }
        })
    }

    override fun loadInterstitial(interstitialId: String, option: PopUpOption, adsListener: InterstitialAdsListener?) {

        log.invoke("loadInterstitial() Call")

        // An empty id fails at once and leaves the current interstitial and any remembered request
        // unchanged.
        if (interstitialId.isEmpty()) {
            log.invoke("Interstitial ID is Empty")
            adsListener?.onInterstitialFailToLoad("Interstitial ID is Empty")
            return
        }

        mAdInterstitial?.destroy()
        mAdInterstitial = null
        mAdInterstitial = Interstitial(mActivity, interstitialId)

        // All callbacks are attached before loadAd below, so none of the load results is missed.
        mAdInterstitial?.let { interstitial ->
            interstitial.setMute(true)

            // Load handling is delegated to a separate callback class that receives the
            // interstitial, this wrapper, the option and the listener.
            interstitial.setOnAdLoadedCallback(RdAppNextInterstitialLoadedCallback(interstitial, this@RdAppNext, option, adsListener))

            interstitial.setOnAdErrorCallback(object : OnAdError {
                override fun adError(error: String) {
                    adsListener?.onInterstitialFailToLoad(error)
                    log.invoke("interstitial Failed To Load, $error")
                    // Remember the request so showInterstitial() can retry it
                    if (option == PopUpOption.OPTION_AUTO_LOAD) {
                        // The qualifier is needed because the parameter of the same name shadows
                        // the field.
                        this@RdAppNext.interstitialId = interstitialId
                        interstitialOption = option
                        interstitialListenenr = adsListener
                    }
                }
            })

            interstitial.setOnAdClosedCallback(RdAppNextInterstitialClosedCallback(interstitial, this@RdAppNext, option, adsListener))

            interstitial.setOnAdOpenedCallback(object : OnAdOpened {
                override fun adOpened() {
                    adsListener?.onInterstitialOpend()
                    log.invoke("interstitial is Open")
                    // Does nothing when no timer was set or when setInterstitialTimer got a time
                    // of 0.
                    clearHandler?.startTime()
                }
            })
            interstitial.loadAd()
        }
    }

    override fun loadNative(container: ViewGroup, nativeId: String, adsListener: NativeAdsListener?) {

        log.invoke("loadNative() call")

        if (nativeId.isEmpty()) {
            log.invoke("Native ID is Empty")
            adsListener?.onNativeFailToLoad("Native ID is Empty")
            return
        }

        mAdNative?.destroy()
        mAdNative = null

        // Inflates the layout and resolves its view ids before the ad is created, so the model and
        // layout are ready when onAdLoaded runs.
        setAppnextNativeModel(appnextNativeLayout)
        mAdNative = com.appnext.nativeads.NativeAd(mActivity, nativeId)

        mAdNative?.setAdListener(object : NativeAdListener() {

            override fun onAdLoaded(nativeAd: com.appnext.nativeads.NativeAd?, creativeType: AppnextAdCreativeType?) {
                super.onAdLoaded(nativeAd, creativeType)

                adsListener?.onNativeLoaded()
                log.invoke("Native is Loaded")

                // Binds the ad into the freshly inflated layout and then swaps it into the
                // container in place of any earlier content.
                inflateNative(nativeAd, appnextNativeModel, nativeAdLayout)
                container.removeAllViews()
                container.addView(nativeAdLayout)
            }

            override fun onError(nativeAd: com.appnext.nativeads.NativeAd?, error: AppnextError?) {
                super.onError(nativeAd, error)

                log.invoke("Native failed to Load, errorMsg = " + error?.errorMessage)
                adsListener?.onNativeFailToLoad(error?.errorMessage.toString())
            }
        })

        // Requests only static creatives, with static-only caching.
        mAdNative?.loadAd(NativeAdRequest().setCachingPolicy(NativeAdRequest.CachingPolicy.STATIC_ONLY).setCreativeType(NativeAdRequest.CreativeType.STATIC_ONLY))
    }

    /**
     * Works like loadNative but uses its own model and layout, and hands the filled layout to the
     * listener rather than adding it to a container.
     */
    override fun loadListNative(nativeId: String, listNativeAdsListener: ListNativeAdsListener) {

        log.invoke("loadListNative() call")

        if (nativeId.isEmpty()) {
            log.invoke("List Native ID is Empty")
            listNativeAdsListener.onListNativeFail("List Native ID is Empty")
            return
        }

        mAdListNative?.destroy()
        mAdListNative = null
        setAppnextListNativeModel(appnextListNativeLayout)
        mAdListNative = NativeAd(mActivity, nativeId)

        mAdListNative?.setAdListener(object : NativeAdListener() {

            override fun onAdLoaded(nativeAd: com.appnext.nativeads.NativeAd?, creativeType: AppnextAdCreativeType?) {
                super.onAdLoaded(nativeAd, creativeType)

                log.invoke("List Native is Loaded")
                inflateNative(nativeAd, appnextListNativeModel, listNativeAdLayout)
                // The listener hears of success only when a layout exists; if it is null, nothing
                // is reported.
                listNativeAdLayout?.also {
                    listNativeAdsListener.onListNativeLoaded(it)
                }
            }

            override fun onError(nativeAd: com.appnext.nativeads.NativeAd?, error: AppnextError?) {
                super.onError(nativeAd, error)

                log.invoke("ListNative failed to Load, errorMsg = " + error?.errorMessage)
                listNativeAdsListener.onListNativeFail(error?.errorMessage.toString())
            }
        })

        mAdListNative?.loadAd(NativeAdRequest().setCachingPolicy(NativeAdRequest.CachingPolicy.STATIC_ONLY).setCreativeType(NativeAdRequest.CreativeType.STATIC_ONLY))
    }

    /**
     * Each view id in the model that is non-null is looked up in the layout, and the matching ad
     * field is bound to that view. Null ids skip their field. For example, a model holding only
     * headlineViewId sets just the title text.
     */
    private fun inflateNative(nativeAd: com.appnext.nativeads.NativeAd?, appnextNativeModel: AppnextNativeModel, nativeAdLayout: ViewGroup?) {
        appnextNativeModel.iconViewId?.also {
            val iconView = nativeAdLayout?.findViewById<ImageView>(it)
            nativeAd?.downloadAndDisplayImage(iconView, nativeAd.iconURL)
        }
        appnextNativeModel.headlineViewId?.also {
            val title = nativeAdLayout?.findViewById<TextView>(it)
            title?.text = nativeAd?.adTitle
        }
        // The media view is muted and set not to autoplay.
        appnextNativeModel.mediaViewId?.also {
            val mediaView = nativeAdLayout?.findViewById<MediaView>(it)
            nativeAd?.setMediaView(mediaView)
            mediaView?.setMute(true)
            mediaView?.setAutoPLay(false)
        }
        appnextNativeModel.ratingViewId?.also {
            val rating = nativeAdLayout?.findViewById<TextView>(it)
            rating?.text = nativeAd?.storeRating
        }
        appnextNativeModel.bodyViewId?.also {
            val body = nativeAdLayout?.findViewById<TextView>(it)
            body?.text = nativeAd?.adDescription
        }
        // The root NativeAdView is both registered as clickable and set as the ad's view, so
        // clicks anywhere inside it count for the ad.
        appnextNativeModel.rootLayoutId?.also {
            val nativeView = nativeAdLayout?.findViewById<NativeAdView>(it)
            nativeAd?.registerClickableViews(nativeView)
            nativeAd?.setNativeAdView(nativeView)
        }
    }

    /**
     * Inflates without a parent, so the returned view is the layout's detached root. Any failure,
     * such as a root that is not a ViewGroup, is printed and swallowed, and nativeAdLayout keeps
     * its previous value.
     */
    private fun setAppnextNativeModel(layoutId: Int) {
        try {
            val inflater = mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            nativeAdLayout = inflater.inflate(layoutId, null) as ViewGroup
            nativeAdLayout?.also {
                findAllChildView(it, layoutId)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * List counterpart of setAppnextNativeModel, filling listNativeAdLayout and
     * appnextListNativeModel.
     */
    private fun setAppnextListNativeModel(layoutId: Int) {
        try {
            val inflater = mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            listNativeAdLayout = inflater.inflate(layoutId, null) as ViewGroup
            listNativeAdLayout?.also {
                findListAllChildView(it, layoutId)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Collects the ids of the ad views in the layout by their resource entry names
    private fun findAllChildView(viewGroup: ViewGroup, layoutId: Int) {

        // The model is created only on the first call, with rootLayout set to this layout id.
        // Later calls update the same model through copy, so ids keep whatever value was last
        // matched.
        if (!::appnextNativeModel.isInitialized) appnextNativeModel = AppnextNativeModel(rootLayout = layoutId)
        // Checks the group passed in, because the loop below only examines children. Without this
        // check, a NativeAdView at the layout root would never be matched. The id > 0 test
        // excludes views without an id, whose id is View.NO_ID (-1).
        if ((viewGroup is NativeAdView || viewGroup is MediaView) && viewGroup.id > 0) {
            // The entry name is the bare id name, so a view declared as @+id/an_root yields
            // "an_root".
            when (mActivity.resources.getResourceEntryName(viewGroup.id)) {
                "an_root" -> appnextNativeModel = appnextNativeModel.copy(rootLayoutId = viewGroup.id)
                "an_media" -> appnextNativeModel = appnextNativeModel.copy(mediaViewId = viewGroup.id)
            }
        }

        val count = viewGroup.childCount
        for (i in 0 until count) {

            val child = viewGroup.getChildAt(i)
            if (child is ViewGroup) {

                with(child) {

                    // A nested NativeAdView or MediaView is matched here and again at the top of
                    // the recursive call below; both assign the same id.
                    if ((this is NativeAdView || this is MediaView) && child.id > 0) {
                        when (mActivity.resources.getResourceEntryName(child.id)) {
                            "an_root" -> appnextNativeModel = appnextNativeModel.copy(rootLayoutId = child.id)
                            "an_media" -> appnextNativeModel = appnextNativeModel.copy(mediaViewId = child.id)
                        }
                    }
                }
                // Descends depth-first, so views at any nesting level are found.
                findAllChildView(child, layoutId)

            } else if (child.id > 0) {
                // Leaf views are matched by name to the icon, headline, rating and body slots. For
                // example, a TextView with id an_headline sets headlineViewId to that view's id.
                with(child) {
                    when (mActivity.resources.getResourceEntryName(child.id)) {
                        "an_app_icon" -> appnextNativeModel = appnextNativeModel.copy(iconViewId = child.id)
                        "an_headline" -> appnextNativeModel = appnextNativeModel.copy(headlineViewId = child.id)
                        "an_rating" -> appnextNativeModel = appnextNativeModel.copy(ratingViewId = child.id)
                        "an_body" -> appnextNativeModel = appnextNativeModel.copy(bodyViewId = child.id)
                    }
                }
            }
        }
    }

    // Same as findAllChildView, for the list native layout
    private fun findListAllChildView(viewGroup: ViewGroup, layoutId: Int) {

        // Same walk as findAllChildView, writing into appnextListNativeModel.
        if (!::appnextListNativeModel.isInitialized) appnextListNativeModel = AppnextNativeModel(rootLayout = layoutId)
        if ((viewGroup is NativeAdView || viewGroup is MediaView) && viewGroup.id > 0) {
            when (mActivity.resources.getResourceEntryName(viewGroup.id)) {
                "an_root" -> appnextListNativeModel = appnextListNativeModel.copy(rootLayoutId = viewGroup.id)
                "an_media" -> appnextListNativeModel = appnextListNativeModel.copy(mediaViewId = viewGroup.id)
            }
        }

        val count = viewGroup.childCount
        for (i in 0 until count) {

            val child = viewGroup.getChildAt(i)
            if (child is ViewGroup) {

                with(child) {

                    if ((this is NativeAdView || this is MediaView) && child.id > 0) {
                        when (mActivity.resources.getResourceEntryName(child.id)) {
                            "an_root" -> appnextListNativeModel = appnextListNativeModel.copy(rootLayoutId = child.id)
                            "an_media" -> appnextListNativeModel = appnextListNativeModel.copy(mediaViewId = child.id)
                        }
                    }
                }
                // Recurses into nested groups of the list layout.
                findListAllChildView(child, layoutId)

            } else if (child.id > 0) {
                with(child) {
                    when (mActivity.resources.getResourceEntryName(child.id)) {
                        "an_app_icon" -> appnextListNativeModel = appnextListNativeModel.copy(iconViewId = child.id)
                        "an_headline" -> appnextListNativeModel = appnextListNativeModel.copy(headlineViewId = child.id)
                        "an_rating" -> appnextListNativeModel = appnextListNativeModel.copy(ratingViewId = child.id)
                        "an_body" -> appnextListNativeModel = appnextListNativeModel.copy(bodyViewId = child.id)
                    }
                }
            }
        }
    }

    /**
     * A time of 0 returns without creating a handler, and any previously created clearHandler is
     * kept.
     */
    override fun setInterstitialTimer(act: Activity, time: Int, interstitialTimerListener: InterstitialTimerListener) {
        if (time == 0) {
            log.invoke("don't skip Interstitial")
            return
        }
        // The handler is only created here; it is started by the interstitial's opened callback.
        clearHandler = ClearHandler(act, time, interstitialTimerListener)
    }

    /**
     * Returns true only when a loaded interstitial was shown.
     */
    override fun showInterstitial(): Boolean {

        log.invoke("showInterstitial() Call")

        mAdInterstitial?.also {
            if (it.isAdLoaded) {
                mAdInterstitial?.showAd()
            } else {
                log.invoke("Interstitial is Not loading")
                // Reloads only a request remembered after an auto-load failure, and still returns
                // false for this call.
                if (interstitialId != null && interstitialOption != null) loadInterstitial(interstitialId!!, interstitialOption!!, interstitialListenenr)
                return false
            }
        } ?: run {
            log.invoke("call showInterstitial after loadInterstitial")
            return false
        }
        return true
    }

    /**
     * Nothing here needs pausing or resuming.
     */
    override fun onResume() {}

    override fun onPause() {}

    /**
     * Releases all four SDK objects; clearHandler and the remembered interstitial request are not
     * cleared.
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
}
