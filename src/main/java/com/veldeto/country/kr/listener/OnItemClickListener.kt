package com.veldeto.country.kr.listener

/**
 * 목적 : 목록 항목 클릭 Callback
 */
interface OnItemClickListener {
    fun onItemClickListener(nPosition: Int)
}
