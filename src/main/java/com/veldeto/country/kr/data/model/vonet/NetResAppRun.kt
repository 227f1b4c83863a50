/*
 * Maps a JSON object decoded by Gson onto plain mutable properties, each filled from the key named
 * in its @SerializedName. Nothing in the class reads or checks these values. When Gson builds it
 * through the no-arg constructor, any key missing from the payload leaves the starting value: 0
 * for numbers and an empty string for text. Callers therefore cannot tell an absent field from a
 * real 0 or "".
 */
package com.veldeto.country.kr.data.model.vonet

import com.google.gson.annotations.SerializedName

public class NetResAppRun {
    /**
     * Starts at 0, while NetResCode and the list responses start their result code at -1. An
     * absent code reads differently here.
     */
    @SerializedName("res_code")
    var res_code = 0

    @SerializedName("res_msg")
    var res_msg: String = ""

    @SerializedName("user_key")
    var user_key: String = ""

    @SerializedName("service_key")
    var service_key: String = ""

    @SerializedName("snkey")
    var snkey: String = ""

    @SerializedName("country")
    var country: String = ""

    @SerializedName("app_ver_code")
    var app_ver_code: Int = 0

    @SerializedName("app_ver_name")
    var app_ver_name: String = ""

    @SerializedName("market_url")
    var market_url: String = ""

    @SerializedName("pop_ver_code")
    var pop_ver_code: Int = 0

    @SerializedName("min_ver_code")
    var min_ver_code: Int = 0

    @SerializedName("sp_type")
    var sp_type: String = ""

    @SerializedName("review")
    var review: Int = 0

    @SerializedName("val1")
    var val1: String = ""

    @SerializedName("sp_pitv")
    var sp_pitv: Int = 0

    @SerializedName("doz")
    var doz: String = ""

    @SerializedName("doz_mode")
    var doz_mode: Int = 0

    @SerializedName("ad_key")
    var ad_key: String = ""

    @SerializedName("ad_id")
    var ad_id: String = ""

    @SerializedName("main_banner")
    var main_banner: String = ""

    @SerializedName("start_popup")
    var start_popup: String = ""

    @SerializedName("sub_popup")
    var sub_popup: String = ""

    @SerializedName("list_native")
    var list_native: String = ""

    /**
     * The payload key is etc_native, but the Kotlin property is named etc_banner. Renaming either
     * side changes which value lands here.
     */
    @SerializedName("etc_native")
    var etc_banner: String = ""

    @SerializedName("exit_native")
    var exit_native: String = ""

    @SerializedName("rmode")
    var rmode: Int = 0

    @SerializedName("dpmode")
    var dpmode: Int = 0

    @SerializedName("login_type")
    var login_type: Int = 0

    @SerializedName("login_key")
    var login_key: String = ""

    @SerializedName("ph_service_key")
    var ph_service_key: String = ""

    @SerializedName("cm_service_key")
    var cm_service_key: String = ""

    @SerializedName("group")
    var group: Int = 0

    @SerializedName("service_state")
    var service_state: Int = 0
}
