/*
 * Holds one picture entry parsed from JSON by Gson and passed between Android components as a
 * Parcelable. Every property has a default, so Kotlin also generates a no-argument constructor,
 * and JSON keys that are absent keep their empty string or zero.
 */
package com.veldeto.country.kr.data.model.vodata

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel code from the primary constructor, so all fifteen properties are
 * written and restored. read_count is the only mutable one, and a change to it survives
 * parcelling.
 */
@Parcelize
data class PictureVo(
    @SerializedName("photo_id") val photo_id: String = "",
    @SerializedName("thumb_url") val thumb_url: String = "",
    @SerializedName("login_key") val login_key: String = "",
    @SerializedName("nickname") val nickname: String = "",
    @SerializedName("user_photo") val user_photo: String = "",
    @SerializedName("source") val source: String = "",
    @SerializedName("wkey") val wkey: String = "",
    @SerializedName("sort_key") val sort_key: String = "",
    @SerializedName("read_count") var read_count: String = "",
    @SerializedName("like_state") val like_state: Int = 0,
    @SerializedName("like_count") val like_count: Int = 0,
    @SerializedName("share_count") val share_count: Int = 0,
    @SerializedName("comment_count") val comment_count: Int = 0,
    @SerializedName("sort_num") val sort_num: Int = 0,
    @SerializedName("create_time") val create_time: String = ""
) : Parcelable
