package com.veldeto.country.kr.listener

import android.graphics.Bitmap

/**
 * 목적 : 이미지 다운로드 결과 Callback (메인 스레드에서 호출)
 * @param bitmap 실패시 null
 */
interface OnDownloadListener {
    fun onCallback(bitmap: Bitmap?)
}
