/*
 * Shows a stop-timer dialog where the user picks a duration, either from three preset buttons or
 * from hour and minute pickers. Any choice becomes a count of minutes, which setAlarmMinute turns
 * into an absolute deadline stored through AppPrefs before it starts StopTimeMgr and closes with
 * RES_OK. On opening, the dialog reads the stored deadline, and if it is still ahead it shows the
 * cancel-timer button and starts a ReservedTimer. That timer refreshes the remaining-time text
 * once a second until the deadline passes. Every close path goes through closeTimeDlg, which stops
 * and drops the handler so no further ticks run.
 */
package com.veldeto.country.kr.dlg

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast
import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComTime
import com.veldeto.country.kr.manager.StopTimeMgr
import com.veldeto.country.kr.shared.AppPrefs

class StopTimeDialog(context: Context) : BaseDialog(context) {

    /**
     * Minutes from the most recent preset or picker choice, passed on to setAlarmMinute.
     */
    var m_nSelTime = 0
    lateinit var v_llWheelContainer: ViewGroup
    lateinit var v_wvHour: NumberPicker
    lateinit var v_wvMinute: NumberPicker
    lateinit var v_btnSetCancel: Button
    lateinit var v_tvRemainTime: TextView
    lateinit var v_btnOk: Button
    lateinit var v_btnCancel: Button


    val m_arrTvTime = mutableListOf<TextView>()
    /**
     * Preset durations in minutes, read by the same index as the views in m_arrTvTime.
     */
    val m_arrMinute = IntArray(MAX_TIME_COUNT)
    val arrStrHour = mutableListOf<String>()
    val arrStrMinute = mutableListOf<String>()

    /**
     * Stored stop deadline on the ComTime.getCurrentTime scale, which formatTime reads as
     * milliseconds; 0 means no timer is set.
     */
    var m_nReservedTime: Long = 0

    var m_nTimerState = false

    /**
     * Non-null only while the countdown runs; closeTimeDlg sets it back to null, which also ends
     * the chain of re-posted ticks.
     */
    var m_hReservedHandler: ReservedTimer? = null

