package com.veldeto.country.kr.listener

/**
 * 목적 : 라디오 종료 여부 Callback (RadioDestroyedReceiver)
 */
interface OnRadioDestroyedListener {
    fun RadioDestroyed(bDestroyed: Boolean)
}
