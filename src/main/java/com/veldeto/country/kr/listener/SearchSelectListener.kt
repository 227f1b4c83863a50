/*
 * Lets the search screen report a chosen SearchVo, a deletion with a size, or a cancel.
 */
package com.veldeto.country.kr.listener

import com.veldeto.country.kr.data.model.vodata.SearchVo

/**
 * 목적 : 검색어 선택/삭제/취소 Callback (SearchReceiver)
 */
interface SearchSelectListener {
    fun SearchSelected(vo: SearchVo)
    fun SearchDeleted(size: Int)
    fun SearchCanceled()
}
