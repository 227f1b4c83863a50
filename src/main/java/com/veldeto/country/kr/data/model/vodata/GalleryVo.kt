/*
 * Pairs a URI string with a bTemp flag that defaults to false.
 */
package com.veldeto.country.kr.data.model.vodata

data class GalleryVo(
    val strUri: String,
    val bTemp: Boolean = false
)
