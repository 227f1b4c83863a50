package com.veldeto.country.kr.common

import android.util.Base64

/**
 * 목적 : 앱/서버 간 문자열 인코딩 (설정 저장값도 같은 방식)
 * 설명 : UTF-8 바이트를 0x5A 로 XOR 한 뒤 Base64(표준, 패딩, 줄바꿈 없음)로 만든다.
 *       decodeText 는 그 역으로, "" 이거나 Base64 가 아니면 "" 를 돌려준다.
 */
object ComEncrypt {
    private const val XOR_KEY = 0x5A
    // 표준 Base64 (패딩 포함) 형식 확인용. android.util.Base64 는 형식에 맞지 않는 문자를 건너뛰고 풀어버린다.
    private val REGEX_BASE64 = Regex("^[A-Za-z0-9+/]*={0,2}$")

    fun encodeText(strText: String): String {
        val arrByte = strText.toByteArray(Charsets.UTF_8)
        for (i in arrByte.indices) {
            arrByte[i] = (arrByte[i].toInt() xor XOR_KEY).toByte()
        }
        return Base64.encodeToString(arrByte, Base64.NO_WRAP)
    }

    fun decodeText(strText: String?): String {
        if (strText == null || strText.isEmpty()) return ""
        if (strText.length % 4 != 0 || !REGEX_BASE64.matches(strText)) return ""
        return try {
            val arrByte = Base64.decode(strText, Base64.NO_WRAP)
            for (i in arrByte.indices) {
                arrByte[i] = (arrByte[i].toInt() xor XOR_KEY).toByte()
            }
            String(arrByte, Charsets.UTF_8)
        } catch (e: Exception) {
            ""
        }
    }
}
