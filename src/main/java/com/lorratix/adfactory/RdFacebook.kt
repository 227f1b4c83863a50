/*
 * Wraps the Audience Network SDK for one Activity, serving banner, native, list-native and
 * interstitial ads through the Ads callbacks and listener interfaces. A native load first inflates
 * the configured layout resource and walks its views, recording into a FacebookNativeModel the ids
 * whose resource entry names match the fa_* keys. Whether a media view id was found decides
 * between a NativeBannerAd and a NativeAd. Load callbacks act only if the ad is still the one held
 * in the matching field; they attach the inflated layout, add an AdOptionsView, then bind text and
 * register clickable views. Interstitial settings are kept so that a dismissal or a later
 * showInterstitial can load again, and onDestroy unregisters and destroys every held ad.
 */
package com.lorratix.adfactory

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.CacheFlag
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase.NativeComponentTag
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.lorratix.adfactory.listener.BannerAdsListener
import com.lorratix.adfactory.listener.InterstitialAdsListener
import com.lorratix.adfactory.listener.InterstitialTimerListener
import com.lorratix.adfactory.listener.ListNativeAdsListener
import com.lorratix.adfactory.listener.NativeAdsListener
import com.lorratix.adfactory.model.FacebookNativeModel

/**
 * The Activity is the context for every ad object, layout inflater, AdOptionsView and
 * resource-name lookup, and its finishing or destroyed state gates every interstitial show and
 * auto reload.
 */
class RdFacebook(private val mActivity: Activity) : Ads(){

    /**
     * Only setTestDevice sets this, and only to true. The log lambda passes it to setLog on every
     * call.
     */
    internal var bTestMode = false

    /**
     * The single live banner. loadBanner destroys it before creating the next one, and onDestroy
     * destroys it.
     */
    private var mAdBanner :  com.facebook.ads.AdView? = null

    /**
     * Each loadNative call creates only one of these two, chosen by whether the layout has a media
     * view. The load callbacks compare the delivered ad with this field, so replacing the field
     * makes an older load's callback do nothing.
     */
    internal var mAdNative :  NativeAd? = null
    internal var mAdBanNative :  NativeBannerAd? = null
    /**
     * Rebuilt by setFacebookNativeModel on each loadNative call before anything reads it.
     */
    internal lateinit var facebookNativeModel: FacebookNativeModel

    /**
     * The interstitial shown by showInterstitial and reloaded after dismissal when the option is
     * OPTION_AUTO_LOAD.
     */
    internal var mAdInterstitial : InterstitialAd? = null

    /**
     * The getter below builds a fresh lambda on each access, so every log call reads the current
     * bTestMode.
     */
    override val setLog: (Boolean, String) -> Unit = super.setLog
    internal val log: (String) -> Unit
        get() = {
            setLog(
                bTestMode,
                it
            )
        }

    /**
     * Container created from ad_list_native_container on the first loadListNative call and reused
     * after that. It is the view handed to onListNativeLoaded, with the ad layout inside it.
     */
    internal var listNative : ViewGroup? = null
    /**
     * The list counterparts of mAdNative and mAdBanNative, kept apart so a list ad and a screen
     * native ad can be live at the same time.
     */
    internal var mAdListNative :  NativeAd? = null
    internal var mAdListBanNative : NativeBannerAd? = null
    internal lateinit var facebookListNativeModel: FacebookNativeModel

    /**
     * Ad-choices view for the screen native ad, placed into optionContainer when the layout has an
     * fa_option group.
     */
    private var optionView : AdOptionsView? = null
    /**
     * Root of the most recent inflation of facebookNativeLayout. It must be a NativeAdLayout,
     * because the load callbacks cast it to one.
     */
    internal var nativeAdLayout   : ViewGroup? = null
    internal var nativeListAdLayout: ViewGroup? = null

    // for list option view;
    private var optionListView : AdOptionsView? = null
    /**
     * Set only when the current model has an optionViewId. Otherwise it keeps its earlier value.
     */
    private var optionListContainer : ViewGroup? = null
    private var optionContainer : ViewGroup? = null
    // end ----------------

    internal var clearHandler: ClearHandler? = null

