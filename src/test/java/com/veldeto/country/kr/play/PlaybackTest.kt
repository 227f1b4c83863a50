/*
 * Robolectric tests for playback: PlayService, RadioPlayActivity, the sleep timer, headset keys
 * and Bluetooth, all run against the stub server restarted in setUp, with services stopped in
 * tearDown. Every poll through until first calls services(), which runs TestApp.services and then
 * drops PlayService once its shadow reports that it stopped itself. The player state is read from
 * PlayService.instance. The tests treat 3 as playing and 2 as stopped, and expect 1 right after a
 * ducked station regains focus. Some tests go through the UI from BaseActivity, while others call
 * PlayService's static starters with a TubeArray built by station().
 */
package com.veldeto.country.kr.play

import android.app.Activity
import android.app.NotificationManager
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.veldeto.country.kr.R
import com.veldeto.country.kr.TestApp
import com.veldeto.country.kr.common.ComEncrypt
import com.veldeto.country.kr.common.ComEtc
import com.veldeto.country.kr.component.activity.BaseActivity
import com.veldeto.country.kr.component.activity.PublicFragment
import com.veldeto.country.kr.component.activity.RadioPlayActivity
import com.veldeto.country.kr.component.activity.StartActivity
import com.veldeto.country.kr.component.broadcast.PlayStateReceiver
import com.veldeto.country.kr.component.broadcast.SystemHeadsetBtnReceiver
import com.veldeto.country.kr.component.service.PlayService
import com.veldeto.country.kr.data.db.helper.FavoriteHelper
import com.veldeto.country.kr.data.db.helper.RecentHelper
import com.veldeto.country.kr.data.model.list.TubeArray
import com.veldeto.country.kr.data.model.vodata.TubeLinkVo
import com.veldeto.country.kr.dlg.SleepTimerDialog
import com.veldeto.country.kr.global.AppConfig
import com.veldeto.country.kr.global.MyApp
import com.veldeto.country.kr.listener.OnStopTimeListener
import com.veldeto.country.kr.manager.StopTimeMgr
import com.veldeto.country.kr.shared.AppPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

