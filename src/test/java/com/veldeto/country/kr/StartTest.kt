/*
 * Drives StartActivity under Robolectric against the local server from TestApp and checks what a
 * start leaves behind. The @Before step gives every test a fresh server and cleared singletons,
 * and some tests restart the server with edited settings. Each test then polls with
 * TestApp.runUntil or TestApp.follow until a screen, dialog or stored record appears. Stored data
 * is read from AppPrefs, AdPrefs, the Room helpers and the icon files, with the helpers read
 * through TestApp.offMain since Room by default rejects queries on the main thread.
 */
package com.veldeto.country.kr

import android.app.AlertDialog
import com.veldeto.country.kr.common.ComFile
import com.veldeto.country.kr.component.activity.BaseActivity
import com.veldeto.country.kr.component.activity.StartActivity
import com.veldeto.country.kr.data.db.helper.CountryHelper
import com.veldeto.country.kr.data.db.helper.FavoriteHelper
import com.veldeto.country.kr.data.db.helper.GroupHelper
import com.veldeto.country.kr.data.db.helper.LinkHelper
import com.veldeto.country.kr.data.model.list.CountryArray
import com.veldeto.country.kr.data.model.list.TubeArray
import com.veldeto.country.kr.data.model.list.TubeGroupArray
import com.veldeto.country.kr.old.DbHelper
import com.veldeto.country.kr.shared.AdPrefs
import com.veldeto.country.kr.shared.AppPrefs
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
import java.io.File

/** J1 sign-in, J2 countries and flags, J3 station-list sync: StartActivity against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * A test that calls startServer again with edits stops this server first, so the port is free
     * for the new one.
     */
    @Before
    fun server() = TestApp.startServer()

    @Test
    fun signsInAndOpensTheMainScreen() {
        val main = TestApp.launch()
        assertTrue(main.m_arrPublic.isNotEmpty())
        assertTrue(AppPrefs.readUserKey(app)!!.startsWith("U"))
        assertEquals("kr", AppPrefs.readServiceKey(app))
        assertEquals("market://details?id=com.veldeto.country.kr", AppPrefs.readMarketUrl(app))
        assertEquals(1, AdPrefs.readAdType(app))
    }

    @Test
    fun serverErrorCodeShowsItsMessageAndStaysOnStart() {
        // With res_code 7, the app is expected to show res_msg as the dialog text and not move on.
        TestApp.startServer { TestApp.settings(this).addProperty("res_code", 7); TestApp.settings(this).addProperty("res_msg", "closed today") }
        Robolectric.buildActivity(StartActivity::class.java).setup()
        TestApp.runUntil { ShadowDialog.getLatestDialog() != null }
        val dlg = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("closed today", shadowOf(dlg).message)
        // A condition that is never true just lets 3 seconds of real and looper time pass, so a
        // late start of the main screen would show up in nextStartedActivity.
        TestApp.runUntil(3000) { false }
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun versionGates() {
        // below min_ver_code: the update-only dialog, and startup goes no further
        TestApp.startServer { TestApp.settings(this).addProperty("min_ver_code", 2) }
        // This needs the app's own version code to be below 2, so that min_ver_code 2 marks it as
        // too old.
        Robolectric.buildActivity(StartActivity::class.java).setup()
        TestApp.runUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals(app.getString(R.string.update_message_low), shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message)
        TestApp.runUntil(3000) { false }
        assertNull(shadowOf(app).nextStartedActivity)
        // below app_ver_code: the optional dialog; cancel goes on to the main screen
        TestApp.startServer { TestApp.settings(this).addProperty("app_ver_code", 2) }
        Robolectric.buildActivity(StartActivity::class.java).setup()
        // Matching on the message matters because the first gate's dialog stays the latest one
        // until the new StartActivity shows its own.
        TestApp.runUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { shadowOf(it).message } == app.getString(R.string.update_message_new) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // follow throws AssertionError unless BaseActivity starts within 30 seconds, which is what
        // shows that cancel let startup go on.
        TestApp.follow(BaseActivity::class.java)
    }

    @Test
    fun startGoesOnWhenCountriesOrTheListFail() {
        // failing makes the server answer this path with 503, and nothing turns it off later in
        // the test, so the second start below meets both failures.
        TestApp.failing("/get_service.php") // the list request follows all the same
        assertTrue(TestApp.launch().m_arrPublic.isNotEmpty())
        TestApp.failing("/get_list.php") // the next start goes on with the stored list
        Robolectric.buildActivity(StartActivity::class.java).setup()
        val main = TestApp.follow(BaseActivity::class.java)
        // The list may come from the database after the screen opens, hence the wait for it to
        // fill.
        assertTrue(TestApp.runUntil { main.m_arrPublic.isNotEmpty() })
    }

    @Test
    fun storesCountriesAndFlags() {
        TestApp.launch()
        val countries = CountryArray()
        // The array is cleared before each refill so that a retry never counts a country twice;
        // polling stops at 3.
        TestApp.runUntil { TestApp.offMain { CountryHelper.getCountryAll(app, countries.apply { clear() }) }; countries.size == 3 }
        assertEquals(listOf("JP", "KR", "US"), countries.map { it.country }.sorted())
        // Flags arrive separately from the country rows, and File.length is 0 for a missing file,
        // so this waits until every icon exists and is non-empty.
        TestApp.runUntil { countries.all { File(ComFile.getIconFilePath(app, it.country)).length() > 0 } }
    }

    @Test
    fun storesStationsAndGroupsInTheirVersionRange() {
        AppPrefs.writeInitAppVersionCode(app, 1) // not a first run of this version: the main screen keeps the list key
        TestApp.launch()
        val links = TubeArray().also { TestApp.offMain { LinkHelper.getLinkAll(app, it) } }
        val groups = TubeGroupArray().also { TestApp.offMain { GroupHelper.getGroupAll(app, it) } }
        // 9 stations remain after filtering, and Future Radio must be absent because it falls
        // outside the version range.
        assertEquals(9, links.size)
        assertFalse(links.any { it.deTitle == "Future Radio" })
        assertEquals(listOf("KBS", "MBC", "SBS", "서울"), groups.map { it.strGroupName }.sorted())
        assertEquals("MBC FM4U", links.first { it.nAppLinkId == 103 }.deTitle)
        assertTrue(AppPrefs.readListUpdateKey(app)!!.isNotEmpty())
    }

    @Test
    fun carriesOldFavouritesOver() {
        // radio.db of the old version: station cid 13 (MBC FM4U) was a favourite
        DbHelper.getInstance(app).writableDatabase.execSQL("insert into tb_fav values (13, 1, 1, 4)")
        TestApp.launch()
        val fav = TestApp.offMain { FavoriteHelper.getListFavorite(app)!! }
        assertEquals(listOf(103), fav.map { it.nAppLinkId })
        // Besides moving the favourite to link id 103, which is the id the station list gives MBC
        // FM4U, the start is expected to delete radio.db.
        assertFalse(app.getDatabasePath("radio.db").exists())
    }
}
