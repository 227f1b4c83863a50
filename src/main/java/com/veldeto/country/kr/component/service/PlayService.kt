/*
 * Runs radio playback as a started foreground service. The companion helpers post play, stop, next
 * and previous requests, and onStartCommand picks the station from the app's play list. playRadio
 * then either hands a direct link to RadioPlayerMgr or first resolves the real stream address with
 * a WorkTask. Player state changes come back through m_hMgrRadioListener and are rebroadcast with
 * PlayStateReceiver; they drive the one-minute listening timer and the notification refresh. The
 * current station, a copy of the list and the song title live in fields, and the static instance
 * is set last in onCreate and cleared first in onDestroy. All broadcast receivers (earphone,
 * Bluetooth, headset button, favourites, theme, notification buttons) are registered in onCreate
 * and unregistered in onDestroy.
 */
package com.veldeto.country.kr.component.service

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioManager
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log
import android.widget.RemoteViews
import android.widget.Toast

import androidx.core.app.NotificationCompat

import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComEtc
import com.veldeto.country.kr.common.ComFile
import com.veldeto.country.kr.common.ComTime
import com.veldeto.country.kr.component.activity.RadioPlayActivity
import com.veldeto.country.kr.component.activity.StartActivity
import com.veldeto.country.kr.component.broadcast.BlueToothConnectReceiver
import com.veldeto.country.kr.component.broadcast.ChangeRadioDataReceiver
import com.veldeto.country.kr.component.broadcast.EarphoneConnectReceiver
import com.veldeto.country.kr.component.broadcast.HeadsetBtnReceiver
import com.veldeto.country.kr.component.broadcast.LikeReceiver
import com.veldeto.country.kr.component.broadcast.PlayStateReceiver
import com.veldeto.country.kr.component.broadcast.RadioDestroyedReceiver
import com.veldeto.country.kr.component.broadcast.SystemHeadsetBtnReceiver
import com.veldeto.country.kr.component.broadcast.ThemeChangeReceiver
import com.veldeto.country.kr.data.model.list.TubeArray
import com.veldeto.country.kr.data.model.vodata.TubeLinkVo
import com.veldeto.country.kr.data.resource.ThemeSuperFactory
import com.veldeto.country.kr.global.GlideApp
import com.veldeto.country.kr.global.MyApp
import com.veldeto.country.kr.lib.BlockTouchTimer
import com.veldeto.country.kr.lib.MyEncoder
import com.veldeto.country.kr.listener.OnFavChangedListener
import com.veldeto.country.kr.shared.AppPrefs
import com.yklib.radioplayer.RadioPlayerMgr
import com.yklib.radioplayer.data.RadioConst

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * State values compared throughout follow the player's codes noted at the state property: 1
 * connecting, 2 stopped, 3 playing; every play or stop decision in this class tests these literals
 * directly.
 */
class PlayService : Service() {
    companion object {
        /**
         * Notification button and volume actions; EventReceiver listens for all five, and
         * getRemoteViews wraps the play and close actions in broadcast PendingIntents.
         */
        const val ACTION_BTN_PLAY = "com.veldeto.country.kr.BTN_PLAY"
        const val ACTION_BTN_PREV_PLAY = "com.veldeto.country.kr.BTN_PREV_PLAY"
        const val ACTION_BTN_NEXT_PLAY = "com.veldeto.country.kr.BTN_NEXT_PLAY"
        const val ACTION_BTN_CLOSE = "com.veldeto.country.kr.BTN_CLOSE"
        const val ACTION_VOLUME_CHANGED = "com.veldeto.country.kr.VOLUME_CHANGED"
        const val NOTIFICATION_ID = 1
        /**
         * EXTRA_CMD carries CMD_NONE, CMD_PLAY or CMD_STOP to onStartCommand; EXTRA_RADIO_POSITION
         * is the index into MyApp.playLink for CMD_PLAY.
         */
        const val EXTRA_CMD = "EXTRA_CMD"
        const val EXTRA_RADIO_POSITION = "EXTRA_RADIO_POSITION"
        const val CMD_NONE = 0
        const val CMD_PLAY = 1
        const val CMD_STOP = 2
        internal val TAG: String = PlayService::class.java.simpleName
        /**
         * Non-null only between the end of onCreate and the start of onDestroy, so the companion
         * helpers can read the running service's state and title without binding.
         */
        internal var instance: PlayService? = null

        internal val curSongTitle: String
            get() {
                // Returns the empty string when no service is running, the same value stopRadio
                // leaves behind.
                if (instance != null) {
                    return instance!!.m_strSongTitle
                }
                return ""
            }
        internal val curIdx: Int
            get() {
                // -1 means no service, 0 means the service runs with no station selected,
                // otherwise the selected station's nAppLinkId.
                if (instance == null) {
                    return -1
                }
                return if (instance?.getPlayRadioInfo() == null) 0 else instance?.m_voRadio?.nAppLinkId as Int
            }
        // Java-getter call forms used by the activities and fragments
        fun getInstance(): PlayService? = instance
        fun getCurIdx(): Int = curIdx
        fun getCurSongTitle(): String = curSongTitle


        /**
         * Replays whatever station MyApp.m_nPlayPosition points at; the work runs in
         * playRadioServiceTask on an IO coroutine, so this returns at once.
         */
        internal fun playRadioService(context: Context) {
            CoroutineScope(Dispatchers.IO).launch {
                playRadioServiceTask(context)
            }
        }

        internal fun playRadioService(context: Context, arr: TubeArray, nPosition: Int, nPlayTypePage: Int) {
            // Out-of-range positions are dropped silently; with a 5-item list, nPosition -1 or 5
            // launches nothing.
            if(nPosition < 0|| arr.size<=nPosition) return

            CoroutineScope(Dispatchers.IO).launch {
                playRadioServiceTask(context, arr, nPosition, nPlayTypePage)
            }
        }

        private suspend fun CoroutineScope.playRadioServiceTask(c: Context) = PlayCurrentRadioTask(c).invoke(this)
        private suspend fun CoroutineScope.playRadioServiceTask(c: Context, arr: TubeArray, nPosition: Int, nPlayTypePage: Int) =
            PlayRadioFromListTask(c, arr, nPosition, nPlayTypePage).invoke(this)

        /**
         * Goes through startService with CMD_STOP instead of calling stopRadio, so callers need no
         * instance; if the service was not running, onCreate runs first and the stop then reaches
         * an idle player.
         */
        internal fun stopRadioService(context: Context) {
            val service = Intent(context, PlayService::class.java)
            service.putExtra(PlayService.EXTRA_CMD, PlayService.CMD_STOP)
            context.startService(service)
        }

        internal fun playNextRadioService(context: Context) {
            // BlockTouchTimer.sendTry throttles repeated taps; a refused tap is dropped without
            // any toast.
            if(!BlockTouchTimer.sendTry())return

            val app     = context.applicationContext as MyApp
            val listPLay= app.playLink

            // An empty play list or no current position (-1) leaves nothing to step from, so only
            // a failure toast is shown.
            if(listPLay.size == 0|| app.m_nPlayPosition < 0) {
                ComEtc.showMyToast(context, R.string.next_play_fail)
                return
            }

            val nNextPos = listPLay.PlayNextPosition(app.m_nPlayPosition)

            // When the next index equals the current one (e.g. a one-item list) and that station
            // is already playing (state 3), restarting would only interrupt it, so the call ends
            // here.
            if(app.m_nPlayPosition == nNextPos){
                if(instance!=null && instance!!.state==3) return
            }
            // The new position is written to MyApp before playRadioService, which reads it from
            // there.
            app.m_nPlayPosition = nNextPos
            playRadioService(context)
        }

        internal fun playPrevRadioService(context: Context) {
            if(!BlockTouchTimer.sendTry())return

            val app = context.applicationContext as MyApp
            val listPLay = app.playLink
            if (listPLay.size == 0 || app.m_nPlayPosition < 0) {
                ComEtc.showMyToast(context, R.string.prev_play_fail)
                return
            }

            var nPrevPos = listPLay.PlayPrevPosition(app.m_nPlayPosition)

            // 첫번째에서 이전으로 눌렀을 경우는 마지막 항목으로
            if(nPrevPos < 0){
                nPrevPos = listPLay.size-1
            }

            // Same guard as in playNextRadioService: a wrap back to the station that is already
            // playing does nothing.
            if(app.m_nPlayPosition == nPrevPos){
                if(instance!=null && instance!!.state==3) return
            }
            app.m_nPlayPosition = nPrevPos
            playRadioService(context)
        }

        /**
         * Broadcast by onTitleChanged with artist and track extras, only while m_bBluetoothConnect
         * is true.
         */
        private const val AVRCP_META_CHANGED = "com.android.music.metachanged"
        private const val AVRCP_PLAYSTATE_CHANGED = "com.android.music.playstatechanged"
    }

