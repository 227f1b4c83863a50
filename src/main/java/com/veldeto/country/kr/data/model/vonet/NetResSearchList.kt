/*
 * Gson maps a JSON search response whose results arrive as a TubeArray, with cnt and nkey read
 * alongside it.
 */
package com.veldeto.country.kr.data.model.vonet

import com.veldeto.country.kr.data.model.list.TubeArray
import com.google.gson.annotations.SerializedName

/**
 * Keys missing from the JSON leave -1, empty text, an empty TubeArray and zeros.
 */
data class NetResSearchList(
    @SerializedName("res_code") val res_code: Int? = -1,
    @SerializedName("res_msg") val res_msg: String? = "",
    @SerializedName("input") val input: String = "",
    @SerializedName("search") val arrSearch: TubeArray = TubeArray(),
    @SerializedName("cnt") var cnt: Int = 0,
    @SerializedName("nkey") var nKey: Int = 0
)
