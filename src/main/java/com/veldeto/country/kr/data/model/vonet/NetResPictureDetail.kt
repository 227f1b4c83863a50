/*
 * Carries one picture's detail reply: the result code, the poster's identity, the picture's counts
 * and a nested PictureArray under the key list.
 */
package com.veldeto.country.kr.data.model.vonet

import com.veldeto.country.kr.data.model.list.PictureArray
import com.google.gson.annotations.SerializedName

data class NetResPictureDetail(
    @field:SerializedName("res_code") val res_code: Int = -1,
    @field:SerializedName("res_msg") val res_msg: String = "",

    @field:SerializedName("login_key") val login_key: String = "",
    @field:SerializedName("nickname") val nickname: String = "",
    @field:SerializedName("user_photo") val user_photo: String = "",

    @field:SerializedName("source") val source: String = "",
    @field:SerializedName("photo_url") val photo_url: String = "",
    @field:SerializedName("read_count") var read_count: Int = 0,
    @field:SerializedName("like_count") var like_count: Int = 0,
    @field:SerializedName("comment_count") var comment_count: Int = 0,
    @field:SerializedName("share_count") val share_count: Int = 0,
    @field:SerializedName("like_state") var like_state: Int = 0,
    @field:SerializedName("create_time") val create_time: String = "",
    @field:SerializedName("list") val arrPicutre: PictureArray = PictureArray()
)