    // Radio Play핵심 변수들
    private var m_mgrRadio: RadioPlayerMgr? = null
    /**
     * The selected station; null before the first CMD_PLAY and after onBtnClose, and playRadio
     * stops instead of playing while it is null.
     */
    private var m_voRadio: TubeLinkVo? = null
    /**
     * Last title reported by the player; compared in onTitleChanged so repeats are not
     * rebroadcast, and reset by stopRadio so the first title of the next stream always goes out.
     */
    private var m_strSongTitle: String = ""
    /**
     * Service-side copy of MyApp.playLink, compared item by item in onStartCommand to detect a
     * changed list; the favourite listener also updates flags in it.
     */
    private var m_arrRadio: TubeArray = TubeArray()
    /**
     * Index of m_voRadio within m_arrRadio; -1 until the first CMD_PLAY.
     */
    private var m_nPlayPosition: Int = -1

    /**
     * Written only by the Bluetooth listener; gates the AVRCP metadata broadcast.
     */
    private var m_bBluetoothConnect = false
    /**
     * The stream address lookup in flight; stopRadio cancels and clears it, and doCustomLink
     * ignores any result once it is null.
     */
    private var m_workTask: WorkTask? = null
    /**
     * Non-null while the one-minute listen timer exists; created by startTimer on state 3 and
     * cleared by stopTimer on state 2.
     */
    private var m_hTimerHandler: TimerHandler? = null

    // 노티피케이션
    private var m_Notification: Notification? = null
    /**
     * Assigned only in showNotification, so that must run before updateNotification or
     * onChangeTheme, which both write to these views.
     */
    lateinit var m_RemoteViews: RemoteViews

    // 이어폰 연결 리시버
    private var m_rcEarPhoneConnect: EarphoneConnectReceiver? = null
    private val m_hEarhPhoneConnectListener = object : EarphoneConnectReceiver.OnEarPhoneConnectListener {
        override fun onEarPhoneConnectListener(bConnected: Boolean) {
            // Connecting earphones does nothing; unplugging stops playback only when the player is
            // actually playing (state 3).
            if (bConnected) {
            } else if (!bConnected) {
                if(this@PlayService.state == 3) {
                    stopRadio()
                }
            }
        }
    }

    // 좋아요 리시버
    private var m_rcLike: LikeReceiver? = null
    /**
     * Mirrors favourite changes from elsewhere in the app into the selected station and into the
     * matching item of m_arrRadio, matched by nAppLinkId.
     */
    private val m_hOnFavChangeLitener = object : OnFavChangedListener {
        override fun onFavoriteChangedListener(_vo: TubeLinkVo) { doFavoriteChanged(_vo) }
        fun doFavoriteChanged(_vo:TubeLinkVo){
            if(m_voRadio != null) {
                if (m_voRadio!!.nAppLinkId == _vo.nAppLinkId) {
                    m_voRadio!!.bFav = (_vo.bFav)
                }
            }

            // Only the first item with the same nAppLinkId is updated.
            for(vo in m_arrRadio){
                if(vo.nAppLinkId == _vo.nAppLinkId){
                    vo.bFav = _vo.bFav
                    break
                }
            }
        }
    }

    // 테마 변경
    private var m_rcTheme: ThemeChangeReceiver? = null
    private val m_hOnChangeThemeListener = object : ThemeChangeReceiver.OnChangeThemeListener {
        // nThemeType is not used; onChangeTheme re-reads the theme code from AppPrefs.
        override fun onChangeThemeListener(nThemeType: Int) { onChangeTheme() }
    }


