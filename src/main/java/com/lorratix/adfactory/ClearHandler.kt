/*
 * Runs a one-shot interstitial timeout. startTime posts a delayed message. When it arrives,
 * onInterstitialTimeOut is called only if the Activity is still reachable through the weak
 * reference. Pending messages are then cleared.
 */
package com.lorratix.adfactory

import android.app.Activity
import android.os.Handler
import android.os.Message
import com.lorratix.adfactory.listener.InterstitialTimerListener
import java.lang.ref.WeakReference

class ClearHandler(act: Activity, private val time: Int, private val interstitialTimerListener: InterstitialTimerListener) : Handler() {

    private var weakRef: WeakReference<Activity> = WeakReference(act)
    private var CLEAR_MESSAGE = 0

    private fun stopTime() {
        removeMessages(CLEAR_MESSAGE)
    }

    override fun handleMessage(msg: Message) {
        val ref: Activity? = weakRef.get()
        if (ref != null) {
            println("XwAds_ClearHandler : TimeOut")
            interstitialTimerListener.onInterstitialTimeOut()
            stopTime()
        }
    }

    fun startTime() {
        println("XwAds_ClearHandler : Start")
        // time is in seconds, so 5 gives a 5000 ms delay.
        sendEmptyMessageDelayed(CLEAR_MESSAGE, time.toLong() * 1000)
    }

}
