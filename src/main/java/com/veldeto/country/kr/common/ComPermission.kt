/*
 * Checks and requests the runtime permissions of one EnumPermission group; a false result means a
 * request is pending, and the answer arrives through the activity's result callback.
 */
package com.veldeto.country.kr.common

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * 목적 : 런타임 권한 확인/요청
 * 설명 : getPermissionState 는 권한이 없으면 요청을 띄우고 false 를 돌려준다.
 *       요청 결과는 액티비티의 onRequestPermissionsResult 에서 onRequestPermissionsResult 로 확인한다.
 */
object ComPermission {
    enum class EnumPermission(val nRequestCode: Int, val arrPermission: Array<String>) {
        STORAGE_PERMISSION(1001, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    fun getPermissionState(act: Activity, ePermission: EnumPermission): Boolean {
        for (strPermission in ePermission.arrPermission) {
            if (ContextCompat.checkSelfPermission(act, strPermission) != PackageManager.PERMISSION_GRANTED) {
                // The whole group is requested even if only one permission is missing, so the
                // dialog covers every permission of the group.
                ActivityCompat.requestPermissions(act, ePermission.arrPermission, ePermission.nRequestCode)
                return false
            }
        }
        return true
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray, ePermission: EnumPermission): Boolean {
        if (requestCode != ePermission.nRequestCode) return false
        // An empty result, as when the request is cancelled, counts as denied; one denial in the
        // group makes the whole result false.
        if (grantResults.isEmpty()) return false
        for (nResult in grantResults) {
            if (nResult != PackageManager.PERMISSION_GRANTED) return false
        }
        return true
    }
}