    /**
     * These three are saved only when an OPTION_AUTO_LOAD load fails. If the ad is not loaded,
     * showInterstitial uses them to start a new load.
     */
    internal var interstitialId : String? = null
    internal var interstitialOption : PopUpOption? = null
    /**
     * The most recently built load config, listener included. The auto reload after dismissal
     * reuses it, so the reload keeps the same option and listener.
     */
    internal var interstitialBuilder : InterstitialAd.InterstitialLoadAdConfig? = null
    internal var interstitialListenenr : InterstitialAdsListener? = null

    /**
     * Uses the application context so that SDK initialisation holds no reference to the Activity.
     */
    fun initialize(){
        AudienceNetworkAds.initialize(mActivity.applicationContext)
    }

    /**
     * Turns on SDK test mode and test logging. Both stay on for the rest of this object's life.
     */
    override fun setTestDevice(testKey: String, useTestId: Boolean) {
        bTestMode = true
        AdSettings.setTestMode(bTestMode)
    }

    override fun setInterstitialTimer(
        act: Activity,
        time: Int,
        interstitialTimerListener: InterstitialTimerListener
    ) {
        // A time of 0 creates no handler, and any clearHandler made by an earlier call is left in
        // place.
        if(time == 0){
            log("don't skip Interstitial")
            return
        }

        clearHandler =
            ClearHandler(
                act,
                time,
                interstitialTimerListener
            )
    }

    override fun onResume(){

    }

    override fun onPause() {
    }

    /**
     * Each native ad is unregistered from its views before it is destroyed. Afterwards every ad
     * field is null, so a load callback still in flight fails its identity check.
     */
    override fun onDestroy() {
        mAdBanner?.destroy()
        mAdBanner = null
        mAdNative?.unregisterView()
        mAdNative?.destroy()
        mAdNative = null
        mAdBanNative?.unregisterView()
        mAdBanNative?.destroy()
        mAdBanNative = null
        mAdListNative?.unregisterView()
        mAdListNative?.destroy()
        mAdListNative = null
        mAdListBanNative?.unregisterView()
        mAdListBanNative?.destroy()
        mAdListBanNative = null
        mAdInterstitial?.destroy()
        mAdInterstitial = null

        nativeAdLayout = null
        optionView = null
    }

    /**
     * An empty id fails at once through the listener without touching the SDK. Otherwise the
     * previous banner is replaced, and the result goes through RdFacebookBannerListener, which
     * receives the ad, this object, the listener and the container.
     */
    override fun loadBanner(
        container: ViewGroup,
        bannerId: String,
        bannerAdsListener: BannerAdsListener?
    ) {
        log("loadBanner() Call")
        if(bannerId.isEmpty()){
            log("Banner Id is Empty")
            bannerAdsListener?.onBannerFailToLoad("Banner ID Is Empty")
            return
        }

        mAdBanner?.destroy()
        mAdBanner = null

        // A fixed 50dp-high banner size.
        val mAd : com.facebook.ads.AdView =
            com.facebook.ads.AdView(
                mActivity,
                bannerId,
                com.facebook.ads.AdSize.BANNER_HEIGHT_50
            )

        // Stored before loading so that onDestroy, or the next loadBanner call, can destroy it
        // even if the load is still running.
        mAdBanner = mAd

        mAd.loadAd(
            mAd
                .buildLoadAdConfig()
                .withAdListener(
                    RdFacebookBannerListener(
                        mAd,
                        this,
                        bannerAdsListener,
                        container
                    )
                )
                .build()
        )
    }

