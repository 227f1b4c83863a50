/*
 * Gson maps a JSON response that carries an XwAdsArray under the list key, and res_code stays at
 * -1 when that key is missing.
 */
package com.veldeto.country.kr.data.model.vonet

import com.veldeto.country.kr.data.model.list.XwAdsArray
import com.google.gson.annotations.SerializedName

data class NetResXwAds(
    @SerializedName("res_code") val res_code: Int = -1,
    @SerializedName("res_msg") val res_msg: String = "",
    @SerializedName("list") val arrAdsList: XwAdsArray = XwAdsArray()
)
