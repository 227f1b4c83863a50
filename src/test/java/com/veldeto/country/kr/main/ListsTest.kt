/*
 * Drives the main screen's lists end to end. TestApp.launch brings up the app against the stub
 * server, and each test taps rows, favourite buttons and panels. Each result is then checked in
 * the RecyclerView rows, the favourites table, the PlayService state, the activity launched and
 * the server's counts. The until helper steps the started services on every poll, tap waits out
 * the click throttle, favIds reads the database off the main thread, and drag sends synthetic
 * touch events to reorder favourites. Services are stopped after every test so that playback does
 * not carry over.
 */
package com.veldeto.country.kr.main

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.veldeto.country.kr.R
import com.veldeto.country.kr.TestApp
import com.veldeto.country.kr.common.ComEncrypt
import com.veldeto.country.kr.component.activity.BaseActivity
import com.veldeto.country.kr.component.activity.PublicFragment
import com.veldeto.country.kr.component.activity.RadioPlayActivity
import com.veldeto.country.kr.component.broadcast.ChangeRadioDataReceiver
import com.veldeto.country.kr.component.fragment.CountryFragment
import com.veldeto.country.kr.component.fragment.LikeFragment
import com.veldeto.country.kr.component.fragment.RegionFragment
import com.veldeto.country.kr.component.fragment.SearchLocalFragment
import com.veldeto.country.kr.component.service.PlayService
import com.veldeto.country.kr.data.db.AppDatabase
import com.veldeto.country.kr.data.db.helper.FavoriteHelper
import com.veldeto.country.kr.data.model.vodata.TubeLinkVo
import com.veldeto.country.kr.dlg.ExitDialog
import com.veldeto.country.kr.dlg.ReviewDialog
import com.veldeto.country.kr.global.AppConfig
import com.veldeto.country.kr.global.MyApp
import com.veldeto.country.kr.shared.AppPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

/** The main screen's lists (J9-J13): region browse, favourites, local search, the now-playing box and back. */
@RunWith(RobolectricTestRunner::class)
class ListsTest {
    /**
     * Cast to MyApp, because FavoriteHelper and the database take the app itself.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MyApp
    private val play get() = TestApp.play

    @Before fun setUp() = TestApp.startServer()
    @After fun tearDown() = TestApp.stopServices()


    /**
     * Every poll also runs pending service work, so playback started by a tap can progress while
     * the test waits.
     */
    private fun until(done: () -> Boolean) = assertTrue(TestApp.runUntil { TestApp.services(); done() })
    /**
     * True only when the service's current index is id and its state equals 3.
     */
    private fun playing(id: Int) = PlayService.curIdx == id && PlayService.instance?.state == 3
    /**
     * Returns the first attached fragment of type T; it throws if there is none.
     */
    private inline fun <reified T : Fragment> BaseActivity.frag() = supportFragmentManager.fragments.filterIsInstance<T>().first()
    private fun Fragment.list(id: Int = R.id.v_recyclerView) = requireView().findViewById<RecyclerView>(id)
    /**
     * Null while the row at that position is not laid out.
     */
    private fun RecyclerView.row(pos: Int): View? = findViewHolderForAdapterPosition(pos)?.itemView
    /**
     * A row that is not bound yet gives the string "null", so a comparison fails until every row
     * is drawn.
     */
    private fun RecyclerView.titles() = (0 until adapter!!.itemCount).map { row(it)?.findViewById<TextView>(R.id.v_tvAppTitle)?.text.toString() }
    private fun View.tap(id: Int) { TestApp.runUntil(520) { false }; findViewById<View>(id).performClick() } // taps are throttled to one per 500 ms
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Returns the resource id the background was inflated from; null for a view with no
     * background.
     */
    private fun bg(v: View) = v.background?.let { shadowOf(it).createdFromResId }
    /**
     * The query runs off the main thread. The list comes back in the stored favourite order, which
     * the assertions compare directly.
     */
    private fun favIds() = TestApp.offMain { FavoriteHelper.getListFavorite(app)!!.map { it.nAppLinkId } }
    /**
     * nextStartedActivity removes the activity it returns from the queue, so each check sees only
     * launches that were not looked at yet.
     */
    private fun opened(cls: Class<*>) = shadowOf(app).nextStartedActivity?.component?.className == cls.name
    /** Taps a row: the title it shows, and the title of the station the tap opens (null: none). */
    private fun openSearch(): SearchLocalFragment {
        // Opens search from a freshly launched main screen and waits until its fragment has a
        // view.
        val main = TestApp.launch()
        main.findViewById<View>(R.id.v_llSearch).performClick()
        until { main.supportFragmentManager.fragments.any { it is SearchLocalFragment && it.view != null } }
        return main.frag()
    }
    /**
     * Types the query into the search field and presses the search button.
     */
    private fun Fragment.find(text: String) { requireView().findViewById<EditText>(R.id.search_src_text).setText(text); requireView().findViewById<View>(R.id.v_llSearch).performClick() }
    /**
     * The shown title is read before the click, so a redraw caused by the click cannot change it.
     */
    private fun tapPlays(row: View): Pair<String, String?> {
        val shown = row.findViewById<TextView>(R.id.v_tvAppTitle).text.toString()
        row.findViewById<View>(R.id.ConRoot).performClick()
        // Null when the tap started no activity or the intent carried no station.
        return shown to shadowOf(app).nextStartedActivity?.getParcelableExtra<TubeLinkVo>(RadioPlayActivity.EXTRA_RADIO_VO)?.deTitle
    }

