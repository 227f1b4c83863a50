package com.veldeto.country.kr.common

import java.util.TimeZone

/**
 * 목적 : 시간 관련 공통 함수
 * 설명 : 단위는 모두 ms
 */
object ComTime {
    fun getCurrentTime(): Long {
        return System.currentTimeMillis()
    }

    // 단말 시간대를 더한 현재 시간
    fun getLocalTime(): Long {
        val lNow = getCurrentTime()
        return lNow + TimeZone.getDefault().getOffset(lNow)
    }

    // lLastTime 으로부터 lPeriod 가 지났으면 true
    fun isExpired(lLastTime: Long, lPeriod: Long): Boolean {
        return getCurrentTime() - lLastTime > lPeriod
    }
}
