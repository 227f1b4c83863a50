package com.veldeto.country.kr.common

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils

import com.veldeto.country.kr.R

/**
 * 목적 : 화면 전환 애니메이션
 * 설명 : startActivity / finish 직후에 호출한다.
 */
object ComAni {
    // 좌에서 우로 : 뒤로 가기 (이전 화면이 왼쪽에서 들어오고 현재 화면은 오른쪽으로 나감)
    fun closeLeftToRightAnimation(act: Activity) {
        act.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    // 뷰를 왼쪽으로 밀어 내보냄
    fun directOutRightToLeft(context: Context, v: View) {
        v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.direct_out_right_left))
    }

    // 아래에서 위로 : 새 화면 열기
    fun openBottomToUpAnimation(act: Activity) {
        act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    // 우에서 좌로 : 새 화면 열기 (현재 화면은 왼쪽으로 나감)
    fun openRightToLeftAnimation(act: Activity) {
        act.overridePendingTransition(android.R.anim.fade_in, R.anim.direct_out_right_left)
    }
}
