/*
 * Reads device and app values for server request parameters and for the version display; the
 * package and network lookups return a default (0 or "") instead of throwing.
 */
package com.veldeto.country.kr.common

import android.content.Context
import android.os.Build

import java.net.NetworkInterface
import java.util.Collections

/**
 * 목적 : 앱/단말 정보 조회
 * 설명 : 서버 요청 파라미터(version, mac, lang, country, os_ver, model)와 설정 화면의 버전 표시에 쓴다.
 */
object ComApp {
    fun getAndroidVersionCode(): Int {
        return Build.VERSION.SDK_INT
    }

    // 설치된 앱의 versionCode
    fun getAppVersionNo(context: Context): Int {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            info.versionCode
        } catch (e: Exception) {
            // 0 when the lookup throws; TubeListReloadParser then keeps only entries whose min is
            // 0 or less.
            0
        }
    }

    fun getCountryCode(context: Context): String {
        return context.resources.configuration.locale.country
    }

    fun getLanguageCode(context: Context): String {
        return context.resources.configuration.locale.language
    }

    // wlan0 의 하드웨어 주소, 없으면 ""
    fun getMacAddr(context: Context): String {
        try {
            for (nif in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, in any letter case, is read; if there is none
                // the loop ends and "" is returned.
                if (!nif.name.equals("wlan0", ignoreCase = true)) continue
                val macBytes = nif.hardwareAddress ?: return ""
                val sb = StringBuilder()
                for (b in macBytes) {
                    if (sb.isNotEmpty()) sb.append(":")
                    // Each byte prints as two upper-case hex digits, with a negative byte counted
                    // from 256, so -1 gives FF; six bytes give 17 characters.
                    sb.append(String.format("%02X", b))
                }
                return sb.toString()
            }
        } catch (e: Exception) {
        }
        return ""
    }

    fun getPhoneModel(): String {
        return Build.MODEL
    }

    // 설치된 앱의 versionName
    fun getVersionName(context: Context): String {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            info.versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
