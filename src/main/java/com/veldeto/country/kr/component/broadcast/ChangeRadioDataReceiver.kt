/*
 * Passes a changed radio item between components as a TubeLinkVo extra on an app broadcast.
 * sendChangeRadioData packs the item into the intent. Each registered instance unpacks it in
 * onReceive and hands it to its OnChangeRadioDataListener. Register and unregister with the same
 * context, and set the listener to receive anything.
 */
package com.veldeto.country.kr.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.veldeto.country.kr.data.model.vodata.TubeLinkVo

class ChangeRadioDataReceiver : BroadcastReceiver() {

    companion object {
        val TAG = ChangeRadioDataReceiver::class.java.simpleName

        const val ACTION_RADIO_DATA_CHANGED = "com.veldeto.country.kr.CHAT_RADIO_CHANGED"
        const val EXTRA_RADIO_DATA = "com.veldeto.country.kr.EXTRA_RADIO_DATA"

        /**
         * The item travels as a parcelable extra, so the receiver gets a rebuilt object, not the
         * caller's instance.
         */
        fun sendChangeRadioData(context: Context, _voRadio: TubeLinkVo) {
            val intent = Intent(ACTION_RADIO_DATA_CHANGED)
            intent.putExtra(EXTRA_RADIO_DATA, _voRadio)
            context.sendBroadcast(intent)
        }
    }

    interface OnChangeRadioDataListener {
        fun onChangeRadioData(_voRadio: TubeLinkVo)
    }

    var m_hOnChangeRadioDataListener: OnChangeRadioDataListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        // this will be called when someone sends the broadcast
        if(intent.action == ACTION_RADIO_DATA_CHANGED){

            // An intent that lacks the extra is ignored, so the listener is never called with
            // null.
            intent.getParcelableExtra<TubeLinkVo>(EXTRA_RADIO_DATA)?.let { radioData ->
                m_hOnChangeRadioDataListener?.onChangeRadioData(radioData)
            }
        }
    }

    fun registerReceiver(context: Context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) context.registerReceiver(this, IntentFilter(ACTION_RADIO_DATA_CHANGED), Context.RECEIVER_NOT_EXPORTED) else context.registerReceiver(this, IntentFilter(ACTION_RADIO_DATA_CHANGED))
    }

    fun unregisterReceiver(context: Context) {
        // Throws IllegalArgumentException if this instance was never registered on the context.
        context.unregisterReceiver(this)
    }

    fun setOnDataChangeListener(listener: OnChangeRadioDataListener?) {
        m_hOnChangeRadioDataListener = listener
    }
}
