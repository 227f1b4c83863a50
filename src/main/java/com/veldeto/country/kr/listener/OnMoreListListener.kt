package com.veldeto.country.kr.listener

/**
 * 목적 : 목록 더 보기(다음 페이지) 요청 Callback
 */
interface OnMoreListListener {
    fun onMoreListListener()
}
