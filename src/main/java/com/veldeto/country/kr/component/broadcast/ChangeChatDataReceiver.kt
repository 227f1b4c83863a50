/*
 * Relays chat events between components through app broadcasts. Any caller can use sendChatData or
 * sendChatConnectionCancel, and every registered instance forwards the matching action to its
 * OnChatDataListener. The owner sets a listener, calls registerReceiver with a context, and later
 * calls unregisterReceiver with that same context. With no listener set, received broadcasts are
 * dropped.
 */
package com.veldeto.country.kr.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

class ChangeChatDataReceiver : BroadcastReceiver() {

    companion object {
        val TAG = ChangeChatDataReceiver::class.java.simpleName

        const val ACTION_CHAT_DATA_CHANGED = "com.veldeto.country.kr.CHAT_DATA_CHANGED"
        const val ACTION_CHAT_CONNECT_CANCEL = "com.veldeto.country.kr.CHAT_CONNECTION_CANCEL"
        fun sendChatData(context: Context) {
            context.sendBroadcast(Intent(ACTION_CHAT_DATA_CHANGED))
        }
        fun sendChatConnectionCancel(context: Context) {
            context.sendBroadcast(Intent(ACTION_CHAT_CONNECT_CANCEL))
        }
    }

    interface OnChatDataListener {
        fun onChangeData()
        fun onCancel()
    }

    var m_hOnChatDataListener: OnChatDataListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        // this will be called when someone sends the broadcast
        if(intent.action == ACTION_CHAT_DATA_CHANGED){
            m_hOnChatDataListener?.onChangeData()
        }

        if(intent.action == ACTION_CHAT_CONNECT_CANCEL) {
            m_hOnChatDataListener?.onCancel()
        }
    }

    fun registerReceiver(context: Context) {
        // One filter covers both actions, so a single registration receives both kinds of event.
        val filter = IntentFilter(ACTION_CHAT_DATA_CHANGED)
        filter.addAction(ACTION_CHAT_CONNECT_CANCEL)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, filter)
        }
    }

    fun unregisterReceiver(context: Context) {
        // Android throws IllegalArgumentException if this instance is not registered on the given
        // context.
        context.unregisterReceiver(this)
    }

    fun setOnDataChangeListener(listener: OnChatDataListener?) {
        m_hOnChatDataListener = listener
    }
}
