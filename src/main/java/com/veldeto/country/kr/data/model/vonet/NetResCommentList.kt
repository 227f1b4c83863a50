/*
 * Gson model pairing a result code and message with a CommentArray read from key list. Only nKey
 * is mutable and starts null.
 */
package com.veldeto.country.kr.data.model.vonet

import com.veldeto.country.kr.data.model.list.CommentArray
import com.google.gson.annotations.SerializedName

data class NetResCommentList(@SerializedName("res_code") val res_code: Int? = -1,
                             @SerializedName("res_msg") val res_msg: String? = "",
                             @SerializedName("list") val arrComment: CommentArray = CommentArray(),
                             @SerializedName("nkey") var nKey: Int? = null
    )
