/*
 * Relays Bluetooth ACL connect and disconnect broadcasts to a single listener as true or false;
 * the owner registers it with a context and must unregister it with the same context.
 */
package com.veldeto.country.kr.component.broadcast

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

/**
 *  블루투스 기기 연결/해제를 리스너에 전달
 */
class BlueToothConnectReceiver : BroadcastReceiver() {
    /**
     * Events that arrive while no listener is set are dropped.
     */
    var m_hBlueToothConnectListener: OnBlueToothConnectListener? = null

    interface OnBlueToothConnectListener {
        fun onBlueToothConnectListener(bConnect: Boolean)
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            BluetoothDevice.ACTION_ACL_CONNECTED -> m_hBlueToothConnectListener?.onBlueToothConnectListener(true)
            BluetoothDevice.ACTION_ACL_DISCONNECTED -> m_hBlueToothConnectListener?.onBlueToothConnectListener(false)
        }
    }

    fun registerReceiver(context: Context) {
        val filter = IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED)
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        // From Android 13 a flag is passed; RECEIVER_NOT_EXPORTED still lets system broadcasts
        // such as these through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, filter)
        }
    }

    fun setOnBlueToothConnectListener(listener: OnBlueToothConnectListener) {
        this.m_hBlueToothConnectListener = listener
    }

    fun unregisterReceiver(context: Context) {
        // Throws IllegalArgumentException if this receiver is not registered with that context.
        context.unregisterReceiver(this)
    }
}
