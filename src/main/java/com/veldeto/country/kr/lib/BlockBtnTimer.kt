package com.veldeto.country.kr.lib

import com.veldeto.country.kr.common.ComTime

/**
 * 목적 : 버튼 연타 방지
 * 설명 : 마지막으로 통과한 클릭 후 BLOCK_TIME 안에 다시 오면 false
 */
object BlockBtnTimer {
    private const val BLOCK_TIME = 500L

    private var m_lLastTime: Long = 0

    fun sendTry(): Boolean {
        val lCurrTime = ComTime.getCurrentTime()
        if (lCurrTime - m_lLastTime < BLOCK_TIME) return false
        m_lLastTime = lCurrTime
        return true
    }
}
