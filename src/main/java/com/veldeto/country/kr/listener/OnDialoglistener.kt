package com.veldeto.country.kr.listener

import com.veldeto.country.kr.dlg.BaseDialog

/**
 * 목적 : 다이얼로그 결과 Callback
 * @param nRes  BaseDialog.RES_OK, RES_CANCEL ...
 */
interface OnDialoglistener {
    fun onDialogResult(dlg: BaseDialog, nRes: Int, nParam: Int)
}