    val m_hBtnClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.tvTime1 -> onBtnTime(0)
            R.id.tvTime2 -> onBtnTime(1)
            R.id.tvTime3 -> onBtnTime(2)
            R.id.v_btnOK -> onBtnOk()
            R.id.v_btnCancel -> closeTimeDlg(RES_CANCEL)
            R.id.v_btnSetCancel -> onSetCancel()
        }
    }

    init {
        setContentView(R.layout.dialog_timer)

        // This call must come first, because initWheelViewSetting reads the lateinit picker fields
        // that it assigns.
        initViewSetting()
        initWheelViewSetting()
        initTimeButtonSetting()

        m_nReservedTime = AppPrefs.readReservedStopTime(context)

        // 예약 시간이 있는 경우에는 표시
        if (m_nReservedTime < ComTime.getCurrentTime())
            m_nReservedTime = 0
        if (m_nReservedTime > 0) {
            m_nTimerState = true
            changeTimerStateView(m_nTimerState)
            v_btnOk.setOnClickListener(m_hBtnClickListener)
            m_hReservedHandler = ReservedTimer()
            // Fills in the remaining-time text at once, so the first second of the countdown is
            // not blank.
            updateReservedTime()
            m_hReservedHandler?.sendEmptyMessageDelayed(0, 1000)   //1초에 한번씩
        }else {
            m_nTimerState = false
            changeTimerStateView(m_nTimerState)
        }

    }

    /**
     * Splits a millisecond count into whole hours, minutes and seconds, for example 5,430,000
     * gives 1 hour, 30 minutes and 30 seconds.
     */
    private fun formatTime(nParam: Int): Map<String, Int> {
        val timeMap = mutableMapOf<String,Int>()
        var nParam = nParam
        val nHour = nParam / (60 * 60 * 1000)
        nParam -= nHour * 60 * 60 * 1000
        val nMinute = nParam / (60 * 1000)
        nParam %= (60 * 1000)
        val nSecond = nParam / 1000

        timeMap[MAP_HOUR_KEY] = nHour
        timeMap[MAP_MINUTE_KEY] = nMinute
        timeMap[MAP_SECOND_KEY] = nSecond

        return timeMap.toMap()
    }

    /**
     * Swaps the picker's private divider drawable, found through reflection, for a flat colour. If
     * no field has that name nothing changes, and errors are only printed.
     */
    private fun setDividerColor(picker: NumberPicker, nColor: Int) {
        val pickerFields = NumberPicker::class.java.declaredFields
        for (nIdx in pickerFields.indices) {
            val pf = pickerFields[nIdx]
            if (pf.name == "mSelectionDivider") {
                pf.isAccessible = true
                try {
                    pf[picker] = ColorDrawable(nColor)
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }
                break
            }
        }
    }

    fun changeTimerStateView(bShow: Boolean) {
        if (bShow) {
            v_btnSetCancel.visibility = View.VISIBLE
        } else if (!bShow) {
            v_btnSetCancel.visibility = View.GONE
        }
    }

    /**
     * Runs when ReservedTimer sees the deadline pass. It resets the field and the view and closes
     * with RES_CANCEL, but leaves the value stored in AppPrefs unchanged.
     */
    fun clearReservedTime() {
        m_nReservedTime = 0
        m_hReservedHandler?.removeMessages(0)
        v_tvRemainTime.text = "0:00"
        m_nTimerState = false
        changeTimerStateView(false)
        closeTimeDlg(BaseDialog.RES_CANCEL)
    }

    /**
     * Reports the result first, then removes pending ticks so the handler stops updating views
     * after the close.
     */
    fun closeTimeDlg(nRes: Int) {
        sendResult(nRes, 0)
        if (m_hReservedHandler != null) {
            m_hReservedHandler!!.removeMessages(0)
            m_hReservedHandler = null
        }
    }

    fun initTimeButtonSetting() {
        m_arrTvTime.add(findViewById(R.id.tvTime1))
        m_arrTvTime.add(findViewById(R.id.tvTime2))
        m_arrTvTime.add(findViewById(R.id.tvTime3))

        m_arrMinute[0] = 10
        m_arrMinute[1] = 30
        m_arrMinute[2] = 60

        val strHour = context.resources.getString(R.string.timer_hour)
        val strMinute = context.resources.getString(R.string.timer_minute)
        for (nIdx in 0 until MAX_TIME_COUNT) {
            // Presets of an hour or more are labelled in whole hours by integer division, so 60
            // becomes 1 with the hour string.
            if (m_arrMinute[nIdx] >= 60) {
                val nHour = m_arrMinute[nIdx] / 60
                m_arrTvTime[nIdx].text = nHour.toString() + strHour
                m_arrTvTime[nIdx].setOnClickListener(m_hBtnClickListener)
            } else {
                m_arrTvTime[nIdx].text = m_arrMinute[nIdx].toString() + strMinute
                m_arrTvTime[nIdx].setOnClickListener(m_hBtnClickListener)
            }
        }
    }

    fun initViewSetting() {
        v_llWheelContainer = findViewById(R.id.v_llWheelContainer)
        v_wvHour = findViewById(R.id.npHour)
        v_wvMinute = findViewById(R.id.npMinute)
        v_btnSetCancel = findViewById(R.id.v_btnSetCancel)
        v_tvRemainTime = findViewById(R.id.tvRemainTime)
        v_btnOk = findViewById(R.id.v_btnOK)
        v_btnCancel = findViewById(R.id.v_btnCancel)

        v_btnOk.setOnClickListener(m_hBtnClickListener)
        v_btnCancel.setOnClickListener(m_hBtnClickListener)
        v_btnSetCancel.setOnClickListener(m_hBtnClickListener)
    }

    fun initWheelViewSetting() {
        arrStrHour.clear()
        arrStrMinute.clear()
        // Builds labels 0 to 59 for minutes and reuses the first 24 of them, 0 to 23, for hours.
        for (i in 0..59) {
            arrStrMinute.add(i.toString() + "")
            if (i <= 23) arrStrHour.add(i.toString() + "")
        }

        v_wvHour.run {
            minValue = 0
            maxValue = 23
            // Keeps the picker's inner text field from taking focus, so values change only by
            // scrolling.
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            displayedValues = arrStrHour.toTypedArray()
            value = 0
        }

        v_wvMinute.run {
            minValue = 0
            maxValue = 59
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            displayedValues = arrStrMinute.toTypedArray()
            value = 30
        }

        setDividerColor(v_wvHour, Color.TRANSPARENT)
        setDividerColor(v_wvMinute, Color.TRANSPARENT)
    }

    /**
     * Converts the picker selection to total minutes, so 1 hour and 45 minutes gives 105.
     */
    fun onBtnOk() {
        val nMin = v_wvHour.value * 60 + v_wvMinute.value
        m_nSelTime = nMin
        setAlarmMinute(m_nSelTime)
    }

    fun onBtnTime(nIdx: Int) {
        m_nSelTime = m_arrMinute[nIdx]
        setAlarmMinute(m_nSelTime)
    }

    /**
     * Clears the stored deadline and stops the manager before closing, so no stop occurs later.
     */
    fun onSetCancel() {
        AppPrefs.writeReservedStopTime(context, 0L)
        StopTimeMgr.stop()
        Toast.makeText(
            context,
            context.resources.getString(R.string.toast_timer_cancel_message),
            Toast.LENGTH_SHORT
        ).show()
        m_nTimerState = false
        closeTimeDlg(BaseDialog.RES_CANCEL)
    }

    fun setAlarmMinute(nMinute: Int) {
        // With zero minutes, as with a 0:00 picker choice, no new deadline is written, yet
        // StopTimeMgr.start still runs and the toast still shows.
        if(nMinute > 0) {
            // The minute count is converted in Int arithmetic, and the largest picker value, 1439
            // minutes, gives 86,340,000 ms, which fits. A 10-minute choice adds 600,000.
            val lStopTime = ComTime.getCurrentTime() + (nMinute * 60 * 1000)
            AppPrefs.writeReservedStopTime(context, lStopTime)
        }
        StopTimeMgr.start(context, null);

        Toast.makeText(
            context,
            context.resources.getString(R.string.toast_timer_ok_message),
            Toast.LENGTH_SHORT
        ).show()

        closeTimeDlg(BaseDialog.RES_OK)
    }

    fun setTimerValue(nIdx: Int) {}

    fun updateReservedTime() {
        val lCurrent = ComTime.getCurrentTime()
        // Once the deadline has passed, the text is left as it is and ReservedTimer clears it on
        // its next tick.
        if (lCurrent > m_nReservedTime)
            return

        val lRemain = m_nReservedTime - lCurrent
        val mapTime = formatTime(lRemain.toInt())
        var nMinute: Int? = mapTime[MAP_MINUTE_KEY]

        if (nMinute != null) {
            // A zero minute field is shown as 1, so 45 seconds left reads as 0 hours 1 minute, and
            // 2 hours 0 minutes 30 seconds reads as 2 hours 1 minute. Seconds are never shown.
            if (nMinute == 0)
                nMinute = 1
        }

        val strFormat = context.getString(R.string.timer_exit_text)
        val strMsg = String.format(strFormat, mapTime[MAP_HOUR_KEY], nMinute)
        v_tvRemainTime.text = strMsg

        m_nTimerState = true
        changeTimerStateView(m_nTimerState)
    }

    /**
     * On each tick it either clears the dialog when the deadline has been reached or refreshes the
     * text and posts the next tick one second later through m_hReservedHandler.
     */
    inner class ReservedTimer: Handler() {
        override fun handleMessage(msg: Message) {
            val lTime = ComTime.getCurrentTime()
            if (m_nReservedTime <= lTime) {
                clearReservedTime()
                return
            }
            updateReservedTime()
            m_hReservedHandler?.sendEmptyMessageDelayed(0, 1000)   //1초에 한번씩
        }
    }

    companion object {
        /**
         * Must match the three preset views and the size of m_arrMinute, both of which
         * initTimeButtonSetting indexes up to this count.
         */
        private var MAX_TIME_COUNT = 3
        private const val WHEEL_VIEW_TEXT_SIZE = 19

        private var MAP_HOUR_KEY = "HOUR"
        private var MAP_MINUTE_KEY = "MINUTE"
        private var MAP_SECOND_KEY = "SECOND"
    }

}
