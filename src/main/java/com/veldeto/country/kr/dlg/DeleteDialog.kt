/*
 * Confirmation dialog built from dialog_delete. Its OK and close buttons send RES_OK or RES_CANCEL
 * through BaseDialog.sendResult, and showDialog and onDestroy guard against showing it twice.
 */
package com.veldeto.country.kr.dlg

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.veldeto.country.kr.R

class DeleteDialog(context: Context) : BaseDialog(context) {
    internal val TAG = DeleteDialog::class.java.getSimpleName()
    /**
     * Starts true so that the first showDialog shows the dialog. Repeat calls are ignored until
     * onDestroy sets it again.
     */
    private var m_bDestroyed = true

    lateinit var v_btnOK: Button
    lateinit var v_btnClose: Button
    lateinit var v_tvDeleteMsg: TextView

    val m_hOnCLickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v!!.getId()) {
                R.id.v_btnClose -> {
                    sendResult(RES_CANCEL, 0)
                }
                R.id.v_btnOK -> {
                    sendResult(RES_OK, 0)
                }
            }
        }
    }

    init {
        setContentView(R.layout.dialog_delete)
        // This must run before the visibility calls below, because the lateinit views are only
        // assigned inside it.
        InitViewSetting()
        // Touching outside no longer cancels the dialog, but a back press still reaches the
        // BaseDialog override and sends RES_CANCEL.
        setCancelable(false)
        v_btnOK.setVisibility(View.VISIBLE)
        v_btnClose.setVisibility(View.VISIBLE)
        v_tvDeleteMsg.setVisibility(View.VISIBLE)
    }

    private fun InitViewSetting() {
        v_btnOK = findViewById(R.id.v_btnOK)
        v_btnClose = findViewById(R.id.v_btnClose)
        v_tvDeleteMsg = findViewById(R.id.v_tvMsg)

        v_btnOK.setOnClickListener(m_hOnCLickListener)
        v_btnClose.setOnClickListener(m_hOnCLickListener)
    }

    /**
     * Only this flag is reset. BaseDialog's latch stays set, so after a reshow, later sendResult
     * calls are ignored.
     */
    fun onDestroy() {
        m_bDestroyed = true
        dismiss()
    }

    fun showDialog() {
        if (!m_bDestroyed) return
        m_bDestroyed = false
        show()
    }
}
