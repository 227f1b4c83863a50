/*
 * Maps one page of a picture list reply; res_code and res_msg are nullable, so a JSON null for
 * either is kept.
 */
package com.veldeto.country.kr.data.model.vonet

import com.veldeto.country.kr.data.model.list.PictureArray
import com.google.gson.annotations.SerializedName

data class NetResPictureList(
    @field:SerializedName("res_code") val res_code: Int? = -1,
    @field:SerializedName("res_msg") val res_msg: String? = "",

    @field:SerializedName("list") val arrPicutre: PictureArray = PictureArray(),
    @field:SerializedName("nkey") var nKey: Int? = null,
    @field:SerializedName("skey") var skey: String = "",
    @field:SerializedName("cnt") var cnt: Int = 0
)
