/*
 * Turns the downloaded list JSON into the caller's group and link arrays, keeping only entries
 * whose min/max version window covers the installed app version. Groups are read first, so each
 * link can take its group name from arrGroup. The update key from "ukey" is saved to AppPrefs only
 * after every entry has parsed. Any missing key or bad value ends the parse with false.
 */
package com.veldeto.country.kr.component.activity

import com.veldeto.country.kr.common.ComApp
import com.veldeto.country.kr.data.model.list.TubeArray
import com.veldeto.country.kr.data.model.list.TubeGroupArray
import com.veldeto.country.kr.data.model.vodata.TubeGroupVo
import com.veldeto.country.kr.data.model.vodata.TubeLinkVo
import com.veldeto.country.kr.lib.ZkLog
import com.veldeto.country.kr.shared.AppPrefs
import org.json.JSONObject
import java.util.Locale

class TubeListParser(
    private val activity: StartActivity
) : Function3<TubeArray, TubeGroupArray, String, Boolean> {

    /**
     * Both arrays are cleared first, so a parse that throws partway leaves them holding only the
     * entries read before the failure.
     */
    override fun invoke(arrWhole: TubeArray, arrGroup: TubeGroupArray, strRes: String): Boolean {
        arrWhole.clear()
        arrGroup.clear()

        val updateKey: String
        try {
            val jObj = JSONObject(strRes)

            val version = ComApp.getAppVersionNo(activity)

            updateKey = jObj.getString("ukey")

            val jsArrGroup = jObj.getJSONArray("grp")
            for (i in 0 until jsArrGroup.length()) {
                val jsVoGroup = jsArrGroup.getJSONObject(i)
                val groupVo = TubeGroupVo()
                val min = jsVoGroup.getInt("min")
                val max = jsVoGroup.getInt("max")
                // An entry is kept when min <= version and either max <= 0 or version <= max. With
                // version 120, min 100 and max 0 it is kept, while max 110 skips it.
                if (min > version || (max > 0 && version > max)) {
                    continue
                }

                groupVo.nGroupId = jsVoGroup.getInt("id")
                groupVo.strGroupName = jsVoGroup.getString("name")
                groupVo.strGkey = jsVoGroup.getString("gkey")
                groupVo.strSortKey = jsVoGroup.getString("skey")
                groupVo.nShowMode = jsVoGroup.getInt("smode")

                arrGroup.add(groupVo)
            }

            val jsArrList = jObj.getJSONArray("list")
            for (i in 0 until jsArrList.length()) {
                val jsVoList = jsArrList.getJSONObject(i)
                val listVo = TubeLinkVo()

                val min = jsVoList.getInt("min")
                val max = jsVoList.getInt("max")

                // Links use the same version window as groups, so a link can be kept while its
                // group is skipped.
                if (min > version || max > 0 && version > max) {
                    continue
                }

                listVo.nAppLinkId = jsVoList.getInt("id")
                listVo.nGroupId = jsVoList.getInt("grp")
                listVo.nLinkId = jsVoList.getInt("ld")
                listVo.strTitle = jsVoList.getString("title")
                listVo.strDescription = jsVoList.getString("stitle")
                listVo.strLink = jsVoList.getString("link")
                listVo.strIcon = jsVoList.getString("icon_url")
                listVo.strGenre  = jsVoList.getString("genre")
                listVo.nPlayType = jsVoList.getInt("ptype")
                listVo.nPlayMode = jsVoList.getInt("pmode")
                listVo.nRadioType = jsVoList.getInt("rtype")
                listVo.nScore = jsVoList.getInt("score")
                listVo.nNew = jsVoList.getInt("new")
                listVo.nLikeCount = jsVoList.getInt("like")
                listVo.nFavCount = jsVoList.getInt("fav")
                listVo.nMin = jsVoList.getInt("min")
                listVo.nMax = jsVoList.getInt("max")
                listVo.cid = jsVoList.getInt("cid")
                listVo.nPstate = jsVoList.getInt("pstate")
                listVo.bitrate = jsVoList.getString("bitrate")

                // Stores a lowercased copy of deTitle using the device's default locale.
                listVo.strLowerTitle = listVo.deTitle.lowercase(Locale.getDefault())
                // This lookup depends on arrGroup already being filled above, so groups must be
                // parsed before links.
                listVo.strGroupName = arrGroup.getName(listVo.nGroupId)
                arrWhole.add(listVo)
            }

        } catch (e: Exception) {
            ZkLog.e(StartActivity.TAG, "doRadioListDownload() exception : ${e.message}")
            return false
        }

        // Reached only when nothing above threw, so a failed parse never stores the new update
        // key.
        AppPrefs.writeListUpdateKey(activity, updateKey)
        return true
    }

}
