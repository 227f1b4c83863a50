/*
 * Checks the settings, theme and power-saving help screens reached from the main screen's drawer,
 * with services run alongside the UI by until. setUp starts the server with default settings; a
 * test that needs other values restarts it with a block that edits the settings JSON before
 * launching. tearDown stops the services that playback started.
 */
package com.veldeto.country.kr.settings

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veldeto.country.kr.R
import com.veldeto.country.kr.TestApp
import com.veldeto.country.kr.component.activity.BaseActivity
import com.veldeto.country.kr.component.activity.DozHelpActivity
import com.veldeto.country.kr.component.activity.DozSettingActivity
import com.veldeto.country.kr.component.activity.PublicFragment
import com.veldeto.country.kr.component.activity.QListActivity
import com.veldeto.country.kr.component.activity.QWriteActivity
import com.veldeto.country.kr.component.activity.RadioPlayActivity
import com.veldeto.country.kr.component.activity.SettingActivity
import com.veldeto.country.kr.component.activity.StartActivity
import com.veldeto.country.kr.component.activity.ThemeActivity
import com.veldeto.country.kr.component.fragment.SearchLocalFragment
import com.veldeto.country.kr.component.service.PlayService
import com.veldeto.country.kr.dlg.GeneralDialog
import com.veldeto.country.kr.global.AppConfig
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
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** J18 settings, J19 theme, J20 power-saving help: reached from the main screen's drawer. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The playback service's controller; the exit test reads the running service from it.
     */
    private val play get() = TestApp.play

    @Before fun setUp() = TestApp.startServer()
    @After fun tearDown() = TestApp.stopServices()


    /**
     * Every poll step also runs TestApp.services, so playback work moves on while the test waits;
     * the assertion fails the test on timeout.
     */
    private fun until(done: () -> Boolean) = assertTrue(TestApp.runUntil { TestApp.services(); done() })
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * The resource id that the view's background drawable was inflated from, read through its
     * shadow.
     */
    private fun bg(v: View) = shadowOf(v.background).createdFromResId
    /**
     * Throws unless the background is a solid ColorDrawable.
     */
    private fun color(v: View) = (v.background as ColorDrawable).color
    private fun c(res: Int) = app.getColor(res)

    private fun openSettings(main: BaseActivity): SettingActivity {
        // The drawer has to be opened before its setting entry can be tapped.
        main.click(R.id.v_llDrawerContainer)
        main.click(R.id.v_llSetting)
        return TestApp.follow(SettingActivity::class.java)
    }

    private fun tapRow(main: BaseActivity, pos: Int) {
        TestApp.runUntil(520) { false } // taps are throttled to one per 500 ms
        // Taps a row of the first PublicFragment's list.
        val frag = main.supportFragmentManager.fragments.filterIsInstance<PublicFragment>().first()
        frag.requireView().findViewById<RecyclerView>(R.id.v_recyclerView)
            .findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.ConRoot).performClick()
    }

    @Test
    fun settingsSwitchesVersionAndLogout() { // J18
        // A server version code of 2 and login_type 1 make this run out of date and signed in.
        TestApp.startServer { TestApp.settings(this).addProperty("app_ver_code", 2); TestApp.settings(this).addProperty("login_type", 1) }
        // The current time and version 2 are stored so the app counts the update dialog as already
        // seen.
        AppPrefs.writeLastNewVersionPopup(app, 2)                       // the update dialog was seen this week
        AppPrefs.writeLastNewVersionPopupTime(app, System.currentTimeMillis())
        val set = openSettings(TestApp.launch())

        // Each switch starts on and a single tap turns it off.
        for (id in listOf(R.id.v_ibPushState, R.id.v_ibExitPlayState, R.id.v_ibLTEState)) {
            assertEquals(R.drawable.ic_toggle_on, bg(set.findViewById(id)))
            set.click(id)
            assertEquals(R.drawable.ic_toggle_off, bg(set.findViewById(id)))
        }
        // The taps were saved to the prefs, not only redrawn.
        assertFalse(AppPrefs.readUsePush(app) || AppPrefs.readUseExitPlay(app) || AppPrefs.readUseLTEPlay(app))
        set.click(R.id.v_ibPushState)
        assertTrue(AppPrefs.readUsePush(app))

        // The app reports version 1.0, older than the server's code 2, so the update button is
        // offered.
        assertEquals(app.getString(R.string.setting_version_text) + " : 1.0", set.findViewById<TextView>(R.id.v_tvVersion).text.toString())
        set.click(R.id.v_btnUpdate)
        // The update button opens the store page for the app's package.
        assertEquals("market://details?id=com.veldeto.country.kr", shadowOf(app).nextStartedActivity.dataString)

        assertEquals(View.VISIBLE, set.findViewById<View>(R.id.v_conLogOutContainer).visibility)
        assertEquals(app.getString(R.string.login_modify_title_text), set.findViewById<TextView>(R.id.v_tvLogin).text.toString())
        // Logging out asks for confirmation in a GeneralDialog.
        set.click(R.id.v_conLogOutContainer)
        val dlg = ShadowDialog.getLatestDialog() as GeneralDialog
        dlg.v_btnOK.performClick()
        // After OK the logout row disappears, the dialog closes, and the header offers logging in
        // again.
        until { set.findViewById<View>(R.id.v_conLogOutContainer).visibility == View.GONE }
        assertFalse(dlg.isShowing)
        assertEquals(app.getString(R.string.login_title_text), set.findViewById<TextView>(R.id.v_tvLogin).text.toString())
        assertFalse(AppPrefs.readLoginState(app))
    }

    @Test
    fun upToDateSignedOutAndNoPowerRow() {
        // A doz_mode of 0 hides the power-saving row; the default server reports no newer version
        // and no sign-in.
        TestApp.startServer { TestApp.settings(this).addProperty("doz_mode", 0) }
        val set = openSettings(TestApp.launch())
        // Up to date: the last-version label shows and the update button is hidden.
        assertEquals(View.VISIBLE, set.findViewById<View>(R.id.v_tvLastVersion).visibility)
        assertEquals(View.GONE, set.findViewById<View>(R.id.v_btnUpdate).visibility)
        assertEquals(View.GONE, set.findViewById<View>(R.id.v_conLogOutContainer).visibility)
        assertEquals(View.VISIBLE, set.findViewById<View>(R.id.v_conDrawerHeader).visibility)
        assertEquals(app.getString(R.string.login_title_text), set.findViewById<TextView>(R.id.v_tvLogin).text.toString())
        assertEquals(View.GONE, set.findViewById<View>(R.id.v_conPowerRegist).visibility)
    }

    @Test
    fun switchesActOnMobileDataAndExit() {
        // Starts from StartActivity and waits for it to launch BaseActivity, then builds that
        // activity by hand so the test can later pause, stop and destroy it.
        Robolectric.buildActivity(StartActivity::class.java).setup()
        assertTrue(TestApp.runUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == BaseActivity::class.java.name })
        val screen = Robolectric.buildActivity(BaseActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val main = screen.get()
        // Waits for the list of stations before tapping one.
        until { main.m_arrPublic.isNotEmpty() }
        val set = openSettings(main)
        // Robolectric's default active network is mobile, which is what the mobile-data switch
        // acts on.
        assertEquals(ConnectivityManager.TYPE_MOBILE, (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo!!.type)
        set.click(R.id.v_ibLTEState)                      // off: no playing over mobile data
        tapRow(main, 0)
        // With the switch off, a row tap only shows the no-Wi-Fi toast and playback does not reach
        // state 3.
        until { ShadowToast.getTextOfLatestToast() == app.getString(R.string.no_connected_wifi) }
        assertTrue(PlayService.instance?.state != 3)
        set.click(R.id.v_ibLTEState)
        tapRow(main, 0)
        // With the switch back on, the same tap reaches state 3.
        until { PlayService.instance?.state == 3 }

        set.click(R.id.v_ibExitPlayState)                 // off: leaving the app stops playback
        screen.pause().stop().destroy()
        // With the exit switch off, destroying the main screen makes the service stop itself and
        // go to state 2.
        until { shadowOf(play!!.get()).isStoppedBySelf && PlayService.instance?.state == 2 }
    }

    @Test
    fun themeRepaintsOpenScreensAndTheNotification() { // J19
        // Opens the player, search, the Q&A list and write screens and settings first, so that
        // every one of them is alive when the theme changes.
        val main = TestApp.launch()
        tapRow(main, 0)
        val player = TestApp.follow(RadioPlayActivity::class.java)
        until { PlayService.instance?.state == 3 }
        main.click(R.id.v_llSearch)
        main.click(R.id.v_llNotice)
        val qna = TestApp.follow(QListActivity::class.java)
        qna.click(R.id.v_btnQna)
        val write = TestApp.follow(QWriteActivity::class.java)
        val set = openSettings(main)
        set.click(R.id.v_conTheme)
        val theme = TestApp.follow(ThemeActivity::class.java)
        assertEquals(View.VISIBLE, theme.findViewById<View>(R.id.v_ivBasicCheck).visibility)

        theme.click(R.id.v_flThemeDark)
        // Waiting on the main screen's colour gives the change time to reach every screen.
        until { color(main.findViewById(R.id.v_flContentContainer)) == c(R.color.theme_dark_main) }
        // The dark theme is saved as code 2.
        assertEquals(2, AppPrefs.readThemeCode(app))
        assertEquals(View.VISIBLE, theme.findViewById<View>(R.id.v_ivDarkCheck).visibility)
        assertEquals(c(R.color.theme_dark_play), color(player.findViewById(R.id.v_conPlayContainer)))
        // Each open screen's bar, and the main screen's bar container, take the dark bar colour.
        for (bar in listOf(theme, set, qna, write).map { it.findViewById<View>(R.id.v_conBar) } + main.findViewById<View>(R.id.v_llBarContainer))
            assertEquals(c(R.color.theme_dark_bar), color(bar))
        val search = main.supportFragmentManager.findFragmentByTag(SearchLocalFragment.TAG)!!.requireView()
        assertEquals(c(R.color.theme_dark_main), color(search.findViewById(R.id.v_conSearchContainer)))
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Inflates the notification's content view to check that its background was repainted too.
        val views = shadowOf(nm).allNotifications.single().contentView.apply(app, FrameLayout(app))
        assertEquals(c(R.color.theme_dark_bar), (views.findViewById<ImageView>(R.id.v_ivBackground).drawable as ColorDrawable).color)

        theme.click(R.id.v_llGoBackContainer)
        // The back control closes the theme screen.
        assertTrue(theme.isFinishing)
    }

    @Test
    fun powerSavingHelpPages() { // J20
        val set = openSettings(TestApp.launch())
        set.click(R.id.v_conPowerRegist)
        val doz = TestApp.follow(DozSettingActivity::class.java)
        for (id in listOf(R.id.v_llSettBettery, R.id.v_llSettBackGround, R.id.v_llSettDoz))
            // All three rows are visible on SDK 35.
            assertEquals(View.VISIBLE, doz.findViewById<View>(id).visibility) // SDK 35 has all three
        doz.click(R.id.v_llSettBackGround)
        val help = TestApp.follow(DozHelpActivity::class.java)
        assertEquals(app.getString(R.string.setting_doz_title2), help.findViewById<TextView>(R.id.v_tvSettingTitle).text.toString())
        TestApp.runUntil { help.findViewById<WebView>(R.id.v_webView) != null }
        val url = shadowOf(help.findViewById<WebView>(R.id.v_webView)).lastLoadedUrl
        // The background row opens help page 3, loaded from the home URL.
        assertEquals(AppConfig.URL_HOME + "wapi/lib/doz_mode_en.php?doz_page=3&token=doz7f3a", url)
        // Fetches the same URL from the server to check that it serves the page text.
        assertTrue(URL(url).readText().contains("More battery settings"))
        help.click(R.id.v_btnSetting)
        val sys = shadowOf(app).nextStartedActivity
        // The settings button opens the system's background-data screen for this package.
        assertEquals(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, sys.action)
        assertEquals("package:" + app.packageName, sys.dataString)

        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clearing the active, mobile and Wi-Fi network info leaves the device offline.
        shadowOf(cm).setActiveNetworkInfo(null)
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null)
        doz.click(R.id.v_llSettDoz)
        val offline = TestApp.follow(DozHelpActivity::class.java)
        // Offline, the help screen shows the warning message and hides the pager.
        assertEquals(View.VISIBLE, offline.findViewById<View>(R.id.v_tvWebWarnMessage).visibility)
        assertEquals(View.GONE, offline.findViewById<View>(R.id.v_viewPager).visibility)
        offline.click(R.id.v_btnSetting)
        // The settings button works offline too, opening the battery saver settings.
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }
}