    /** The server's favourite count for a station (act 0 counts nothing). */
    private fun serverFavs(id: Int): Int {
        // Only the app key is sent, with no user key, so this query is not tied to a user.
        val c = URL(AppConfig.URL_HOME + "hit_count.php").openConnection() as HttpURLConnection
        c.doOutput = true
        c.outputStream.use { it.write("app_key=${URLEncoder.encode(ComEncrypt.encodeText("RDOKR"), "UTF-8")}&act=0&alink_id=$id".toByteArray()) }
        // Returns the "fav" count from the reply.
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject["fav"].asInt
    }

    @Test
    fun regionBrowse() { // J9
        // The served list is changed before launch: the station at index 8 is given rtype 2.
        TestApp.startServer { // Offline FM as a tube item: a tap only marks it
            getAsJsonArray("services")[0].asJsonObject.getAsJsonArray("stations")[8].asJsonObject.addProperty("rtype", 2)
        }
        val main = TestApp.launch()
        // The list uses groups, so the tab layout shows 3 tabs.
        assertEquals(3, main.findViewById<TabLayout>(R.id.v_tabLayout).tabCount) // the list says groups are used
        val region = main.frag<RegionFragment>()
        val groups = region.list()
        until { groups.row(0) != null }
        assertEquals(listOf("서울"), groups.titles()) // the groups shown (smode 1)
        // The group's count label shows its three stations.
        assertEquals("3", groups.row(0)!!.findViewById<TextView>(R.id.v_tvRegionCount).text)
        groups.row(0)!!.performClick()
        val child = region.list(R.id.v_recyclerViewRegionChild)
        // Waits until the child panel is visible and its third row is bound.
        until { region.requireView().findViewById<View>(R.id.v_clRegionChildRoot).isShown && child.row(2) != null }
        assertEquals("서울", region.requireView().findViewById<TextView>(R.id.v_tvRegionName).text)
        assertEquals(listOf("TBS eFM", "CBS 음악FM", "Offline FM"), child.titles())
        child.row(2)!!.tap(R.id.ConRoot)
        // Tapping the offline row marks it with the highlight background and opens nothing.
        until { bg(child.row(2)!!.findViewById(R.id.ConRoot)) == R.color.white_white_015 }
        assertFalse(opened(RadioPlayActivity::class.java))
        child.row(0)!!.tap(R.id.llFav)
        // The favourite button on row 0 stores TBS eFM, id 107.
        until { favIds() == listOf(107) }
        child.row(1)!!.tap(R.id.ConRoot)
        assertTrue(TestApp.runUntil { opened(RadioPlayActivity::class.java) })
        // Row 1 is CBS, id 108; it must be playing and carry the highlight background.
        until { playing(108) && bg(child.row(1)!!.findViewById(R.id.ConRoot)) == R.color.white_white_015 } // J12: the playing row
        // The highlight has moved, so the offline row's background is cleared.
        assertNull(child.row(2)!!.findViewById<View>(R.id.ConRoot).background)
        // Back in the child panel returns to the group list and hides the children.
        region.requireView().findViewById<View>(R.id.v_llBack).performClick()
        assertTrue(region.requireView().findViewById<View>(R.id.v_clRegionRoot).isShown)
        assertFalse(region.requireView().findViewById<View>(R.id.v_clRegionChildRoot).isShown)
    }

