/*
 * Checks the app's background work against a local stub server that is started before every test.
 * The heartbeat job is scheduled, timed and run, AppService commands are driven through
 * Robolectric, and live hits are sent. Push messages are turned into notifications, and FCM token
 * refreshes are registered. Results are confirmed two ways: through AppPrefs, and by asking the
 * server directly with post(), which signs requests with the stored user key. Tests that call
 * post() must therefore run TestApp.launch first.
 */
package com.veldeto.country.kr.background

import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.veldeto.country.kr.TestApp
import com.veldeto.country.kr.common.ComEncrypt
import com.veldeto.country.kr.common.ComEtc
import com.veldeto.country.kr.component.activity.StartActivity
import com.veldeto.country.kr.component.service.AppService
import com.veldeto.country.kr.component.service.JobHbService
import com.veldeto.country.kr.data.db.DaoPlayInfo
import com.veldeto.country.kr.global.AppConfig
import com.veldeto.country.kr.push.MyFirebaseInstanceIDService
import com.veldeto.country.kr.push.MyFirebaseMessagingService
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
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale

/** J24 heartbeat job and hits, J25 push messages and FCM token registration, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class BackgroundTest {
    /**
     * A getter, so each use sees the application of the test that is currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * One hour in milliseconds, the unit for the job's waiting windows below.
     */
    private val hour = 3_600_000L

    @Before
    fun server() = TestApp.startServer()

    /** POSTs a form to the server as the signed-in user and returns its reply. */
    private fun post(page: String, vararg f: Pair<String, Any>): JsonObject {
        // Every request carries the encoded app key and the stored user key. readUserKey must
        // return non-null, so TestApp.launch has to run first.
        val fields = listOf("app_key" to ComEncrypt.encodeText("RDOKR"), "user_key" to ComEncrypt.encodeText(AppPrefs.readUserKey(app)!!)) + f
        // The page name is appended to RETRO_BASIC_URL, so page must not begin with a slash.
        val c = URL(AppConfig.RETRO_BASIC_URL + page).openConnection() as HttpURLConnection
        c.doOutput = true
        // Values are stringified and URL-encoded, but keys are sent as they are, so keys must
        // already be form-safe.
        c.outputStream.use { o -> o.write(fields.joinToString("&") { "${it.first}=${URLEncoder.encode("${it.second}", "UTF-8")}" }.toByteArray()) }
        // The reply must be a JSON object, or asJsonObject throws.
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject
    }

    /** JobParameters as the system hands them to a job (its constructor is hidden). */
    private fun jobParams(): JobParameters = JobParameters::class.java.declaredConstructors.maxBy { it.parameterCount }.let { c ->
        c.isAccessible = true
        // Takes the constructor with the most parameters and fills each one with zero, false or
        // null by type, giving a job with empty extras.
        c.newInstance(*c.parameterTypes.map { t -> when (t) { Int::class.java -> 0; Boolean::class.java -> false; Long::class.java -> 0L; else -> null } }.toTypedArray()) as JobParameters
    }

    /** Runs the service command the app started, the way Android runs it, until the service stops itself. */
    private fun runStartedService() {
        // nextStartedService removes the intent from Robolectric's queue, so each call handles the
        // next start the app made.
        val intent = shadowOf(app).nextStartedService
        // Creates the service and delivers the intent once, with flags 0 and start id 1.
        val svc = Robolectric.buildService(AppService::class.java, intent).create().startCommand(0, 1).get()
        // The test counts the command as done only when the service has called stopSelf.
        assertTrue(TestApp.runUntil { shadowOf(svc).isStoppedBySelf })
    }

    @Test
    fun heartbeatJobAndHitsReachTheServer() {
        // Launching the app schedules the heartbeat job; single() fails if there are none or
        // several.
        TestApp.launch()
        val job = app.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        assertEquals(JobHbService::class.java.name, job.service.className)
        assertTrue(job.isPeriodic)

        val svc = Robolectric.buildService(JobHbService::class.java).create().get()
        // Returning true means the work goes on in the background and ends with jobFinished, which
        // is awaited next.
        assertTrue(svc.onStartJob(jobParams()))
        assertTrue(TestApp.runUntil { shadowOf(svc).isJobFinished })
        // The job leaves a successful result, with a success time set and not later than its check
        // time.
        assertTrue(AppPrefs.readLastHeartbeatCheckResult(app))
        val checked = AppPrefs.readLastHeartbeatCheckTime(app)
        assertTrue(AppPrefs.readLastHeartbeatSuccessTime(app) in 1..checked)

        AppService.startHeartBeat(app, AppService.CMD_HEARTBEAT)
        runStartedService()
        // This only waits for AppService's heartbeat to record a newer check time; it asserts
        // nothing.
        TestApp.runUntil { AppPrefs.readLastHeartbeatCheckTime(app) > checked }
        assertEquals(3, post("heartbeat.php", "version" to 1)["count"].asInt)    // the job's, AppService's and this one

        val locale = Locale.getDefault()
        Locale.setDefault(Locale("fa"))    // a device showing Persian digits
        // The default locale is restored in finally, so a failure here does not leak Persian
        // digits into later tests.
        try { ComEtc.sendLiveHit(app, 2, 103, 13, 0) } finally { Locale.setDefault(locale) }    // PlayService's one-minute listen hit
        // The hit also records local play time for station 103.
        assertTrue(DaoPlayInfo.getPlayTime(app, 103) > 0)
        // The hit is sent through AppService, so that started command is run here.
        runStartedService()
        // act 0 only reads counts; polling continues until the listen count reaches 1.
        assertTrue(TestApp.runUntil { post("hit_count.php", "act" to 0, "alink_id" to 103)["listen"].asInt == 1 })
    }

    @Test
    fun heartbeatJobEndsWhenTheServerIsDown() {
        (System.getProperties()["stubserver.stop"] as Runnable).run()
        val svc = Robolectric.buildService(JobHbService::class.java).create().get()
        // The job must still finish and must not hang when its request fails.
        assertTrue(svc.onStartJob(jobParams()))
        assertTrue(TestApp.runUntil { shadowOf(svc).isJobFinished })
    }

    @Test
    fun unlockSendsAHeartbeatAndAnUpdateSchedulesTheJob() {
        // An unlock broadcast must make the app start AppService with the heartbeat command; peek
        // leaves the intent queued.
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        assertTrue(TestApp.runUntil { shadowOf(app).peekNextStartedService()?.getIntExtra(AppService.EXTRA_CMD, 0) == AppService.CMD_HEARTBEAT })
        // A package-replaced broadcast must schedule the heartbeat job again.
        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        assertTrue(TestApp.runUntil { app.getSystemService(JobScheduler::class.java).allPendingJobs.any { it.service.className == JobHbService::class.java.name } })
    }

    @Test
    fun heartbeatJobWaits12HoursAfterSuccessAndAnHourAfterATry() {
        // One service instance is reused, and each call to runs() sets the two stored times before
        // starting the job.
        val svc = Robolectric.buildService(JobHbService::class.java).create().get()
        val now = System.currentTimeMillis()
        fun runs(success: Long, check: Long): Boolean {
            AppPrefs.writeLastHeartbeatSuccessTime(app, success)
            AppPrefs.writeLastHeartbeatCheckTime(app, check)
            return svc.onStartJob(jobParams())
        }
        // The last success was 11 hours ago, which is under 12, so the job declines to run.
        assertFalse(runs(now - 11 * hour, now - 11 * hour))
        // The success is 13 hours old, but the check 30 minutes ago is inside the one-hour wait,
        // so the job still declines.
        assertFalse(runs(now - 13 * hour, now - hour / 2))
        assertFalse(runs(0, now - hour / 2))          // a failed try is retried only after an hour
        // Success 13 hours ago and check 2 hours ago clear both waits, so the job runs.
        assertTrue(runs(now - 13 * hour, now - 2 * hour))
        // Zero for both times means never checked, so the job runs at once.
        assertTrue(runs(0, 0))
    }

    /**
     * Builds a data message straight from string pairs in a Bundle.
     */
    private fun message(vararg data: Pair<String, String>) = RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } })

    /**
     * Reads the notification posted under id 4221; null if none is showing.
     */
    private fun shownNotification(): Notification? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(4221)

    @Test
    fun pushOpensTheAppOrTheLinkUnlessSwitchedOff() {
        val svc = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // An APPOPEN message gets a notification titled from "title" that opens StartActivity.
        svc.onMessageReceived(message("type" to "APPOPEN", "title" to "News", "message" to "New stations"))
        var n = shownNotification()!!
        assertEquals("News", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(StartActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)

        // An OUTLINK message opens its "link" in an ACTION_VIEW intent.
        svc.onMessageReceived(message("type" to "OUTLINK", "title" to "Web", "message" to "m", "link" to "https://example.org/a"))
        n = shownNotification()!!
        assertEquals(Intent.ACTION_VIEW, shadowOf(n.contentIntent).savedIntent.action)
        assertEquals("https://example.org/a", shadowOf(n.contentIntent).savedIntent.dataString)

        svc.onMessageReceived(message("gcm.n.e" to "1", "gcm.n.title" to "Plain", "gcm.n.body" to "body"))    // a notification message, no type
        assertEquals("Plain", shownNotification()!!.extras.getString(Notification.EXTRA_TITLE))

        // Clearing the shown notifications first ensures the null check below reflects only the
        // message sent with push switched off.
        app.getSystemService(NotificationManager::class.java).cancelAll()
        AppPrefs.writeUsePush(app, false)
        svc.onMessageReceived(message("type" to "APPOPEN", "title" to "News", "message" to "m"))
        assertNull(shownNotification())
    }

    @Test
    fun pushIsShownOnlyInItsVersionRange() {
        // The installed versionCode is set to 5 so the minver and maxver bounds can be checked
        // around it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 5
        val svc = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        fun shown(min: String, max: String): Boolean {
            // Clears the shown notifications before each message, so every result reflects only
            // that message.
            app.getSystemService(NotificationManager::class.java).cancelAll()
            svc.onMessageReceived(message("type" to "APPOPEN", "title" to "t", "message" to "m", "minver" to min, "maxver" to max))
            return shownNotification() != null
        }
        // Both bounds are inclusive: a minimum and maximum of 5 accept version 5.
        assertTrue(shown("5", "5"))
        // Empty strings mean no bound on either side.
        assertTrue(shown("", ""))
        // A minimum of 6 rejects version 5, and a maximum of 4 rejects it likewise.
        assertFalse(shown("6", ""))
        assertFalse(shown("", "4"))
        assertTrue(shown("6", "x"))        // an unreadable bound turns both checks off
    }

    @Test
    fun tokenRefreshPostsTheTokenToTheServer() {
        TestApp.launch()
        // Firebase and its token store are process-wide: drop an earlier test's, made with its Application
        FirebaseApp.clearInstancesForTest(); FirebaseInstanceId.clearInstancesForTest(); FirebaseApp.initializeApp(app)
        // No Play services here, so the real Firebase never registers and has no token to give.
        assertNull(FirebaseInstanceId.getInstance().token)
        // The token a past registration leaves in Firebase's store (key: subtype|T|sender id|scope).
        app.getSharedPreferences("com.google.android.gms.appid", 0).edit().putString("|T|1234567890|*", "fcm-token-1").commit()
        // The refresh reads the stored token and registers it with the server.
        Robolectric.buildService(MyFirebaseInstanceIDService::class.java).create().get().onTokenRefresh()
        // update is 0 when the posted token matches the one the server already holds, and 1 when
        // it differs.
        assertEquals(0, post("reg_fcm.php", "version" to 1, "token" to "fcm-token-1")["update"].asInt)
        assertEquals(1, post("reg_fcm.php", "version" to 1, "token" to "other")["update"].asInt)
    }
}
