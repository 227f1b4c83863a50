package com.veldeto.country.kr.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.KeyEvent

/**
 * 시스템 미디어 버튼 이벤트를 받는 receiver
 *
 */
class SystemHeadsetBtnReceiver : BroadcastReceiver() {
    internal val TAG: String = SystemHeadsetBtnReceiver::class.java.simpleName

    /**
     * @method name : onReceive
     * @description : 이어폰 버튼이 눌리면(ACTION_DOWN) HeadsetBtnReceiver로 전달
     * @param : Context context, Intent intent
     * @return : 없음
     */
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (Intent.ACTION_MEDIA_BUTTON != action) {
            return
        }

        try {
            val event = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
            val event_action = event?.action
            if (event_action != KeyEvent.ACTION_DOWN)
                return

            HeadsetBtnReceiver.sendTouchReceiver(context)

        } catch (e: Exception) {
        }
    }

    /**
     * @method name : registerReceiver
     * @description : 미디어 버튼 receiver 등록
     * @param : Context context
     * @return : 없음
     */
    fun registerReceiver(context: Context?) {
        val intentFilter = IntentFilter(Intent.ACTION_MEDIA_BUTTON)
        intentFilter.priority = 1000
        context?.registerReceiver(this, intentFilter)
    }

    /**
     * @method name : unregisterReceiver
     * @description : receiver 해제
     * @param : Context context
     * @return : 없음
     */
    internal fun unregisterReceiver(context: Context) {
        context.unregisterReceiver(this)
    }
}
