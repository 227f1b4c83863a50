package com.veldeto.country.kr.global

/**
 * 목적 : 서버 주소 설정
 */
object AppConfig {
    // Retrofit base url (끝에 / 필요)
    const val RETRO_BASIC_URL = "http://127.0.0.1:18089/"
    const val URL_HOME = "http://127.0.0.1:18089/"
    const val MIDDLE_SCRIPT = "wapi/lib/"
    // FCM 토큰 등록
    const val SCRIPT_REG_FCM = "http://127.0.0.1:18089/reg_fcm.php"
}
