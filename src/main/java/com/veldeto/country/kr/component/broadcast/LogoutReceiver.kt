/*
 * Relays an app-wide logout signal to one listener. send broadcasts the logout action only to this
 * app's package. Each registered LogoutReceiver instance calls its OnLogOutListener, if one is
 * set, when that action arrives. A later setOnLogoutListener call replaces the earlier listener.
 */
package com.veldeto.country.kr.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log

class LogoutReceiver : BroadcastReceiver() {

    interface OnLogOutListener {
        fun onLogoutListener()
    }

    companion object {
        val TAG = LogoutReceiver::class.java.simpleName
        val ACTION_STATE_LOG_OUT = "com.veldeto.country.kr.LOG_OUT"

        fun send(context: Context){
            val intent = Intent(ACTION_STATE_LOG_OUT)
            intent.setPackage(context.packageName)
            context.sendBroadcast(intent)
        }
    }
    private var m_hOnLogoutListener: OnLogOutListener? = null

    fun setOnLogoutListener(listener: OnLogOutListener){
        this.m_hOnLogoutListener = listener
    }

    override fun onReceive(context: Context, intent: Intent)
    {
        val actionState = intent.action
        if (actionState == ACTION_STATE_LOG_OUT)
        {
            // An exception thrown by the listener is logged under TAG and not rethrown, so it does
            // not escape onReceive.
            try {
                if (null != m_hOnLogoutListener) {
                    m_hOnLogoutListener!!.onLogoutListener()
                }
            }
            catch (e: Exception)
            {
                Log.e(TAG, "state_action exception : " + e.message)
            }
        }

    }

    fun registerReceiver(context: Context)
    {
        val filter = IntentFilter(ACTION_STATE_LOG_OUT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        }
        else
        {
            context.registerReceiver(this, filter)
        }
    }

    /**
     * If this receiver is not registered with this Context, Android throws
     * IllegalArgumentException.
     */
    fun unregisterReceiver(context: Context) {
        context.unregisterReceiver(this)
    }
}
