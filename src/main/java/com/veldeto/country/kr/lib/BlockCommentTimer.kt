/*
 * Rate-limits sending. sendTry counts sends that arrive less than a second apart, and on the fifth
 * such send it starts a ten-second block during which every sendTry shows a countdown toast and
 * returns false. A Timer ticks once a second, and when the count reaches zero stopBlockTimer
 * resets all state so counting starts fresh.
 */
package com.veldeto.country.kr.lib

import android.content.Context

import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComEtc
import com.veldeto.country.kr.common.ComTime

import java.util.Timer
import java.util.TimerTask

object BlockCommentTimer {
    private val NON_BLOCK = 10

    private var m_timer: Timer? = null
    private var m_bBlockState: Boolean = false
    private var m_lSendTime: Long = 0
    private var m_nContinusCount: Int = 0
    private var m_nTimeCount = NON_BLOCK

    val blockState: Boolean
        get() = if (m_timer != null) {
            m_bBlockState
        } else false

    val timeCount: Int
        get() {
            if (m_timer != null) {
                return if (!m_bBlockState) {
                    NON_BLOCK
                } else m_nTimeCount
            } else return NON_BLOCK
        }

    fun sendTry(context: Context, strMessage: String): Boolean {

        // While blocked, the toast formats the seconds left, taken from timeCount, into the
        // block_timer string.
        if (blockState) {
            val nTime = timeCount
            val strFormat = context.resources.getText(R.string.block_timer).toString()
            val strMsg = String.format(strFormat, nTime)

            ComEtc.showMyToast(context, strMsg)
            return false
        }


        val lCurrTime = ComTime.getCurrentTime()
        // A zero send time means there was no prior send, so the first call measures a zero gap
        // and counts as 1. Five quick sends then reach 5, and the fifth is refused.
        if (m_lSendTime == 0L) {
            m_lSendTime = lCurrTime
        }

        if (lCurrTime - m_lSendTime < 1000) {
            m_nContinusCount++
            m_lSendTime = lCurrTime
        } else {
            m_lSendTime = lCurrTime
            m_nContinusCount = 0
        }

        if (m_nContinusCount >= 5) {  //연속으로 5회 초과 이상으로 입력
            startBlockTimer()
            return false
        }

        return true
    }

    fun startBlockTimer() {
        if (m_timer == null) {
            m_timer = Timer()
            // Counts the block time down once per second and lifts the block at zero
            m_timer!!.schedule(object : TimerTask() {
                override fun run() {
                    --m_nTimeCount

                    if (m_nTimeCount == 0) {
                        stopBlockTimer()
                        this.cancel()
                    }
                }
            }, 1000, 1000)
            m_bBlockState = true
        }
    }

    /**
     * Called from the timer thread when the countdown reaches zero, as well as by callers. It
     * resets the count, the send time and the seconds to their starting values.
     */
    fun stopBlockTimer() {
        m_nTimeCount = NON_BLOCK
        m_nContinusCount = 0
        m_lSendTime = 0
        m_timer?.cancel()
        m_timer = null
        m_bBlockState = false
    }

}
