/*
 * Runs the app start once as a single Robolectric test with native graphics, so the window really
 * renders. The test starts the local server and lets TestApp.launch follow StartActivity to the
 * main screen. It then walks the decor view and draws it into a bitmap. main hands the class to
 * JUnitCore, prints each failure's trace and exits with status 0 or 1.
 */
package com.veldeto.country.kr

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * Starts the app outside `mvn test` (README): stubs/server, then StartActivity under Robolectric until the main screen
 * is up; prints its view tree and writes target/app.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @Test
    fun launch() {
        TestApp.startServer()
        val root = TestApp.launch().window.decorView
        dump(root, "")
        // A window that has not been laid out can report 0 by 0, which createBitmap rejects;
        // coerceAtLeast(1) turns that into a 1 by 1 image.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/app.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/app.png (${bitmap.width}x${bitmap.height})")
    }

    private fun dump(v: View, indent: String) {
        // A GONE view is left out together with its whole subtree, while INVISIBLE views are still
        // printed.
        if (v.visibility == View.GONE) return
        val text = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("$indent${v.javaClass.simpleName}$text")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$indent  ")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(LaunchApp::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
