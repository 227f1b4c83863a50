/*
 * Handles the reply of a Retrofit call that returns a JSON object. On failure it shows an error
 * toast and removes the activity's wait screen. On a non-null body it starts a coroutine on the IO
 * dispatcher that runs TubeListReloadTask, passing the body, a true flag and itself;
 * without a body (an error status) it removes the wait screen, and the list stays as it
 * was.
 */
package com.veldeto.country.kr.component.activity

import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComEtc
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.atomic.AtomicReference

internal class TubeListReloadCallback(
    val activity: BaseActivity,
    val parseList: TubeListReloadParser,
    val applyLists: TubeListReloadSaver
    ):Callback<JsonObject> {

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        ComEtc.showMyToast(activity, R.string.error_toast)
        activity.m_mgrWait.removeWaitFragment()
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        response.body()?.let { jObj ->
            // The new scope is not tied to the activity's lifecycle, and a null body launches nothing.
            CoroutineScope(Dispatchers.IO).launch ( block = TubeListReloadTask(jObj, AtomicReference(true), this) )
        } ?: activity.m_mgrWait.removeWaitFragment()
    }
}
