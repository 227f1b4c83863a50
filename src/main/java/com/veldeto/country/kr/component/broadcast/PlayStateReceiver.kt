/*
 * Carries playback state and title changes inside the app as broadcasts. The companion's send and
 * sendTitle build them, and each registered receiver hands them to its one listener. Both sides
 * use the same private action and extra names.
 */
package com.veldeto.country.kr.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

/**
 *  재생 상태(1: 연결중, 2: 정지, 3: 재생중)와 곡 제목 변경을 리스너에 전달
 *  nSeq 는 재생중인 방송의 nAppLinkId
 */
class PlayStateReceiver : BroadcastReceiver() {
    /**
     * Only one listener is kept; setting another replaces it.
     */
    var m_hOnRadioChangeListener: OnRadioChangeListener? = null

    interface OnRadioChangeListener {
        fun onStateChanged(nSeq: Int, nState: Int)
        fun onTitleChanged(nSeq: Int, strTitle: String)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing seq reads as -1.
        val nSeq = intent.getIntExtra(EXTRA_SEQ, -1)
        when (intent.action) {
            // A missing state reads as 2, stopped.
            ACTION_STATE_CHANGED -> m_hOnRadioChangeListener?.onStateChanged(nSeq, intent.getIntExtra(EXTRA_STATE, 2))
            // A missing title reads as "".
            ACTION_TITLE_CHANGED -> m_hOnRadioChangeListener?.onTitleChanged(nSeq, intent.getStringExtra(EXTRA_TITLE) ?: "")
        }
    }

    fun registerReceiver(context: Context) {
        val filter = IntentFilter(ACTION_STATE_CHANGED)
        filter.addAction(ACTION_TITLE_CHANGED)
        // From Android 13 the receiver is registered as not exported, so only broadcasts from this
        // app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, filter)
        }
    }

    fun setOnRadioChangeListener(listener: OnRadioChangeListener) {
        this.m_hOnRadioChangeListener = listener
    }

    fun unregisterReceiver(context: Context) {
        context.unregisterReceiver(this)
    }

    companion object {
        private const val ACTION_STATE_CHANGED = "com.veldeto.country.kr.PLAY_STATE_CHANGED"
        private const val ACTION_TITLE_CHANGED = "com.veldeto.country.kr.PLAY_TITLE_CHANGED"
        private const val EXTRA_SEQ = "EXTRA_SEQ"
        private const val EXTRA_STATE = "EXTRA_STATE"
        private const val EXTRA_TITLE = "EXTRA_TITLE"

        fun send(context: Context, nSeq: Int, nState: Int) {
            val intent = Intent(ACTION_STATE_CHANGED)
            // setPackage limits delivery to this app's own receivers, which a not-exported
            // receiver needs in order to get the broadcast.
            intent.setPackage(context.packageName)
            intent.putExtra(EXTRA_SEQ, nSeq)
            intent.putExtra(EXTRA_STATE, nState)
            context.sendBroadcast(intent)
        }

        /**
         * Works like send but carries a title instead of a state; the state extra is absent.
         */
        fun sendTitle(context: Context, nSeq: Int, title: String) {
            val intent = Intent(ACTION_TITLE_CHANGED)
            intent.setPackage(context.packageName)
            intent.putExtra(EXTRA_SEQ, nSeq)
            intent.putExtra(EXTRA_TITLE, title)
            context.sendBroadcast(intent)
        }
    }
}
