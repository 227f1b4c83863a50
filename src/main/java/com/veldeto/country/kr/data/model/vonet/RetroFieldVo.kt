/*
 * Holds the request fields that identify the app, user and device. basicDefualt fills most of them
 * in one pass from stored preferences and device queries. Every field is lateinit, so a caller
 * must run basicDefualt, or assign a field itself, before reading it.
 */
package com.veldeto.country.kr.data.model.vonet

import android.content.Context

import com.veldeto.country.kr.common.ComApp
import com.veldeto.country.kr.common.ComEncrypt
import com.veldeto.country.kr.shared.AdPrefs
import com.veldeto.country.kr.shared.AppPrefs

class RetroFieldVo {
    /**
     * basicDefualt sets neither id, type nor updateKey, so reading any of them before assigning it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var id: String
    lateinit var type: String

    lateinit var app_key: String
    lateinit var user_key: String
    lateinit var user_id: String

    lateinit var service_key: String
    lateinit var snKey: String
    lateinit var login_key: String
    lateinit var photo_service_key: String
    lateinit var commity_service_key: String

    lateinit var version: String
    lateinit var mac: String
    lateinit var lang: String
    lateinit var country: String
    lateinit var os_ver: String
    lateinit var model: String

    // 업데이트 키
    lateinit var updateKey: String

    fun basicDefualt(context: Context) {
        app_key = ComEncrypt.encodeText("RDOKR")
        // The !! throws NullPointerException when no user key is stored, unlike user_id and the
        // photo and community keys, which fall back to "".
        user_key = ComEncrypt.encodeText(AppPrefs.readUserKey(context)!!)  // 암호화함.
        user_id = AdPrefs.readEncGoogleAid(context) ?: ""

        service_key = AppPrefs.readServiceKey(context)
        snKey = AppPrefs.readSnapshotKey(context)
        login_key = AppPrefs.readLoginKey(context)
        photo_service_key = AppPrefs.readPhotoServiceKey(context) ?: ""
        commity_service_key = AppPrefs.readCommServiceKey(context) ?: ""

        // The version and OS values are turned into text with toString.
        version = ComApp.getAppVersionNo(context).toString()
        mac = ComApp.getMacAddr(context)
        lang = ComApp.getLanguageCode(context)
        country = ComApp.getCountryCode(context)
        os_ver = ComApp.getAndroidVersionCode().toString()
        model = ComApp.getPhoneModel()
    }
}
