/*
 * Adapts the Cauly ad SDK to the shared Ads interface for banner, interstitial, native and
 * list-native ads, all tied to one Activity. initialize must run first: it builds the CaulyAdInfo
 * that every load method checks, and it stores the app id that the native builders use. For native
 * ads, a layout is inflated off-screen and its views are scanned by resource entry name to fill a
 * CaulyNativeModel of view ids. That model then configures a CaulyNativeAdInfoBuilder before the
 * request is sent. Interstitial state lives in interstitialLoaded and, after a failed auto-load,
 * in the saved id, option and listener that showInterstitial reuses to reload.
 */
package com.lorratix.adfactory

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Service
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.fsn.cauly.CaulyAdInfo
import com.fsn.cauly.CaulyAdInfoBuilder
import com.fsn.cauly.CaulyAdView
import com.fsn.cauly.CaulyAdViewListener
import com.fsn.cauly.CaulyInterstitialAd
import com.fsn.cauly.CaulyInterstitialAdListener
import com.fsn.cauly.CaulyNativeAdInfoBuilder
import com.fsn.cauly.CaulyNativeAdView
import com.fsn.cauly.CaulyNativeAdViewListener
import com.lorratix.adfactory.listener.BannerAdsListener
import com.lorratix.adfactory.listener.InterstitialAdsListener
import com.lorratix.adfactory.listener.InterstitialTimerListener
import com.lorratix.adfactory.listener.ListNativeAdsListener
import com.lorratix.adfactory.listener.NativeAdsListener
import com.lorratix.adfactory.model.CaulyNativeModel

@SuppressLint("NewApi")
class RdCauly (private val mActivity:Activity):Ads() {
    /**
     * Assigned in initialize in the same call that sets adInfo, so the adInfo null checks in the
     * native loaders come before any read of it.
     */
    private lateinit var mAppId :String
    /**
     * Starts false and is turned on only by setTestDevice; log passes it to setLog with every
     * message.
     */
    private var bTestMode : Boolean = false
    /**
     * Stays null until initialize succeeds; every load method reports a failure and returns while
     * it is null.
     */
    private var adInfo:CaulyAdInfo? =null
    /**
     * Filled by findAllChildView with the ids of the views found in the caulyNativeLayout layout.
     */
    internal lateinit var caulyNativeModel: CaulyNativeModel
    /**
     * Kept apart from caulyNativeModel so the ids of the list layout and the single native layout
     * never mix.
     */
    internal lateinit var caulyListNativeModel: CaulyNativeModel
    private var mAdBanner: CaulyAdView? = null
    private var mAdNative: CaulyNativeAdView? = null
    private var mAdInterstitial: CaulyInterstitialAd? = null
    private var mAdListNative: CaulyNativeAdView? = null
    /**
     * Inflated once, on the first loadListNative call, and reused afterwards; each received list
     * ad replaces its children.
     */
    private var listNative : ViewGroup? = null
    private var clearHandler: ClearHandler? = null;
    /**
     * True only from a received interstitial until it is closed, fails or is left;
     * showInterstitial shows the ad only while this is true.
     */
    private var interstitialLoaded = false
    /**
     * These three are saved only when an OPTION_AUTO_LOAD request fails, so that showInterstitial
     * can repeat that request later.
     */
    private var interstitialId :String?=null
    private var interstitialOption : PopUpOption ?=null
    private var interstitialListenenr : InterstitialAdsListener ?=null

    override val setLog: (Boolean, String) -> Unit = super.setLog

    /**
     * Every message goes through setLog with the current bTestMode, so turning on test mode
     * changes how all later messages are logged.
     */
    protected val log: (String) -> Unit = {
        setLog.invoke(bTestMode,it)}

