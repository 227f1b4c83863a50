package com.veldeto.country.kr.ads

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorratix.adfactory.AdFactory
import com.lorratix.adfactory.listener.BannerAdsListener
import com.veldeto.country.kr.R
import com.veldeto.country.kr.TestApp
import com.veldeto.country.kr.component.activity.BaseActivity
import com.veldeto.country.kr.component.activity.RadioPlayActivity
import com.veldeto.country.kr.component.activity.StartActivity
import com.veldeto.country.kr.dlg.ExitDialog
import com.veldeto.country.kr.dlg.WaitDialog
import com.veldeto.country.kr.shared.AdPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/**
 * J26: the server's ad type picks the network; with no ad to be had here (real AdMob and Facebook without their
 * servers, the stand-ins' no fill), every slot reports back and every screen goes on.
 */
@RunWith(ParameterizedRobolectricTestRunner::class)
class AdsTest(private val spType: String, private val adsClass: String) {
    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun types() = listOf("AM" to "RdAdmob", "FA" to "RdFacebook", "UT" to "RdUnity", "AF" to "RdAdFit",
            "CA" to "RdCauly", "AN" to "RdAppNext", "ST" to "RdNone").map { arrayOf(it.first, it.second) }
    }

    @Before
    fun server() = TestApp.startServer {
        TestApp.settings(this).addProperty("sp_type", spType)
        TestApp.settings(this).addProperty("review", 0)
    }

    @Test
    fun everyAdSlotReportsBack() {
        // the start interstitial: StartActivity waits for its outcome, then opens the main screen
        Robolectric.buildActivity(StartActivity::class.java).setup()
        val main = TestApp.follow(BaseActivity::class.java, 90_000)
        val ads = AdFactory.getAds(AdPrefs.readAdType(main), main, AdPrefs.readAdsID(main))
        assertEquals(adsClass, ads.javaClass.simpleName)
        assertNotSame(ads, AdFactory.getAds(AdPrefs.readAdType(main), main, AdPrefs.readAdsID(main)))

        // the banner is hidden, and the public list's wait dialog closes when its native ads fail
        assertTrue(TestApp.runUntil(60_000) {
            main.findViewById<View>(R.id.v_llAdBanner).visibility == View.GONE &&
                ShadowDialog.getShownDialogs().none { it is WaitDialog && it.isShowing }
        })

        // a banner loaded again on the same ads reports back as the first did
        var reports = 0
        val banner = object : BannerAdsListener {
            override fun onBannerLoaded() { reports++ }
            override fun onBannerFailToLoad(errorMessage: String) { reports++ }
        }
        for (n in 1..2) {
            ads.loadBanner(main.findViewById(R.id.v_llAdBanner), AdPrefs.readAdsMainBannerKey(main), banner)
            assertTrue(TestApp.runUntil(60_000) { reports == n })
        }

        // the player: its native slot is hidden; closing waits for the interstitial, then closes
        val list = main.findViewById<RecyclerView>(R.id.v_recyclerView)
        TestApp.runUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ConRoot).performClick()
        val player = TestApp.follow(RadioPlayActivity::class.java)
        assertTrue(TestApp.runUntil(60_000) { player.findViewById<View>(R.id.v_liAd).visibility == View.GONE })
        player.findViewById<View>(R.id.v_llBack).performClick()
        assertTrue(TestApp.runUntil(60_000) { player.isFinishing })

        // the exit dialog loads its native slot; cancel closes it
        main.onBackPressed()
        val exit = ShadowDialog.getLatestDialog() as ExitDialog
        TestApp.runUntil(1000) { false }
        exit.findViewById<View>(R.id.v_btnClose).performClick()
        assertFalse(exit.isShowing)
        assertFalse(main.isFinishing)
    }
}