    @Test
    fun aClosedMainScreenLeavesNoListReceivers() { // J9
        TestApp.launch()
        // Counts only the list receivers, so receivers registered by other parts of the app do not
        // affect the numbers.
        fun receivers() = shadowOf(app).registeredReceivers.count { it.broadcastReceiver is ChangeRadioDataReceiver }
        val before = receivers()
        val screen = Robolectric.buildActivity(BaseActivity::class.java).setup()
        until { screen.get().frag<RegionFragment>().list().row(0) != null }
        // Setting up a second main screen adds four receivers.
        assertEquals(before + 4, receivers()) // the screen's and its three tabs'
        // Tearing the screen down through pause, stop and destroy must unregister all four.
        screen.pause().stop().destroy()
        assertEquals(before, receivers())
    }

    @Test
    fun favourites() { // J10
        val main = TestApp.launch()
        val pub = main.frag<PublicFragment>().list()
        val like = main.frag<LikeFragment>()
        val favs = like.list()
        // The server count is read before any tap, so the later checks compare against it.
        val before = serverFavs(103)
        until { pub.row(2) != null }
        assertEquals(View.VISIBLE, like.requireView().findViewById<View>(R.id.v_tvHelpText).visibility) // none yet
        pub.row(0)!!.tap(R.id.llFav) // TBS eFM
        until { favIds() == listOf(107) && favs.titles() == listOf("TBS eFM") && like.requireView().findViewById<View>(R.id.v_tvHelpText).visibility == View.GONE }
        // MBC FM4U is id 103; a new favourite goes to the top, and the server count rises by one.
        pub.row(2)!!.tap(R.id.llFav) // MBC FM4U, added on top
        until { favIds() == listOf(103, 107) && favs.titles() == listOf("MBC FM4U", "TBS eFM") && serverFavs(103) == before + 1 }

        // Dragging row 0 down one place swaps the two, and the stored order follows.
        drag(favs, 0, 1)
        until { favs.titles() == listOf("TBS eFM", "MBC FM4U") && favIds() == listOf(107, 103) }

        // Removing in the favourites tab lowers the server count again.
        favs.row(1)!!.tap(R.id.llFav) // remove MBC FM4U from the favourites tab
        until { favIds() == listOf(107) && favs.titles() == listOf("TBS eFM") && serverFavs(103) == before }
        // The public list's icons follow the change: MBC FM4U is off and TBS eFM stays on.
        assertEquals(R.drawable.ic_like_off_medium, bg(pub.row(2)!!.findViewById(R.id.tvFav)))
        assertEquals(R.drawable.ic_like_on_medium, bg(pub.row(0)!!.findViewById(R.id.tvFav)))
    }

