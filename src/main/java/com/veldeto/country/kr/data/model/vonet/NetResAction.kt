/*
 * Receives a Gson-parsed action response: a result code and message, plus counts and sequence
 * values kept as strings.
 */
package com.veldeto.country.kr.data.model.vonet

import com.google.gson.annotations.SerializedName

class NetResAction {
    /**
     * Nullable, so a JSON null yields null instead of the -1 default.
     */
    @SerializedName("res_code")
    var res_code : Int ? = -1
    @SerializedName("res_msg")
    var res_msg  : String = ""

    @SerializedName("action")
    var action   : String = ""
    @SerializedName("fav_state")
    var fav_state  : String = ""
    @SerializedName("fav_count")
    var fav_count   : String = ""
    @SerializedName("share_count")
    var share_count   : String = ""
    @SerializedName("comm_cnt")
    var comm_cnt   : String = ""
    @SerializedName("comm_seq")
    var comm_seq   : String = ""
    @SerializedName("cmm_seq")
    var cmm_seq   : String = ""
}
