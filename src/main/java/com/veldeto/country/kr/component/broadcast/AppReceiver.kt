/*
 * Handles device unlock by asking AppService to send a heartbeat, throttled by the last check and
 * success times stored in AppPrefs. Handles package replacement by rechecking job schedules
 * through ComJob. Before Lollipop, onReceive returns before reaching either branch.
 */
package com.veldeto.country.kr.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.veldeto.country.kr.common.ComJob
import com.veldeto.country.kr.common.ComTime
import com.veldeto.country.kr.component.service.AppService
import com.veldeto.country.kr.shared.AppPrefs

class AppReceiver : BroadcastReceiver() {
    private fun sendHeartBeat(context: Context) {
        val nCurrentTime = ComTime.getCurrentTime()
        val nLastCheckTime = AppPrefs.readLastHeartbeatCheckTime(context)
        val nLastSuccessTime = AppPrefs.readLastHeartbeatSuccessTime(context)

        // For example, a success 5 hours ago gives a difference of 18,000,000 ms, under the limit,
        // so nothing is sent. A stored time of zero counts as never recorded and skips that check.
        if(nLastSuccessTime > 0 && (nCurrentTime - nLastSuccessTime) < 43200000L) return      // 이전에 12시간 이내에 성공한 적이 있으면 PASS
        if(nLastCheckTime > 0 && (nCurrentTime - nLastCheckTime) < 3600000L) return           // 이전에 1시간 이내에 시도한 적이 있으면 PASS

        AppService.startHeartBeat(context, AppService.CMD_HEARTBEAT)
    }

    override fun onReceive(context: Context, intent: Intent) {

        val bAction = intent.action

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }

        if(bAction == Intent.ACTION_USER_PRESENT) {                                                                                 // USER UNLOCKED
            sendHeartBeat(context)
        } else if(bAction == Intent.ACTION_MY_PACKAGE_REPLACED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {          // 패키지 업데이트
            ComJob.checkJobSchedule(context)
        }

    }
}