    // 이어폰버튼~
    private var m_rcHeadsetBtnReceiver: HeadsetBtnReceiver? = null
    private val m_hOnEarphoneTouchListener = object : HeadsetBtnReceiver.OnEarphoneTouchListener{
        // A headset press toggles: it stops when playing (3) and otherwise plays, including while
        // still connecting (1).
        override fun onEarphoneTouchListener(bTouched: Boolean) { if(bTouched) {
            if (this@PlayService.state == 3) stopRadio()
            else playRadio() } }
    }

    // 디바이스(블루투스)
    private var m_rcBlueToothConnect: BlueToothConnectReceiver? = null
    private val m_hBlueToothConnectListener = object : BlueToothConnectReceiver.OnBlueToothConnectListener{
        override fun onBlueToothConnectListener(bConnect: Boolean) {
            // Remembered for onTitleChanged; on disconnect playback is stopped if the player
            // reports state 3.
            m_bBluetoothConnect = bConnect
            if(bConnect == false){
                if(m_mgrRadio != null) {
                    if (m_mgrRadio!!.state == 3) {
                        stopRadio()
                    }
                }
            }
        }
    }

    private var m_rcEvent: EventReceiver? = null
    /**
     * Handles the notification buttons and the volume action; each known action returns early, so
     * only unknown actions reach the log line.
     */
    inner class EventReceiver : BroadcastReceiver() {
        override fun onReceive(_ctx: Context?, _intent: Intent?) {
            val strAction:String? = _intent?.action
            val res = resources
            if(strAction != null){
                when(strAction){
                    // Play and close act through instance, which is null once onDestroy has
                    // started.
                    ACTION_BTN_PLAY     -> { instance?.onBtnPlay(); return  }
                    // Previous and next reuse the companion helpers so they share the tap throttle
                    // and the list wrap rules.
                    ACTION_BTN_PREV_PLAY-> { playPrevRadioService(this@PlayService); return}
                    ACTION_BTN_NEXT_PLAY-> { playNextRadioService(this@PlayService); return }
                    ACTION_BTN_CLOSE    -> { instance?.onBtnClose(); return }
                    ACTION_VOLUME_CHANGED->{instance?.onVolumeChanged(); return}
                    else                -> { }
                }
            }

            //unknown command
            Log.d(TAG, res.getString(R.string.error_toast))
        }

        /**
         * Registered on the service context in onCreate and must be paired with unregisterReceiver
         * in onDestroy.
         */
        fun registerReceiver(service: Context) {
            val filter = IntentFilter()
            filter.addAction(ACTION_BTN_PLAY)
            filter.addAction(ACTION_BTN_PREV_PLAY)
            filter.addAction(ACTION_BTN_NEXT_PLAY)
            filter.addAction(ACTION_BTN_CLOSE)
            filter.addAction(ACTION_VOLUME_CHANGED)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) service.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED) else service.registerReceiver(this, filter)
        }

        fun unregisterReceiver(service: Context) {
            service.unregisterReceiver(this)
        }
    }

    // 재생 상태 (1: 연결중, 2: 정지, 3: 재생중)
    val state: Int
        get() {
            // Reports 2 (stopped) whenever the service is not published as instance or the player
            // is gone, so callers see stopped during startup and teardown.
            if (instance != null && m_mgrRadio != null) {
                return m_mgrRadio!!.state
            }
            return 2
        }

    fun playRadio() {
        // With no station selected there is nothing to play, so the player is stopped instead.
        if(m_voRadio == null)    {
            stopRadio()
            return
        }

        // Without a network no request is made and the current state is left unchanged.
        if (!ComEtc.checkNetwork(this)) return

        if(m_voRadio!=null) {
            // InsertRecentTask stores the recent entry on its own thread alongside the steps below;
            // nothing here waits for it.
            val r: Runnable = InsertRecentTask(m_voRadio!!, this)
            val t = Thread(r)
            t.start()


            // A connecting or playing player is stopped before a new start, which also cancels a
            // pending lookup; with a null player stopRadio still clears the title and the task.
            if (m_mgrRadio==null || m_mgrRadio!!.state != 2) stopRadio()



            // Modes 1 and 2 play deLink directly; every other mode goes through playCustomLink to
            // fetch the stream address first.
            when (m_voRadio!!.nPlayMode) {
                1, 2 -> {

                    val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    // Focus is requested before each start so m_hAudioFocusChangeListener receives
                    // later focus changes.
                    am.requestAudioFocus(m_hAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)

                    // If the player already plays this station (its seq equals nAppLinkId) and
                    // reports state 3, only the playing state is rebroadcast with bForce, and the
                    // stream is not restarted.
                    if(m_mgrRadio!=null && m_mgrRadio!!.seq ==m_voRadio!!.nAppLinkId && state == 3){
                        doChangeState(3, m_voRadio!!.nAppLinkId, true)
                    }else{
                        if(m_mgrRadio!=null)
                            // The station id is passed as seq and comes back in onStateChanged as
                            // nSeq.
                            m_mgrRadio!!.play(m_voRadio!!.deLink.trim(), m_voRadio!!.nPlayType, m_voRadio!!.nAppLinkId)


                        // Restores full volume in case a focus duck had lowered it to 0.2.
                        resetVolume(1.0f)
                        // An empty title tells listeners the previous song title no longer
                        // applies.
                        PlayStateReceiver.sendTitle(this, m_voRadio!!.nAppLinkId, "")
                    }
                }
                else -> {
                    playCustomLink()
                }
            }
        }

    }
    /**
     * Works with any field null: stops the player, forgets the title, and cancels and drops the
     * pending lookup so doCustomLink ignores its result.
     */
    fun stopRadio() {
        if (m_mgrRadio != null) { m_mgrRadio!!.stop() }
        m_strSongTitle = ""
        if(m_workTask != null) {
            m_workTask!!.cancel(true)
        }
        m_workTask = null
    }

    /**
     * Regained focus restarts the playing station at full volume, a permanent loss stops it, a
     * transient loss is left alone, and ducking lowers the player volume to 0.2 until the next
     * resetVolume(1.0f).
     */
    private val m_hAudioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> if (state == 3) playRadio()
            AudioManager.AUDIOFOCUS_LOSS -> stopRadio()
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> resetVolume(0.2f) // 음량다운
        }
    }

    // 라디오 플레이어 상태/제목/에러 리스너
    private  val m_hMgrRadioListener: RadioPlayerMgr.OnRadioMgrListener = object : RadioPlayerMgr.OnRadioMgrListener {
        override fun onStateChanged(state: Int, nSeq: Int) {
            // Every state report turns off the player library's auto reconnect flag.
            RadioConst.AUTO_RECONNECT = false
            // bForce false rebroadcasts the state only if it still equals the player's current
            // state, filtering out stale callbacks.
            doChangeState(state, nSeq, false)
            when (state) {
                // Playing starts the listen timer and stopping cancels it; connecting (1) leaves
                // it as it is.
                3 -> startTimer()
                2 -> stopTimer()
            }
        }
        override fun onTitleChanged(title: String?) {
            // Null titles, a missing station and a repeat of the last title are ignored.
            if(title != null && m_voRadio != null && m_strSongTitle != title){
                m_strSongTitle = title
                if (m_bBluetoothConnect) {
                    val meta = Intent(AVRCP_META_CHANGED)
                    // Artist carries the station title and track the song title, as the AVRCP
                    // metadata broadcast expects.
                    meta.putExtra("id", 1)
                    meta.putExtra("artist", m_voRadio?.deTitle)
                    meta.putExtra("track", title)
                    meta.putExtra("playing", true)
                    sendBroadcast(meta)
                }

                // The title goes to the app's own listeners whether or not Bluetooth is connected.
                PlayStateReceiver.sendTitle(this@PlayService, m_voRadio!!.nAppLinkId, title)
            }
        }

        override fun onErrorListener(
            nPlayType: Int,
            what: Int,
            extra: Int,
            strError: String
        ) {
            println("onErrorListener")


            val s = "_nPlayType: $nPlayType, _nWhat: $what, _nExtra: $extra, strMessage: $strError"

            println(s)

            // Every player error shows a toast; only an unrecognized input format error also stops
            // playback with auto reconnect off, and other errors leave recovery to the player.
            ComEtc.showMyToast(this@PlayService, R.string.next_sorry_ment)

            if(strError.contains("com.google.android.exoplayer2.source.UnrecognizedInputFormatException:")){
                RadioConst.AUTO_RECONNECT=false
                stopRadio()
            }
        }
    }

    private var m_rcPlayState: PlayStateReceiver? = null

    /**
     * Called on every showNotification on API 26 and above; creating a channel with an existing id
     * does not add a second channel.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel(notificationManager: NotificationManager) {
        val id = resources.getString(R.string.notification_ch_play_id)
        val name = resources.getString(R.string.notification_ch_play_name)
        // Low importance with no lights, sound or vibration keeps the ongoing playback
        // notification silent.
        val importance = NotificationManager.IMPORTANCE_LOW
        val mChannel = NotificationChannel(id, name, importance)
        mChannel.description = name
        mChannel.enableLights(false)
        mChannel.setSound(null, null)
        mChannel.lightColor = Color.GREEN
        mChannel.enableVibration(false)
        mChannel.vibrationPattern = longArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
        mChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        notificationManager.createNotificationChannel(mChannel)
    }

    public override fun onCreate() {
        super.onCreate()

        // Announces that the radio service is alive (false) before anything else starts.
        RadioDestroyedReceiver.sendRadioDestroyed(this, false)

        // The player must be initialized and have its listener attached before any play call,
        // since its callbacks drive doChangeState and the timer.
        m_mgrRadio = RadioPlayerMgr()
        m_mgrRadio!!.Initialized(this)
        m_mgrRadio!!.setOnRadioMgrListener(m_hMgrRadioListener)

        m_rcEvent = EventReceiver()
        m_rcEvent!!.registerReceiver(this)

        m_rcEarPhoneConnect = EarphoneConnectReceiver()
        m_rcEarPhoneConnect!!.setOnEarPhoneConnectListener(m_hEarhPhoneConnectListener)
        m_rcEarPhoneConnect!!.registerReceiver(this)

        m_rcBlueToothConnect = BlueToothConnectReceiver()
        m_rcBlueToothConnect!!.setOnBlueToothConnectListener(m_hBlueToothConnectListener)
        m_rcBlueToothConnect!!.registerReceiver(this)

        m_rcHeadsetBtnReceiver = HeadsetBtnReceiver()
        m_rcHeadsetBtnReceiver!!.setOnEarPhoneTouchListener(m_hOnEarphoneTouchListener)
        m_rcHeadsetBtnReceiver!!.registerReceiver(this)

        m_rcLike = LikeReceiver()
        m_rcLike!!.setOnFavChangeListener(m_hOnFavChangeLitener)
        m_rcLike!!.registerReceiver(this)

        m_rcTheme = ThemeChangeReceiver()
        m_rcTheme!!.registerReceiver(this)
        m_rcTheme!!.setOnChangeThemeListener(m_hOnChangeThemeListener)

        // Hears this service's own doChangeState broadcasts: the first one builds the notification
        // and later ones refresh it.
        m_rcPlayState = PlayStateReceiver()
        m_rcPlayState!!.registerReceiver(this)
        m_rcPlayState!!.setOnRadioChangeListener(object : PlayStateReceiver.OnRadioChangeListener {
            override fun onStateChanged(nAppLinkId: Int, nState: Int) {
                if (m_Notification == null) {
                    showNotification()
                }else{
                    updateNotification()
                }
            }

            override fun onTitleChanged(nAppLinkId: Int, strTitle:String) {
            }
        })

        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Routes system media button events to SystemHeadsetBtnReceiver.
        audioManager.registerMediaButtonEventReceiver(ComponentName(this, SystemHeadsetBtnReceiver::class.java))

        // Published last, so state reads 2 until every receiver is registered.
        instance = this
    }

    /**
     * Started-only service; binding returns no interface.
     */
    public override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        // Cleared first so companion helpers and notification actions stop reaching this object
        // during teardown.
        instance = null

        m_rcEvent?.unregisterReceiver(this)

        m_rcEarPhoneConnect?.unregisterReceiver(this)
        // Listeners are detached as well as unregistered.
        if (m_rcEarPhoneConnect != null) m_rcEarPhoneConnect!!.m_hEarhPhoneConnectListener = null

        m_rcBlueToothConnect?.unregisterReceiver(this)
        if (m_rcBlueToothConnect != null) m_rcBlueToothConnect!!.m_hBlueToothConnectListener = null

        m_rcHeadsetBtnReceiver?.unregisterReceiver(this)
        m_rcLike?.unregisterReceiver(this)
        m_rcTheme?.unregisterReceiver(this)

        // Foreground is dropped, removing the notification, only if one was built.
        if (m_Notification != null) {
            stopForeground(true)
            m_Notification    = null
        }

        // The player is stopped before onDestroyed releases it; with the reference gone, state
        // reads 2.
        stopRadio()
        m_mgrRadio?.onDestroyed()
        m_mgrRadio = null

        m_rcPlayState?.unregisterReceiver(this)

        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null) {
            Log.e(TAG, "onStartCommand : intent is null")
            return Service.START_NOT_STICKY
        }

        // A missing extra counts as CMD_NONE.
        val command = if (intent.hasExtra(EXTRA_CMD)) intent.getIntExtra(EXTRA_CMD, 0) else 0
        when (command) {
            CMD_PLAY -> {
                val nPosition = intent.getIntExtra(EXTRA_RADIO_POSITION, -1)
                val app = applicationContext as MyApp
                val listPLay = app.playLink

                // An invalid position returns before any field changes and without building a
                // notification.
                if (!listPLay.isValidPosition(nPosition)) return Service.START_NOT_STICKY

                var isChangeList = false
                // The list counts as changed if m_arrRadio is shorter or any index differs in
                // nAppLinkId; old [7,8] and new [7,8,9] differ at index 2, but old [7,8,9] and new
                // [7,8] do not, since only the new list's indices are checked.
                for (idx in 0 until listPLay.size) {
                    if (m_arrRadio.size <= idx || listPLay.get(idx).nAppLinkId != m_arrRadio.get(idx).nAppLinkId) {
                        isChangeList = true
                        break
                    }
                }

                val vo = listPLay.get(nPosition)
                val nCurAppLinkId = vo.nAppLinkId
                // True when the requested station is the one already selected, read before the
                // reassignment below.
                val isPlaying = m_voRadio != null && nCurAppLinkId == m_voRadio!!.nAppLinkId
                // A changed list replaces the copy, position and station; on the same list only a
                // different position switches the station.
                if (isChangeList) {
                    m_arrRadio.clear()
                    m_arrRadio.addAll(listPLay)
                    m_nPlayPosition = nPosition
                    m_voRadio = vo
                }else if(m_nPlayPosition != nPosition){
                    m_nPlayPosition = nPosition
                    m_voRadio = vo
                }

                if(m_voRadio!=null)
                    // The selected station's data is broadcast even when nothing changed.
                    ChangeRadioDataReceiver.sendChangeRadioData(this,m_voRadio!!)


                // Playback starts unless the requested station is already selected and playing;
                // tapping the current station while it connects (1) restarts it.
                if (!isPlaying || state != 3) {
                    playRadio()
                }
            }
            CMD_STOP -> stopRadio()
            CMD_NONE -> Log.e(TAG, "onStartCommand : unknown command")
        }

        // Every command that gets here, CMD_STOP and CMD_NONE included, rebuilds the notification
        // and calls startForeground.
        showNotification()
        return Service.START_NOT_STICKY
    }

    fun showToast(){ ComEtc.showMyToast(this, resources.getString(R.string.play_ready_msg)) }

    // 재생모드별로 서버에서 실제 스트림 주소를 받아와 재생
    private fun playCustomLink() {

        // Modes 21 and 12 both use stream type 12, mode 11 uses type 11 and mode 3 uses type 3;
        // each lookup is kept in m_workTask so stopRadio can cancel it.
        if (m_voRadio != null) {

            if(m_voRadio!!.nPlayMode == 21){
                val task: WorkTask = WorkTask(12, m_voRadio!!.deLink)
                task.execute()
                m_workTask = task
                return
            }

            if(m_voRadio!!.nPlayMode == 11){
                var task: WorkTask = WorkTask(11, m_voRadio!!.deLink)
                task.execute()
                m_workTask = task
                return
            }

            if(m_voRadio!!.nPlayMode == 12){
                var task: WorkTask = WorkTask(12, m_voRadio!!.deLink)
                task.execute()
                m_workTask = task
                return
            }

            if(m_voRadio!!.nPlayMode == 3){
                var task: WorkTask = WorkTask(3, m_voRadio!!.deLink)
                task.execute()
                m_workTask = task
                return
            }

            // Other modes have no lookup, so stopped is reported, and only if the player is
            // already stopped.
            doChangeState(2, m_voRadio!!.nAppLinkId, false)
        }
    }

    /**
     * Downloads the text at strUrl off the main thread, parses a stream address from it by stream
     * type, and hands the result to doCustomLink on the main thread.
     */
    inner class WorkTask(nStreamType: Int, strUrl: String): AsyncTask<Void, Void, Boolean>() {
        var m_strUrl:String = ""
        /**
         * m_strRes holds the raw download and m_strLink the parsed address passed to doCustomLink.
         */
        var m_strRes:String?= ""
        var m_strLink:String= ""
        var m_nStreamType = 1

        init {
            m_nStreamType = nStreamType
            m_strUrl = strUrl
        }

        /**
         * Type 11 fetches with httpKbsDownGet and all other types with httpDown, both with a 5000
         * ms connect timeout; a null or empty download and a failed parse both return false.
         */
        override fun doInBackground(vararg params: Void?): Boolean? {
            if (m_nStreamType == 11) {
                m_strRes = httpKbsDownGet(m_strUrl, 5000)
            } else {
                m_strRes = httpDown(m_strUrl, 5000)
            }

            // --------------------------------------------------------------
            // check null invalid data ..
            // --------------------------------------------------------------
            if (m_strRes == null || m_strRes!!.length == 0) {
                return false
            }
            return if (!parseRes()) {
                false
            } else true
        }

        override fun onPostExecute(aBoolean: Boolean?) {
            // A task cancelled by stopRadio never reaches doCustomLink.
            if (isCancelled) return
            doCustomLink(aBoolean!!, m_nStreamType, m_strLink)
        }

        private fun parsePLS(): Boolean {
            if (m_strRes == null) return false

            // --------------------------------------------------------------
            // pls file(after(url)) : use 1 item
            // File1=(url)
            // Title1=(title)
            // Length1=(length)
            // NumberOfEntries=1
            // Version=2
            // --------------------------------------------------------------
            var nPos1 = m_strRes!!.indexOf("File1=", 0)
            var nPos2: Int
            if (nPos1 < 0) return false

            // The line end is searched as \n first and as \r only if no \n follows; httpDown
            // appends \n after every line, so a File1 line fetched by it always has one.
            nPos2 = m_strRes!!.indexOf('\n', nPos1)
            if (nPos2 < 0) {
                nPos2 = m_strRes!!.indexOf('\r', nPos1)
                if (nPos2 < 0) return false
            }
            nPos1 += "File1=".length
            m_strLink = m_strRes!!.substring(nPos1, nPos2)
            m_strLink = m_strLink.replace("\r", "")

            return true
        }

        /**
         * Tries two layouts: a marker from MyEncoder.decodeText whose surrounding quotes delimit
         * the link, or else a decoded key followed by "service_url" and its quoted value.
         */
        private fun parseKbs_new(): Boolean {
            var nPos1: Int
            var nPos2: Int
            var strOld: String = ""

            if (m_strRes == null) return false

            val sRe = MyEncoder.decodeText("2KQRwdjuGyc")

            m_strRes?.replace("\\\"", "\"")


            nPos1 = m_strRes!!.indexOf(sRe, 0, false)
            if (nPos1 >= 0) {
                // 찾은 위치 앞쪽의 따옴표부터 링크 시작
                val nQuote = reverseIndexOf(m_strRes!!, nPos1, '"')
                if (nQuote < 0) return false

                nPos2 = m_strRes!!.indexOf('"', nPos1 + 1, ignoreCase = false)
                if (nPos2 < 0) return false

                m_strLink = m_strRes!!.substring(nQuote+1, nPos2-1)

            } else {

                // The fallback walks three anchors in order, each search starting after the
                // previous match, so "service_url" must appear after the decoded key.
                strOld = MyEncoder.decodeText("22vNmBFUlCzTwQOYJ5jhhtja7JqUMvvB")

                nPos1 = m_strRes!!.indexOf(strOld, 0, false)
                if (nPos1 < 0) return false
                nPos1 += strOld.length
                strOld = "service_url"


                nPos1 = m_strRes!!.indexOf(strOld, nPos1, false)
                if (nPos1 < 0) return false
                nPos1 += strOld.length

                // After the key comes the colon and then the opening quote; for service_url": "x"
                // the value starts after the second quote.
                nPos1 = m_strRes!!.indexOf(':', nPos1, ignoreCase = false)
                if (nPos1 < 0) return false
                nPos1 += 1

                nPos1 = m_strRes!!.indexOf('"', nPos1, ignoreCase = false)
                if (nPos1 < 0) return false
                nPos1 += 1

                nPos2 = m_strRes!!.indexOf('"', nPos1, ignoreCase = false)
                if (nPos2 < 0) return false

                m_strLink = m_strRes!!.substring(nPos1, nPos2 - 1)
                // Leading and trailing whitespace is trimmed from the fallback link.
                m_strLink=m_strLink.replace("^\\s+".toRegex(), "")
                m_strLink = m_strLink.replace("\\s+$".toRegex(), "")

            }
            return true
        }

        /**
         * The whole response, including the \n that httpDown appended, is taken as the link.
         */
        private fun parseMbc(): Boolean {
            if(m_strRes != null && m_strRes!!.isNotEmpty()){
                var strTmp = m_strRes
                m_strLink = strTmp!!.trim()

                return true
            }

            return false
        }

        /**
         * The stream type picks the parser; unknown types fail, and doInBackground reports that as
         * false.
         */
        private fun parseRes():Boolean{
            return if(m_nStreamType == 3) parsePLS()
            else if(m_nStreamType == 11) parseKbs_new()
            else if(m_nStreamType == 12) parseMbc()
            else false
        }

        /**
         * Returns the index of c at or before start, or -1 when there is none.
         */
        private fun reverseIndexOf(s: String, start: Int, c: Char): Int {
            var pos = start
            while (pos >= 0) {
                if (s[pos] == c) return pos
                pos--
            }
            return -1
        }
    }

    /**
     * With bForce false the broadcast goes out only when nState equals the player's state:
     * doChangeState(2, id, false) after a stop sends 2, but nothing is sent while the player is
     * connecting (1).
     */
    private fun doChangeState(nState: Int, nSeq: Int, bForce: Boolean){
        if(bForce || state==nState) PlayStateReceiver.send(this, nSeq, nState)
    }

    /**
     * Results arriving after stopRadio or onBtnClose, once the task or station is cleared, are
     * dropped; failure stops and reports stopped, success plays the resolved link with focus and
     * full volume.
     */
    private fun doCustomLink(bRes:Boolean, nStreamType:Int, strLink:String) {
        if(m_workTask==null || m_voRadio==null) return
        if(!bRes) {
            stopRadio()
            doChangeState(2, m_voRadio!!.nAppLinkId, false)
        }
        else{
            if(m_voRadio!=null) {

                // The player is stopped before the resolved link is played, so it always starts
                // fresh on the new address.
                if(m_mgrRadio!=null) m_mgrRadio!!.stop()
                if(m_mgrRadio!=null) m_mgrRadio!!.play(strLink, m_voRadio!!.nPlayType, m_voRadio!!.nAppLinkId)

                val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                am.requestAudioFocus(m_hAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                resetVolume(1.0f)
            }
        }
    }

    // 기타기타.......
    private fun resetVolume(fVol:Float){
        // Exceptions from setVolume are swallowed, so volume changes never break the caller.
        try {
            if(m_mgrRadio!=null) m_mgrRadio!!.setVolume(fVol, fVol)
        }catch (e: java.lang.Exception){
        }
    }

    /**
     * Created with Handler(), so it runs on the looper of the thread that calls startTimer; every
     * message re-runs doTimer with the start time fixed at creation.
     */
    inner class TimerHandler(lParam: Long) : Handler() {
        var startHandlerTime: Long = 0

        init {
            startHandlerTime = lParam
        }

        override fun handleMessage(msg: Message) {
            doTimer(startHandlerTime)
        }
    }

    /**
     * The first play starts counting from now with a 1 s tick; a later state 3 while the handler
     * exists ticks at once without resetting the start time.
     */
    private fun startTimer(){
        if(m_hTimerHandler == null){
            m_hTimerHandler = TimerHandler(ComTime.getCurrentTime())
            m_hTimerHandler!!.sendEmptyMessageDelayed(0, 1000)
        }else{
            m_hTimerHandler?.sendEmptyMessage(0)
        }
    }

    /**
     * Each tick checks that playback is still on (3) and the service still published; if either
     * fails, the pending tick is removed and the chain ends.
     */
    private fun doTimer(lParam:Long){
        try {
            if (state != 3) {
                if(m_hTimerHandler!=null) m_hTimerHandler!!.removeMessages(0)
                return
            }

            if(instance==null){
                if(m_hTimerHandler!=null) m_hTimerHandler!!.removeMessages(0)
                return
            }

            val nInter = (ComTime.getCurrentTime() - lParam).toInt()
            // Once a minute has passed since the timer was created, one live hit is sent and
            // ticking stops; a start at 0 ms and a tick at 60 000 ms gives nInter 60 000, which
            // qualifies.
            if(nInter >= 1000 * 60){
                if(m_voRadio!=null){
                    ComEtc.sendLiveHit(this, 2, m_voRadio!!.nAppLinkId, m_voRadio!!.nLinkId, 0)
                    if(m_hTimerHandler!=null) m_hTimerHandler!!.removeMessages(0); m_hTimerHandler = null
                }
            }else{
                m_hTimerHandler?.sendEmptyMessageDelayed(0, 1000)
            }
        }catch (e: java.lang.Exception){
            Log.e(TAG, "doTimer error : " + e.message)
        }
    }

    /**
     * Removes pending ticks and drops the handler so the next state 3 starts a new minute from
     * zero; errors from removeMessages are ignored.
     */
    fun stopTimer() {
        if(m_hTimerHandler!=null) {
            try {
                m_hTimerHandler?.removeMessages(0)
            }catch (e:Exception){

            }
            m_hTimerHandler =null
        }
    }

    /**
     * Builds the views with buttons and play icon at once, then fills title, background and
     * thumbnail in a coroutine: the icon is loaded at 100 dp on IO and rounded, then the views are
     * updated and m_Notification is re-posted on the main thread.
     */
    private fun getRemoteViews(): RemoteViews {
        val views = RemoteViews(packageName, R.layout.notification_radio)

        // 닫기버튼
        val close = Intent()
        close.action = ACTION_BTN_CLOSE
        // Close and play get different actions and request codes, and both broadcasts are picked
        // up by EventReceiver.
        val piClose = PendingIntent.getBroadcast(this, 1, close, PendingIntent.FLAG_IMMUTABLE)
        views.setOnClickPendingIntent(R.id.v_llRadioBoxClose, piClose)

        // 플레이버튼
        val play = Intent()
        play.action = ACTION_BTN_PLAY
        val piPlay = PendingIntent.getBroadcast(this, 0, play, PendingIntent.FLAG_IMMUTABLE)
        views.setOnClickPendingIntent(R.id.v_ivPlay, piPlay)
        views.setImageViewResource(R.id.v_ivPlay, if(state== 3) R.drawable.ic_notification_stop else R.drawable.ic_notification_play)

        // The Main blocks re-post m_Notification, so they update whichever notification
        // showNotification built from these views.
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.Main) {

                if (m_voRadio != null) {
                    views.setTextViewText(R.id.v_tvTitle, m_voRadio!!.deTitle)

                    views.setImageViewResource(R.id.v_ivBackground,
                            ThemeSuperFactory().createTheme(AppPrefs.readThemeCode(this@PlayService))
                                    .getBarBackground()
                    )

                    views.setImageViewResource(R.id.v_ivThumb, R.mipmap.ic_launcher)
                }
            }

            var bitmap: Bitmap? = null
            try {
                // Glide's blocking get() is why this runs on the IO dispatcher; a missing station
                // or a failed load ends in the empty catch and leaves bitmap null.
                bitmap = GlideApp.with(applicationContext)
                        .asBitmap()
                        .load(m_voRadio!!.deIcon)
                        .submit(ComEtc.getPxFromDp(this@PlayService, 100), ComEtc.getPxFromDp(this@PlayService, 100))
                        .get()



                bitmap = ComFile.getRoundedCornerBitmap(
                        bitmap,
                        ComEtc.getPxFromDp(
                                this@PlayService,
                                4
                        )
                )
            } catch (e: Exception) {
            }

            withContext(Dispatchers.Main) {
                if (m_voRadio != null) {
                    // Without a bitmap the launcher icon stays as the thumbnail.
                    if (bitmap == null) {
                        views.setImageViewResource(R.id.v_ivThumb, R.mipmap.ic_launcher)
                    } else {
                        views.setImageViewBitmap(R.id.v_ivThumb, null)
                        views.setImageViewBitmap(R.id.v_ivThumb, bitmap)
                    }
                    // The play icon is read again here because the state may have changed while
                    // the image loaded.
                    views.setImageViewResource(R.id.v_ivPlay, if(state== 3) R.drawable.ic_notification_stop else R.drawable.ic_notification_play)
                    (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFICATION_ID, m_Notification)
                }
            }

        }
        return views
    }

    /**
     * A tap opens StartActivity with the radio screen's tag as its extra; every call builds new
     * views and a new notification and calls startForeground.
     */
    fun showNotification() {
        val startIntent = Intent(applicationContext, StartActivity::class.java)

        startIntent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startIntent.putExtra(StartActivity.PENDING_RADIO_EXTRA, RadioPlayActivity.TAG)

        val notiBuilder: NotificationCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val NOTIFICATION_CHANNEL_ID = resources.getString(R.string.notification_ch_play_id)
            createChannel(notificationManager)

            notiBuilder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
        } else {
            notiBuilder = NotificationCompat.Builder(this)
        }

        notiBuilder.setContentIntent(PendingIntent.getActivity(this, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        notiBuilder.setSmallIcon(R.mipmap.ic_launcher)
        notiBuilder.setAutoCancel(false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Category, priority and public visibility are set only on Lollipop and above.
            notiBuilder.setCategory(Notification.CATEGORY_MESSAGE)
                .setPriority(Notification.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
        }

        // Replaced on every call, so updateNotification and onChangeTheme always write to the
        // views of the latest notification.
        m_RemoteViews = getRemoteViews()

            notiBuilder.setCustomContentView(m_RemoteViews)


        m_Notification = notiBuilder.build()

        // Using the same id replaces the earlier notification instead of adding another.
        startForeground(NOTIFICATION_ID, m_Notification)
    }

    /**
     * Writes the title and play icon into the existing views and re-posts them, with no new image
     * load; showNotification must have run first.
     */
    fun updateNotification() {
        if (m_voRadio != null) {
            m_RemoteViews.setTextViewText(R.id.v_tvTitle, m_voRadio!!.deTitle)
            m_RemoteViews.setImageViewResource(R.id.v_ivPlay, if(state== 3) R.drawable.ic_notification_stop else R.drawable.ic_notification_play)
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFICATION_ID, m_Notification)
        }
    }


    /**
     * Toggles on the current state: playing stops, stopped plays, and connecting only shows the
     * ready toast.
     */
    fun onBtnPlay() {
        when (state) {
            3 -> stopRadio()
            2 -> playRadio()
            1 -> showToast()
        }
    }

    /**
     * Stops playback, clears the station and the notification reference, then asks the system to
     * stop the service, which leads to onDestroy.
     */
    fun onBtnClose() {
        stopRadio()
        m_voRadio = null
        m_Notification = null
        stopSelf()
    }


    // 전체 볼륨
    private fun onVolumeChanged() {
        // Any volume change sets the player back to 1.0, which also ends a focus duck.
        resetVolume(1.0f)
    }
    /**
     * Re-reads the theme from AppPrefs; the background and title are refreshed and re-posted only
     * while a station is selected.
     */
    private fun onChangeTheme() {
        val nTheme = AppPrefs.readThemeCode(this)

        if (m_voRadio != null) {
            m_RemoteViews.setImageViewResource(
                    R.id.v_ivBackground,
                    ThemeSuperFactory().createTheme(nTheme).getBarBackground()
            )

            m_RemoteViews.setTextViewText(R.id.v_tvTitle, m_voRadio!!.deTitle)

            val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotificationManager.notify(NOTIFICATION_ID, m_Notification)
        }
    }

    /**
     * Returns the body with \n after each line, "" for a non-200 response and null on any
     * exception; reaching 10240 characters empties the buffer and stops reading, so an oversized
     * response comes back empty and WorkTask treats it as a failure.
     */
    fun httpDown(strUrl: String, nTimeout: Int): String? {
        val sbContent = StringBuffer()
        val url: URL
        try {
            url = URL(strUrl)
            val httpConn = url.openConnection() as HttpURLConnection
            httpConn.connectTimeout = nTimeout
            httpConn.useCaches = false
            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                var strTemp: String?
                var nLen = 0
                val isr = InputStreamReader(httpConn.getInputStream())
                val buff = BufferedReader(isr)
                while (true) {
                    strTemp = buff.readLine()
                    if (strTemp == null) {
                        break
                    }
                    strTemp = strTemp + "\n"
                    sbContent.append(strTemp)
                    // nLen counts the characters appended, \n included; ten lines of 1023
                    // characters plus \n reach exactly 10240 and trigger the clear.
                    nLen += strTemp.length
                    if (nLen >= 10240) {
                        sbContent.delete(0, sbContent.length)
                        break
                    }
                }
                buff.close()
                httpConn.disconnect()
            }
        } catch (e: Exception) {
            if (e.message != null) {
                Log.e("xwlib.XwHttp", "exception : " + e.message)
            }
            return null
        }

        return sbContent.toString()
    }

    /**
     * Same request as httpDown, but with a User-Agent from MyEncoder, lines joined with no
     * separator and no size limit.
     */
    fun httpKbsDownGet(strUrl: String, nTimeout: Int): String? {
        val sbContent = StringBuffer()
        val url: URL
        try {
            url = URL(strUrl)
            val httpConn = url.openConnection() as HttpURLConnection
            httpConn.setRequestProperty("User-Agent", MyEncoder.decodeText("72BkoTDZkJuVtFsiD6T283ptN8gaFrVUuvBWK5JqnPOZYA/+hPBlVNoFDyv/K2Us+vCEoZJjZGpLFntUugUPoVDt8wyrRRHwN20Imw+uZD0I8w"))
            httpConn.connectTimeout = nTimeout
            httpConn.useCaches = false
            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                var strTemp: String?


                val isr = InputStreamReader(httpConn.getInputStream())
                val buff = BufferedReader(isr)
                while (true) {
                    strTemp = buff.readLine()
                    if (strTemp == null) {
                        break
                    }
                    sbContent.append(strTemp)
                }
                buff.close()
                httpConn.disconnect()
            }
        } catch (e: Exception) {
            if (e.message != null) {
                Log.e("xwlib.XwHttp", "exception : " + e.message)
            }
            return null
        }

        return sbContent.toString()
    }

    /**
     * Shows the same ready message as showToast, through Toast directly.
     */
    fun openDialogActivity(){ Toast.makeText(this, resources.getString(R.string.play_ready_msg), Toast.LENGTH_SHORT).show() }

    /**
     * Read by the companion's curIdx; null when no station is selected.
     */
    fun getPlayRadioInfo(): TubeLinkVo? { return m_voRadio }
    // Property and Java-getter forms read by the activities (JVM names kept apart from the members above)
    val playRadioInfo: TubeLinkVo?
        @JvmName("readPlayRadioInfo") get() = m_voRadio
    @JvmName("readState") fun getState(): Int = state
}
