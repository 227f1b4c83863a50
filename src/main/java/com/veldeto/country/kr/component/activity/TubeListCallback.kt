/*
 * Handles the server's list-info response. When the checks pass, it records whether groups are
 * used, then decodes and downloads the zipped list from "list_url". The unzipped text goes to the
 * parser and then the saver, all on an IO coroutine, and the activity's m_bListTaskCompleted flag
 * is set when the coroutine ends.
 */
package com.veldeto.country.kr.component.activity

import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComEncrypt
import com.veldeto.country.kr.common.ComEtc
import com.veldeto.country.kr.common.ComFile
import com.veldeto.country.kr.data.model.list.TubeArray
import com.veldeto.country.kr.data.model.list.TubeGroupArray
import com.veldeto.country.kr.global.MyApp
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TubeListCallback(
    private val activity: StartActivity,
    private val parser: Function3<TubeArray, TubeGroupArray, String, Boolean>,
    private val saver: Function2<TubeArray, TubeGroupArray, Unit>
) : Callback<JsonObject> {

    /**
     * A transport failure shows a toast and sets the completion flag, so startup goes on with the
     * stored list.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        ComEtc.showMyToast(activity, R.string.error_toast)
        activity.m_bListTaskCompleted = true
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        // A null body (an error status) only sets the completion flag, as a failed check below does.
        response.body()?.let {
            var isSuc = true
            CoroutineScope(Dispatchers.IO).launch {
                val jObj: JSONObject
                var strUrl = ""
                try {
                    jObj = JSONObject(it.toString())

                    val res_code = jObj.getInt("res_code")
                    // Success needs res_code 0 and a nonzero update value. The group flag below is
                    // still read when either check fails, as long as the keys exist.
                    if (res_code != 0) {
                        isSuc = false
                    }

                    val update = jObj.getInt("update")
                    if (update == 0) {
                        isSuc = false
                    }

                    (activity.applicationContext as MyApp).m_bGroupUse =
                        (jObj.getInt("group") == 1)

                    strUrl = jObj.getString("list_url")
                } catch (e: Exception) {
                    isSuc = false
                }

                if (!isSuc) {
                    activity.m_bListTaskCompleted = true
                    return@launch
                }

                // The temp file is deleted before the download and again after unzipping, so no
                // stale "rlist" file is reused or left behind.
                val strFilePath = ComFile.getTempFilePath(activity, "rlist")
                ComFile.deleteFile(strFilePath)

                strUrl = ComEncrypt.decodeText(strUrl)
                ComFile.httpDownloadFile(strUrl, strFilePath)
                val strRes = ComFile.unZipToString(strFilePath)
                ComFile.deleteFile(strFilePath)

                // The saver runs only after a full parse, so a failed download keeps the stored list.
                if (parser(activity.m_arrWhole, activity.m_arrGroup, strRes))
                    saver(activity.m_arrWhole, activity.m_arrGroup)

                activity.m_bListTaskCompleted = true
            }
        } ?: run { activity.m_bListTaskCompleted = true }
    }
}