    /**
     * Walks the view tree depth first and copies the id of each recognised view into
     * caulyNativeModel. For example, a LinearLayout named ca_call_to_action that holds a TextView
     * named ca_headline sets callToAcion to the group's id and, through the recursion,
     * headlineViewId to the text view's id.
     */
    private fun findAllChildView(parent: ViewGroup,layoutId:Int) {
        // The model is created only on the first call, so layoutId is used only then; later scans
        // copy the ids they find onto the existing model.
        if (!::caulyNativeModel.isInitialized) {
            caulyNativeModel = CaulyNativeModel(layoutId)
        }
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child is ViewGroup) {
                // Views without an id (id not positive) are skipped, because getResourceEntryName
                // needs a real resource id.
                if (child.id > 0) {
                    val id = mActivity.resources.getResourceEntryName(child.id)
                    // A view group is matched only as ca_call_to_action, so a whole clickable
                    // group can serve as the button, and its children are still scanned
                    // afterwards.
                    if (id == "ca_call_to_action") {
                        caulyNativeModel = caulyNativeModel.copy(callToAcion= child.id)
                    }
                }
                findAllChildView(child,layoutId)
            } else {
                if (child.id > 0) {
                    val id = mActivity.resources.getResourceEntryName(child.id)
                    // Names that match none of these entries leave the model unchanged; if two
                    // views share a name, the one visited last wins.
                    when(id) {
                        "ca_app_icon" -> caulyNativeModel = caulyNativeModel.copy(iconViewId=child.id)
                        "ca_body" -> caulyNativeModel = caulyNativeModel.copy(bodyViewId=child.id)
                        "ca_call_to_action" -> caulyNativeModel = caulyNativeModel.copy(callToAcion=child.id)
                        "ca_headline" -> caulyNativeModel = caulyNativeModel.copy( headlineViewId=child.id)
                        "ca_media" -> caulyNativeModel = caulyNativeModel.copy(mediaViewId=child.id)
                        "ca_subtitle" -> caulyNativeModel = caulyNativeModel.copy(subtitleViewId=child.id)
                    }
                }
            }
        }
    }
    /**
     * Does the same scan as findAllChildView but writes into caulyListNativeModel instead.
     */
    private fun findListAllChildView(parent: ViewGroup,layoutId:Int) {
        if (!::caulyListNativeModel.isInitialized) {
            caulyListNativeModel = CaulyNativeModel(layoutId)
        }
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child is ViewGroup) {
                if (child.id > 0) {
                    val id = mActivity.resources.getResourceEntryName(child.id)
                    if (id == "ca_call_to_action") {
                        caulyListNativeModel = caulyListNativeModel.copy(callToAcion= child.id)
                    }
                }
                findListAllChildView(child,layoutId)
            } else {
                if (child.id > 0) {
                    val id = mActivity.resources.getResourceEntryName(child.id)
                    when(id) {
                        "ca_app_icon" -> caulyListNativeModel = caulyListNativeModel.copy(iconViewId=child.id)
                        "ca_body" -> caulyListNativeModel = caulyListNativeModel.copy(bodyViewId=child.id)
                        "ca_call_to_action" -> caulyListNativeModel = caulyListNativeModel.copy(callToAcion=child.id)
                        "ca_headline" -> caulyListNativeModel = caulyListNativeModel.copy( headlineViewId=child.id)
                        "ca_media" -> caulyListNativeModel = caulyListNativeModel.copy(mediaViewId=child.id)
                        "ca_subtitle" -> caulyListNativeModel = caulyListNativeModel.copy(subtitleViewId=child.id)
                    }
                }
            }
        }
    }
    /**
     * The layout is inflated with no parent only so its ids can be read. Any exception, such as a
     * root that is not a ViewGroup, is printed and swallowed, and the model is left as it was.
     */
    private fun setCaulyListNativeModel(layoutId:Int) {
        try {
            val inflater =
                mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val rootView = inflater.inflate(layoutId, null) as ViewGroup
            findListAllChildView(rootView,layoutId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun setCaulyNativeModel(layoutId:Int) {

        try {
            val inflater =
                mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val rootView = inflater.inflate(layoutId, null) as ViewGroup
            findAllChildView(rootView,layoutId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * An empty appId is always logged, because it forces true rather than using bTestMode, and the
     * method returns without touching a previous adInfo.
     */
    internal fun initialize(appId: String){
        if (appId.isEmpty()) {
            this.setLog.invoke(true,"App Id is Empty")
            return
        }
        // adInfo is cleared before the build, so if the builder throws, the load methods still see
        // null and refuse to run.
        adInfo = null
        val builder = CaulyAdInfoBuilder(appId)
        adInfo = builder.effect("None")
            .bannerHeight("Fixed")
            .statusbarHide(true)
            .build()
        mAppId = appId
    }
    /**
     * Each call makes a new CaulyAdView bound to adInfo and puts it in place of whatever the
     * container held. No explicit request is made in this method.
     */
    override fun loadBanner(
        container: ViewGroup,
        bannerId: String,
        bannerListener: BannerAdsListener?
    ) {
        log.invoke("loadBanner() Call")
        if (adInfo == null) {
            log.invoke("is not initialize");
            bannerListener?.onBannerFailToLoad("is not initialize")
            return
        }
        mAdBanner = null
        mAdBanner = CaulyAdView(mActivity)
        mAdBanner?.setAdInfo(adInfo)
        mAdBanner?.setAdViewListener(object : CaulyAdViewListener {
            override fun onFailedToReceiveAd(
                adView: CaulyAdView?,
                errorCode: Int,
                errorMsg: String?
            ) {
                bannerListener?.onBannerFailToLoad("$errorMsg")
                // On failure the container is emptied so that no empty banner view is left behind.
                container.removeAllViews()
                log.invoke("Banner Failed to Load, errorCode = $errorMsg")
            }

            override fun onReceiveAd(adView: CaulyAdView?, isChargeableAd: Boolean) {

                bannerListener?.onBannerLoaded()
                log.invoke("Banner is Loaded")

            }

            override fun onShowLandingScreen(adView: CaulyAdView?) {}

            override fun onCloseLandingScreen(adView: CaulyAdView?) {}
        })
        // The container is cleared before the add, so it holds only the newest banner.
        container.removeAllViews()
        container.addView(mAdBanner)
    }

    /**
     * Each call replaces the previous interstitial object. What happens after a load depends on
     * option: OPTION_AUTO_SHOW shows the ad as soon as it arrives, and OPTION_AUTO_LOAD
     * re-requests an ad after a close and saves the arguments after a failure.
     */
    override fun loadInterstitial(interstitialId: String,option: PopUpOption,interstitialListener: InterstitialAdsListener?) {
        log.invoke("loadInterstitial() Call")
        if (adInfo == null) {
            log.invoke("is not initialize");
            interstitialListener?.onInterstitialFailToLoad("no init")
            return
        }
         mAdInterstitial = null
        mAdInterstitial = CaulyInterstitialAd()
        mAdInterstitial?.setAdInfo(adInfo)
        mAdInterstitial?.setInterstialAdListener(object : CaulyInterstitialAdListener {
            override fun onReceiveInterstitialAd(
                interstitialAd: CaulyInterstitialAd?,
                isChargeableAd: Boolean
            ) {
                interstitialLoaded = true
                log.invoke("Interstitial is Loaded")
                interstitialListener?.onInterstitialLoaded()
                if (option == PopUpOption.OPTION_AUTO_SHOW) {
                    // The ad is shown only while the activity is neither finishing nor destroyed;
                    // onInterstitialOpend is reported only when the ad is actually shown.
                    if(!mActivity.isFinishing && !mActivity.isDestroyed) {
                        mAdInterstitial?.show()
                        interstitialListener?.onInterstitialOpend()
                    }
                }
            }
            override fun onFailedToReceiveInterstitialAd(
                interstitialAd: CaulyInterstitialAd?,
                errorCode: Int,
                errorMsg: String?
            ) {
                interstitialLoaded = false
                log.invoke("interstitial Failed to Load errorCode = " + errorCode + ", errorMsg = " + errorMsg)
                interstitialListener?.onInterstitialFailToLoad("$errorMsg")
                // Saving the arguments lets the next showInterstitial call repeat this exact load.
                if (option == PopUpOption.OPTION_AUTO_LOAD) {
                    this@RdCauly.interstitialId = interstitialId
                    this@RdCauly.interstitialOption = option
                    this@RdCauly.interstitialListenenr = interstitialListener
                }
            }

            override fun onClosedInterstitialAd(interstitialAd: CaulyInterstitialAd?) {
                interstitialLoaded = false
                log.invoke("Interstitial is Closed")
                // The next ad is requested on the same object, so the listener and option of this
                // call stay in effect for it.
                if (option == PopUpOption.OPTION_AUTO_LOAD) {
                    if(!mActivity.isFinishing && !mActivity.isDestroyed) {
                        mAdInterstitial?.requestInterstitialAd(mActivity)
                    }
                }
                interstitialListener?.onInterstitialClose()
            }

            // The user left through the ad, so the flag is cleared and the listener gets
            // onInterstitialCauly instead of a close.
            override fun onLeaveInterstitialAd(interstitialAd: CaulyInterstitialAd?) {
                interstitialLoaded = false
                interstitialListener?.onInterstitialCauly()
            }
        })
        // Starts the request; the outcome arrives only through the listener above.
        mAdInterstitial?.requestInterstitialAd(mActivity)
    }

    override fun loadListNative(
        listNativeId:String,
        listNativeAdsListener: ListNativeAdsListener
    ) {
        // The container is inflated before the adInfo check, so it exists even when this call
        // fails.
        if (listNative == null) {
            val inflater = mActivity.getSystemService(Service.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            listNative = inflater.inflate(R.layout.ad_list_native_container, null) as ViewGroup
        }

        log.invoke("loadListNative() Call")
        if (adInfo == null) {
            log.invoke("is not initialize");
            listNativeAdsListener.onListNativeFail("no init")
            return
        }
        // A negative caulyListNativeLayout means no list layout was set, so the call fails before
        // any scan.
        if (caulyListNativeLayout < 0) {
            log.invoke("List Native layoutId is Empty")
            listNativeAdsListener.onListNativeFail("List Native layoutId is Empty")
            return
        }
        setCaulyListNativeModel(caulyListNativeLayout)
        // The previous list ad view is destroyed before a new one replaces it.
        if (mAdListNative != null ) {
            mAdListNative?.destroy()
        }
        // Each view id is passed to the builder only if the scan found it, so a layout without,
        // say, ca_subtitle simply gets no subtitle binding. The sponsor mark is hidden and the
        // ratio is fixed at 480x480.
        val nativeInfo = CaulyNativeAdInfoBuilder(mAppId).apply {
            layoutID(caulyListNativeModel.rootLayout)
            sponsorVisible(false)
            adRatio("480x480")

            caulyListNativeModel.mediaViewId?.let {
                mainImageID(it)
            }

            caulyListNativeModel.headlineViewId?.let {
                titleID(it)
            }
            caulyListNativeModel.subtitleViewId?.let {
                subtitleID(it)
            }

            caulyListNativeModel.bodyViewId?.let {
                textID(caulyListNativeModel.bodyViewId!!)
            }

            caulyListNativeModel.callToAcion?.let {
                clickingView(it)
            }

            caulyListNativeModel.iconViewId?.let {
                iconImageID(it)
            }

        }.build()
        mAdListNative  = CaulyNativeAdView(mActivity);
        mAdListNative?.setAdInfo(nativeInfo)
        mAdListNative?.setAdViewListener(object : CaulyNativeAdViewListener {
            // The ad is attached into the shared listNative container, and that same ViewGroup is
            // handed to the listener on every load, with new content each time.
            override fun onReceiveNativeAd(adView: CaulyNativeAdView, isChargeableAd: Boolean) {
                listNative?.removeAllViews();
                adView.attachToView(listNative)

                listNative?.let {
                    listNativeAdsListener.onListNativeLoaded(it)
                }

                log.invoke("List Native is Loaded")

            }

            override fun onFailedToReceiveNativeAd(
                adView: CaulyNativeAdView?,
                errorCode: Int,
                errorMsg: String?
            ) {
                log.invoke("List Native failed to Load, errorMsg = $errorMsg")
                listNativeAdsListener.onListNativeFail("$errorMsg")

            }
        })
        mAdListNative?.request()
    }

    /**
     * Follows the same steps as loadListNative, but the ad is attached straight into the caller's
     * container, and a null listener is allowed.
     */
    override fun loadNative(container: ViewGroup,nativeId:String,nativeListener: NativeAdsListener?) {

        log.invoke("loadNative() Call");
        if (adInfo == null) {
            log.invoke("is not initialize");
            nativeListener?.onNativeFailToLoad("no init")
            return
        }
        if (caulyNativeLayout < 0 ) {
            log.invoke("Native layoutId is Empty")
            nativeListener?.onNativeFailToLoad("Native layoutId is Empty")
            return
        }
        setCaulyNativeModel(caulyNativeLayout)

        // The container is cleared here only when an earlier native ad exists; otherwise its
        // children stay until an ad is received.
        if (mAdNative != null ) {
            mAdNative?.destroy()
            container.removeAllViews()
        }
        val nativeInfo = CaulyNativeAdInfoBuilder(mAppId).apply {
            layoutID(caulyNativeModel.rootLayout)
            sponsorVisible(false)
            adRatio("480x480")

            caulyNativeModel.mediaViewId?.let {
                mainImageID(it)
            }

            caulyNativeModel.headlineViewId?.let {
                titleID(it)
            }
            caulyNativeModel.subtitleViewId?.let {
                subtitleID(it)
            }

            caulyNativeModel.bodyViewId?.let {
                textID(caulyNativeModel.bodyViewId!!)
            }

            caulyNativeModel.callToAcion?.let {
                clickingView(it)
            }

            caulyNativeModel.iconViewId?.let {
                iconImageID(it)
            }
        }.build()
        mAdNative  = CaulyNativeAdView(mActivity);
        mAdNative?.setAdInfo(nativeInfo)
        mAdNative?.setAdViewListener(object : CaulyNativeAdViewListener {
            // The container is cleared again on receipt, so it holds only this ad.
            override fun onReceiveNativeAd(adView: CaulyNativeAdView, isChargeableAd: Boolean) {
                container.removeAllViews()
                adView.attachToView(container);
                nativeListener?.onNativeLoaded()
                log.invoke("Native is Loaded")

            }

            override fun onFailedToReceiveNativeAd(
                adView: CaulyNativeAdView?,
                errorCode: Int,
                errorMsg: String?
            ) {
                log.invoke("Native failed to Load, errorMsg = $errorMsg")
                nativeListener?.onNativeFailToLoad("$errorMsg")
            }
        })
        mAdNative?.request()
    }

    /**
     * Releases the banner and both native views and clears their references, so later loads create
     * fresh views; the interstitial object is not touched.
     */
    override fun onDestroy() {
        mAdBanner?.destroy()
        mAdBanner = null
        mAdNative?.destroy()
        mAdNative = null
        mAdListNative?.destroy()
        mAdListNative = null
    }

    /**
     * Only the banner is paused and resumed; no other ad view is handled here.
     */
    override fun onPause() {
        mAdBanner?.pause()
    }

    override fun onResume() {
        mAdBanner?.resume()
    }

    override fun setInterstitialTimer(
        act: Activity,
        time: Int,
        interstitialTimerListener: InterstitialTimerListener
    ) {
        // A time of zero means no timer; any other value creates a ClearHandler with the given
        // activity, time and listener, replacing any earlier one.
        if(time == 0) {
            log.invoke("don't skip Interstitial")
            return
        }
        clearHandler = ClearHandler(act, time,interstitialTimerListener)
    }

    /**
     * After this call, every later log message passes true to setLog.
     */
    override fun setTestDevice(testKey: String, useTestId: Boolean) {
        bTestMode = true
    }

    /**
     * Returns true only when an ad is actually shown. For example, after an OPTION_AUTO_LOAD
     * request has failed and saved its arguments, a call here finds interstitialLoaded false,
     * starts loadInterstitial again with the saved values and returns false.
     */
    override fun showInterstitial(): Boolean {
        log.invoke("showInterstitial() Call")
        if (mAdInterstitial == null) {
            log.invoke("is not initialize")
            return false
        }
        return if(interstitialLoaded && !mActivity.isFinishing && !mActivity.isDestroyed) {
            mAdInterstitial!!.show()
            true
        } else {
            log.invoke("interstitial is not loaded")
            if (interstitialId != null && interstitialOption !=null) {
                loadInterstitial(interstitialId!!,interstitialOption!!,interstitialListenenr)
            }
            false
        }
    }
}
