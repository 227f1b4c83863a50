/*
 * Runs the launch screen: it does ComJob, ComFile and Firebase setup, calls the app-run endpoint,
 * stores the returned settings, then moves to the main screen or the radio player. Two flags,
 * m_bLoginTaskCompleted and m_bListTaskCompleted, gate the move, and TimerHandler polls them by
 * re-posting delayed messages on the main looper until both are true. On the main path (pending
 * mode 1) the advertising ID is fetched first and an interstitial may be loaded after login. On
 * that path the move also waits for the ad to close or fail, with a 15-second fallback.
 * parseLoginJson can stop the sequence with an error or update dialog, or chain into the
 * country-info and list requests.
 */
package com.veldeto.country.kr.component.activity

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComApp
import com.veldeto.country.kr.common.ComEncrypt
import com.veldeto.country.kr.common.ComEtc
import com.veldeto.country.kr.common.ComFile
import com.veldeto.country.kr.common.ComJob
import com.veldeto.country.kr.common.ComTime
import com.veldeto.country.kr.component.service.PlayService
import com.veldeto.country.kr.data.db.helper.CountryHelper
import com.veldeto.country.kr.data.model.list.TubeArray
import com.veldeto.country.kr.data.model.list.TubeGroupArray
import com.veldeto.country.kr.data.model.vonet.NetResAppRun
import com.veldeto.country.kr.data.model.vonet.NetResCountryInfo
import com.veldeto.country.kr.data.model.vonet.RetroFieldVo
import com.veldeto.country.kr.retrofit.NetRetrofit
import com.veldeto.country.kr.shared.AdPrefs
import com.veldeto.country.kr.shared.AppPrefs
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.firebase.FirebaseApp
import com.lorratix.adfactory.AdFactory
import com.lorratix.adfactory.Ads
import com.lorratix.adfactory.PopUpOption
import com.lorratix.adfactory.listener.InterstitialAdsListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StartActivity : AppCompatActivity() {

    /**
     * Message codes: 1 retries the main-screen move, 2 the radio-player move, 3 forces the main
     * move after an ad. Built with the no-argument Handler constructor, so it binds to the looper
     * of the creating thread, which is the main thread in onCreate.
     */
    inner class TimerHandler : Handler() {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    tryOpenMainActivity()
                }

                2 -> {
                    tryOpenRadioActivity()
                }

                // Posted 15000 ms after onInterstitialLoaded. It acts only if, by then, both tasks
                // are done, no error dialog is up and the opened callback never arrived. A shown
                // ad that is still open leaves the 300 ms polling in charge.
                3 -> {
                    // move on if the popup ad loaded but never opened
                    if (m_bAdPopupUse && !m_bAdPopupLoadFail
                            && m_bListTaskCompleted && m_bLoginTaskCompleted
                            && !m_bAdPopupOpend && !m_bDlgErrOpen) {
                        openRealMainActivity()
                    }
                }
            }
        }

        /**
         * Each send first removes pending messages of the same code, so at most one retry of each
         * kind is queued and repeated calls reschedule rather than stack.
         */
        fun sendForceMoveMessage(lDelayedTime: Long) {
            removeMessages(3)
            this.sendEmptyMessageDelayed(3, lDelayedTime)
        }

        fun sendMainDelayMessage(lDelayedTime: Long) {
            removeMessages(1)
            this.sendEmptyMessageDelayed(1, lDelayedTime)
        }

        fun sendRadioDelayMessage(lDelayedTime: Long) {
            removeMessages(2)
            this.sendEmptyMessageDelayed(2, lDelayedTime)
        }

        /**
         * Clears every pending message and callback so no retry fires once the activity leaves;
         * called before finish() and from the activity's onDestroy.
         */
        fun onDestroy() {
            removeMessages(1)
            removeMessages(2)
            removeCallbacksAndMessages(null)
        }
    }

    /**
     * Created in onCreate before any request starts and nulled in onDestroy; later uses null-check
     * it, so callbacks arriving after destroy schedule nothing.
     */
    private var m_hTimeHandler: TimerHandler? = null

    /**
     * Set once the error dialog shows; it blocks a second dialog and stops the forced move of
     * message 3.
     */
    private var m_bDlgErrOpen = false

    /**
     * Result of ComEtc.isPendingCheck on the launch intent: 1 leads to the main screen with the ad
     * and advertising-ID steps, 2 to the radio player, and any other value schedules no move.
     */
    private var m_nPendingMode: Int = 1

    /**
     * Internal so other classes in the module can set it; the try-open methods keep polling until
     * it and m_bLoginTaskCompleted are both true.
     */
    internal var m_bListTaskCompleted = false
    /**
     * Set when parseLoginJson finishes without stopping, or when the user cancels the new-version
     * dialog.
     */
    private var m_bLoginTaskCompleted = false

    internal var m_arrWhole: TubeArray = TubeArray()
    internal var m_arrGroup: TubeGroupArray = TubeGroupArray()

    /**
     * Runs once from onCreate before any network call: the job schedule check, the ComFile
     * directory calls, then Firebase initialisation.
     */
    private fun initApp(context: Context) {
        ComJob.checkJobSchedule(context)

        ComFile.makeIconDir(this)
        ComFile.makeTempDir(this)
        ComFile.makeGalleryDir(this)

        // firebase 초기화
        FirebaseApp.initializeApp(this)
    }

    /**
     * Shows a non-cancelable dialog whose only button finishes the activity, ending startup. It is
     * skipped while finishing or when one is already showing, so several failing callbacks produce
     * a single dialog.
     */
    private fun openErrorDlg(strMsg: String?) {

        if (isFinishing) return
        if (m_bDlgErrOpen) return

        val builder = AlertDialog.Builder(this)
        builder.setMessage(strMsg)
        builder.setPositiveButton(R.string.button_exit, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog?.dismiss()
                finish()
            }
        })
        builder.setCancelable(false)
        val dlg: AlertDialog = builder.create()
        dlg.show()

        m_bDlgErrOpen = true
    }

    /**
     * Non-cancelable; the button leaves only through a stored market URL. parseLoginJson returns
     * before marking login done, so startup does not move on past this dialog.
     */
    private fun openLowVersionDlg() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(resources.getString(R.string.update_message_low))
        builder.setPositiveButton(R.string.button_update, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog?.dismiss()
                val strMarket : String? = AppPrefs.readMarketUrl(this@StartActivity)
                if ( strMarket != null ) {
                    ComEtc.openUrl(this@StartActivity, strMarket)
                    finish()
                }
            }
        })
        builder.setCancelable(false)
        val dlg: AlertDialog = builder.create()
        dlg.show()
    }

    private fun openNewVersionDlg(nServerVersion: Int) : Boolean {
        // 86,400,000 ms per day still fits in Int before the Long conversion; a week is
        // 604,800,000 ms.
        val nDayMilSec : Long = (1000 * 60 * 60 * 24 ).toLong()
        val nWeekMilSec : Long = nDayMilSec * 7

        val nShownVersion : Int = AppPrefs.readLastNewVersionPopup(this)
        val lLastShownMs : Long = AppPrefs.readLastNewVersionPopupTime(this)
        val lNowMs : Long = ComTime.getLocalTime()

        // Skip when this same server version was shown within the last week and the stored popup
        // version code is not above the stored app version code. Example: shown 3 days ago for
        // version 120, with popup code 118 and app code 120, it is skipped; 8 days ago, it is
        // shown again.
        if ( nShownVersion == nServerVersion  &&  lLastShownMs >= (lNowMs - nWeekMilSec )
                &&  AppPrefs.readPopupVerCode(this) <= AppPrefs.readAppVersionCode(this) ) {
            return false
        }

        // Version and time are recorded before showing, so the weekly limit counts from now even
        // if the user just cancels.
        AppPrefs.writeLastNewVersionPopup(this, nServerVersion)
        AppPrefs.writeLastNewVersionPopupTime(this, lNowMs)

        val builder = AlertDialog.Builder(this)
        builder.setMessage(resources.getString(R.string.update_message_new))
        builder.setNegativeButton(R.string.button_cancel, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Cancel counts as login completion and goes on to the list, so the main-screen
                // polling can pass both checks.
                m_bLoginTaskCompleted = true
                if (AppPrefs.readServiceState(this@StartActivity) == 1) retroTubeGetList() else retroGetCountryInfo()
                dialog?.dismiss()
            }
        })

        builder.setPositiveButton(R.string.button_update, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Update leaves through the stored market URL; without one, only a toast is shown.
                val strMarket : String? = AppPrefs.readMarketUrl(this@StartActivity)
                if ( strMarket != null ) {
                    ComEtc.openUrl(this@StartActivity, strMarket)
                    finish()
                } else {
                    val strError : String = resources.getString(R.string.error_toast)
                    ComEtc.showMyToast(this@StartActivity, strError)
                }
            }
        })
        builder.setCancelable(false)
        val dlg: AlertDialog = builder.create()
        dlg.show()

        return true
    }

    /**
     * Interstitial state written by m_hOnPopupListener and read by tryOpenMainActivity and message
     * 3. m_bAdPopupUse records that a load was started; the others track its callbacks.
     */
    private var m_bAdPopupClosed: Boolean = false
    private var m_bAdPopupOpend = false
    private var m_bAdPopupLoadFail = false
    private var m_bAdPopupUse: Boolean = false

    private var m_ads: Ads? = null

    private val m_hOnPopupListener: InterstitialAdsListener =
        object : InterstitialAdsListener {
            // The ad is shown as soon as it loads, and the 15-second forced move is armed in case
            // the opened callback never comes.
            override fun onInterstitialLoaded() {
                if (m_ads != null) m_ads!!.showInterstitial()
                if ( m_hTimeHandler != null )
                    m_hTimeHandler!!.sendForceMoveMessage(15000)
            }

            override fun onInterstitialOpend() {
                m_bAdPopupOpend = true
            }

            override fun onInterstitialClose() {
                m_bAdPopupClosed = true
            }

            override fun onInterstitialFailToLoad(errorMessage: String) {
                m_bAdPopupLoadFail = true
            }

            override fun onInterstitialCauly() {
            }
        }

    /**
     * Starts an interstitial load only when the stored ad type isn't 1 and both the ads ID and
     * start-popup key are non-empty, returning true once loading starts, not once the ad is shown.
     * Otherwise it resets the last popup time to 0 and returns false, so the main move does not
     * wait for an ad.
     */
    private fun openPopupAd(): Boolean {
        val nAdType = AdPrefs.readAdType(this)
        val strAdID = AdPrefs.readAdsID(this)

        val strPopUp = AdPrefs.readAdsStartPopupKey(this)
        if ( (nAdType != 1 ) && strAdID.isNotEmpty() && strPopUp.isNotEmpty() ) {
            // 팝업광고 로드
            val ads = AdFactory.getAds(nAdType, this, strAdID)
            ads.loadInterstitial(
                strPopUp,
                PopUpOption.OPTION_AUTO_NONE,
                m_hOnPopupListener
            )
            // Kept so onResume and onDestroy can forward lifecycle calls to it.
            m_ads = ads

            return true
        } else {
            AdPrefs.writeLastPopupTime(this, 0)
        }

        return false
    }

    /**
     * Clearing the handler before finish stops queued retries from opening the screen a second
     * time.
     */
    private fun openRealMainActivity() {

        BaseActivity.openMainActivity(this)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        if (m_hTimeHandler != null)
            m_hTimeHandler!!.onDestroy()

        finish()
    }

    private fun openRealRadioPlayActivity() {

        // The radio info comes from the running PlayService instance; the safe call passes null
        // when there is none.
        RadioPlayActivity.openActivityWithRadioPending(this, PlayService.getInstance()?.playRadioInfo)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        if (m_hTimeHandler != null)
            m_hTimeHandler!!.onDestroy()

        finish()
    }

    /**
     * Handles an app-run response. Any non-zero res_code stops with its message; otherwise server
     * settings go into AppPrefs and AdPrefs, the version gates run, and the next request is
     * chosen. An exception while storing shows the communication error and returns, leaving login
     * incomplete.
     */
    private fun parseLoginJson(netVo: NetResAppRun) {
        try {
            if (netVo.res_code != 0) {
                openErrorDlg(netVo.res_msg)
                return
            }

            AppPrefs.writeEnableReviewPopup(this, (netVo.review == 1))
            AppPrefs.writePopupVerCode(this, netVo.pop_ver_code)

            // user_key and sp_type pass through ComEncrypt.decodeText before they are stored or
            // parsed.
            AppPrefs.writeUserKey(this, ComEncrypt.decodeText(netVo.user_key))
            AppPrefs.writeAppVersionCode(this, netVo.app_ver_code)
            AppPrefs.writeAppVersionName(this, netVo.app_ver_name)
            AppPrefs.writeMarketUrl(this, netVo.market_url)
            AppPrefs.writeTubeUrl(this, netVo.val1)
            AppPrefs.writeDefaultPlayerType(this, netVo.dpmode)
            AppPrefs.writeServiceKey(this, netVo.service_key)
            AppPrefs.writeSnapshotKey(this, netVo.snkey)
            AppPrefs.writeCommServiceKey(this, netVo.cm_service_key)
            AppPrefs.writePhotoServiceKey(this, netVo.ph_service_key)

            AppPrefs.writeLoginKey(this, netVo.login_key)
            AppPrefs.writeLoginType(this, netVo.login_type)
            // Login state is derived: any login_type other than 0 counts as logged in.
            AppPrefs.writeLoginState(this, netVo.login_type != 0)

            AppPrefs.writeDozUrl(this, netVo.doz)
            AppPrefs.writeDozState(this, (netVo.doz_mode == 1) )

            AppPrefs.writeServiceState(this, netVo.service_state)

            val nPopupType: Int = ComEtc.parseAdTypeString(ComEncrypt.decodeText(netVo.sp_type))
            AdPrefs.writeAdType(this, nPopupType)
            // The interval is stored multiplied by 1000; a value of 30 is stored as 30000.
            AdPrefs.writePopupAdInterval(this, netVo.sp_pitv * 1000)

            AdPrefs.writeRunMode(this, netVo.rmode)

            AdPrefs.writeAdsID(this, netVo.ad_id)
            AdPrefs.writeAdsMainBannerKey(this, netVo.main_banner)
            AdPrefs.writeAdsETCBannerKey(this, netVo.etc_banner)
            AdPrefs.writeAdsStartPopupKey(this, netVo.start_popup)
            AdPrefs.writeAdsETCPopupKey(this, netVo.sub_popup)
            AdPrefs.writeAdsETCNativeKey(this, netVo.etc_banner)
            AdPrefs.writeAdsExitNaitveKey(this, netVo.exit_native)
            AdPrefs.writeAdsListKey(this, netVo.list_native)

            AdPrefs.writeXwAdsKey(this, netVo.ad_key )

            // Below min_ver_code, the update-only dialog appears and the method returns before
            // login is marked done. Below app_ver_code, the optional dialog returns early only
            // when it was actually shown.
            if (ComApp.getAppVersionNo(this) < netVo.min_ver_code) {
                // 앱 버전이 낮습니다 업데이트 하세요.
                openLowVersionDlg()
                return
            } else if (ComApp.getAppVersionNo(this) < netVo.app_ver_code) {
                if (openNewVersionDlg(netVo.app_ver_code)) return
            }

        } catch (e: Exception) {
            val strError: String = resources.getString(R.string.communicate_error)
            openErrorDlg(strError)
            return
        }

        // Only the main path loads a start ad; elsewhere m_bAdPopupUse stays false, so the move
        // never waits on an ad.
        if (m_nPendingMode == 1) {
            m_bAdPopupUse = openPopupAd()
        }
        m_bLoginTaskCompleted = true

        // Service state 1 goes straight to the list; any other value refreshes country info first,
        // which then requests the list.
        if (AppPrefs.readServiceState(this) == 1) {
            retroTubeGetList()
        } else {
            retroGetCountryInfo()
        }
    }

    /**
     * Calls the app-run endpoint. Transport failure and an empty body both show the network error
     * dialog, and code 9001 shows the server message or that same fallback. Every other code,
     * including other errors, goes to parseLoginJson.
     */
    private fun retroAppRun() {

        NetRetrofit.appRun(this, object : Callback<NetResAppRun> {
            override fun onFailure(call: Call<NetResAppRun>, t: Throwable) {
                val strError: String = resources.getString(R.string.network_error)
                openErrorDlg(strError)
            }

            override fun onResponse(
                call: Call<NetResAppRun>,
                response: Response<NetResAppRun>
            ) {

                val netVo: NetResAppRun? = response.body()
                if (netVo == null) {
                    val strError: String = resources.getString(R.string.network_error)
                    openErrorDlg(strError)
                } else {
                    if (netVo.res_code == 9001) {
                        val strError: String = netVo.res_msg
                            ?: resources.getString(R.string.network_error)
                        openErrorDlg(strError)
                    } else {
                        parseLoginJson(netVo)
                    }
                }
            }
        })

    }

    /**
     * Fetches country data. On failure a toast is shown; after any answer the list request
     * follows, and a failed or non-zero answer leaves the stored countries as they were.
     */
    private fun retroGetCountryInfo() {

        NetRetrofit.getCountryInfo(this, object : Callback<NetResCountryInfo> {
            override fun onFailure(call: Call<NetResCountryInfo>, t: Throwable) {
                ComEtc.showMyToast(this@StartActivity, R.string.error_toast)
                retroTubeGetList()
            }

            override fun onResponse(
                call: Call<NetResCountryInfo>,
                response: Response<NetResCountryInfo>
            ) {
                val resVo = response.body()
                if ( resVo?.res_code == 0 ) {
                    // The database reset and flag downloads run on an IO coroutine not tied to the
                    // activity lifecycle, and retroTubeGetList below starts at once without
                    // waiting for them.
                    CoroutineScope(Dispatchers.IO).launch {
                        val netVo = response.body()
                        if (netVo != null && netVo.res_code == 0) {
                            CountryHelper.resetData(this@StartActivity, netVo.arrCountry)

                            for ( vo in netVo.arrCountry ) {
                                val destPath = ComFile.getIconFilePath(this@StartActivity, vo.country)
                                // The old icon is deleted before each download to the same path.
                                ComFile.deleteFile(destPath)
                                ComFile.httpDownloadFile(vo.flag_url, destPath)
                            }
                        }
                    }
                }
                retroTubeGetList()
            }
        })
    }

    /**
     * Requests the list with the stored update key, or an empty string when none is stored.
     * TubeListCallback hands the downloaded list to TubeListParser and then TubeListSaver, both
     * built around this activity.
     */
    private fun retroTubeGetList() {

        val parser = TubeListParser(this)
        val saver = TubeListSaver(this)

        var vo: RetroFieldVo = RetroFieldVo()
        vo.basicDefualt(this)
        AppPrefs.readListUpdateKey(this)?.let { vo.updateKey = it }

        NetRetrofit.getDataList(
            this,
            AppPrefs.readListUpdateKey(this) ?: "",
            TubeListCallback(this, parser, saver)
        )
    }

    /**
     * Polled by message 1. Once both tasks are done it opens the main screen directly, or, with an
     * ad in use, only after the ad failed or closed, checking again every 300 ms. Until the tasks
     * finish it re-posts itself every 100 ms. Example: the first poll comes at 2000 ms; with login
     * done at 2500 ms, the list at 3100 ms and no ad, the move happens at about 3100 ms.
     */
    private fun tryOpenMainActivity() {
        if (m_nPendingMode != 1) return

        if (m_bLoginTaskCompleted && m_bListTaskCompleted) {
            if (m_bAdPopupUse) {
                if (m_bAdPopupLoadFail == true || m_bAdPopupClosed == true) {
                    openRealMainActivity()
                } else { // wait until AdPopup to be closed
                    if (m_hTimeHandler != null )
                        m_hTimeHandler!!.sendMainDelayMessage(300)
                }
            } else {
                openRealMainActivity()
            }
        } else {
            val nDelayMilSec: Long = 100
            if (m_hTimeHandler != null)
                m_hTimeHandler!!.sendMainDelayMessage(nDelayMilSec)
        }
    }

    /**
     * Radio-path counterpart: it polls every 500 ms and ignores ad state, since openPopupAd only
     * runs in mode 1.
     */
    private fun tryOpenRadioActivity() {

        if (m_bLoginTaskCompleted && m_bListTaskCompleted) {
            openRealRadioPlayActivity()
        } else {
            val nDelayMilSec: Long = 500
            if (m_hTimeHandler != null)
                m_hTimeHandler!!.sendRadioDelayMessage(nDelayMilSec)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The keep-screen-on flag holds the display awake while startup waits on the network.
        val rootView: View = layoutInflater.inflate(R.layout.activity_start, null)
        rootView.keepScreenOn = true
        setContentView(rootView)

        initApp(this)
        ComEtc.isCheckFirstAppRun(this)

        m_nPendingMode = ComEtc.isPendingCheck(intent)
        m_hTimeHandler = TimerHandler()
        // The first main poll is delayed 2000 ms, so the main screen never opens sooner; the radio
        // path polls at once.
        when (m_nPendingMode) {
            1 -> {
                m_hTimeHandler!!.sendMainDelayMessage(2000)
            }
            2 -> {
                m_hTimeHandler!!.sendRadioDelayMessage(0)
            }
        }
        if ( m_nPendingMode != 1) {
            retroAppRun()
        } else {
            val densityDpi: Int = resources.displayMetrics.densityDpi
            println(densityDpi)

            // The advertising ID lookup blocks, so it runs on an IO coroutine. Any failure stores
            // a fixed label naming the failure instead of an ID. The app-run request starts back
            // on the main thread only after this finishes.
            CoroutineScope(Dispatchers.IO).launch {
                var strAdvertisingId: String
                try {
                    strAdvertisingId = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext).id!!
                } catch (e: GooglePlayServicesNotAvailableException) {
                    e.printStackTrace()
                    strAdvertisingId = "GooglePlayServicesNotAvailableException"
                } catch (e: GooglePlayServicesRepairableException) {
                    e.printStackTrace()
                    strAdvertisingId = "GooglePlayServicesRepairableException"
                } catch (e: Exception) {
                    e.printStackTrace()
                    strAdvertisingId = "Exception"
                }

                AdPrefs.writeEncGoogleAid(this@StartActivity, strAdvertisingId)

                withContext(Dispatchers.Main) {
                    retroAppRun()
                }
            }
        }
    }

    /**
     * Cancels all pending polls and drops the handler so late network callbacks can't schedule
     * more, then releases the ad.
     */
    override fun onDestroy() {
        if (m_hTimeHandler != null) {
            m_hTimeHandler!!.onDestroy()
            m_hTimeHandler = null
        }
        if (m_ads != null) m_ads!!.onDestroy()
        super.onDestroy()
    }

    /**
     * Forwards resume to the loaded ad, if there is one.
     */
    override fun onResume() {
        super.onResume()
        if (m_ads != null) m_ads!!.onResume()
    }

    companion object {
        internal val TAG: String = StartActivity::class.java.simpleName

        internal var PENDING_RADIO_EXTRA: String = "pending_radio_extra"
    }
}
