/*
 * Gson model with the same shape as the comment list, but its list key fills a CommunityArray.
 * nKey, unlike the other properties, stays reassignable.
 */
package com.veldeto.country.kr.data.model.vonet

import com.veldeto.country.kr.data.model.list.CommunityArray
import com.google.gson.annotations.SerializedName

data class NetResCommunityList(@SerializedName("res_code") val res_code: Int? = -1,
                              @SerializedName("res_msg") val res_msg: String? = "",
                              @SerializedName("list") val arrCommunity: CommunityArray = CommunityArray(),
                               @SerializedName("nkey") var nKey: Int? = null
)
