/*
 * Robolectric tests for BaseActivity, the main screen, run against a stub radio server that starts
 * with default data before each test. A test that needs other data restarts the server with a
 * lambda that edits its JSON before TestApp.launch. Helpers reach the public list through the
 * first PublicFragment, read rows by adapter position, and take started activities from the
 * application shadow's queue. Loading, sorting and list updates land asynchronously, so tests poll
 * with TestApp.runUntil instead of asserting right after a click.
 */
package com.veldeto.country.kr.main

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonParser
import com.veldeto.country.kr.R
import com.veldeto.country.kr.TestApp
import com.veldeto.country.kr.component.activity.BaseActivity
import com.veldeto.country.kr.component.activity.PublicFragment
import com.veldeto.country.kr.component.activity.RadioPlayActivity
import com.veldeto.country.kr.component.activity.SettingActivity
import com.veldeto.country.kr.component.fragment.CountryFragment
import com.veldeto.country.kr.component.fragment.RegionFragment
import com.veldeto.country.kr.component.fragment.SearchLocalFragment
import com.veldeto.country.kr.component.service.PlayService
import com.veldeto.country.kr.data.db.helper.FavoriteHelper
import com.veldeto.country.kr.data.model.vodata.TubeLinkVo
import com.veldeto.country.kr.manager.WaitFragmentMgr
import com.veldeto.country.kr.shared.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.RadioServer

