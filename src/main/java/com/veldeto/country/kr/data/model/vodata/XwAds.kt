/*
 * Holds one ad entry parsed from JSON by Gson, with each property bound to its JSON key by
 * SerializedName, so the Kotlin names may differ from the key names.
 */
package com.veldeto.country.kr.data.model.vodata

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin emits a no-argument constructor. Gson
 * starts from -1 for numbers and an empty string for text, and those values stay for any key
 * missing from the JSON.
 */
data class XwAds (@SerializedName("ad_seq")
                  var ad_seq : Int = -1,
                  @SerializedName("title")
                  var title : String = "",
                  @SerializedName("stitle")
                  var stitle : String = "",
                  @SerializedName("ad_type")
                  var ad_type : Int = -1,
                  @SerializedName("action")
                  var action : Int = -1,
                  @SerializedName("size_type")
                  var size_type : Int = -1,
                  @SerializedName("weight")
                  var weight : Int = -1,
                  @SerializedName("icon_url")
                  var icon_url : String = "",
                  @SerializedName("image_url")
                  var image_url : String = "",
                  @SerializedName("click_url")
                  var click_url : String = "",
                  @SerializedName("package")
                  var strPackage : String = "",
                  @SerializedName("min_os")
                  var min_os : Int = -1,
                  @SerializedName("max_os")
                  var max_os : Int = -1,
                  @SerializedName("min_ver")
                  var min_ver : Int = -1,
                  @SerializedName("max_ver")
                  var max_ver : Int = -1
    )
{}