    @Test
    fun aTapWhileAFavouriteIsAddedPlaysNoOtherStation() { // J10
        val main = TestApp.launch()
        val pub = main.frag<PublicFragment>().list()
        val favs = main.frag<LikeFragment>().list()
        until { pub.row(2) != null }
        pub.row(0)!!.tap(R.id.llFav) // TBS eFM
        until { favs.titles() == listOf("TBS eFM") }
        // The row view is held on to, so the later tap hits the row shown before the list updates.
        val shown = favs.row(0)!!
        val (held, done) = CountDownLatch(1) to CountDownLatch(1) // a slow disk: the database stays busy a while
        // This thread holds a write transaction open until done is counted down, so favourite
        // writes wait for it.
        thread { AppDatabase.getInstance(app).openHelper.writableDatabase.run { beginTransaction(); held.countDown(); done.await(); endTransaction() } }
        held.await()
        pub.row(2)!!.tap(R.id.llFav) // MBC FM4U, added on top
        shadowOf(Looper.getMainLooper()).idle() // the tabs hear of it
        Thread.sleep(500) // the favourites' background work waits for the database
        // The tap lands while the list is still waiting on the database.
        val (title, played) = tapPlays(shown)
        done.countDown()
        assertTrue(played == null || played == title) // never the station just added above it
        // Once the database is released, the added favourite appears on top.
        until { favs.titles() == listOf("MBC FM4U", "TBS eFM") }
    }

    @Test
    fun localSearch() { // J11
        val search = openSearch()
        // Surrounding spaces and mixed case still find both MBC stations.
        search.find(" Mbc ")
        val found = search.list()
        until { found.titles() == listOf("MBC FM4U", "MBC Standard FM") }
        found.row(0)!!.tap(R.id.llFav)
        until { favIds() == listOf(103) }
        // Row 1 is MBC Standard FM, id 104, which must start playing.
        found.row(1)!!.tap(R.id.ConRoot)
        assertTrue(TestApp.runUntil { opened(RadioPlayActivity::class.java) })
        until { playing(104) }
    }

    @Test
    fun aTapWhileANewSearchRunsPlaysTheRowShown() { // J11
        val search = openSearch()
        // The same RecyclerView stays in place across searches, so found sees both result sets.
        val found = search.list()
        search.find("mbc")
        until { found.titles() == listOf("MBC FM4U", "MBC Standard FM") }
        search.find("kbs")
        Thread.sleep(1000) // the search's background work is done; a tap already queued comes before its redraw
        assertEquals("MBC FM4U" to "MBC FM4U", tapPlays(found.row(0)!!))
        until { found.titles() == listOf("KBS 1Radio", "KBS Cool FM") }
    }

    @Test
    fun nowPlayingBox() { // J12
        val main = TestApp.launch()
        // With no station chosen yet, the play button only shows the select_play_link toast.
        main.findViewById<View>(R.id.v_llRadioBoxPlay).performClick()
        assertEquals(app.getString(R.string.select_play_link), ShadowToast.getTextOfLatestToast())
        val pub = main.frag<PublicFragment>().list()
        until { pub.row(0) != null }
        pub.row(0)!!.tap(R.id.ConRoot) // TBS eFM
        assertTrue(TestApp.runUntil { opened(RadioPlayActivity::class.java) })
        val playIcon = { bg(main.findViewById(R.id.v_ivRadioBoxPlay)) }
        // While a station plays, the box shows its title and the stop icon.
        until { playing(107) && main.text(R.id.v_tvRadioBoxTitle) == "TBS eFM" && playIcon() == R.drawable.ic_stop_large }
        until { bg(pub.row(0)!!.findViewById(R.id.ConRoot)) == R.color.white_white_015 } // the playing row
        assertNull(pub.row(1)!!.findViewById<View>(R.id.ConRoot).background)

        // The first press pauses (state 2, play icon) and the second resumes.
        main.findViewById<View>(R.id.v_llRadioBoxPlay).performClick()
        until { PlayService.instance?.state == 2 && playIcon() == R.drawable.ic_play_large }
        main.findViewById<View>(R.id.v_llRadioBoxPlay).performClick()
        until { playing(107) && playIcon() == R.drawable.ic_stop_large }

        // The box's favourite button stores the playing station and updates the public row's icon.
        main.findViewById<View>(R.id.v_llRadioBoxFav).performClick()
        until { bg(main.findViewById(R.id.v_ivRadioBoxFav)) == R.drawable.ic_like_on_medium && favIds() == listOf(107) }
        until { bg(pub.row(0)!!.findViewById(R.id.tvFav)) == R.drawable.ic_like_on_medium }

        val favs = main.frag<LikeFragment>().list()
        until { favs.row(0) != null }
        favs.row(0)!!.tap(R.id.ConRoot) // played again, now from the favourites
        // Playing from the favourites tab colours that row's title.
        until { favs.row(0)!!.findViewById<TextView>(R.id.v_tvAppTitle).currentTextColor == Color.parseColor("#ff5083") }
        // The highlight is cleared from the public row, because the favourites tab now owns the
        // playing row.
        until { pub.row(0)!!.findViewById<View>(R.id.ConRoot).background == null } // no longer the public list's

        // Earlier launches are cleared so that opened() sees only the box tap's activity.
        shadowOf(app).clearNextStartedActivities()
        main.findViewById<View>(R.id.radio_play_box).performClick()
        assertTrue(opened(RadioPlayActivity::class.java))
    }

