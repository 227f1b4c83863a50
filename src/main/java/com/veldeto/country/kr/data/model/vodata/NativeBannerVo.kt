/*
 * Plain data holder of six integers, with generated equality and copy.
 */
package com.veldeto.country.kr.data.model.vodata

data class NativeBannerVo(
    val nHeadLine: Int,
    val nBody: Int,
    val nCallToAction: Int,
    val nIcon: Int,
    val nPrice: Int,
    val nStarRating: Int)
