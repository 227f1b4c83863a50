/*
 * Shows the now-playing screen for one radio link: title, icon, favorite state, play/stop button,
 * stream subtitle, a music-volume seek bar and an optional native ad. onCreate wires the click
 * handlers and registers five broadcast receivers. It then reads the link from the launching
 * intent or the running PlayService, loads the play list on an IO coroutine and updates views back
 * on Main. Playback stays in PlayService: this screen only sends it commands and redraws from its
 * broadcasts of state, title, data and favorite changes. Closing may first show an interstitial
 * ad, and realCloseActivity is the only path that finishes the screen.
 */
package com.veldeto.country.kr.component.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.SeekBar

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComAni
import com.veldeto.country.kr.common.ComDrawer
import com.veldeto.country.kr.common.ComEtc
import com.veldeto.country.kr.common.ComTime
import com.veldeto.country.kr.component.broadcast.ChangeRadioDataReceiver
import com.veldeto.country.kr.component.broadcast.LikeReceiver
import com.veldeto.country.kr.component.broadcast.PlayStateReceiver
import com.veldeto.country.kr.component.broadcast.ThemeChangeReceiver
import com.veldeto.country.kr.component.service.PlayService
import com.veldeto.country.kr.data.db.helper.FavoriteHelper
import com.veldeto.country.kr.data.model.list.TubeArray
import com.veldeto.country.kr.data.model.vodata.TubeLinkVo
import com.veldeto.country.kr.data.resource.ThemeSuperFactory
import com.veldeto.country.kr.dlg.BaseDialog
import com.veldeto.country.kr.dlg.SleepTimerDialog
import com.veldeto.country.kr.dlg.WaitDialog
import com.veldeto.country.kr.global.GlideApp
import com.veldeto.country.kr.global.MyApp
import com.veldeto.country.kr.lib.BlockBtnTimer
import com.veldeto.country.kr.listener.OnDialoglistener
import com.veldeto.country.kr.listener.OnFavChangedListener
import com.veldeto.country.kr.listener.OnFavClickListener
import com.veldeto.country.kr.listener.OnItemClickListener
import com.veldeto.country.kr.shared.AdPrefs
import com.veldeto.country.kr.shared.AppPrefs
import com.lorratix.adfactory.AdFactory
import com.lorratix.adfactory.Ads
import com.lorratix.adfactory.PopUpOption
import com.lorratix.adfactory.listener.InterstitialAdsListener
import com.lorratix.adfactory.listener.NativeAdsListener

