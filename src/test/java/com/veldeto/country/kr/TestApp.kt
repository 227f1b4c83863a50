package com.veldeto.country.kr

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import com.veldeto.country.kr.component.activity.BaseActivity
import com.veldeto.country.kr.component.activity.StartActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.RadioServer
import com.veldeto.country.kr.component.service.AppService
import com.veldeto.country.kr.component.service.PlayService
import org.robolectric.android.controller.ServiceController
import com.veldeto.country.kr.data.db.AppDatabase
import com.veldeto.country.kr.global.AppConfig
import com.veldeto.country.kr.old.DbHelper
import java.io.File
import java.net.URI
import java.util.concurrent.CompletableFuture
import java.time.Duration

/** Runs the app under Robolectric as a user would, against stubs/server at AppConfig's address. */
object TestApp {
    private var server: RadioServer? = null
    /** PlayService as the app started it, kept across its start commands. */
    var play: ServiceController<PlayService>? = null
    private var startId = 0
    /** The AppService commands (hits, heartbeat) the app sent since the server started. */
    val appCommands = mutableListOf<Intent>()

    init {
        // Retrofit delivers callbacks on the main thread only on Android, which it tells by this VM name.
        System.setProperty("java.vm.name", "Dalvik")
    }

    /** Starts the stand-in server on the app's port, with its data file changed by [edit] when given. */
    fun startServer(edit: (JsonObject.() -> Unit)? = null) {
        forgetSingletons()
        play = null; startId = 0; appCommands.clear()
        // A test class with other Robolectric settings loads its own TestApp: stop the server whichever one started
        (System.getProperties()["stubserver.stop"] as? Runnable)?.run()
        if (edit != null) {
            val data = JsonParser.parseString(File("stubs/server/data.json").readText()).asJsonObject.apply(edit)
            val f = File.createTempFile("data", ".json").apply { deleteOnExit(); writeText(data.toString()) }
            System.setProperty("stubserver.data", f.path)
        } else System.clearProperty("stubserver.data")
        server = RadioServer.start(URI(AppConfig.RETRO_BASIC_URL).port)
            .also { s -> System.getProperties()["stubserver.stop"] = Runnable { s.stop() } }
    }

    /** Has the stand-in server answer [path] with an error status (503, out of service), or again as usual when not [on]. */
    fun failing(path: String, on: Boolean = true) {
        val http = RadioServer::class.java.getDeclaredField("http").apply { isAccessible = true }.get(server) as HttpServer
        if (on) http.createContext(path) { it.sendResponseHeaders(503, -1); it.close() } else http.removeContext(path)
    }

    /** The app's process-wide singletons outlive a test's Application under Robolectric: drop them between tests. */
    private fun forgetSingletons() {
        for ((cls, field) in listOf(AppDatabase::class.java to "instance", DbHelper::class.java to "m_instance",
                PlayService::class.java to "instance"))
            cls.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }

    /** Hands the services the app started to them as Android would: PlayService kept, AppService run once. */
    fun services() {
        while (true) {
            val i = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: break
            when (i.component?.className) {
                PlayService::class.java.name ->
                    (play ?: Robolectric.buildService(PlayService::class.java, i).create().also { play = it }).withIntent(i).startCommand(0, ++startId)
                AppService::class.java.name -> { appCommands += i; Robolectric.buildService(AppService::class.java, i).create().startCommand(0, 1) }
            }
        }
    }

    /** Ends a test's PlayService, as Android does when the app's process goes. */
    fun stopServices() { if (PlayService.instance != null) play?.destroy() }

    /** Lets real time pass for the app's threads while the main looper's clock moves on with it. */
    fun runUntil(timeoutMs: Long = 20_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** The "settings" part of the stub server's data file, inside startServer { }. */
    fun settings(data: JsonObject): JsonObject = data.getAsJsonObject("settings")

    /** Runs [block] off the main thread, as the app reads its Room database. */
    fun <T> offMain(block: () -> T): T = CompletableFuture.supplyAsync(block).get()

    /** Waits until the app starts an activity of [cls], and creates it from the app's own intent. */
    fun <T : Activity> follow(cls: Class<T>, timeoutMs: Long = 30_000): T {
        var found: android.content.Intent? = null
        runUntil(timeoutMs) {
            val i = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (i?.component?.className == cls.name) found = i
            found != null
        }
        return Robolectric.buildActivity(cls, found ?: throw AssertionError("${cls.simpleName} was not started")).setup().get()
    }

    /** Launches StartActivity and follows the app to its main screen, with the lists loaded. */
    fun launch(): BaseActivity {
        Robolectric.buildActivity(StartActivity::class.java).setup()
        val main = follow(BaseActivity::class.java)
        runUntil { main.m_arrPublic.isNotEmpty() }
        return main
    }
}
