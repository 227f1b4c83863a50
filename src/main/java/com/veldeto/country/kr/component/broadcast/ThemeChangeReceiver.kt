/*
 * Sends a theme-type integer as a broadcast inside the app and hands it to the one
 * OnChangeThemeListener set on each registered receiver instance. Only the private THEMECHANGED
 * action is matched, and if no listener is set the broadcast is ignored. Call registerReceiver
 * before send so the event is not missed, then call unregisterReceiver on the same context.
 */
package com.veldeto.country.kr.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log

class ThemeChangeReceiver : BroadcastReceiver() {

    private var themeListener: OnChangeThemeListener? = null

    /**
     * 화면 테마 변경 콜백 메소드 방식
     */
    interface OnChangeThemeListener {
        fun onChangeThemeListener(nThemeType: Int)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (action == ACTION_THEME_CHANGE) {
            try {
                if (themeListener != null) {
                    // If the extra is missing, the theme type defaults to 1.
                    val nThemeType = intent.getIntExtra(EXTRA_THEME_TYPE, 1)
                    themeListener?.onChangeThemeListener(nThemeType)
                }
            } catch (e: Exception) {
                Log.e(TAG, "state_action exception : " + e.message)
            }

        }
    }

    fun registerReceiver(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 an export flag is required. Not exporting the receiver means only this
            // app can trigger a theme change.
            context.registerReceiver(this, IntentFilter(ACTION_THEME_CHANGE), Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, IntentFilter(ACTION_THEME_CHANGE))
        }
    }

    fun setOnChangeThemeListener(listener: OnChangeThemeListener) {
        this.themeListener = listener
    }

    fun unregisterReceiver(context: Context) {
        context.unregisterReceiver(this)
    }

    companion object {

        private val TAG = this::class.java.simpleName

        /**
         * These constants are private, so send is the only way to build an intent this receiver
         * matches.
         */
        private const val ACTION_THEME_CHANGE = "com.veldeto.country.kr.THEMECHANGED"
        private const val EXTRA_THEME_TYPE = "EXTRA_THEME_TYPE"

        fun send(context: Context, nThemeType: Int) {
            val intent = Intent(ACTION_THEME_CHANGE)
            // Setting the package limits delivery to this app's receivers.
            intent.setPackage(context.packageName)
            intent.putExtra(EXTRA_THEME_TYPE, nThemeType)
            context.sendBroadcast(intent)
        }
    }
}
