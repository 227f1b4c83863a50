/*
 * Holds a login reply that Gson fills by JSON key; each field starts at zero or empty, so a key
 * missing from the reply keeps that value.
 */
package com.veldeto.country.kr.data.model.vonet

import com.google.gson.annotations.SerializedName

class NetResLogin {

    @SerializedName("login_type")
    var login_type = 0

    @SerializedName("res_code")
    var res_code = 0

    @SerializedName("res_msg")
    var res_msg = ""

    @SerializedName("login_key")
    var login_key = ""

    @SerializedName("nickname")
    var nickname = ""

    @SerializedName("user_photo")
    var user_photo = ""

}
