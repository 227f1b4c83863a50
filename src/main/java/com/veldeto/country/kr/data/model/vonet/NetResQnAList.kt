/*
 * Gson maps a JSON response carrying a list of Q&A entries, each of which can be passed between
 * Android components as a Parcelable.
 */
package com.veldeto.country.kr.data.model.vonet

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every constructor parameter has a default, so keys missing from the JSON keep res_code at -1 and
 * leave empty strings or an empty list elsewhere.
 */
data class NetResQnAList(
    @SerializedName("res_code") var res_code: Int? = -1,
    @SerializedName("res_msg") var res_msg: String = "",
    @SerializedName("app_key") var app_key: String = "",
    @SerializedName("service_key") var service_key: String = "",
    @SerializedName("user_key") var user_key: String = "",
    @SerializedName("list") var arrQna: List<QnAVo> = arrayListOf()
    ) {
    /**
     * Parcelize generates the Parcelable code from the constructor properties, and only the two
     * image URLs are nullable.
     */
    @Parcelize
    class QnAVo(
        @SerializedName("title") var title: String = "",
        @SerializedName("contents") var contents: String = "",
        @SerializedName("img_url_1") var img_url_1: String? = "",
        @SerializedName("img_url_2") var img_url_2: String? = "",
        @SerializedName("reply") var reply: Int = 0,
        @SerializedName("reply_details") var reply_details: String = "",
        @SerializedName("create_date") var create_date: String = "",
        @SerializedName("reply_date") var reply_date: String = ""
    ) : Parcelable
    //data class to get the list of q&a
}
