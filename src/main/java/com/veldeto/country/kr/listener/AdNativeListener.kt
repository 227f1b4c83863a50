package com.veldeto.country.kr.listener

/**
 * 목적 : 네이티브 광고 Event Callback 정의
 * 설명 :
 */
interface AdNativeListener {
    /**
     * 네이티브 광고 로드 상태
     * @param bLoad  true : 로드완료 false : 로드 실패
     */
    fun AdNativeListener(bLoad: Boolean)
}