/** The main screen (J4-J8): tabs, drawer, country switch, sort popup and the public list, as BaseActivity joins them. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Tests that call TestApp.startServer again with an edit replace the default server this step
     * starts.
     */
    @Before
    fun server() = TestApp.startServer()

    private fun BaseActivity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * requireView throws until the fragment's view exists, so this is only called after launch has
     * shown the main screen.
     */
    private fun list(main: BaseActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<PublicFragment>().first().requireView().findViewById<RecyclerView>(R.id.v_recyclerView)
    /**
     * The !! fails for a position that is not bound on screen, so callers first wait for
     * findViewHolderForAdapterPosition to return a holder.
     */
    private fun row(main: BaseActivity, pos: Int) = list(main).findViewHolderForAdapterPosition(pos)!!.itemView
    /**
     * Every one of the first n rows must be laid out, or row throws.
     */
    private fun titles(main: BaseActivity, n: Int) = (0 until n).map { row(main, it).findViewById<TextView>(R.id.v_tvAppTitle).text.toString() }
    /**
     * Each call pops one intent from the shadow's queue, so the asserts must read started
     * activities in the order the clicks started them.
     */
    private fun started() = shadowOf(app).nextStartedActivity
    /** Opens the country list from the bar and waits for its rows. */
    private fun countries(main: BaseActivity): RecyclerView {
        main.click(R.id.v_llCountry)
        // The wait has two steps: first the fragment's view must exist, then row 1 must be bound,
        // because the callers tap that row.
        TestApp.runUntil { main.supportFragmentManager.fragments.any { it is CountryFragment && it.view != null } }
        val countries = main.supportFragmentManager.fragments.filterIsInstance<CountryFragment>().single().requireView().findViewById<RecyclerView>(R.id.v_recyclerView)
        TestApp.runUntil { countries.findViewHolderForAdapterPosition(1) != null }
        return countries
    }
    /**
     * extra is raw JSON placed after pmode and must begin with a comma, e.g. station(204, "Next
     * FM", ",\"min\":2") gives {"id":204,"title":"Next FM","pmode":1,"min":2}.
     */
    private fun station(id: Int, title: String, extra: String) =
        JsonParser.parseString("""{"id":$id,"title":"$title","pmode":1$extra}""").asJsonObject

    @Test
    fun tabsFromTheDatabase() { // J4
        // This edits the second station of the first service before the app loads its list, which
        // changes the order asserted below.
        TestApp.startServer { getAsJsonArray("services")[0].asJsonObject.getAsJsonArray("stations")[1].asJsonObject.addProperty("score", 90) }
        // Theme code 2 is written before launch, and the bar background is checked against
        // theme_dark_bar further down.
        AppPrefs.writeThemeCode(app, 2)
        val main = TestApp.launch()
        val pager = main.findViewById<ViewPager>(R.id.v_vpPager)
        assertEquals(listOf("All", "Regions", "Favourites"), (0 until 3).map { pager.adapter!!.getPageTitle(it).toString() })
        assertEquals(3, pager.adapter!!.count)
        // new first, then score high to low, ties by id (102 now scores 90 as 101 does)
        assertEquals(listOf(107, 101, 102, 103, 105, 104, 108, 106, 109), main.m_arrPublic.map { it.nAppLinkId })
        // runUntil returns whether the condition came true in time, so it is wrapped in
        // assertTrue.
        assertTrue(TestApp.runUntil { list(main).adapter?.itemCount == 9 })
        assertTrue(TestApp.runUntil { main.supportFragmentManager.findFragmentByTag(WaitFragmentMgr.WAIT_FRAGMENT_TAG) == null })
        assertEquals(R.color.theme_dark_bar, shadowOf(main.findViewById<View>(R.id.v_llBarContainer).background).createdFromResId)
        assertEquals(View.GONE, main.findViewById<View>(R.id.v_llAdBanner).visibility)
        // a first run of this app version empties the list key, so the next get_list.php sends the whole list
        assertEquals("", AppPrefs.readListUpdateKey(app))
    }

    @Test
    fun drawer() { // J5
        // This fakes an installed package before launch. With it installed the menu below is
        // expected to hold two rows, where the server-down test, which installs nothing, expects
        // three.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.veldeto.tv.kr" })
        val main = TestApp.launch()
        val menu = main.findViewById<LinearLayout>(R.id.v_llZeroMenuContainer)
        assertTrue(TestApp.runUntil { menu.childCount == 2 })
        assertEquals(listOf("Daily News", "World Radio JP"), (0 until 2).map { menu.getChildAt(it).findViewById<TextView>(R.id.v_tvTitle).text.toString() })
        menu.getChildAt(0).performClick()
        assertEquals("market://details?id=com.veldeto.news.kr", started().dataString)

        // Each click below starts one intent, and started() takes them in the same order.
        main.click(R.id.v_llSetting)
        assertEquals(SettingActivity::class.java.name, started().component!!.className)
        main.click(R.id.v_llEvaluation)
        assertEquals("market://details?id=com.veldeto.country.kr", started().dataString)
        main.click(R.id.v_llKakao)
        assertEquals("com.kakao.talk", started().`package`)
        main.click(R.id.v_llLine)
        assertEquals("jp.naver.line.android", started().`package`)
        main.click(R.id.v_llShare)
        assertEquals(Intent.ACTION_CHOOSER, started().action)
        main.click(R.id.v_llShared)
        assertTrue(started().let { it.action == Intent.ACTION_SEND && it.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(app.packageName) })
    }

    @Test
    fun drawerKeepsTheLastMenuWhenTheServerIsDown() {
        TestApp.launch()
        // Reflection reads TestApp's private server field and stops that server, so the second
        // activity built next cannot reach it. Three rows still appear, which is the menu kept
        // from the first launch.
        TestApp::class.java.getDeclaredField("server").apply { isAccessible = true }.let { (it.get(TestApp) as RadioServer).stop() }
        val main = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val menu = main.findViewById<LinearLayout>(R.id.v_llZeroMenuContainer)
        assertTrue(TestApp.runUntil { menu.childCount == 3 })
    }

    @Test
    fun countrySwitch() { // J6
        // Two stations are added to the second service, the one chosen when row 1 is tapped. The
        // list expected for jp keeps 205 and leaves out 204.
        TestApp.startServer {
            getAsJsonArray("services")[1].asJsonObject.getAsJsonArray("stations").apply {
                add(station(204, "Next FM", ""","min":2""")) // needs app version 2
                add(station(205, "Last FM", ""","max":1""")) // up to this version
            }
        }
        val main = TestApp.launch()
        // The search box is opened first so the test can check that it outlives the country list.
        main.click(R.id.v_llSearch) // the search box open under the country list
        val countries = countries(main)
        assertEquals("日本", countries.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.v_tvCountryName).text)
        countries.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.v_conRoot).performClick()
        assertEquals("jp", AppPrefs.readServiceKey(app))
        // the country list closed, the search box stays
        assertTrue(TestApp.runUntil { main.supportFragmentManager.fragments.none { it is CountryFragment } })
        assertTrue(main.supportFragmentManager.fragments.any { it is SearchLocalFragment })

        // The country switch starts a new BaseActivity and finishes this one, so the asserts that
        // follow read jp's lists from the new activity.
        val jp = TestApp.follow(BaseActivity::class.java)
        assertTrue(TestApp.runUntil { jp.m_arrPublic.isNotEmpty() })
        assertTrue(main.isFinishing)
        assertEquals(listOf(201, 202, 203, 205), jp.m_arrPublic.map { it.nAppLinkId }.sorted())
        assertTrue(AppPrefs.readListUpdateKey(app)!!.isNotEmpty()) // jp's list key, kept once the list parsed
        assertEquals(2, jp.findViewById<ViewPager>(R.id.v_vpPager).adapter!!.count) // no groups in jp: no region tab
        assertTrue(jp.supportFragmentManager.fragments.none { it is RegionFragment })
    }

    @Test
    fun countrySwitchWhenTheListFails() {
        val main = TestApp.launch()
        // The failure is set only after launch, so the first list loads and only the switch's
        // request fails.
        TestApp.failing("/get_list.php") // an error status: the wait screen goes, the list stays
        countries(main).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.v_conRoot).performClick()
        // A condition that is never true makes runUntil simply run the looper for 3 s.
        TestApp.runUntil(3000) { false }
        assertNull(main.supportFragmentManager.findFragmentByTag(WaitFragmentMgr.WAIT_FRAGMENT_TAG))
        // Nine is the size of the default list, so the list from before the failed switch is still
        // in place.
        assertEquals(9, main.m_arrPublic.size)
    }

    @Test
    fun closedMainScreenLeavesNoReceivers() { // closed, e.g. on rotation or exit
        TestApp.launch()
        // The snapshot is taken after the first launch, so the subtraction shows only receivers
        // the second activity left behind after destroy.
        val receivers = { shadowOf(app).registeredReceivers.map { it.broadcastReceiver } }
        val before = receivers()
        Robolectric.buildActivity(BaseActivity::class.java).setup().destroy()
        assertEquals(emptyList<String>(), (receivers() - before).map { it.javaClass.simpleName })
    }

    @Test
    fun sortPopup() { // J7
        val main = TestApp.launch()
        // Waiting for position 2 makes sure titles(main, 3) can read three bound rows.
        TestApp.runUntil { list(main).findViewHolderForAdapterPosition(2) != null }
        val popular = titles(main, 3)
        assertEquals(listOf("TBS eFM", "KBS 1Radio", "MBC FM4U"), popular)
        main.click(R.id.v_llSort)
        // latestPopupWindow is the sort popup that the sort click just opened.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.v_btnSortName).performClick()
        assertTrue(TestApp.runUntil { titles(main, 3) == listOf("CBS 음악FM", "KBS 1Radio", "KBS Cool FM") })
        assertTrue(!shadowOf(app).latestPopupWindow.isShowing)
        main.click(R.id.v_llSort)
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.v_btnSortPublic).performClick()
        // Choosing the public sort must bring back the order captured before sorting by name.
        assertTrue(TestApp.runUntil { titles(main, 3) == popular })
    }

    @Test
    fun aTapWhileTheListSortsPlaysTheRowShown() { // J7
        val main = TestApp.launch()
        TestApp.runUntil { list(main).findViewHolderForAdapterPosition(0) != null }
        main.click(R.id.v_llSort)
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.v_btnSortName).performClick()
        Thread.sleep(1000) // the sort's background work is done; a tap already queued comes before its redraw
        row(main, 0).findViewById<View>(R.id.ConRoot).performClick() // TBS eFM, as shown
        // The started intent carries the TubeLinkVo of the row as drawn before the sort's redraw
        // (id 107), not the row that sorts first by name.
        assertEquals(107, started().getParcelableExtra<TubeLinkVo>(RadioPlayActivity.EXTRA_RADIO_VO)!!.nAppLinkId)
        assertTrue(TestApp.runUntil { titles(main, 3) == listOf("CBS 음악FM", "KBS 1Radio", "KBS Cool FM") })
    }

    @Test
    fun rowsScrolledInShowOnlyTheirOwnState() { // J8
        TestApp.startServer {
            getAsJsonArray("services")[0].asJsonObject.getAsJsonArray("stations").apply {
                // Twenty stations with ids 111 to 130 and pstate 2 go after the default ones,
                // which makes the list long enough to scroll and recycle rows.
                for (id in 111..130) add(station(id, "Weak $id", ""","pstate":2"""))
                // Index 8 is the ninth default station. The comment places it just before the
                // added rows.
                this[8].asJsonObject.addProperty("pstate", 3) // Offline FM, the last row before them: failing
                this[0].asJsonObject.addProperty("rtype", 2) // KBS 1Radio: a tap marks it
            }
        }
        val main = TestApp.launch()
        val list = list(main)
        TestApp.runUntil { list.findViewHolderForAdapterPosition(1) != null }
        Thread.sleep(600) // list taps are throttled to one per 500 ms
        row(main, 1).findViewById<View>(R.id.ConRoot).performClick()
        // The tapped row shows a background once the tap has been handled.
        assertTrue(TestApp.runUntil { row(main, 1).findViewById<View>(R.id.ConRoot).background != null })
        // The list scrolls 40 px at a time until the last position is bound. After each step,
        // every bound Weak row must show no background on its root or its state icon, so views
        // recycled from the marked or failing rows must be reset.
        while (list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1) == null) {
            list.scrollBy(0, 40)
            for (i in 0 until list.childCount) list.getChildAt(i).takeIf { it.findViewById<TextView>(R.id.v_tvAppTitle).text.startsWith("Weak") }?.let {
                assertNull(it.findViewById<View>(R.id.ConRoot).background)
                assertNull(it.findViewById<View>(R.id.v_ivState).background)
            }
        }
    }

    @Test
    fun publicList() { // J8
        val main = TestApp.launch()
        TestApp.runUntil { list(main).findViewHolderForAdapterPosition(2) != null }
        // A lambda, so each call looks up row 2 again and reads the resource its heart was built
        // from.
        val heart = { shadowOf(row(main, 2).findViewById<View>(R.id.tvFav).background).createdFromResId }
        assertEquals(R.drawable.ic_like_off_medium, heart())
        row(main, 2).findViewById<View>(R.id.llFav).performClick() // MBC FM4U
        assertTrue(TestApp.runUntil { heart() == R.drawable.ic_like_on_medium })
        // The favourite table is read through TestApp.offMain, and the poll goes on until the
        // insert shows up as exactly [103].
        assertTrue(TestApp.runUntil { TestApp.offMain { FavoriteHelper.getListFavorite(app)!!.map { it.nAppLinkId } } == listOf(103) })

        Thread.sleep(600)
        row(main, 2).findViewById<View>(R.id.ConRoot).performClick()
        TestApp.follow(RadioPlayActivity::class.java)
        var play: Intent? = null
        // generateSequence drains started services until it finds the PlayService intent. It ends
        // at the first null, so the poll keeps trying until that intent is queued.
        TestApp.runUntil { play = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component!!.className == PlayService::class.java.name }; play != null }
        // Robolectric does not run a started service by itself, so the test builds PlayService
        // from the captured intent, creates it and delivers one start command.
        val service = Robolectric.buildService(PlayService::class.java, play).create().startCommand(0, 1)
        // the playing station's row is marked in the public list
        assertTrue(TestApp.runUntil { PlayService.curIdx == 103 && row(main, 2).findViewById<View>(R.id.ConRoot).background?.let { shadowOf(it).createdFromResId } == R.color.white_white_015 })
        assertNull(row(main, 0).findViewById<View>(R.id.ConRoot).background)
        // The service built by hand is destroyed here, so it does not outlast the test.
        service.destroy()
    }
}
