package com.veldeto.country.kr.lib

/**
 * 목적 : 소스 안의 문자열 리터럴을 가린다
 * 설명 : 디코더는 두지 않는다. decodeText 는 입력을 그대로 돌려준다.
 */
object MyEncoder {
    fun decodeText(strText: String): String {
        return strText
    }
}
