/*
 * Dialog for setting a sleep stop timer, either from seven preset minute labels or from hour and
 * minute pickers. A chosen duration becomes an absolute stop time, now plus the minutes, which is
 * saved through AppPrefs before StopTimeMgr is started. On open, a saved time still in the future
 * turns the dialog into a countdown. The ReservedTimer handler then refreshes the countdown once a
 * second until the time passes, and the cancel button stays visible. Every exit path goes through
 * closeTimeDlg, which reports the result and drops the handler so the ticking stops.
 */
package com.veldeto.country.kr.dlg

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast

import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComTime
import com.veldeto.country.kr.manager.StopTimeMgr
import com.veldeto.country.kr.shared.AppPrefs

class SleepTimerDialog(
    context: Context
    ):BaseDialog(context) {

    lateinit var v_btnSetCancel: Button
    lateinit var v_tvRemainTime: TextView
    lateinit var v_wvHour: NumberPicker
    lateinit var v_wvMinute: NumberPicker
    lateinit var v_btnCancel: Button

    /**
     * Label at index i shows and selects the minute value stored at m_arrMinute[i]; both are
     * filled in the same order in initTimeButtonSetting.
     */
    val m_arrTvTime = mutableListOf<TextView>()
    var m_nSelTime = 0
    val m_arrMinute = IntArray(MAX_TIME_COUNT)

    /**
     * Absolute stop time in the same units as ComTime.getCurrentTime(); 0 means no timer is
     * pending.
     */
    var m_nReservedTime: Long = 0L
    var m_hReservedHandler: ReservedTimer? = null
    var m_nTimerState: Boolean = false // false: 알람 해제 상태, true : 알람 설정 상태

    private fun changeTimerStateView(
        bShow: Boolean
    ) {
        if (bShow) {
            v_btnSetCancel.visibility = View.VISIBLE
        } else if (!bShow) {
            v_btnSetCancel.visibility = View.GONE
        }
    }

    private fun clearReservedTime() {
        m_nReservedTime = 0L
        if (m_hReservedHandler != null) {
            m_hReservedHandler!!.removeMessages(0)
        }
        v_tvRemainTime.text = "0:00"
        m_nTimerState = false
        changeTimerStateView(false)
        closeTimeDlg(RES_CANCEL)
    }

    private fun closeTimeDlg(
        nRes: Int
    ) {
        // The handler is nulled after its queued tick is removed; ReservedTimer reposts through
        // this field, so a tick already running cannot schedule another.
        sendResult(nRes, 0)
        if (m_hReservedHandler != null) {
            m_hReservedHandler!!.removeMessages(0)
            m_hReservedHandler = null
        }
    }

    /**
     * Splits milliseconds into parts; for example, 3,725,000 gives hour 1, minutes (3,725,000 -
     * 3,600,000) / 60,000 = 2, and seconds (3,725,000 % 60,000) / 1,000 = 5.
     */
    private fun formatTime(
        nParam: Int
    ): Map<String, Int> {
        val hour = nParam / (60 * 60 * 1000)
        val excludeHour:Int = hour * 60 * 60 * 1000
        val minutes = (nParam - excludeHour) / (60 * 1000)
        val seconds = ((nParam) % (60 * 1000)) / 1000
        val arrMaps: MutableMap<String, Int> = LinkedHashMap()
        arrMaps[MAP_HOUR_KEY] = hour
        arrMaps[MAP_MINUTE_KEY] = minutes
        arrMaps[MAP_SECOND_KEY] = seconds
        return arrMaps.toMap()
    }

    /**
     * One shared listener routes clicks by view id; tvTime1 to tvTime7 map to preset indices 0 to
     * 6.
     */
    val m_hBtnClickListener: View.OnClickListener =
        object : View.OnClickListener {
            override fun onClick(
                v: View
            ) {
                when (v.id) {
                    R.id.v_btnCancel -> {
                        closeTimeDlg(RES_CANCEL)
                    }
                    R.id.v_btnOK -> {
                        onBtnOk()
                    }
                    R.id.v_btnSetCancel -> {
                        onSetCancel()
                    }
                    R.id.tvTime1 -> {
                        onBtnTime(0)
                    }
                    R.id.tvTime2 -> {
                        onBtnTime(1)
                    }
                    R.id.tvTime3 -> {
                        onBtnTime(2)
                    }
                    R.id.tvTime4 -> {
                        onBtnTime(3)
                    }
                    R.id.tvTime5 -> {
                        onBtnTime(4)
                    }
                    R.id.tvTime6 -> {
                        onBtnTime(5)
                    }
                    R.id.tvTime7 -> {
                        onBtnTime(6)
                    }
                }
            }
        }


    private fun initTimeButtonSetting() {
        m_arrTvTime.add(super.findViewById<TextView>(R.id.tvTime1))
        m_arrTvTime.add(super.findViewById<TextView>(R.id.tvTime2))
        m_arrTvTime.add(super.findViewById<TextView>(R.id.tvTime3))
        m_arrTvTime.add(super.findViewById<TextView>(R.id.tvTime4))
        m_arrTvTime.add(super.findViewById<TextView>(R.id.tvTime5))
        m_arrTvTime.add(super.findViewById<TextView>(R.id.tvTime6))
        m_arrTvTime.add(super.findViewById<TextView>(R.id.tvTime7))

        m_arrMinute[0] = 10
        m_arrMinute[1] = 15
        m_arrMinute[2] = 30
        m_arrMinute[3] = 45
        m_arrMinute[4] = 60
        m_arrMinute[5] = 90
        m_arrMinute[6] = 120

        val strHour = context.resources.getString(R.string.timer_hour)
        val strMinute = context.resources.getString(R.string.timer_minute)
        for (idx in 0 until MAX_TIME_COUNT) {
            // Labels show the minute count only, so 90 appears as "90" followed by the minute
            // string, never as hours.
            val strVew = "" + m_arrMinute[idx] + "" + strMinute
            m_arrTvTime[idx]?.text = strVew
            m_arrTvTime[idx]?.setOnClickListener(m_hBtnClickListener)
        }
    }

    private fun initViewSetting() {
        v_btnSetCancel = super.findViewById<Button>(R.id.v_btnSetCancel)
        v_tvRemainTime = super.findViewById<TextView>(R.id.tvRemainTime)
        v_btnCancel = super.findViewById<Button>(R.id.v_btnCancel)

        v_btnCancel.setOnClickListener(m_hBtnClickListener)
        v_btnSetCancel.setOnClickListener(m_hBtnClickListener)
    }

    private fun onBtnOk() {
        // Pickers are combined into total minutes, so 1 hour and 30 minutes gives 90.
        m_nSelTime = v_wvHour.value*60 + v_wvMinute.value
        setAlarmMinute(m_nSelTime)
    }

    private fun onBtnTime(
        nIdx: Int
    ) {
        m_nSelTime = m_arrMinute[nIdx]
        setAlarmMinute(m_nSelTime)
    }

    private fun onSetCancel() {
        AppPrefs.writeReservedStopTime(context,0L)
        StopTimeMgr.stop()
        Toast.makeText(context,context.resources.getString(R.string.toast_timer_cancel_message),Toast.LENGTH_SHORT).show()
        m_nTimerState = false
        closeTimeDlg(RES_CANCEL)
    }

    private fun setAlarmMinute(
        nMinute: Int
    ) {
        // With zero minutes nothing is written, but StopTimeMgr is still started, the OK toast
        // still shows and the dialog closes with RES_OK.
        if (nMinute > 0) {
            val nCurTime:Long = ComTime.getCurrentTime()
            // Minutes become milliseconds, so 90 gives 5,400,000, which is added to the current
            // time.
            val nAlTime:Long = (nMinute*60*1000).toLong()

            val nDate:Long = nCurTime + nAlTime

            AppPrefs.writeReservedStopTime(context,nDate)
        }
        StopTimeMgr.start(context, null)
        Toast.makeText(context,context.resources.getString(R.string.toast_timer_ok_message),Toast.LENGTH_SHORT).show()
        closeTimeDlg(RES_OK)
    }

    private fun setTimerValue(
        nIdx: Int
    ) {
    }

    private fun updateReservedTime() {
        val nTime:Long = ComTime.getCurrentTime()
        // Once the stop time has passed, the display is left unchanged; expiry is handled by
        // ReservedTimer, which calls clearReservedTime.
        if (nTime > m_nReservedTime) {
            return
        }
        val nParam:Long = m_nReservedTime - nTime

        val map = formatTime(nParam.toInt())
        // Hour is unpadded and minutes and seconds take two digits, so the example from formatTime
        // reads "1:02:05".
        val timer = String.format(
            "%d:%02d:%02d",
            map[MAP_HOUR_KEY],
            map[MAP_MINUTE_KEY],
            map[MAP_SECOND_KEY]
        )
        v_tvRemainTime.text = timer
        m_nTimerState = true
        changeTimerStateView(true)
    }

    init {
        // The layout must be set first, because initViewSetting and initTimeButtonSetting look
        // views up in it.
        setContentView(R.layout.dialog_sleep_timer)
        initViewSetting()
        initTimeButtonSetting()

        // Restore the reserved stop time, dropping it if already past
        m_nReservedTime = AppPrefs.readReservedStopTime(context)
        val nCurTime = ComTime.getCurrentTime()
        if (m_nReservedTime < nCurTime) {
            m_nReservedTime = 0L
        }

        if (m_nReservedTime > 0L) {
            m_nTimerState = true
            changeTimerStateView(true)
            // 시간을 설정할 필요없이 취소만 필요함
            m_hReservedHandler = ReservedTimer()
            updateReservedTime()
            m_hReservedHandler?.sendEmptyMessageDelayed(0, 1000)
        } else {
            // not running
            m_nTimerState = false
            changeTimerStateView(false)
        }
    }

    /**
     * Inner so that it can read the dialog's reserved time and call its methods; the no-argument
     * Handler binds to the creating thread's Looper.
     */
    inner class ReservedTimer:Handler() {

        override fun handleMessage(msg: Message) {
            val nCurTime = ComTime.getCurrentTime()
            // Reaching the stop time clears the state, resets the text to "0:00", hides the cancel
            // button and closes the dialog with RES_CANCEL, without reposting.
            if (m_nReservedTime <= nCurTime) {
                clearReservedTime()
                return
            }

            updateReservedTime()
            // Each tick schedules the next one, which keeps a one-second refresh chain that ends
            // when the field becomes null.
            m_hReservedHandler?.sendEmptyMessageDelayed(0, 1000)
        }

    }


    companion object {
        /**
         * Sizes m_arrMinute and bounds the label loop; it must match the seven tvTime ids and the
         * seven preset values.
         */
        private const val MAX_TIME_COUNT = 7

        private const val MAP_HOUR_KEY = "HOUR"
        private const val MAP_MINUTE_KEY = "MINUTE"
        private const val MAP_SECOND_KEY = "SECOND"
    }
}
