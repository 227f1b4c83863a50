/*
 * Shows a notice dialog of one of two kinds, choosing its layout and styled message from the type
 * passed in, and saves the checkbox choice to AppPrefs when OK is pressed. The constructor sets
 * the layout, binds views through InitViewSetting and only then styles the message, so the views
 * exist before use. OK ends in sendResult with RES_OK, and back ends in sendResult with
 * RES_CANCEL.
 */
package com.veldeto.country.kr.dlg

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.veldeto.country.kr.R
import com.veldeto.country.kr.shared.AppPrefs

class PlayNoticeDialog(context: Context, type: Int) : BaseDialog(context) {

    lateinit var m_btnOK: Button
    lateinit var m_btnCancel: Button
    var m_nType: Int = NOTICE_NONE
    lateinit var m_tvContent: TextView
    lateinit var m_checkBox: CheckBox
    lateinit var m_tvCheckText: TextView
    var m_bRadioNoticePopup = false
    var m_bBroadNoticePopup = false

    /**
     * Type codes compared with m_nType; any other value gets no layout from the constructor.
     */
    companion object {
        val NOTICE_NONE: Int = 0
        var TUBE_NOTICE: Int = 1
            private set
        var RADIO_NOTICE: Int = 2
            private set
    }

    val onClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.v_btnOK -> onBtnOK()
                R.id.v_tvCheckText -> onCheckBox()
            }
        }
    }

    init {
        m_nType = type

        if (type == TUBE_NOTICE)
            setContentView(R.layout.dialog_notice_tube)
        else if (type == RADIO_NOTICE)
            setContentView(R.layout.dialog_notice_radio)

        // Must follow setContentView, since its findViewById lookups read the layout that was just
        // set.
        InitViewSetting()

        // Highlights fixed character ranges of the notice text
        if (m_nType == RADIO_NOTICE) {
            // The span offsets are fixed indices, so this resource string must be at least 64
            // characters long or setSpan throws; offsets 13 to 16 get both the colour and bold.
            val strMsg = getContext().resources.getString(R.string.alert_radio_message)
            val builder = SpannableStringBuilder(strMsg)
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#00b2ff")), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#00b2ff")), 36, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(StyleSpan(Typeface.BOLD), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            m_tvContent.text = builder
        } else if (m_nType == TUBE_NOTICE) {
            val strMsg = getContext().resources.getString(R.string.alert_youtube_message)
            val builder = SpannableStringBuilder(strMsg)
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#00b2ff")), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Same scheme as the radio text, but the second span ends at 84, so this string needs
            // at least 84 characters.
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#00b2ff")), 36, 84, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(StyleSpan(Typeface.BOLD), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            m_tvContent.text = builder
        }
        // Touches outside the dialog do not close it; back is handled by onBackPressed below.
        setCancelable(false)
    }

    fun InitViewSetting() {
        m_btnOK = findViewById<View>(R.id.v_btnOK) as Button
        m_btnOK.setOnClickListener(onClickListener)
        m_tvContent = findViewById<View>(R.id.v_tvContent) as TextView
        m_checkBox = findViewById(R.id.v_checkBox)
        m_tvCheckText = findViewById(R.id.v_tvCheckText)
        m_tvCheckText.setOnClickListener(onClickListener)
    }

    /**
     * Sends RES_CANCEL itself, because setCancelable(false) stops the default back handling from
     * cancelling.
     */
    override fun onBackPressed() {
        sendResult(BaseDialog.RES_CANCEL, 0)
    }

    fun onBtnCancel() {
        sendResult(BaseDialog.RES_CANCEL, 0)
    }

    /**
     * Passes the checkbox state to the hide setting that matches m_nType, then sends RES_OK in
     * every case, including NOTICE_NONE, which only logs.
     */
    fun onBtnOK() {

        if (m_nType == NOTICE_NONE) {
            Log.d("InsTubeNoticeDialog", "Unknown NOTICE")
        } else if (m_nType == TUBE_NOTICE) {
            AppPrefs.writeHideTubeNoticePopup(getContext(), m_checkBox.isChecked)
        } else if (m_nType == RADIO_NOTICE) {
            AppPrefs.writeHideRadioNoticePopup(getContext(), m_checkBox.isChecked)
        }

        sendResult(BaseDialog.RES_OK, 0)
    }

    /**
     * Tapping the label text flips the checkbox, so the label works like part of it.
     */
    fun onCheckBox() {
        m_checkBox.isChecked = !(m_checkBox.isChecked)
    }
}
