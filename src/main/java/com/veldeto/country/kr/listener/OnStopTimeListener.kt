package com.veldeto.country.kr.listener

/**
 * 목적 : 자동 종료 시간 도달 Callback (StopTimeMgr)
 */
interface OnStopTimeListener {
    fun onStopTime()
}