import kotlinx.android.synthetic.main.activity_radio_play.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RadioPlayActivity : AppCompatActivity() {
    private lateinit var m_appSystem: MyApp

    private var m_waitMgr: WaitDialog? = null

    /**
     * Filled on an IO coroutine in initPlayingRadio. The click listeners read it on the main
     * thread, and getPositionAndSelect changes its selection from IO when the data broadcast
     * arrives.
     */
    private val m_arrPlayRadio = TubeArray()
    /**
     * The link shown on screen. onBtnFav toggles its bFav in place, and the data-change listener
     * replaces it with a copy of the received link.
     */
    private var m_voRadio: TubeLinkVo? = null
    /**
     * True when there is no AudioManager or the ringer mode is anything but normal; recomputed
     * only through reloadMute.
     */
    private var m_bMute: Boolean = false

    /**
     * False from onResume until onStop, true before the first resume.
     */
    private var m_bStopState: Boolean = true
    private var m_ani: Animation? = null
    /**
     * Set from ComEtc.isPendingCheck on the launching intent; the value 2 makes closeActivity
     * start BaseActivity before closing.
     */
    private var m_nPendingState: Int = 1
    private val m_mgrLinearLayout = LinearLayoutManager(this)
    private var m_mgrAudio: AudioManager? = null

    //view event
    private val m_hOnClickListener: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.v_llAlarm -> onBtnStopTimer()
            R.id.v_llBack -> closeActivity()
            R.id.v_llFav -> onBtnFav()
            R.id.v_llRadioBoxPlay -> onBtnPlay()
            R.id.v_llShare -> ComDrawer.openSharePopup(this)
            R.id.v_llRadioBoxPrev -> onBtnPrev()
            R.id.v_llRadioBoxNext -> onBtnNext()
        }
    }

    private val m_hOnFavClickListener = OnFavClickListener { position ->
        onListFavClicked(m_arrPlayRadio, position)
    }

    private val m_hOnFavChangeLitener = OnFavChangedListener { _vo ->
        doFavoriteChanged(_vo)
    }

    private val m_hOnChangeThemeListener = object : ThemeChangeReceiver.OnChangeThemeListener{
        override fun onChangeThemeListener(nThemeType: Int) {
            onChangeTheme()
        }
    }

    /**
     * Bounds check before playing: with 5 items, positions 0 to 4 pass and -1 or 5 return. The
     * whole list is then handed to PlayService, starting at that index, with the app's current
     * page type.
     */
    private val m_hOnItemClickListener = object : OnItemClickListener {
        override fun onItemClickListener(nPosition: Int) {
            if(nPosition < 0 || m_arrPlayRadio.size <= nPosition)
                return
            PlayService.playRadioService(this@RadioPlayActivity, m_arrPlayRadio, nPosition, m_appSystem.m_nRadioPlayTypePage)
        }
    }

    private val m_hOnChangeRadioDataListener = object : ChangeRadioDataReceiver.OnChangeRadioDataListener {
        override fun onChangeRadioData(_voRadio: TubeLinkVo) {
            // Stores a copy rather than the broadcast object, so later in-place favorite toggles
            // act on this screen's own instance.
            m_voRadio = _voRadio.copy()
            if (m_voRadio == null) {
                val strMsg = resources.getString(R.string.wrong_access_message)
                ComEtc.showMyToast(this@RadioPlayActivity, strMsg)
                return
            }

            //in playList -> current play position select
            CoroutineScope(Dispatchers.IO).launch {
                m_arrPlayRadio.getPositionAndSelect(_voRadio.nAppLinkId)

                //UI Change
                withContext(Dispatchers.Main){
                    if(!isFinishing){
                        v_tvTitle.text = _voRadio.deTitle
                        GlideApp.with(this@RadioPlayActivity).load(_voRadio.deIcon).error(R.mipmap.ic_launcher).into(v_ivIcon)
                        v_tvFav.setBackgroundResource(if (_voRadio.bFav) R.drawable.ic_like_on_large else R.drawable.ic_like_off_large)
                    }
                }
            }
        }
    }
    /**
     * Both callbacks only forward; filtering of titles by play index happens in
     * onPlayTitleChanged.
     */
    private val m_hOnRadioChangeListener = object : PlayStateReceiver.OnRadioChangeListener {
        override fun onStateChanged(nSeq: Int, nState: Int) {
            onPlayStateChanged(nState)
        }

        override fun onTitleChanged(nSeq: Int, strTitle: String) {
            onPlayTitleChanged(nSeq, strTitle)
        }
    }
    private var m_rcPlayState: PlayStateReceiver? = null
    private var m_rcLike: LikeReceiver? = null
    private var m_rcVolume: VolumeReceiver? = null
    private var m_rcChangeRadioData: ChangeRadioDataReceiver? = null
    private var m_rcTheme:ThemeChangeReceiver? = null

    private var m_bAdLoadCompleted: Boolean = false
    private var m_ads: Ads? = null
    /**
     * On load, the ad container's height becomes WRAP_CONTENT, and reassigning layoutParams makes
     * the view request a new layout so the height takes effect. On failure the container is
     * removed from layout with GONE.
     */
    private val m_hOnNativeListener = object : NativeAdsListener {
        override fun onNativeLoaded() {
            v_liAd!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            v_liAd!!.layoutParams = v_liAd!!.layoutParams
            v_liAd!!.visibility = View.VISIBLE
        }

        override fun onNativeFailToLoad(errorMessage: String ) {
            v_liAd!!.visibility = View.GONE
        }
    }
    /**
     * Every outcome except a successful load ends in realCloseActivity, and so does a load whose
     * ad openPopupAd fails to show. Both the close
     * callback and onInterstitialCauly record the current time, which starts the interval that
     * loadPopupAd checks.
     */
    private val m_hOnPopupListener = object : InterstitialAdsListener {
        override fun onInterstitialLoaded() {
            if (!openPopupAd())
                realCloseActivity()
        }

        override fun onInterstitialFailToLoad(errorMessage: String) {
            realCloseActivity()
        }

        override fun onInterstitialCauly() {
            AdPrefs.writeLastPopupTime(this@RadioPlayActivity, ComTime.getCurrentTime())
            realCloseActivity()
        }

        override fun onInterstitialOpend() {
        }

        override fun onInterstitialClose() {
            m_waitMgr?.closeDialog()
            AdPrefs.writeLastPopupTime(this@RadioPlayActivity, ComTime.getCurrentTime())
            realCloseActivity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the layout and keep the screen on while playing
        val view: View =
            this.layoutInflater.inflate(R.layout.activity_radio_play, null)
        // Keeps the display awake for as long as this screen's view is shown.
        view.keepScreenOn = true
        setContentView(view)

        //Get my app
        m_appSystem = this.applicationContext as MyApp

        // The order matters: initSeekBar sets m_mgrAudio before reloadMute reads it. With the
        // order swapped, reloadMute would find no AudioManager and always report mute.
        initViewSetting()
        initReceiver()
        initPlayingRadio()
        initSeekBar()
        reloadMute()
        locateNativeAds()
        onChangeTheme()
    }

    override fun onResume() {
        super.onResume()

        m_bStopState = false
        m_ads?.onResume()
    }

    override fun onBackPressed() {
        closeActivity()
    }

    /**
     * Runs for both the back key and the back button. When launched as pending, BaseActivity is
     * started with this class's TAG as the pending extra. If loadPopupAd started an ad load,
     * finishing is left to the interstitial listener; otherwise the screen closes at once.
     */
    private fun closeActivity(){
        //pending
        if(m_nPendingState == 2){
            val intent = Intent(this, BaseActivity::class.java)
            intent.putExtra(StartActivity.PENDING_RADIO_EXTRA, TAG)

            startActivity(intent)
        }

        //popup
        if(!loadPopupAd())
            realCloseActivity()
    }

    /**
     * Unregisters every receiver registered in initReceiver, then releases the ad instance.
     */
    override fun onDestroy() {
        m_rcLike?.unregisterReceiver(this)
        m_rcVolume?.unregisterReceiver(this)
        m_rcPlayState?.unregisterReceiver(this)
        m_rcPlayState = null
        m_rcTheme?.unregisterReceiver(this)
        m_rcChangeRadioData?.unregisterReceiver(this)

        m_ads?.onDestroy()
        m_bAdLoadCompleted = false
        m_bDestroyed = true
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        m_bStopState = true
    }

    /**
     * Returns true only when an interstitial load was started, which tells closeActivity not to
     * finish yet. Ad type 1, an empty ads id or an empty popup key all return false. Interval
     * example: interval 600, last popup at 1000, now 1500 gives 500 < 600, so no ad; at 1700 the
     * load proceeds. An interval of 0 or less never shows an ad.
     */
    private fun loadPopupAd():Boolean{
        val strAdType = AdPrefs.readAdType(this)
        val strAddID = AdPrefs.readAdsID(this)
        val strPopupID = AdPrefs.readAdsETCPopupKey(this)
        if (strAdType == 1 || strAddID.isEmpty() || strPopupID.isEmpty())
            return false

        //check intervent-time
        val nInterval = AdPrefs.readPopupAdInterval(this)
        if (nInterval <= 0 || ComTime.getCurrentTime() - AdPrefs.readLastPopupTime(this) < nInterval)
            return false

        //loading
        m_waitMgr?.closeDialog()
        m_waitMgr = null
        m_waitMgr = WaitDialog(this, WaitDialog.WAIT_PROCESS)
        m_waitMgr!!.show()

        //load interstitial
        try {
            // m_ads is shared with the native ad, so the native ad's instance is destroyed and
            // replaced by a new one for the interstitial.
            m_ads?.onDestroy()
            m_ads = null
            m_ads = AdFactory.getAds(strAdType, this, strAddID)
            m_ads?.loadInterstitial(strPopupID, PopUpOption.OPTION_AUTO_NONE, m_hOnPopupListener)
            return true
        } catch (e: Exception) {
            // Returning false makes closeActivity call realCloseActivity, which also closes the
            // wait dialog shown above.
            return false
        }
    }
    /**
     * Uses the same gating as the popup: ad type 1, or an empty id or native key, hides the ad
     * container and creates no Ads instance.
     */
    private fun locateNativeAds(){
        val strAdID = AdPrefs.readAdsID(this)
        val strAdType = AdPrefs.readAdType(this)
        val strETCKey = AdPrefs.readAdsETCNativeKey(this)

        if (strAdID.isEmpty() || strAdType == 1 || strETCKey.isEmpty()){
            v_liAd!!.visibility = View.GONE
            return
        }

        //native-ad init
        m_ads = AdFactory.getAds(strAdType, this, strAdID)
        // The same medium native layout is passed for all four layout slots.
        m_ads?.setNativeLayout(R.layout.ad_native_admob_medium
            , R.layout.ad_native_admob_medium
            , R.layout.ad_native_admob_medium
            , R.layout.ad_native_admob_medium
        )
        m_ads?.loadNative(v_liAd!!, strETCKey, m_hOnNativeListener)
    }

    /**
     * Closes any wait dialog, finishes, then applies the left-to-right closing transition.
     */
    private fun realCloseActivity(){
        m_waitMgr?.closeDialog()
        m_waitMgr = null

        //close
        finish()
        ComAni.closeLeftToRightAnimation(this)
    }

    private fun initViewSetting(){
        v_llBack!!.setOnClickListener(m_hOnClickListener)
        v_llAlarm!!.setOnClickListener(m_hOnClickListener)
        v_llRadioBoxPlay!!.setOnClickListener(m_hOnClickListener)
        v_llFav!!.setOnClickListener(m_hOnClickListener)
        v_llShare!!.setOnClickListener(m_hOnClickListener)
        v_llRadioBoxPrev!!.setOnClickListener(m_hOnClickListener)
        v_llRadioBoxNext!!.setOnClickListener(m_hOnClickListener)
    }

    private fun initReceiver(){
        //like-receiver init
        m_rcLike = LikeReceiver()
        m_rcLike!!.setOnFavChangeListener(m_hOnFavChangeLitener)
        m_rcLike!!.registerReceiver(this)

        //volume-receiver init
        m_rcVolume = VolumeReceiver()
        m_rcVolume!!.registerReceiver(this)

        //play-state-receiver init
        m_rcPlayState = PlayStateReceiver()
        m_rcPlayState!!.setOnRadioChangeListener(m_hOnRadioChangeListener)
        m_rcPlayState!!.registerReceiver(this)

        //changing radio-data-receiver init
        m_rcChangeRadioData = ChangeRadioDataReceiver()
        m_rcChangeRadioData!!.setOnDataChangeListener(m_hOnChangeRadioDataListener)
        m_rcChangeRadioData!!.registerReceiver(this)

        //change theme
        m_rcTheme = ThemeChangeReceiver()
        m_rcTheme!!.registerReceiver(this)
        m_rcTheme!!.setOnChangeThemeListener(m_hOnChangeThemeListener)
    }
    /**
     * The intent extra wins; without it, the service's current link is used. With no service, the
     * state defaults to 2, but onPlayStateChanged shows the stop icon whenever the service is
     * missing.
     */
    private fun initPlayingRadio(){
        m_voRadio = intent.getParcelableExtra(EXTRA_RADIO_VO)
        m_nPendingState = ComEtc.isPendingCheck(intent)

        if(m_voRadio == null)
            m_voRadio = PlayService.getInstance()?.getPlayRadioInfo()

        //title publishing
        val nCurState = PlayService.getInstance()?.getState() ?: 2
        onPlayStateChanged(nCurState)
        v_tvRadioBoxSubTitle!!.text = PlayService.getCurSongTitle()

        //background init
        CoroutineScope(Dispatchers.IO).launch {
            // Copies the app's play links, marks favorites through FavoriteHelper off the main
            // thread, then applies the current link's views and list selection on Main. Any
            // exception in the UI step is swallowed.
            m_arrPlayRadio.addAll(m_appSystem.playLink)
            FavoriteHelper.isFavorite(this@RadioPlayActivity, m_arrPlayRadio)
            withContext(Dispatchers.Main){
                try {
                    m_voRadio?.let { vo ->
                        v_tvFav!!.setBackgroundResource(if (vo.bFav) R.drawable.ic_like_on_large else R.drawable.ic_like_off_large)
                        v_tvTitle!!.text = vo.deTitle
                        if(!isFinishing)
                            GlideApp.with(this@RadioPlayActivity).load(vo.deIcon).into(v_ivIcon!!)
                        m_arrPlayRadio.getPositionAndSelect(vo.nAppLinkId)
                    }
                }catch (e:Exception){}
            }
        }
    }
    /**
     * The bar's range is 0 to the STREAM_MUSIC maximum. Progress is set before the listener is
     * attached, so the initial value does not call setVolume. After that, every change, from the
     * user or not, sets the stream volume.
     */
    private fun initSeekBar() {
        m_mgrAudio = getSystemService(AUDIO_SERVICE) as AudioManager
        var nCurVolume = m_mgrAudio!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        var nMaxVolume = m_mgrAudio!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        sbPlay.max = nMaxVolume
        sbPlay.progress = nCurVolume
        sbPlay.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                setVolume(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
    }

    // true when the link still has content after trimming blanks
    private fun isLinkTrim(vo: TubeLinkVo?): Boolean {
        if (vo == null)
            return false
        val str = vo.strLink
        var start = 0
        var end = str.length - 1
        var inContentsFlag = false
        while (start <= end) {
            val c = if (!inContentsFlag) str[start] else str[end]
            if (!inContentsFlag) {
                if (c <= ' ')
                    start++
                else
                    inContentsFlag = true
            } else {
                if (c > ' ')
                    break
                else
                    end--
            }
        }
        return str.subSequence(start, end + 1).toString().length > 0
    }
    /**
     * Any ringer mode other than normal, such as silent or vibrate, counts as muted.
     */
    private fun reloadMute(){
        m_bMute = false
        if (m_mgrAudio == null || m_mgrAudio!!.ringerMode != AudioManager.RINGER_MODE_NORMAL)
            m_bMute = true
    }

    /**
     * BlockBtnTimer.sendTry rejects rapid repeated taps. Any open sleep-timer dialog is dismissed
     * before a new one is shown, and any result from that dialog just dismisses it.
     */
    private fun onBtnStopTimer(){
        if(!BlockBtnTimer.sendTry())
            return
        m_dlgStopTimer?.dismiss()
        m_dlgStopTimer = null

        var bSameConfirm = false
        if(!bSameConfirm) {
            val hOnDialogListener = object : OnDialoglistener {
                override fun onDialogResult(dlg: BaseDialog, nRes: Int, nParam: Int) {
                    m_dlgStopTimer?.dismiss()
                }
            }
            m_dlgStopTimer = SleepTimerDialog(this)
            m_dlgStopTimer?.setOnDialogResult(hOnDialogListener)
            m_dlgStopTimer?.show()
        }
    }
    private fun onBtnShare(){

    }
    private var m_dlgStopTimer: SleepTimerDialog? = null
    /**
     * Does nothing when the current link is null or empty. A missing service or state 2 starts
     * playback, state 3 stops it, and any other state, such as 1 with the loading icon, is
     * ignored.
     */
    private fun onBtnPlay(){
        if(m_voRadio?.strLink.isNullOrEmpty())
            return

        if(!BlockBtnTimer.sendTry())
            return

        //stop current-service?
        var nPlayState: Int? = PlayService.getInstance()?.getState()
        if(nPlayState == null || nPlayState == 2) {
            //try
            PlayService.playRadioService(this)
        }else if(nPlayState == 3){
            PlayService.stopRadioService(this)
        }
    }
    private fun onBtnPrev(){
        PlayService.playPrevRadioService(this)
    }
    private fun onBtnNext(){
        PlayService.playNextRadioService(this)
    }
    /**
     * Toggles the flag and broadcasts it. The heart icon is redrawn only when LikeReceiver calls
     * back into doFavoriteChanged.
     */
    private fun onBtnFav(){
        val vo = m_voRadio ?: return
        vo.bFav = !vo.bFav
        LikeReceiver.sendFavorite(this, vo)
    }

    /**
     * Same bounds rule as item clicks, then toggles that list entry and broadcasts it.
     */
    private fun onListFavClicked(arr: TubeArray, position:Int){
        if(position < 0 || arr.size <= position)
            return
        val vo = arr[position]
        vo.bFav = !vo.bFav
        LikeReceiver.sendFavorite(this@RadioPlayActivity, vo)
    }

    /**
     * Cancels the previous spinner first, so the loading animation never outlives state 1. Without
     * a running service the stop icon is shown whatever nState is.
     */
    private fun onPlayStateChanged(nState: Int){
        m_ani?.cancel()
        m_ani = null

        //is exist service?
        var service = PlayService.getInstance()
        if(service == null){
            v_ivRadioBoxPlay!!.setBackgroundResource(R.drawable.ic_stop_large)
            return
        }

        //set left-icon
        when(nState){
            1 -> {
                v_ivRadioBoxPlay!!.setBackgroundResource(R.drawable.ic_loading_large)
                m_ani = AnimationUtils.loadAnimation(this, R.anim.wait_dialog)
                v_ivRadioBoxPlay!!.startAnimation(m_ani)
            }
            3 -> {
                v_ivRadioBoxPlay!!.setBackgroundResource(R.drawable.ic_stop_large)
            }
            else -> {
                v_ivRadioBoxPlay!!.setBackgroundResource(R.drawable.ic_play_large)
            }
        }
    }
    /**
     * Ignores titles whose index is not the service's current one. The text is set only when it
     * differs, and an empty title hides the view while keeping its space (INVISIBLE).
     */
    private fun onPlayTitleChanged(nSeq: Int, strTitle:String){
        if(nSeq != PlayService.getCurIdx())
            return

        val bSameCheck = v_tvRadioBoxSubTitle!!.text.toString() == strTitle
        if (!bSameCheck)
            v_tvRadioBoxSubTitle!!.text = strTitle
        v_tvRadioBoxSubTitle!!.visibility = if(strTitle.isEmpty()) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Rebuilds the theme from the stored code and applies only its play background; called at
     * start and on each theme broadcast.
     */
    private fun onChangeTheme(){
        val nThemeCode = AppPrefs.readThemeCode(this)
        val themeCurrent = ThemeSuperFactory().createTheme(nThemeCode)

        v_conPlayContainer!!.setBackgroundResource(themeCurrent.playBackground)
    }

    /**
     * Returns true only when m_ads exists and showInterstitial does not throw.
     */
    private fun openPopupAd():Boolean{
        try {
            m_ads?.let {
                m_ads!!.showInterstitial()
                return true
            }
        } catch (e: Exception) {}
        return false
    }

    private var m_bDestroyed: Boolean = false

    /**
     * Flags 0 set the volume without showing the system volume UI.
     */
    internal fun setVolume(nVol: Int) {
        m_mgrAudio?.setStreamVolume(AudioManager.STREAM_MUSIC, nVol, 0);
    }
    /**
     * Inner class so it can call doVolumeChanged on this activity. It is registered in
     * initReceiver and unregistered in onDestroy.
     */
    inner class VolumeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && intent.action == "android.media.VOLUME_CHANGED_ACTION") {
                doVolumeChanged()
            }
        }

        fun registerReceiver(context: Context) {
            val filter = IntentFilter()
            filter.addAction("android.media.VOLUME_CHANGED_ACTION")
            context.registerReceiver(this, filter)
        }

        fun unregisterReceiver(context: Context) {
            context.unregisterReceiver(this)
        }
    }
    /**
     * Recomputes mute only when the current ringer state differs from the stored flag.
     */
    private fun doVolumeChanged() {
        Log.d(TAG, "doVolumeChanged()")
        m_mgrAudio ?: return

        val bTemp = m_mgrAudio!!.ringerMode != AudioManager.RINGER_MODE_NORMAL
        if(m_bMute != bTemp)
            reloadMute()

        sbPlay.progress = m_mgrAudio!!.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    /**
     * Ignores favorites for other links. When the ids match, the stored flag is synced and the
     * icon is always redrawn.
     */
    private fun doFavoriteChanged(_vo: TubeLinkVo){
        m_voRadio ?: return
        if(m_voRadio!!.nAppLinkId != _vo.nAppLinkId)
            return

        if(m_voRadio!!.bFav != _vo.bFav)
            m_voRadio!!.bFav = _vo.bFav

        v_tvFav!!.setBackgroundResource(if (m_voRadio!!.bFav) R.drawable.ic_like_on_large else R.drawable.ic_like_off_large)
    }

    companion object{
        val TAG: String = RadioPlayActivity::class.java.simpleName
        /**
         * Readable everywhere but assignable only inside this class. It is the key under which
         * both open functions put the link and initPlayingRadio reads it.
         */
        var EXTRA_RADIO_VO = "extra_radio_vo"
            private set

        fun openActivityNormal(act: Activity, vo: TubeLinkVo?){
            val intent = Intent(act, RadioPlayActivity::class.java)
                .putExtra(EXTRA_RADIO_VO, vo)
            act.startActivity(intent)
            ComAni.openBottomToUpAnimation(act)
        }

        /**
         * Same as openActivityNormal, plus the pending extra that initPlayingRadio passes to
         * ComEtc.isPendingCheck.
         */
        fun openActivityWithRadioPending(act: Activity, vo: TubeLinkVo?){
            val intent = Intent(act, RadioPlayActivity::class.java)
                .putExtra(EXTRA_RADIO_VO, vo)
                .putExtra(StartActivity.PENDING_RADIO_EXTRA, TAG)

            act.startActivity(intent)
            ComAni.openBottomToUpAnimation(act)
        }
    }
}
