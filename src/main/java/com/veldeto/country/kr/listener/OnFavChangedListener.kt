package com.veldeto.country.kr.listener

import com.veldeto.country.kr.data.model.vodata.TubeLinkVo

/**
 * 목적 : 즐겨찾기 변경 알림 Callback (LikeReceiver)
 */
fun interface OnFavChangedListener {
    fun onFavoriteChangedListener(_vo: TubeLinkVo)
}
