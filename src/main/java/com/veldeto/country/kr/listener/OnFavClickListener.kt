package com.veldeto.country.kr.listener

/**
 * 목적 : 목록 항목의 즐겨찾기(하트) 클릭 Callback
 */
fun interface OnFavClickListener {
    fun onFavClickListener(position: Int)
}
