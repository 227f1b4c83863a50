package com.veldeto.country.kr.component.fragment

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * 목적 : 설정 도움말 웹 페이지 Fragment 의 공통 부분
 * 설명 : 불러올 주소를 arguments 에 보관한다(재생성시에도 유지).
 */
open class SettHelperBaseFragment : Fragment() {
    fun setLoadUrl(strUrl: String?) {
        arguments = Bundle().apply { putString(EXTRA_LOAD_URL, strUrl) }
    }

    // 불러올 주소, 없으면 ""
    fun getLoadUrl(): String {
        return arguments?.getString(EXTRA_LOAD_URL) ?: ""
    }

    companion object {
        private const val EXTRA_LOAD_URL = "extra_load_url"
    }
}
