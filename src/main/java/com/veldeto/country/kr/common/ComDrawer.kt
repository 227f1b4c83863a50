package com.veldeto.country.kr.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import com.veldeto.country.kr.R

/**
 * 목적 : 드로어 메뉴 동작 (다른 앱 열기, 마켓, 공유)
 * 설명 : 공유 문구는 앱 이름과 마켓 주소
 */
object ComDrawer {
    private const val PACKAGE_KAKAO_TALK = "com.kakao.talk"
    private const val PACKAGE_LINE = "jp.naver.line.android"
    private const val PACKAGE_VENDER_MARKET = "com.android.vending"

    fun checkInstallPackage(context: Context, strPackage: String?): Boolean {
        return try {
            // A null package is looked up as "", which throws and so gives false; any package that
            // is not installed also gives false.
            context.packageManager.getPackageInfo(strPackage ?: "", 0) != null
        } catch (e: Exception) {
            false
        }
    }

    fun openMarketUrl(context: Context, strUrl: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(strUrl))
            // NEW_TASK lets this start from a context that is not an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
        }
    }

    // 기본 브라우저로만 연다
    fun openOnlyDefaultWeb(act: Activity, strUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(strUrl))
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        val info = act.packageManager.resolveActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://")), PackageManager.MATCH_DEFAULT_ONLY)
        if (info != null && info.activityInfo.packageName != "android") {
            intent.setPackage(info.activityInfo.packageName)
        }
        try {
            act.startActivity(intent)
        } catch (e: Exception) {
        }
    }

    // 마켓 앱으로만 연다. 열지 못하면 true (호출측이 다른 방법으로 연다)
    fun openOnlyVenderMarket(act: Activity, strUrl: String): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(strUrl))
            intent.setPackage(PACKAGE_VENDER_MARKET)
            act.startActivity(intent)
            // false means the store app took the intent; true, from any exception such as no store
            // app being installed, tells the caller to try another way.
            false
        } catch (e: Exception) {
            true
        }
    }

    // 설치되어 있으면 실행, 아니면 마켓 상세 페이지
    fun openOtherApp(act: Activity, strPackage: String?) {
        // The launch intent is null when the package is not installed or has no launcher entry.
        val intent = act.packageManager.getLaunchIntentForPackage(strPackage ?: "")
        if (intent != null) {
            act.startActivity(intent)
        } else {
            openMarketUrl(act, "market://details?id=$strPackage")
        }
    }

    // 공유 (시스템 기본 처리)
    fun openShareActivity(act: Activity) {
        try {
            act.startActivity(getShareIntent(act))
        } catch (e: Exception) {
        }
    }

    // 공유 (앱 선택창)
    fun openSharePopup(act: Activity) {
        act.startActivity(Intent.createChooser(getShareIntent(act), act.resources.getString(R.string.share_chooser)))
    }

    fun sendToKakaoTalk(act: Activity) {
        sendToPackage(act, PACKAGE_KAKAO_TALK)
    }

    fun sendToLine(act: Activity) {
        sendToPackage(act, PACKAGE_LINE)
    }

    private fun getShareIntent(act: Activity): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, act.resources.getString(R.string.app_title))
        // The shared text is the app title, a line break, then the Play store details URL for this
        // package.
        intent.putExtra(Intent.EXTRA_TEXT, act.resources.getString(R.string.app_title) + "\n" + "https://play.google.com/store/apps/details?id=" + act.packageName)
        return intent
    }

    // 해당 앱으로 공유, 앱이 없으면 그 앱의 마켓 페이지
    private fun sendToPackage(act: Activity, strPackage: String) {
        val intent = getShareIntent(act)
        intent.setPackage(strPackage)
        try {
            act.startActivity(intent)
        } catch (e: Exception) {
            openMarketUrl(act, "market://details?id=$strPackage")
        }
    }
}
