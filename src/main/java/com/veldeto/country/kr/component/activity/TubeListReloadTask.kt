/*
 * Runs on the IO dispatcher after the update check. It decides from the reply whether a new list
 * is needed; if so, it downloads, unzips, parses and saves the list, then reopens the main
 * activity. Otherwise it only removes the wait screen.
 */
package com.veldeto.country.kr.component.activity

import com.veldeto.country.kr.common.ComEncrypt
import com.veldeto.country.kr.common.ComFile
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicReference

internal class TubeListReloadTask(
    private val response: JsonObject,
    private val needsUpdate: AtomicReference<Boolean?>,
    private val owner: TubeListReloadCallback
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val json = response.toString()
        var listDownloadUrl = ""

        try {
            val obRoot = JSONObject(json)

            // needsUpdate starts true; a non-zero res_code, an update of 0, or any missing or
            // malformed field turns it false, so the old list is kept.
            val resultCode = obRoot.getInt("res_code")
            if (resultCode != 0) {
                needsUpdate.set(false)
            }
            if (obRoot.getInt("update") == 0) {
                needsUpdate.set(false)
            }

            listDownloadUrl = obRoot.getString("list_url")

            // A missing or bad group field also cancels the update, even though list_url has
            // already been read.
            try {
                // check media-item-group is used?
                owner.activity.m_app.m_bGroupUse = (obRoot.getInt("group") == 1)
            } catch (e: Exception) {
                needsUpdate.set(false)
            }
        } catch (e: Exception) {
            needsUpdate.set(false)
        }

        if (needsUpdate.get() == true) {
            // 실제 데이터를 다운로드 및 적용
            val tempListFile = ComFile.getTempFilePath(owner.activity, "rlist")
            ComFile.deleteFile(tempListFile)
            // list_url arrives encoded with ComEncrypt and is decoded only here.
            ComFile.httpDownloadFile(ComEncrypt.decodeText(listDownloadUrl), tempListFile)

            val list = ComFile.unZipToString(tempListFile)
            ComFile.deleteFile(tempListFile)

            // Only the saving depends on the parse result; the main activity is opened whether or
            // not parsing succeeded.
            if (owner.parseList(owner.activity.m_arrWhole, owner.activity.m_arrGroup, list))
                owner.applyLists(owner.activity.m_arrWhole, owner.activity.m_arrGroup)

            withContext(Dispatchers.Main) {
                BaseActivity.openMainActivity(owner.activity)
                owner.activity.finish()
            }
        } else {
            // 이전 리스트 데이터를 그냥 사용
            withContext(Dispatchers.Main) {
                owner.activity.m_mgrWait.removeWaitFragment()
            }
        }
    }
}