    /**
     * Validates the id and the layout resource, inflates a fresh layout and rebuilds the model,
     * then loads a NativeBannerAd or a NativeAd. On load the ad is shown in the container.
     * Failures reach the listener as message strings.
     */
    override fun loadNative(
        container: ViewGroup,
        nativeId: String,
        nativeAdsListener: NativeAdsListener?
    ) {
        log("loadNative() Call")

        if(nativeId.isEmpty()){
            log("Native ID is Empty")
            nativeAdsListener?.onNativeFailToLoad("Native ID is Empty")
            return
        }

        // facebookNativeLayout must be set to a layout resource before this call. A negative value
        // counts as unset and fails through the listener.
        if(facebookNativeLayout < 0 ){
            log("Native layoutId is Empty")
            nativeAdsListener?.onNativeFailToLoad("Native layoutId is Empty")
            return
        }

        // Inflates a new copy of the layout on every call, so a view from an earlier ad is never
        // bound to the new one.
        setFacebookNativeModel(facebookNativeLayout)

        // No fa_media view in the layout means no room for media. For example, a layout with only
        // fa_app_icon, fa_headline and fa_call_to_action gets a NativeBannerAd, and adding an
        // fa_media MediaView switches it to a NativeAd.
        if(facebookNativeModel.mediaViewId == null){
            // Banner Native
            mAdBanNative?.unregisterView()
            mAdBanNative?.destroy()
            mAdBanNative = null

            val mAd = NativeBannerAd(
                mActivity,
                nativeId
            )

            // Assigned before loadAd so that onAdLoaded can compare the delivered ad with the
            // current one.
            mAdBanNative = mAd

            mAd.loadAd(
                mAd
                    .buildLoadAdConfig()
                    .withAdListener(object : NativeAdListener{
                        override fun onMediaDownloaded(p0: Ad?) {

                        }

                        override fun onAdLoaded(ad: Ad?) {
                            // A later loadNative or onDestroy has replaced or cleared this field,
                            // so this result belongs to a dropped request and must not touch the
                            // views.
                            if(mAdBanNative == null
                                || mAdBanNative != ad){
                                // destroy 되었다면 View 적용을 막는다
                                return
                            }

                            // Inflation failed in setFacebookNativeModel, so there is no layout to
                            // fill.
                            if(nativeAdLayout == null) return

                            // The container ends up holding only this ad's layout.
                            container.removeAllViews()
                            container.addView(nativeAdLayout)

                            // Clears any earlier registration before banInflateAd registers the
                            // views again.
                            mAdBanNative?.unregisterView()

                            facebookNativeModel?.optionViewId?.let {
                                optionContainer = nativeAdLayout?.findViewById(it)
                            }

                            optionContainer?.let {

                                // The options view binds to this ad and to the layout root, which
                                // must be a NativeAdLayout for the cast to succeed.
                                optionView =
                                    AdOptionsView(
                                        mActivity,
                                        mAdBanNative,
                                        nativeAdLayout as NativeAdLayout,
                                        AdOptionsView.Orientation.HORIZONTAL,
                                        20
                                    )

                                it.removeAllViews()
                                it.addView(optionView)
                            }

                            // The non-null assertions hold because of the identity check and the
                            // layout check above.
                            banInflateAd(
                                mAdBanNative!!,
                                nativeAdLayout!!,
                                facebookNativeModel,
                                nativeAdLayout
                            )

                            nativeAdsListener?.onNativeLoaded()
                            log("Native is Loaded")
                        }

                        // When adError is null, the listener receives the string "null", because
                        // toString is applied to a null message.
                        override fun onError(ad: Ad?, adError: AdError?) {
                            log("Native failed to Load, errorMsg = ${adError?.errorMessage}")
                            nativeAdsListener?.onNativeFailToLoad(adError?.errorMessage.toString())
                        }

                        override fun onAdClicked(p0: Ad?) {

                        }

                        override fun onLoggingImpression(p0: Ad?) {

                        }
                    })
                    .build()
            )

        }else{
            // Large Native
            mAdNative?.unregisterView()
            mAdNative?.destroy()
            mAdNative = null

            val mAd = NativeAd(
                mActivity,
                nativeId
            )

            mAdNative = mAd

            mAd.loadAd(
                mAd
                    .buildLoadAdConfig()
                    .withAdListener(object : NativeAdListener{
                        override fun onMediaDownloaded(p0: Ad?) {

                        }

                        override fun onAdLoaded(ad: Ad?) {

                            // The same stale-result check as the banner branch. The SDK still
                            // delivers ads that were replaced or destroyed.
                            if(mAdNative == null
                                || mAdNative != ad){
                                return
                            }

                            if(nativeAdLayout == null) return

                            container.removeAllViews()
                            container.addView(nativeAdLayout)

                            mAdNative?.unregisterView()

                            facebookNativeModel?.optionViewId?.let {
                                optionContainer = nativeAdLayout?.findViewById(it)
                            }

                            optionContainer?.let {

                                // Uses the AdOptionsView constructor without orientation or size,
                                // unlike the banner branch.
                                optionView =
                                    AdOptionsView(
                                        mActivity,
                                        mAdNative,
                                        nativeAdLayout as NativeAdLayout
                                    )

                                it.removeAllViews()
                                it.addView(optionView)
                            }

                            inflateAd(
                                mAdNative!!,
                                nativeAdLayout!!,
                                facebookNativeModel,
                                nativeAdLayout
                            )

                            nativeAdsListener?.onNativeLoaded()
                            log("Native is Loaded")
                        }

                        override fun onError(ad: Ad?, adError: AdError?) {
                            log("Native failed to Load, errorMsg = ${adError?.errorMessage}")

                            nativeAdsListener?.onNativeFailToLoad(adError?.errorMessage.toString())
                        }

                        override fun onAdClicked(p0: Ad?) {

                        }

                        override fun onLoggingImpression(p0: Ad?) {

                        }
                    })
                    .build()
            )
        }
    }

