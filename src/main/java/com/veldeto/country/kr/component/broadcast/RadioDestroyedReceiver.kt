/*
 * Passes a boolean about the radio being destroyed from a sender to one listener via an app-local
 * broadcast. sendRadioDestroyed puts the flag under EXTRA_RADIO_DESTROYED. A registered receiver
 * reads the flag back in onReceive and calls RadioDestroyed on the listener set by
 * setOnRadioDestroyedListener. Sender and receiver take the action and extra names from the same
 * companion constants, so both sides match.
 */
package com.veldeto.country.kr.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.veldeto.country.kr.listener.OnRadioDestroyedListener

/**
 * 라디오 종료 여부를 리스너에 전달한다.
 */

class RadioDestroyedReceiver : BroadcastReceiver() {
    var m_hOnRadioDestroyedListener: OnRadioDestroyedListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        try
        {
            val action = intent.action
            if (action == ACTION_RADIO_DESTORYED) {
                if (null != m_hOnRadioDestroyedListener) {
                    // A missing extra reads as false, so the listener cannot tell an absent flag
                    // from a false one.
                    m_hOnRadioDestroyedListener?.RadioDestroyed(intent.getBooleanExtra(
                            EXTRA_RADIO_DESTROYED, false))
                }
            }
        } catch (e: Exception) {
            // Exceptions are printed to standard output, not to Log, and are not rethrown.
            println(e.message)
        }

    }

    fun registerReceiver(context: Context) {
        val filter = IntentFilter(ACTION_RADIO_DESTORYED)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, filter)
        }
    }

    fun setOnRadioDestroyedListener(listenerOn: OnRadioDestroyedListener) {
        this.m_hOnRadioDestroyedListener = listenerOn
    }

    fun unregisterReceiver(context: Context) {
        context.unregisterReceiver(this)
    }

    companion object {
        val TAG = RadioDestroyedReceiver::class.java.simpleName
        val ACTION_RADIO_DESTORYED = "com.veldeto.country.kr.RADIO_DESTORYED"
        val EXTRA_RADIO_DESTROYED = "EXTRA_RADIO_DESTROYED"

        fun sendRadioDestroyed(context: Context, bResult: Boolean) {
            val intent = Intent(ACTION_RADIO_DESTORYED)
            // setPackage limits delivery to receivers inside this app.
            intent.setPackage(context.packageName)
            intent.putExtra(EXTRA_RADIO_DESTROYED, bResult)
            context.sendBroadcast(intent)
        }
    }

}
