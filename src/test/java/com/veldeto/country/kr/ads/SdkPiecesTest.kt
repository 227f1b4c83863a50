/*
 * Exercises three ad and video pieces in isolation. The first test fetches text and an image
 * through AdFit's networking copy from the local test server, so it must call TestApp.startServer
 * before queueing requests. The second test covers the AppNext moments DAO, config lookups and
 * video view callbacks, and needs no server. The third drives TubeWebPlayer both ways: commands go
 * out as javascript: URLs, and page events come in by calling the "MyApp" bridge through
 * reflection. Each assertion then reads the listener's recorded events or the player's own state.
 */
package com.veldeto.country.kr.ads

import android.app.Activity
import android.graphics.Bitmap
import android.widget.ImageView
import com.appnext.base.moments.db.MomentsDao
import com.appnext.base.moments.model.ConfigDataModel
import com.appnext.base.moments.model.MomentsEvent
import com.appnext.base.moments.model.PackageRecord
import com.galralix.test.TubeView.TubeWebPlayer
import com.kakao.adfit.networktools.ImageRequest
import com.kakao.adfit.networktools.StringRequest
import com.kakao.adfit.networktools.Volley
import com.veldeto.country.kr.TestApp
import com.veldeto.country.kr.global.AppConfig
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J27 AdFit networktools, J28 AppNext moments and video view, J29 TubeWebPlayer. */
@RunWith(RobolectricTestRunner::class)
class SdkPiecesTest {

