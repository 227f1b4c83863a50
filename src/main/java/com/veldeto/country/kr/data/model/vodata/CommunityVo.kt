/*
 * Carries one community post read by Gson, with each property bound to the JSON key named in its
 * annotation.
 */
package com.veldeto.country.kr.data.model.vodata

import com.google.gson.annotations.SerializedName

/**
 * All properties, including create_time, are Strings defaulting to empty, so a no-argument
 * constructor exists.
 */
data class CommunityVo(
    @SerializedName( "cmm_id")              val cmm_id: String = "",
    @SerializedName( "login_key")          val login_key: String = "",
    @SerializedName( "nickname")            val nickname: String = "",
    @SerializedName( "user_photo")          val user_photo: String = "",
    @SerializedName( "contents")            val contents: String = "",
    @SerializedName( "create_time")         val create_time: String = ""
)
