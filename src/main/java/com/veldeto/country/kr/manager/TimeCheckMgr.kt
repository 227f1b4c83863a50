package com.veldeto.country.kr.manager

import android.util.Log

import com.veldeto.country.kr.common.ComTime

/**
 * 목적 : 시간측정용 클래스
 * 설명 : 시간을 차감하여 실행시간 확인
 */
object TimeCheckMgr {
    internal var start =  0L
    internal var end =  0L
    init {
         start()
    }

    /**
     * 시간 차감 시작
     */
    fun start(){
        start = ComTime.getCurrentTime()
    }

    /**
     * 시간 차감 종료
     */
    fun end(){
        end = ComTime.getCurrentTime()
        Log.w("시간측정", ((end - start) / 1000).toString() +  "얼마나 걸렸니?")
        start = 0
        end = 0
    }
}