    /**
     * Both requests run on one queue; the test passes only when both success callbacks have fired.
     */
    @Test
    fun adfitVolleyFetchesTextAndImageFromTheServer() {
        TestApp.startServer()
        // The queue is built on the Robolectric application, and requests go to the stub server
        // started on the line above.
        val queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication(), null)
        var text: String? = null
        var image: Bitmap? = null
        // Any error callback throws AssertionError, so a failed fetch does not pass silently as a
        // null result.
        queue.add(StringRequest(AppConfig.URL_HOME + "body/103.txt", { text = it }, { throw AssertionError(it) }))
        queue.add(ImageRequest(AppConfig.URL_HOME + "flag/kr.png", { image = it }, 0, 0, ImageView.ScaleType.CENTER,
            Bitmap.Config.ARGB_8888, { throw AssertionError(it) }))
        // Polls until both callbacks have delivered; assertTrue fails if the wait runs out first.
        assertTrue(TestApp.runUntil { text != null && image != null })
        // The served body of body/103.txt is the stream URL for station 103 under the same
        // URL_HOME.
        assertEquals(AppConfig.URL_HOME + "stream/103", text)
        // With 0, 0 as the maximum sizes, Volley's ImageRequest does not scale down, so the width
        // is the file's own 8 pixels.
        assertEquals(8, image!!.width)
    }

    @Test
    fun appnextMomentsConfigAndVideoView() {
        val dao = MomentsDao()
        // One row is inserted singly before the batch insert, so the ordering checks below mix
        // both insert paths.
        dao.insert(PackageRecord("com.a", 2))
        // insertJson returns how many rows it added: two array elements give 2L.
        assertEquals(2L, dao.insertJson(JSONArray("""[{"p":"com.b","c":5},{"p":"com.c","c":1}]""")))
        // all returns rows in insertion order: com.a first, then the two batch rows in array
        // order.
        assertEquals(listOf("com.a" to 2, "com.b" to 5, "com.c" to 1), dao.all.map { it.packageName to it.count })
        assertEquals(listOf(5), dao.getByPackage("com.b").map { it.count })
        // Deleting by package removes only com.b's row and leaves the others in order.
        dao.deleteByPackage("com.b")
        assertEquals(listOf("com.a", "com.c"), dao.all.map { it.packageName })
        dao.deleteAll()
        assertTrue(dao.all.isEmpty())

        // The last constructor argument is the JSON the typed getters read. The other six strings
        // are placeholders that no getter below reads.
        val cfg = ConfigDataModel("1", "n", "u", "t", "d", "i", "e", """{"s":"x","i":7,"b":true,"l":99,"bad":"q"}""")
        assertEquals("x", cfg.getStringData("s", "-"))
        assertEquals("-", cfg.getStringData("none", "-"))
        assertEquals(7, cfg.getIntData("i", 0))
        // "bad" holds the non-numeric "q", so the int getter returns its default 3 instead of
        // throwing.
        assertEquals(3, cfg.getIntData("bad", 3))
        assertTrue(cfg.getBoolData("b", false))
        assertEquals(99L, cfg.getLongData("l", 0))
        assertEquals(5L, cfg.getLongData("none", 5))
        // The long getter falls back to its default for both a missing key (5L) and an unparseable
        // value (4L).
        assertEquals(4L, cfg.getLongData("bad", 4))
        // Argument order is type, then record id, as the two reads below confirm.
        val event = MomentsEvent("install", "rec-7", "label", "dt")
        assertEquals("rec-7", event.recordId)
        assertEquals("install", event.type)

        val events = mutableListOf<String>()
        // The view is built on a fully set-up Activity, because it needs a live context.
        val video = com.appnext.d.a(Robolectric.buildActivity(Activity::class.java).setup().get())
        video.a(object : com.appnext.d.a.a_2 {
            override fun ch() { events += "start" }
            override fun onPause() { events += "pause" }
        })
        // The test expects start() to reach ch() and pause() to reach onPause(), recorded in that
        // order.
        video.start()
        video.pause()
        assertEquals(listOf("start", "pause"), events)
    }

    @Test
    fun tubeWebPlayerBridgesCommandsAndPageEvents() {
        // A started Activity is used both as the player's context and as the argument init
        // receives.
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        val player = TubeWebPlayer(act)
        val events = mutableListOf<String>()
        player.setOnWebViewEvent(object : TubeWebPlayer.OnWebViewEvent {
            override fun onYtDuration(duration: Int) { events += "duration $duration" }
            override fun onYtPlayerError(error: String) { events += "error $error" }
            override fun onYtPlayerReady() { events += "ready" }
            override fun onYtPlayerStateChange(state: Int, duration: Int, position: Int) { events += "state $state duration $duration position $position" }
            override fun onYtPosition(position: Int) { events += "position $position" }
        })
        // The shadow exposes the last loaded URL and the registered JavaScript interfaces.
        val web = shadowOf(player)
        val url = AppConfig.URL_HOME + "tube/"
        // init loads the page URL and enables JavaScript, which the bridge needs before any page
        // event can arrive.
        player.init(act, url)
        assertEquals(url, web.lastLoadedUrl)
        assertTrue(player.settings.javaScriptEnabled)
        // The bridge object registered under "MyApp" is the one the page calls back into.
        val bridge = web.getJavascriptInterface("MyApp")
        // Finds the bridge method by name and invokes it as the page would; single() fails if the
        // name is missing or overloaded.
        fun page(name: String, vararg args: Any) = bridge.javaClass.methods.single { it.name == name }.apply { isAccessible = true }.invoke(bridge, *args)

        player.loadYt("abc")
        assertEquals(url, web.lastLoadedUrl)          // not ready yet: dropped
        page("onYtPlayerReady")
        // The condition never holds, so this only waits out 500 ms while the ready notice is
        // delivered.
        TestApp.runUntil(500) { false }
        assertTrue(player.isPlayerReady)
        assertEquals(listOf("ready"), events)    // told once
        player.loadYt("it's")
        // The apostrophe is escaped with a backslash, so the quoted argument is not cut short
        // inside the JavaScript string.
        assertEquals("javascript:loadYt('it\\'s')", web.lastLoadedUrl)
        // Each command must load exactly its own javascript: call and nothing else.
        for ((call, js) in listOf({ player.playTube() } to "playTube()", { player.pauseTube() } to "pauseTube()",
                { player.stopTube() } to "stopTube()", { player.seekTube(42) } to "seekTube(42)")) {
            call()
            assertEquals("javascript:$js", web.lastLoadedUrl)
        }

        page("onYtPlayerStateChange", 1, 30, 200)     // the page passes state, position, duration
        // A separate duration report also reaches the listener as onYtDuration and sets
        // player.duration.
        page("getDuration", 200)
        page("onYtPosition", 31)
        page("onYtPlayerError", "150")
        assertTrue(player.isPlaying)
        assertEquals(200, player.duration)
        // The arguments 1, 30, 200 arrive at the listener as state 1, duration 200, position 30:
        // the player reorders them.
        assertTrue(events.containsAll(listOf("ready", "state 1 duration 200 position 30", "duration 200", "position 31", "error 150")))
        // Only one state event is allowed, so no page call here may produce a second or reordered
        // state report.
        assertFalse(events.any { it.startsWith("state") && it != "state 1 duration 200 position 30" })
    }
}
