/*
 * Turns an in-app earphone-touch broadcast into a callback on a single listener. A sender calls
 * sendTouchReceiver, which broadcasts the action only to this app's package. A receiver instance
 * that was registered with registerReceiver then passes the event to whichever listener was set
 * last. Callers pair registerReceiver with unregisterReceiver on the same Context.
 */
package com.veldeto.country.kr.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

class HeadsetBtnReceiver : BroadcastReceiver() {

    interface OnEarphoneTouchListener {
        fun onEarphoneTouchListener(bTouched: Boolean)
    }

    companion object {
        val ACTION_EARPHONE_TOUCH = "com.veldeto.country.kr.EARPHONE_TOUCH"
        internal val TAG = HeadsetBtnReceiver::class.java.simpleName

        fun sendTouchReceiver(context: Context) {
            val intent = Intent(ACTION_EARPHONE_TOUCH)
            // Setting the package keeps the broadcast from reaching receivers in other apps.
            intent.setPackage(context.packageName)
            context.sendBroadcast(intent)
        }
    }

    private var m_hEarPhoneTouchListener: OnEarphoneTouchListener? = null

    fun setOnEarPhoneTouchListener(listener: OnEarphoneTouchListener) {
        this.m_hEarPhoneTouchListener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        val actionState = intent.action
        var isTouched = false
        // Any other action leaves the flag false, and the listener is still called with it.
        if (actionState == ACTION_EARPHONE_TOUCH) {
            isTouched = true
        }

        if (null != m_hEarPhoneTouchListener) {
            m_hEarPhoneTouchListener!!.onEarphoneTouchListener(isTouched)
        }
    }

    fun registerReceiver(context: Context) {
        val filter = IntentFilter(ACTION_EARPHONE_TOUCH)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, filter)
        }
    }

    fun unregisterReceiver(context: Context) {
        context.unregisterReceiver(this)
    }
}
