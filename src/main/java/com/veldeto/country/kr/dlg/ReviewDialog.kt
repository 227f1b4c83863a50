/*
 * Shows a review prompt in which each button ends the dialog through sendResult: review gives
 * RES_REVIEW, OK gives RES_OK and close gives RES_CANCEL.
 */
package com.veldeto.country.kr.dlg

import android.content.Context
import android.view.View
import com.veldeto.country.kr.R

class ReviewDialog(context: Context) : BaseDialog(context) {

    /**
     * v_btnReview and v_tvReview both map to RES_REVIEW; clicks from ids without a branch are
     * ignored.
     */
    var onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.v_btnReview -> sendResult(
                    BaseDialog.RES_REVIEW,
                    0
                )
                R.id.v_tvReview -> sendResult(BaseDialog.RES_REVIEW, 0)
                R.id.v_btnOK -> sendResult(BaseDialog.RES_OK, 0)
                R.id.v_btnClose -> {
                    sendResult(BaseDialog.RES_CANCEL, 0)
                }
            }
        }
    }

    init {
        setContentView(R.layout.dialog_review)
        initViewSetting()
        setCancelable(false)
    }

    /**
     * One variable is reused to attach the shared listener to three views in turn.
     */
    private fun initViewSetting() {
        var btn = findViewById<View>(R.id.v_btnReview)
        btn.setOnClickListener(onClickListener)
        btn = findViewById<View>(R.id.v_btnOK)
        btn.setOnClickListener(onClickListener)
        btn = findViewById(R.id.v_btnClose)
        btn.setOnClickListener(onClickListener)
    }

    /**
     * Only dismisses the dialog and sends no result.
     */
    fun onDestroy() {
        dismiss()
    }

}