    /**
     * An empty id fails at once through the listener. Otherwise a new InterstitialAd replaces the
     * held one, and its listener carries out the option's auto-show or auto-reload behaviour.
     */
    override fun loadInterstitial(
        interstitialId : String,
        option: PopUpOption,
        adsListener: InterstitialAdsListener?
    ) {
        log("loadInterstitial() Call")

        if(interstitialId.isEmpty()){
            log("Interstitial ID is Empty")
            adsListener?.onInterstitialFailToLoad("Interstitial ID is Empty")
            return
        }

        // The new ad below replaces the held one. The old object is dropped here without a destroy
        // call.
        mAdInterstitial = null

        val mAd = InterstitialAd(
            mActivity,
            interstitialId
        )

        mAdInterstitial = mAd

        val interstitialAdLoadConfig =
            mAd.buildLoadAdConfig()
                .withAdListener(
                    object : InterstitialAdListener{
                        // Each display starts the clearHandler timer, if setInterstitialTimer
                        // created one.
                        override fun onInterstitialDisplayed(p0: Ad?) {
                            adsListener?.onInterstitialOpend()

                            log("interstitial is Open")

                            clearHandler?.startTime()
                        }

                        override fun onInterstitialDismissed(p0: Ad?) {
                            log("Interstitial is Closed")

                            // With OPTION_AUTO_LOAD, the same ad reloads with the saved config
                            // while the Activity is alive, so the next showInterstitial can
                            // succeed at once.
                            if(option == PopUpOption.OPTION_AUTO_LOAD && !mActivity.isFinishing && !mActivity.isDestroyed){
                                mAdInterstitial?.loadAd(interstitialBuilder)
                            }

                            adsListener?.onInterstitialClose()
                        }

                        // The failure is reported first. Then, for OPTION_AUTO_LOAD, the request
                        // is saved so that showInterstitial can repeat it.
                        override fun onError(p0: Ad?, adError: AdError?) {

                            log("interstitial Failed to Load errorCode = ${adError?.errorCode}, errorMsg = ${adError?.errorMessage}")

                            adsListener?.onInterstitialFailToLoad((adError?.errorMessage).toString())

                            if(option == PopUpOption.OPTION_AUTO_LOAD){
                                this@RdFacebook.interstitialId = interstitialId
                                this@RdFacebook.interstitialOption = option
                                this@RdFacebook.interstitialListenenr = adsListener
                            }
                        }

                        override fun onAdLoaded(p0: Ad?) {
                            log("Interstitial is Loaded")

                            adsListener?.onInterstitialLoaded()

                            // With OPTION_AUTO_SHOW, a successful load is shown right away if the
                            // Activity is still alive, and the listener is told that it opened.
                            if(option == PopUpOption.OPTION_AUTO_SHOW && !mActivity.isFinishing && !mActivity.isDestroyed){
                                mAdInterstitial?.show()
                                adsListener?.onInterstitialOpend()
                            }
                        }

                        override fun onAdClicked(p0: Ad?) {

                        }

                        override fun onLoggingImpression(p0: Ad?) {

                        }
                    }
                )
                .withCacheFlags(CacheFlag.ALL)
                .build()
        // Saved before loadAd so that the dismissal callback can reload with this exact config.
        interstitialBuilder = interstitialAdLoadConfig


        mAd.loadAd(
            interstitialAdLoadConfig
        )
    }

    /**
     * Returns true only if the held interstitial is loaded and the Activity is alive, after
     * calling show. Otherwise it returns false. If a failed OPTION_AUTO_LOAD request was saved, it
     * also starts that load again, but it does not wait for the result. For example, after such a
     * failure the first call returns false and begins the reload, and a later call returns true
     * once the ad has loaded.
     */
    override fun showInterstitial() : Boolean{
        log("showInterstitial() Call")
        var result = false
        mAdInterstitial?.let {

            // Checking the Activity state avoids showing over an Activity that is finishing or
            // destroyed.
            if(it.isAdLoaded && !mActivity.isFinishing && !mActivity.isDestroyed){
                mAdInterstitial?.show()
                result = true
            }else{
                log("interstitial is not loaded")
                interstitialId?.let {id->
                    interstitialOption?.let {option->
                        loadInterstitial(id,option,interstitialListenenr)
                    }
                }
                result = false
            }

        } ?: kotlin.run {
            log("interstitial is not loaded")
            result = false
        }
        return result
    }

