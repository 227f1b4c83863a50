/*
 * Carries a changed favorite item from a sender to one listener through an app-local broadcast.
 * sendFavorite packs a TubeLinkVo into the intent as a parcelable extra. A registered LikeReceiver
 * unpacks it in onReceive and hands it to the OnFavChangedListener set through
 * setOnFavChangeListener. Nothing reaches a listener until registerReceiver has been called and a
 * listener is set, and unregisterReceiver must use the same Context.
 */
package com.veldeto.country.kr.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.veldeto.country.kr.data.model.vodata.TubeLinkVo
import com.veldeto.country.kr.listener.OnFavChangedListener

/**
 *  즐겨찾기 변경을 리스너에 전달
 */
class LikeReceiver : BroadcastReceiver() {
    var m_hOnFavChangedListener: OnFavChangedListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        try {
            val action = intent.action
            if (action == ACTION_FAV_CHANGED) {
                if (null != m_hOnFavChangedListener) {
                    // If the intent has no item extra, the method returns without calling the
                    // listener, and an exception thrown here or by the listener is caught and
                    // dropped.
                    val hVo: TubeLinkVo = intent.getParcelableExtra(EXTRA_LINK_VO) ?: return
                    if (null != m_hOnFavChangedListener) {
                        m_hOnFavChangedListener?.onFavoriteChangedListener(hVo)
                    }
                }
            }
        } catch (e: Exception) {
        }

    }

    fun registerReceiver(context: Context) {
        val filter = IntentFilter(ACTION_FAV_CHANGED)
        // From Android 13 the export flag can be passed, and RECEIVER_NOT_EXPORTED blocks
        // broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, filter)
        }
    }

    fun setOnFavChangeListener(onFavChangedListener: OnFavChangedListener) {
        this.m_hOnFavChangedListener = onFavChangedListener
    }

    fun unregisterReceiver(context: Context) {
        context.unregisterReceiver(this)
    }

    companion object {
        private val TAG = LikeReceiver::class.java.simpleName
        private val EXTRA_LINK_VO = "EXTRA_LINK_VO"

        fun sendFavorite(context: Context, vo: TubeLinkVo) {

            val intent = Intent(ACTION_FAV_CHANGED)
            intent.setPackage(context.packageName)
            // TubeLinkVo must be Parcelable for this overload, matching the getParcelableExtra
            // read in onReceive.
            intent.putExtra(EXTRA_LINK_VO, vo)
            context.sendBroadcast(intent)
        }

        private val ACTION_FAV_CHANGED = "com.veldeto.country.kr.FAV_CHANGED"
    }
}
