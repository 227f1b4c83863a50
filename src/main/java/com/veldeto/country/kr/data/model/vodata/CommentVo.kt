/*
 * Carries one comment read by Gson, with each property bound to the JSON key named in its
 * annotation.
 */
package com.veldeto.country.kr.data.model.vodata

import com.google.gson.annotations.SerializedName

/**
 * Every property, seq included, is a String defaulting to empty, so the class also gets a
 * no-argument constructor.
 */
data class CommentVo(
    @SerializedName( "seq")                 val seq: String = "",
    @SerializedName( "contents")            val contents: String = "",
    @SerializedName( "nickname")            val nickname: String = "",
    @SerializedName( "user_photo")          val user_photo: String = "",
    @SerializedName( "wdata")               val wdata: String = "",
    @SerializedName( "login_key")          val login_key: String = "",
)