    /**
     * Works like loadNative, but the ad layout goes into the shared listNative container, and that
     * container is what the listener receives. The checks run in this order: the container is
     * inflated first, then the layout resource is checked, then the id.
     */
    override fun loadListNative(
        listNativeId: String,
        listNativeAdsListener: ListNativeAdsListener
    ) {
        log("loadListNative() Call")

        // Inflated with no parent, so the caller owns where the returned container is attached.
        if(listNative == null){
            val inflater = mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            listNative = inflater.inflate(R.layout.ad_list_native_container,null) as ViewGroup
        }

        if(facebookListNativeLayout < 0){
            log("List Native layoutId is Empty")
            listNativeAdsListener.onListNativeFail("List Native layoutId is Empty")
            return
        }

        if(listNativeId.isEmpty()){
            log("List Native ID is Empty")
            listNativeAdsListener.onListNativeFail("List Native ID is Empty")
            return
        }

        // Fills nativeListAdLayout and facebookListNativeModel, leaving the screen native fields
        // unchanged.
        setFacebookListNativeModel(facebookListNativeLayout)

        // As in loadNative, an absent fa_media view selects the banner-style ad.
        if(facebookListNativeModel.mediaViewId == null){
            mAdListBanNative?.unregisterView()
            mAdListBanNative?.destroy()
            mAdListBanNative = null

            val mAd = NativeBannerAd(
                mActivity,
                listNativeId
            )

            mAdListBanNative = mAd

            mAd.loadAd(
                mAd.buildLoadAdConfig()
                    .withAdListener(
                        object : NativeAdListener{
                            override fun onError(ad: Ad?, adError: AdError?) {

                                log("List Native failed to Load, errorMsg = ${adError?.errorMessage}")

                                listNativeAdsListener.onListNativeFail(adError?.errorMessage.toString())
                            }

                            override fun onAdLoaded(ad: Ad?) {
                                listNative?.removeAllViews()
                                // list Native View 구성.
                                listNative?.addView(nativeListAdLayout)

                                // Drops the result if a later loadListNative or onDestroy has
                                // replaced or cleared this ad.
                                if(mAdListBanNative == null
                                    || mAdListBanNative != ad){
                                    // destroy 되었다면 View 적용을 막는다
                                    return
                                }

                                if(nativeListAdLayout == null) return

                                // Clears the previous registration before banInflateAd registers
                                // again.
                                mAdListBanNative?.unregisterView()

                                facebookListNativeModel?.optionViewId?.let {
                                    optionListContainer = nativeListAdLayout?.findViewById(it)
                                }

                                optionListContainer?.let {

                                    optionListView =
                                        AdOptionsView(
                                            mActivity,
                                            mAdListBanNative,
                                            nativeListAdLayout as NativeAdLayout,
                                            AdOptionsView.Orientation.HORIZONTAL,
                                            20
                                        )

                                    it.removeAllViews()
                                    it.addView(optionListView)
                                }

                                // The non-null assertions hold because of the identity check and
                                // the layout check above.
                                banInflateAd(
                                    mAdListBanNative!!,
                                    nativeListAdLayout!!,
                                    facebookListNativeModel,
                                    nativeListAdLayout
                                )

                                // The listener receives the container rather than the ad layout,
                                // so it can add the container to a list row.
                                listNative?.let {
                                    listNativeAdsListener.onListNativeLoaded(it)
                                }


                                log("List Native is Loaded")
                            }

                            override fun onAdClicked(p0: Ad?) {}
                            override fun onLoggingImpression(p0: Ad?) {}
                            override fun onMediaDownloaded(p0: Ad?) {}
                        })

                    .build())

        }else {
            // Large Native
            mAdListNative?.unregisterView()
            mAdListNative?.destroy()
            mAdListNative = null

            val mAd = NativeAd(
                mActivity,
                listNativeId
            )

            mAdListNative = mAd

            mAd.loadAd(
                mAd.buildLoadAdConfig()
                    .withAdListener(
                        object : NativeAdListener {
                            override fun onError(ad: Ad?, adError: AdError?) {

                                log("List Native failed to Load, errorMsg = ${adError?.errorMessage}")

                                listNativeAdsListener.onListNativeFail(adError?.errorMessage.toString())
                            }

                            override fun onAdLoaded(ad: Ad?) {

                                listNative?.removeAllViews()
                                // list Native View 구성.
                                listNative?.addView(nativeListAdLayout)

                                // Stale-result check for the large list ad.
                                if(mAdListNative == null
                                    || mAdListNative != ad){
                                    // destroy 되었다면 View 적용을 막는다
                                    return
                                }

                                if(nativeListAdLayout == null) return

                                mAdListNative?.unregisterView()

                                facebookListNativeModel?.optionViewId?.let {
                                    optionListContainer = nativeListAdLayout?.findViewById(it)
                                }

                                optionListContainer?.let {
                                    optionListView =
                                        AdOptionsView(
                                            mActivity,
                                            mAdListNative,
                                            nativeListAdLayout as NativeAdLayout
                                        )

                                    it.removeAllViews()
                                    it.addView(optionListView)
                                }

                                // Binds text, icon and media, and registers the clicks for the
                                // list layout.
                                inflateAd(
                                    mAdListNative!!,
                                    nativeListAdLayout!!,
                                    facebookListNativeModel,
                                    nativeListAdLayout
                                )

                                listNative?.let {
                                    listNativeAdsListener.onListNativeLoaded(it)
                                }

                                log("List Native is Loaded")
                            }

                            override fun onAdClicked(p0: Ad?) {

                            }

                            override fun onLoggingImpression(p0: Ad?) {

                            }

                            override fun onMediaDownloaded(p0: Ad?) {

                            }

                        })
                    .build()
            )
        }
    }