/** Playback (J14-J17): PlayService, the player screen, the sleep timer, headset and Bluetooth. */
@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    /**
     * The cast to MyApp gives access to m_nPlayPosition, which the next/previous test reads.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MyApp
    private val audio get() = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * The app commands TestApp records. The listen test expects exactly one entry after a minute
     * of play.
     */
    private val hits get() = TestApp.appCommands

    @Before fun setUp() = TestApp.startServer()
    @After fun tearDown() = TestApp.stopServices()

    /** The app's services, with PlayService destroyed once it stopped itself. */
    private fun services() {
        TestApp.services()
        // TestApp.services runs first, and the service is destroyed only if it stopped itself. The
        // reference is then cleared so later polls skip this check.
        if (PlayService.instance != null && shadowOf(TestApp.play!!.get()).isStoppedBySelf) { TestApp.play!!.destroy(); TestApp.play = null }
    }

    /**
     * Wraps runUntil in an assert with a 20 s default timeout and refreshes the services before
     * each check of done.
     */
    private fun until(timeoutMs: Long = 20_000, done: () -> Boolean) = assertTrue(TestApp.runUntil(timeoutMs) { services(); done() })
    private fun state() = PlayService.instance?.state
    private fun playing(id: Int) = PlayService.curIdx == id && state() == 3
    /**
     * Runs f on a new thread and joins it, so database reads happen off the main thread. The !!
     * means f must not return null.
     */
    private fun <T> io(f: () -> T): T { var r: T? = null; thread { r = f() }.join(); return r!! }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun bg(v: View) = shadowOf(v.background).createdFromResId

    private fun tapRow(main: BaseActivity, pos: Int) {
        val frag = main.supportFragmentManager.fragments.filterIsInstance<PublicFragment>().first()
        frag.requireView().findViewById<RecyclerView>(R.id.v_recyclerView)
            .findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.ConRoot).performClick()
    }

    /** The notification's views as the status bar would inflate them. */
    private fun notificationViews(): View {
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails unless exactly one notification is posted. Applying the RemoteViews
        // inflates fresh views each call, so each read sees the notification's current state.
        return shadowOf(nm).allNotifications.single().contentView.apply(app, FrameLayout(app))
    }

    /**
     * The link is AppConfig.URL_HOME plus path and the title is "S" plus id, both passed through
     * ComEncrypt.encodeText, as the app reads stored links.
     */
    private fun station(id: Int, mode: Int, path: String) =
        TubeLinkVo(nAppLinkId = id, nPlayMode = mode, strLink = ComEncrypt.encodeText(AppConfig.URL_HOME + path), strTitle = ComEncrypt.encodeText("S$id"))

    /** The server's one-minute listen count for a station (act 0 counts nothing the app sends). */
    private fun listens(id: Int): Int {
        // Posts a form to hit_count.php: the encoded app key is URL-encoded again for the form,
        // with act=0 and the station id. The test then reads the listen field of the JSON reply.
        val c = URL(AppConfig.URL_HOME + "hit_count.php").openConnection() as HttpURLConnection
        c.doOutput = true
        c.outputStream.use { it.write("app_key=${URLEncoder.encode(ComEncrypt.encodeText("RDOKR"), "UTF-8")}&act=0&alink_id=$id".toByteArray()) }
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject["listen"].asInt
    }

    @Test
    fun playFromListWithNotification() { // J14
        val main = TestApp.launch()
        // This time is taken before the tap, so the recent entry's create_time must be at or after
        // it.
        val now = ComEtc.getCreateTime()
        tapRow(main, 0) // TBS eFM, a direct link
        TestApp.follow(RadioPlayActivity::class.java)
        until { playing(107) }
        assertTrue(io { RecentHelper.getList(app).first().let { it.nAppLinkId == 107 && it.create_time >= now } })
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, shadowOf(audio).lastAudioFocusRequest.durationHint)

        until { notificationViews().findViewById<TextView>(R.id.v_tvTitle).text == "TBS eFM" }
        // A lambda, so each call reinflates the notification and reads the play icon's current
        // resource.
        val icon = { shadowOf(notificationViews().findViewById<ImageView>(R.id.v_ivPlay).drawable).createdFromResId }
        until { icon() == R.drawable.ic_notification_stop }
        // Tapping the play icon once stops playback and shows the play icon. A second tap starts
        // the station again.
        notificationViews().findViewById<View>(R.id.v_ivPlay).performClick()
        until { state() == 2 && icon() == R.drawable.ic_notification_play }
        notificationViews().findViewById<View>(R.id.v_ivPlay).performClick()
        until { playing(107) }

        // The listener of the last focus request is called directly to simulate focus changes from
        // the system.
        val focus = shadowOf(audio).lastAudioFocusRequest.listener
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertEquals(1, state())    // the ducked station starts again at full volume
        until { playing(107) }
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        until { state() == 2 }
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertEquals(2, state())    // a stopped station stays stopped
        val receivers = { shadowOf(app).registeredReceivers.map { it.broadcastReceiver.javaClass.simpleName } }
        // The list is taken while the service runs. Removing each receiver still registered after
        // close, one occurrence at a time, leaves the ones the service dropped.
        val open = receivers()
        notificationViews().findViewById<View>(R.id.v_llRadioBoxClose).performClick()
        until { PlayService.instance == null }
        assertEquals(listOf("BlueToothConnectReceiver", "EarphoneConnectReceiver", "EventReceiver", "HeadsetBtnReceiver", "LikeReceiver",
            "PlayStateReceiver", "ThemeChangeReceiver"), open.toMutableList().apply { receivers().forEach { remove(it) } }.sorted())    // all the service's
    }

    @Test
    fun playerScreen() { // J15
        // The settings edit makes the ad step answer with no fill, which the back-button gate
        // below waits on.
        TestApp.startServer { TestApp.settings(this).addProperty("sp_type", "UT") } // an ad network that answers no fill
        val main = TestApp.launch()
        tapRow(main, 2) // MBC FM4U, a plain-body link
        val act = TestApp.follow(RadioPlayActivity::class.java)
        // The subtitle is the song title the stream reports, so the wait also covers its first
        // update.
        until { playing(103) && act.text(R.id.v_tvRadioBoxSubTitle) == "IU - Blueming" }
        assertEquals("MBC FM4U", act.text(R.id.v_tvTitle))
        assertEquals(R.drawable.ic_stop_large, bg(act.findViewById(R.id.v_ivRadioBoxPlay)))
        until { act.findViewById<ImageView>(R.id.v_ivIcon).drawable != null }

        act.click(R.id.v_llRadioBoxPlay)
        until { state() == 2 && bg(act.findViewById(R.id.v_ivRadioBoxPlay)) == R.drawable.ic_play_large }
        // A pause of 600 ms before tapping the same control again. The same pause appears before
        // each repeated tap in these tests.
        Thread.sleep(600)
        act.click(R.id.v_llRadioBoxPlay)
        until { playing(103) }
        // Next moves from 103 to 102, and Prev returns to 103. Both the service and the screen
        // title must follow.
        act.click(R.id.v_llRadioBoxNext)
        until { playing(102) && act.text(R.id.v_tvTitle) == "KBS Cool FM" }
        Thread.sleep(600)
        act.click(R.id.v_llRadioBoxPrev)
        until { playing(103) && act.text(R.id.v_tvTitle) == "MBC FM4U" }

        act.click(R.id.v_llFav)
        until { bg(act.findViewById(R.id.v_tvFav)) == R.drawable.ic_like_on_large && io { FavoriteHelper.getListFavorite(app)!!.any { it.nAppLinkId == 103 } } }
        act.click(R.id.v_llShare)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)

        val bar = act.findViewById<SeekBar>(R.id.sbPlay)
        // The volume is set directly and then broadcast, as a hardware key would change it. The
        // seek bar must follow it, and moving the bar must set the stream volume.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0) // a hardware key
        app.sendBroadcast(Intent("android.media.VOLUME_CHANGED_ACTION"))
        until { bar.progress == 4 }
        bar.progress = 2
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        // Back does not finish at once. The activity finishes only after the ad step has answered.
        act.click(R.id.v_llBack)
        assertFalse(act.isFinishing) // the interstitial gate waits for the ad
        until { act.isFinishing }

        // Tapping the playing box on the main screen opens the player again for the current
        // station.
        main.findViewById<View>(R.id.radio_play_box).performClick()
        val fromBox = TestApp.follow(RadioPlayActivity::class.java)
        until { fromBox.text(R.id.v_tvTitle) == "MBC FM4U" }

        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // StartActivity is built from the intent saved in the notification's contentIntent, which
        // leads to RadioPlayActivity. Back from there starts BaseActivity with PENDING_RADIO_EXTRA
        // set to RadioPlayActivity.TAG.
        Robolectric.buildActivity(StartActivity::class.java, shadowOf(shadowOf(nm).allNotifications.single().contentIntent).savedIntent).setup()
        val fromNotification = TestApp.follow(RadioPlayActivity::class.java)
        until { fromNotification.text(R.id.v_tvTitle) == "MBC FM4U" }
        fromNotification.click(R.id.v_llBack)
        val back = shadowOf(app).nextStartedActivity
        assertEquals(BaseActivity::class.java.name, back.component!!.className)
        assertEquals(RadioPlayActivity.TAG, back.getStringExtra(StartActivity.PENDING_RADIO_EXTRA))
    }

    @Test
    fun sleepTimerDialog() { // J16
        val main = TestApp.launch()
        tapRow(main, 0)
        val act = TestApp.follow(RadioPlayActivity::class.java)
        until { playing(107) }

        act.click(R.id.v_llAlarm)
        val set = ShadowDialog.getLatestDialog() as SleepTimerDialog
        val now = System.currentTimeMillis()
        set.findViewById<View>(R.id.tvTime1).performClick() // 10 minutes
        // The 600000 to 601000 ms window allows up to one second between taking now and the click.
        assertTrue(AppPrefs.readReservedStopTime(app) - now in 600_000L..601_000L)
        assertFalse(set.isShowing)

        Thread.sleep(600)
        act.click(R.id.v_llAlarm)
        val shown = ShadowDialog.getLatestDialog() as SleepTimerDialog
        val remain = shown.findViewById<TextView>(R.id.tvRemainTime)
        val first = remain.text.toString()
        // The first remaining-time text is in 0:09:5x. The wait then needs a new value that is
        // still in that range, which shows the display ticks.
        assertTrue(first, first.startsWith("0:09:5"))
        until { remain.text.toString() != first && remain.text.startsWith("0:09:5") }
        shown.findViewById<View>(R.id.v_btnSetCancel).performClick()
        // Cancel clears the stored stop time to 0 and closes the dialog, while playback stays at
        // state 3.
        assertEquals(0L, AppPrefs.readReservedStopTime(app))
        assertFalse(shown.isShowing)
        assertEquals(3, state())
    }

    @Test
    fun headsetMediaButtonAndBluetooth() { // J17
        val main = TestApp.launch()
        tapRow(main, 0)
        until { playing(107) }
        // An unplug broadcast with state 0 stops playback.
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0))
        until { state() == 2 }

        // The broadcast is aimed at SystemHeadsetBtnReceiver with a play/pause key-down event.
        // Each send toggles between playing and stopped.
        val button = Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(ComponentName(app, SystemHeadsetBtnReceiver::class.java))
            .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
        app.sendBroadcast(button)
        until { playing(107) }
        app.sendBroadcast(button)
        until { state() == 2 }
        app.sendBroadcast(button)
        until { playing(107) }
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED))
        until { state() == 2 }
    }

    @Test
    fun nextAndPreviousWrapPastAdRows() {
        // Rows with nPlayType 98 stand for ads. The list is 0 ad, 1 station 1, 2 station 2, 3 ad,
        // 4 station 3.
        val ad = { TubeLinkVo(nPlayType = 98) }
        val list = TubeArray().apply { addAll(listOf(ad(), station(1, 1, ""), station(2, 1, ""), ad(), station(3, 1, ""))) }
        // Waits for the next started service and checks that its EXTRA_RADIO_POSITION equals
        // app.m_nPlayPosition, then returns that position.
        fun started(): Int {
            var i: Intent? = null
            assertTrue(TestApp.runUntil { i = shadowOf(app).nextStartedService; i != null })
            assertEquals(app.m_nPlayPosition, i!!.getIntExtra(PlayService.EXTRA_RADIO_POSITION, -1))
            return app.m_nPlayPosition
        }
        PlayService.playRadioService(app, list, 4, 1)
        assertEquals(4, started())
        // A trace from 4: next wraps to 0, an ad, so it lands on 1. Prev from 1 passes ad 0 and
        // wraps to 4. Prev from 4 skips ad 3 to 2. Next from 2 skips ad 3 to 4.
        for ((step, expected) in listOf("next" to 1, "prev" to 4, "prev" to 2, "next" to 4)) {
            Thread.sleep(600)
            if (step == "next") PlayService.playNextRadioService(app) else PlayService.playPrevRadioService(app)
            assertEquals(step, expected, started())
        }
    }

    @Test
    fun linkParsersResolveOrStop() {
        val heard = mutableListOf<Pair<Int, Int>>()
        // The receiver records every (seq, state) pair it hears, so stations that fail can be
        // checked for a state of 2.
        PlayStateReceiver().apply {
            setOnRadioChangeListener(object : PlayStateReceiver.OnRadioChangeListener {
                override fun onStateChanged(nSeq: Int, nState: Int) { heard += nSeq to nState }
                override fun onTitleChanged(nSeq: Int, strTitle: String) {}
            })
        }.registerReceiver(app)
        // Stations with ids above 100 are expected to resolve a stream and play. Ids 1 to 3 are
        // expected to end stopped.
        val list = TubeArray().apply {
            addAll(listOf(
                station(101, 11, "page/101.html"), // the marker inside the escaped script
                station(102, 11, "page/102.html"), // the anchor, then service_url
                station(103, 12, "body/103.txt"), station(104, 21, "body/104.txt"), // the plain body
                station(105, 3, "pls/105.pls"), // File1 of a playlist
                station(1, 11, "pls/105.pls"), // a page with neither marker nor anchor
                station(2, 3, "body/103.txt"), // a playlist with no File1
                station(3, 3, "nowhere/3.pls"), // not found
            ))
        }
        for (pos in list.indices) {
            val id = list[pos].nAppLinkId
            PlayService.playRadioService(app, list, pos, 1)
            // A failing station must both have been reported with state 2 and leave the service in
            // state 2.
            if (id > 100) until { playing(id) } else until { (id to 2) in heard && state() == 2 }
        }
    }

    @Test
    fun oneListenHitAfterAMinute() {
        // The stream lasts 120 s, so playback outlives the one-minute mark.
        TestApp.startServer { addProperty("stream_seconds", 120) }
        val before = listens(106)
        PlayService.playRadioService(app, TubeArray().apply { add(station(106, 1, "stream/106")) }, 0, 1)
        until { playing(106) }
        val started = System.currentTimeMillis()
        // The 75 s timeout covers the hit that is expected after one minute, and the check that
        // follows requires at least 59 s to have passed.
        until(75_000) { hits.isNotEmpty() }
        assertTrue(System.currentTimeMillis() - started >= 59_000)
        until { listens(106) == before + 1 }
        // Three more seconds of polling must bring no second hit.
        TestApp.runUntil(3_000) { services(); false }
        assertEquals(1, hits.size)
        assertEquals(before + 1, listens(106))
        assertTrue(playing(106))
    }

    @Test
    fun sleepTimerExpiry() {
        PlayService.playRadioService(app, TubeArray().apply { add(station(106, 1, "stream/106")) }, 0, 1)
        until { playing(106) }
        // A stop time 20 s in the past is dropped when the timer starts: it is cleared to 0 and
        // playback goes on.
        AppPrefs.writeReservedStopTime(app, System.currentTimeMillis() - 20_000) // missed by more than 10 s: dropped
        StopTimeMgr.start(app, null)
        until { AppPrefs.readReservedStopTime(app) == 0L }
        TestApp.runUntil(1_500) { services(); false }
        assertTrue(playing(106))
        // This time is written without a new start call, so the timer started above is expected to
        // pick it up and stop playback.
        AppPrefs.writeReservedStopTime(app, System.currentTimeMillis() + 1_500)
        until { state() == 2 }
        assertEquals(0L, AppPrefs.readReservedStopTime(app))
        assertEquals(StopTimeMgr.TIMER_STOP, StopTimeMgr.timerState)
        var told = false    // a listener handed to a stopped timer hears the stop time
        // The timer is already in TIMER_STOP here, and the new listener must still hear the next
        // stop time.
        StopTimeMgr.start(app, object : OnStopTimeListener { override fun onStopTime() { told = true } })
        AppPrefs.writeReservedStopTime(app, System.currentTimeMillis() + 1_000)
        until { told }
    }
}
