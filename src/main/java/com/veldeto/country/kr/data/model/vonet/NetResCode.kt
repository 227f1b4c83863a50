/*
 * Gson model carrying only a nullable result code, initially -1, and a message.
 */
package com.veldeto.country.kr.data.model.vonet

import com.google.gson.annotations.SerializedName

class NetResCode {
    @SerializedName("res_code")
    var res_code: Int? = -1

    @SerializedName("res_msg")
    var res_msg: String = ""
}