    /**
     * Inflates layoutId with no parent, replaces the model with one holding only rootLayout, and
     * then fills it by walking the views. Any exception is printed and swallowed, so loadNative
     * goes on with whatever these fields then hold.
     */
    private fun setFacebookNativeModel(layoutId: Int){
        try {
            val inflater = mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            nativeAdLayout = inflater.inflate(layoutId,null) as ViewGroup
            facebookNativeModel = FacebookNativeModel(rootLayout = layoutId)
            nativeAdLayout?.let {
                findAllChildView(it,layoutId)
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * The list counterpart of setFacebookNativeModel. It writes only nativeListAdLayout and
     * facebookListNativeModel.
     */
    private fun setFacebookListNativeModel(layoutId: Int){
        try {
            val inflater = mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            nativeListAdLayout = inflater.inflate(layoutId,null) as ViewGroup
            facebookListNativeModel = FacebookNativeModel(rootLayout = layoutId)
            nativeListAdLayout?.let {
                findListAllChildView(it,layoutId)
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Walks the view tree depth first. Every ViewGroup other than a MediaView is searched into,
     * and only its name is checked, against fa_option. Leaf views and MediaViews are matched
     * against the other fa_* names. Each match replaces the model with a copy holding that id, so
     * when a name appears twice, the view visited later wins.
     */
    private fun findAllChildView(viewGroup: ViewGroup,layoutId: Int){

        // Makes sure the model exists when this runs before setFacebookNativeModel has assigned
        // it.
        if(!::facebookNativeModel.isInitialized){
            facebookNativeModel = FacebookNativeModel(rootLayout = layoutId)
        }

        val childCount = viewGroup.childCount

        for(index in 0 until childCount){
            val childView = viewGroup.getChildAt(index)

            // A MediaView is a ViewGroup but is handled as a leaf, so it can be recorded as
            // fa_media or fa_app_icon without its own children being walked.
            if(childView is  ViewGroup
                && childView !is MediaView){
                // MediaView 까지 진입하면 안된다
                if(childView.id > 0){
                    when(mActivity.resources.getResourceEntryName(childView.id)){
                        "fa_option" -> {
                            // fa_option is recognised only on a ViewGroup, because the options
                            // view is added into it as a child.
                            facebookNativeModel = facebookNativeModel.copy(
                                optionViewId = childView.id
                            )
                        }
                        else->{

                        }
                    }
                }
                // Searches the children whether or not this group matched.
                findAllChildView(childView,layoutId)
            }else {
                // Leaf views are matched by resource entry name, so any layout can take part by
                // using these id names.
                if(childView.id > 0){
                    mActivity.resources.getResourceEntryName(childView.id)?.let {
                        when(it){
                            "fa_headline" -> {
                                facebookNativeModel = facebookNativeModel.copy(
                                    headlineViewId = childView.id
                                )
                            }
                            "fa_subtitle" -> {
                                facebookNativeModel = facebookNativeModel.copy(
                                    subtitleViewId = childView.id
                                )
                            }
                            "fa_app_icon" -> {
                                facebookNativeModel = facebookNativeModel.copy(
                                    iconViewId = childView.id
                                )
                            }

                            "fa_media" -> {
                                // Setting mediaViewId is what makes loadNative choose a NativeAd
                                // for this layout.
                                facebookNativeModel = facebookNativeModel.copy(
                                    mediaViewId = childView.id
                                )
                            }
                            "fa_call_to_action" -> {
                                facebookNativeModel = facebookNativeModel.copy(
                                   callToActionId = childView.id
                                )
                            }
                            "fa_body" -> {
                                facebookNativeModel = facebookNativeModel.copy(
                                    bodyViewId = childView.id
                                )
                            }
                            else -> {

                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Same walk and matching rules as findAllChildView, but results go into
     * facebookListNativeModel, so list and screen layouts can differ.
     */
    private fun findListAllChildView(viewGroup: ViewGroup,layoutId: Int){
        if(!::facebookListNativeModel.isInitialized){
            facebookListNativeModel = FacebookNativeModel(rootLayout = layoutId)
        }

        val childCount = viewGroup.childCount

        for(index in 0 until childCount){
            val childView = viewGroup.getChildAt(index)

            // The same MediaView exclusion as findAllChildView: it is matched as a leaf and its
            // children are not walked.
            if(childView is  ViewGroup
                && childView !is MediaView){
                // MediaView 까지 진입하면 안된다
                if(childView.id > 0){
                    when(mActivity.resources.getResourceEntryName(childView.id)){
                        "fa_option" -> {
                            facebookListNativeModel = facebookListNativeModel.copy(
                                optionViewId = childView.id
                            )
                        }
                        else->{

                        }
                    }
                }
                // Recurses into every non-media group, whether or not it matched.
                findListAllChildView(childView,layoutId)
            }else {
                if(childView.id > 0){
                    mActivity.resources.getResourceEntryName(childView.id)?.let {
                        when(it){
                            "fa_headline" -> {
                                facebookListNativeModel = facebookListNativeModel.copy(
                                    headlineViewId = childView.id
                                )
                            }
                            "fa_subtitle" -> {
                                facebookListNativeModel = facebookListNativeModel.copy(
                                    subtitleViewId = childView.id
                                )
                            }
                            "fa_app_icon" -> {
                                facebookListNativeModel = facebookListNativeModel.copy(
                                    iconViewId = childView.id
                                )
                            }

                            "fa_media" -> {
                                // Makes loadListNative choose a NativeAd for this layout.
                                facebookListNativeModel = facebookListNativeModel.copy(
                                    mediaViewId = childView.id
                                )
                            }
                            "fa_call_to_action" -> {
                                facebookListNativeModel = facebookListNativeModel.copy(
                                    callToActionId = childView.id
                                )
                            }
                            "fa_body" -> {
                                facebookListNativeModel = facebookListNativeModel.copy(
                                    bodyViewId = childView.id
                                )
                            }
                            else -> {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up each view whose id the model recorded and tags it with its NativeComponentTag. The
     * icon, the call-to-action button and the media view go on the clickable list, while the
     * title, body and subtitle only show text. The ad's text is copied in and the layout is
     * registered with the icon. fa_app_icon must be a MediaView, and fa_call_to_action a Button,
     * or the typed lookups fail.
     */
    private fun banInflateAd(
        nativeBanAd: NativeBannerAd,
        adView: View,
        facebookNativeModel: FacebookNativeModel,
        nativeAdLayout: ViewGroup?
    ){
        // Create a list of clickable views

        val clickableViews: MutableList<View> = ArrayList()

        // The non-null assertion holds because the id came from walking this same inflated layout.
        val adIconView = facebookNativeModel.iconViewId?.let { id ->
            adView.findViewById<MediaView>(id)!!.also {
                clickableViews.add(it)
                NativeComponentTag.tagView(it, NativeComponentTag.AD_ICON);
            }
        }

        val adTitle = facebookNativeModel.headlineViewId?.let { id ->
            adView.findViewById<TextView>(id).also {
                NativeComponentTag.tagView(it, NativeComponentTag.AD_TITLE);
            }
        }

        val adBody = facebookNativeModel.bodyViewId?.let {
            adView.findViewById<TextView>(it).also {
                NativeComponentTag.tagView(it, NativeComponentTag.AD_BODY);
            }
        }

        val adSocialContext = facebookNativeModel.subtitleViewId?.let {
            adView.findViewById<TextView>(it).also {
                NativeComponentTag.tagView(it, NativeComponentTag.AD_SOCIAL_CONTEXT);
            }
        }

        val adActionButton = facebookNativeModel.callToActionId?.let {
            adView.findViewById<Button>(it)!!.also {
                clickableViews.add(it)
                NativeComponentTag.tagView(it, NativeComponentTag.AD_CALL_TO_ACTION);
            }
        }

        val nativeAdMedia = facebookNativeModel.mediaViewId?.let {
            adView.findViewById<MediaView>(it)!!.also {
                clickableViews.add(it)
            }
        }

        // Set the text
        adSocialContext?.text = nativeBanAd.adSocialContext
        adActionButton?.text = nativeBanAd.adCallToAction
        adActionButton?.visibility =
            if (nativeBanAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        adTitle?.text = nativeBanAd.advertiserName
        adBody?.text = nativeBanAd.adBodyText

        // Without a media view the icon is made clickable.
        if (nativeAdMedia == null) {
            clickableViews.add(adIconView!!);
        }

        // Registers the whole layout root as the ad view and passes the icon MediaView to the SDK
        // together with the clickable list.
        nativeBanAd.registerViewForInteraction(
            nativeAdLayout,
            adIconView,
            clickableViews
        )
    }

    /**
     * Does the same view lookup, tagging and text binding as banInflateAd, but registers through
     * the NativeAd overload, which takes a media view as well as an icon. If no media view is
     * recorded, the icon serves as both.
     */
    private fun inflateAd(
        nativeAd: NativeAd,
        adView: View,
        facebookNativeModel: FacebookNativeModel,
        nativeAdLayout: ViewGroup?
    ) {
        val clickableViews: MutableList<View> = ArrayList()

        val adIconView = facebookNativeModel.iconViewId?.let { id ->
            adView.findViewById<MediaView>(id)!!.also {
                clickableViews.add(it)
                NativeComponentTag.tagView(it, NativeComponentTag.AD_ICON);
            }
        }

        val adTitle = facebookNativeModel.headlineViewId?.let { id ->
            adView.findViewById<TextView>(id).also {
                NativeComponentTag.tagView(it, NativeComponentTag.AD_TITLE);
            }
        }

        val adBody = facebookNativeModel.bodyViewId?.let {
            adView.findViewById<TextView>(it).also {
                NativeComponentTag.tagView(it, NativeComponentTag.AD_BODY);
            }
        }

        val adSocialContext = facebookNativeModel.subtitleViewId?.let {
            adView.findViewById<TextView>(it).also {
                NativeComponentTag.tagView(it, NativeComponentTag.AD_SOCIAL_CONTEXT);
            }
        }

        val adActionButton = facebookNativeModel.callToActionId?.let {
            adView.findViewById<Button>(it)!!.also {
                clickableViews.add(it)
                NativeComponentTag.tagView(it, NativeComponentTag.AD_CALL_TO_ACTION);
            }
        }

        // It is var because the fallback below can replace it with the icon.
        var nativeAdMedia = facebookNativeModel.mediaViewId?.let {
            adView.findViewById<MediaView>(it)!!.also {
                clickableViews.add(it)
            }
        }

        // Set the text
        adSocialContext?.text = nativeAd.adSocialContext
        adActionButton?.text = nativeAd.adCallToAction
        adActionButton?.visibility =
            if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        adTitle?.text = nativeAd.advertiserName
        adBody?.text = nativeAd.adBodyText

        // Without a media view the icon is made clickable and used as media.
        if (nativeAdMedia == null) {
            clickableViews.add(adIconView!!)
            nativeAdMedia = adIconView
        }

        // Hands the SDK the layout root, the media view, the icon and the clickable list. After
        // this the SDK handles clicks and impressions for these views.
        nativeAd.registerViewForInteraction(
            nativeAdLayout,
            nativeAdMedia,
            adIconView,
            clickableViews
        )
    }
}
