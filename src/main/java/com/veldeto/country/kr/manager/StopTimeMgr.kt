package com.veldeto.country.kr.manager

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log

import com.veldeto.country.kr.common.ComTime
import com.veldeto.country.kr.component.service.PlayService
import com.veldeto.country.kr.listener.OnStopTimeListener
import com.veldeto.country.kr.shared.AppPrefs

/**
 * 목적 : 자동종료 기능 관리
 * 설명 :
 *      1. 리스너를 등록해서 사용자에게 콜백을 보낼 수 있다.(예: 자동 종료시 엑터비티, 서비스에서 처리를 담당)
 */
@SuppressLint("StaticFieldLeak")
object StopTimeMgr : Handler() {
    internal val TAG = StopTimeMgr::class.java.simpleName
    var m_hOnStopTime: OnStopTimeListener? = null
    var m_context: Context? = null
    var TIMER_PLAY = 0x05
        private set
    var TIMER_STOP = 0x06
        private set
    var timerState = TIMER_STOP

    /**
     * 타이머상태 체크
     */
    private fun checkAlarm() {
        Log.d(TAG, "checkAlarm: ")
        //정지상태에는 체크 필요 없음
        if (timerState == TIMER_STOP) return
        val readReservedStopTime = AppPrefs.readReservedStopTime(m_context!!)
        val curTime = ComTime.getCurrentTime()
        //시간 예약을 안한 경우의 조건 체크
        if (readReservedStopTime == 0L) {
            return
        } else {
            //종료시간이 되었는지 체크
            if (curTime < readReservedStopTime) return
        }
        //예약 시간 초과했는지 확인
        val nCheckTime = curTime - readReservedStopTime

        //예약 타이머 종료
        AppPrefs.writeReservedStopTime(m_context!!, 0)
        if (nCheckTime < 10000) //10초가 지났으면 무시
        {
            //정지 예약 처리
            Log.d(TAG, "checkAlarm:State" + PlayService.instance?.state)
            // 3 : 재생 중 상태
            if (PlayService.instance != null && PlayService.instance!!.state == 3) {
                Log.d(TAG, "checkAlarm:PLAY IN")
                PlayService.instance!!.stopRadio()
            }
            if (m_hOnStopTime != null) m_hOnStopTime!!.onStopTime()
            timerState = TIMER_STOP
        }
    }

    override fun handleMessage(msg: Message) {
        if (timerState == TIMER_PLAY) {
            checkAlarm()
            if (timerState == TIMER_PLAY) sendEmptyMessageDelayed(0, 1000)
        }
    }

    /**
     * 타이머 동작 (구조 : 시간 체크후 예약시간 아닐때까지 자동루프, 즉 안드로이드 내부 Timer내 TimerTask 동작과 유사)
     * @param context
     * @param h
     */
    fun start(context: Context, h: OnStopTimeListener?) {
        //실행 중이라면 바로 핸들러 이관
        if (timerState == TIMER_PLAY) {
            m_hOnStopTime = h
        }
        //정지상태면 재생로직 가동
        else if (timerState == TIMER_STOP) {
            timerState = TIMER_PLAY
            m_context = context.applicationContext
            m_hOnStopTime = h
            sendEmptyMessageDelayed(0, 1000)
        }
    }

    /**
     * 자동 종료 중지(예약 된 시간 삭제)
     */
    fun stop() {
        //핸들러 파기
        if (m_hOnStopTime != null) m_hOnStopTime = null
        //정지상태에는 중지 요청 필요 없음
        if (timerState == TIMER_STOP) return
        if (m_context == null) return
        AppPrefs.writeReservedStopTime(m_context!!, 0)
        removeMessages(0)
        timerState = TIMER_STOP
    }
}
