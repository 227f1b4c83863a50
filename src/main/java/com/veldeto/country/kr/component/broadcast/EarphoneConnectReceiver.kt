/*
 * Watches wired headset plug events and reports connected or disconnected to a single listener.
 * Set the listener, register with a context, and unregister with the same context when done.
 */
package com.veldeto.country.kr.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class EarphoneConnectReceiver: BroadcastReceiver() {

    internal val TAG = EarphoneConnectReceiver::class.java.simpleName

    interface OnEarPhoneConnectListener {
        fun onEarPhoneConnectListener(bConnected: Boolean)
    }

    var m_hEarhPhoneConnectListener: OnEarPhoneConnectListener? = null

    override fun onReceive(context: Context, intent: Intent) {

        val bAction = intent.action
        if(Intent.ACTION_HEADSET_PLUG != bAction) return

        // The system sets the "state" extra to 1 when plugged and 0 when unplugged. A missing
        // extra (default -1) or any other value triggers no callback.
        when(intent.getIntExtra("state", -1)) {
            0 -> {
                m_hEarhPhoneConnectListener?.onEarPhoneConnectListener(false)
            }
            1 -> {
                m_hEarhPhoneConnectListener?.onEarPhoneConnectListener(true)
            }
        }
    }

    fun registerReceiver(context: Context) {
        // The system sends this broadcast as sticky, so the current state can arrive soon after
        // registering; set the listener first.
        context.registerReceiver(this, IntentFilter(Intent.ACTION_HEADSET_PLUG))
    }

    internal fun unregisterReceiver(context: Context) {
        // The listener is cleared before unregistering, so any later delivery reaches no one.
        m_hEarhPhoneConnectListener = null
        context.unregisterReceiver(this)
    }

    fun setOnEarPhoneConnectListener(listener: OnEarPhoneConnectListener) {
        m_hEarhPhoneConnectListener = listener
    }
}
