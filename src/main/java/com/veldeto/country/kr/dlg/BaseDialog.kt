/*
 * Base for dialogs that report a single result to a listener. A back press or a subclass calls
 * sendResult, which passes the code to the OnDialoglistener at most once per instance.
 */
package com.veldeto.country.kr.dlg

import android.app.Dialog
import android.content.Context

import com.veldeto.country.kr.R
import com.veldeto.country.kr.listener.OnDialoglistener
import com.veldeto.country.kr.listener.OnStopTimeListener

open class BaseDialog : Dialog {

    private var m_hDialogResult: OnDialoglistener? = null
    private var m_hOnStopTime: OnStopTimeListener? = null
    /**
     * Latch set by the first sendResult and never reset, so any later result is ignored.
     */
    private var m_bClose: Boolean = false

    constructor(context: Context) : super(context, R.style.FullScreenDialogTheme)
    constructor(context: Context, nTheme: Int) : super(context, nTheme)

    /**
     * A back press does not dismiss the dialog here, so closing it is left to the listener.
     */
    override fun onBackPressed() {
        sendResult(RES_CANCEL, 0)
    }

    fun sendResult(nRes: Int, nParam: Int) {
        if (m_bClose) return
        m_bClose = true
        // If no listener is set, the result is dropped but the latch is still set.
        m_hDialogResult?.onDialogResult(this, nRes, nParam)
    }

    fun setOnDialogResult(h: OnDialoglistener) {
        m_hDialogResult = h
    }

    fun setOnStopListener(h: OnStopTimeListener) {
        m_hOnStopTime = h
    }

    companion object {
        val RES_OK: Int = 1
        val RES_CANCEL: Int = 2
        val RES_FAIL: Int = 3
        val RES_REVIEW: Int = 11
    }
}