    @Test
    fun backClosesPanelsThenAsksToExit() { // J13
        val main = TestApp.launch()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        main.findViewById<View>(R.id.v_llDrawerContainer).performClick()
        until { drawer.computeScroll(); drawer.isDrawerOpen(Gravity.START) } // each drawn frame moves the drawer's slide on
        main.onBackPressed()
        until { drawer.computeScroll(); !drawer.isDrawerVisible(Gravity.START) }

        // Lists the open panels in the order the fragment manager holds them.
        fun panels() = main.supportFragmentManager.fragments.map { it::class.java }.filter { it == CountryFragment::class.java || it == SearchLocalFragment::class.java }
        main.findViewById<View>(R.id.v_llCountry).performClick()
        main.findViewById<View>(R.id.v_llSearch).performClick()
        until { panels() == listOf(CountryFragment::class.java, SearchLocalFragment::class.java) }
        // Back closes the most recently opened panel first: search, then country.
        main.onBackPressed()
        until { panels() == listOf(CountryFragment::class.java) }
        main.onBackPressed()
        until { panels().isEmpty() }

        // Each call presses back and returns the exit dialog that opens.
        fun exitDialog(): ExitDialog { main.onBackPressed(); return ShadowDialog.getLatestDialog() as ExitDialog }
        // Close dismisses the dialog and leaves the activity running.
        exitDialog().apply { findViewById<View>(R.id.v_btnClose).performClick(); assertFalse(isShowing) }
        assertFalse(main.isFinishing)
        shadowOf(app).clearNextStartedActivities()
        // Review opens a VIEW intent and records that review was clicked.
        exitDialog().findViewById<View>(R.id.v_btnReview).performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        assertTrue(AppPrefs.readReviewClicked(app))
        // OK finishes the main activity.
        exitDialog().findViewById<View>(R.id.v_btnOK).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun reviewDialogOnceAWeekWhenEnabledAndNotYetReviewed() {
        val main = TestApp.launch()
        // One week in milliseconds.
        val week = 7 * 24 * 3_600_000L
        // Presses back, then closes whichever dialog appeared, since both dialog types have the
        // close button.
        fun back(): Dialog = main.run { onBackPressed(); ShadowDialog.getLatestDialog().also { it.findViewById<View>(R.id.v_btnClose).performClick() } }
        assertTrue(AppPrefs.readEnableReviewPopup(app)) // the server's review flag
        assertTrue(back() is ExitDialog) // first week after the first run
        // Setting the last popup to a week and a minute ago makes it due again.
        AppPrefs.writeLastReviewPopupTime(app, System.currentTimeMillis() - week - 60_000)
        assertTrue(back() is ReviewDialog)
        // Showing the review dialog stores the current time as the last popup time.
        assertTrue(System.currentTimeMillis() - AppPrefs.readLastReviewPopupTime(app) < 60_000)
        assertTrue(back() is ExitDialog) // shown this week already
        AppPrefs.writeLastReviewPopupTime(app, System.currentTimeMillis() - week - 60_000)
        // Once review has been clicked, the exit dialog is shown even though the week has passed.
        AppPrefs.writeReviewClicked(app, true)
        assertTrue(back() is ExitDialog)
        AppPrefs.writeReviewClicked(app, false)
        // Switching the review flag off also gives the exit dialog.
        AppPrefs.writeEnableReviewPopup(app, false)
        assertTrue(back() is ExitDialog)
    }

    /** Drags row [from] by its handle to row [to]: a row a frame, or all at once as a quick finger does. */
    private fun drag(list: RecyclerView, from: Int, to: Int, quick: Boolean = false) {
        val row = list.findViewHolderForAdapterPosition(from)!!
        // Row height is the step for each move, since every row is assumed to have the same
        // height.
        val h = row.itemView.height.toFloat()
        val handle = row.itemView.findViewById<View>(R.id.llMove)
        val at = IntArray(2).also { handle.getLocationInWindow(it) }
        val base = IntArray(2).also { list.getLocationInWindow(it) }
        // The x coordinate is the handle's centre, measured relative to the list.
        val x = (at[0] - base[0] + handle.width / 2).toFloat()
        // The y coordinate starts at the row's vertical centre.
        val y = row.itemView.top + h / 2
        val sign = if (to > from) 1 else -1
        val t = SystemClock.uptimeMillis()
        // Every event shares down time t, so together they form a single gesture.
        fun send(action: Int, dy: Float) = list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y + dy, 0))
        send(MotionEvent.ACTION_DOWN, 0f)
        send(MotionEvent.ACTION_MOVE, sign * h * 0.1f) // the list takes the gesture over from the row
        // A slow drag from 0 to 2 moves by 1, then 2; from 2 to 1 it moves by -1; a quick drag
        // makes one move of to - from.
        for (n in if (quick) listOf(to - from) else (1..(to - from) * sign).map { it * sign }) {
            // Each move goes a fifth of a row past the boundary, so the row is over its new slot.
            send(MotionEvent.ACTION_MOVE, h * n + sign * h * 0.2f)
            // The adapter position must follow every step before the next move is sent.
            assertEquals(from + n, row.absoluteAdapterPosition) // moved before the next move comes
            TestApp.runUntil(300) { false }
        }
        // The finger lifts at the final offset, which ends the drag.
        send(MotionEvent.ACTION_UP, h * (to - from))
    }

    @Test
    fun favouriteOrderIsTheOrderShown() {
        val main = TestApp.launch()
        val pub = main.frag<PublicFragment>().list()
        val favs = main.frag<LikeFragment>().list()
        until { pub.row(3) != null }
        // Tapping rows 0 to 2 adds 107, 101 and 103; each new favourite goes on top, giving 103,
        // 101, 107.
        for (p in 0..2) pub.row(p)!!.tap(R.id.llFav) // TBS eFM, KBS 1Radio, MBC FM4U: each new one on top
        until { favIds() == listOf(103, 101, 107) && favs.titles() == listOf("MBC FM4U", "KBS 1Radio", "TBS eFM") }
        // A single move drags MBC FM4U from the top to the bottom, giving 101, 107, 103.
        drag(favs, 0, 2, quick = true) // over two rows in one move
        until { favs.titles() == listOf("KBS 1Radio", "TBS eFM", "MBC FM4U") && favIds() == listOf(101, 107, 103) }
        // Moving the last row up one place gives 101, 103, 107.
        drag(favs, 2, 1)
        until { favIds() == listOf(101, 103, 107) }
        // KBS Cool FM, id 102, goes on top of the reordered list without changing the rest.
        pub.row(3)!!.tap(R.id.llFav) // KBS Cool FM goes on top of the moved list
        until { favIds() == listOf(102, 101, 103, 107) && favs.titles() == listOf("KBS Cool FM", "KBS 1Radio", "MBC FM4U", "TBS eFM") }
    }
}
