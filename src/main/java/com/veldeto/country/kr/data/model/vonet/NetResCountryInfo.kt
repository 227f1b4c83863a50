/*
 * Gson model whose CountryArray comes from the JSON key service, not list. Missing values default
 * to -1, empty text, and an empty array.
 */
package com.veldeto.country.kr.data.model.vonet

import com.veldeto.country.kr.data.model.list.CountryArray
import com.google.gson.annotations.SerializedName

data class NetResCountryInfo (@SerializedName("res_code") val res_code: Int? = -1,
                             @SerializedName("res_msg") val res_msg: String? = "",
                             @SerializedName("service") val arrCountry: CountryArray = CountryArray()
)
