/*
 * Parses a downloaded list JSON into the given link and group arrays, keeping only entries whose
 * min/max range covers the installed version code. Along the way it saves the update key, and on
 * success it resets country data from the activity's m_arrCountry. It returns false on any parse
 * error, and TubeListReloadTask saves the arrays only when it returns true.
 */
package com.veldeto.country.kr.component.activity

import com.veldeto.country.kr.common.ComApp
import com.veldeto.country.kr.data.db.helper.CountryHelper
import com.veldeto.country.kr.data.model.list.TubeArray
import com.veldeto.country.kr.data.model.list.TubeGroupArray
import com.veldeto.country.kr.data.model.vodata.TubeGroupVo
import com.veldeto.country.kr.data.model.vodata.TubeLinkVo
import com.veldeto.country.kr.lib.ZkLog
import com.veldeto.country.kr.shared.AppPrefs
import org.json.JSONObject
import java.util.Locale

internal class TubeListReloadParser(
    private val activity: BaseActivity
) : Function3<TubeArray, TubeGroupArray, String, Boolean> {
    override fun invoke(
        arrWhole: TubeArray,
        arrGroup: TubeGroupArray,
        strRes: String
    ): Boolean {
        // Both arrays are emptied first, so after a failure they hold whatever was added before
        // the error.
        arrWhole.clear()
        arrGroup.clear()

        try {
            val obJson = JSONObject(strRes)
            val nAppVersion = ComApp.getAppVersionNo(activity)

            val strUkey = obJson.getString("ukey")
            // The key is stored before the arrays are read, and it stays stored even if parsing
            // fails later.
            AppPrefs.writeListUpdateKey(activity, strUkey)

            val arrGrp = obJson.getJSONArray("grp")
            (0 until arrGrp.length()).forEach { i ->
                val obGroup = arrGrp.getJSONObject(i)
                val vo = TubeGroupVo()

                val nMinRequire = obGroup.getInt("min")
                val nMaxRequire = obGroup.getInt("max")
                // A max of 0 or below means no upper bound. With version 120: min 100, max 0 keeps
                // the entry; min 100, max 110 drops it; min 130 drops it.
                if (nMinRequire <= nAppVersion && (nMaxRequire <= 0 || nAppVersion <= nMaxRequire)) {
                    vo.nGroupId = obGroup.getInt("id")
                    vo.strGroupName = obGroup.getString("name")
                    vo.strGkey = obGroup.getString("gkey")
                    vo.strSortKey = obGroup.getString("skey")
                    vo.nShowMode = obGroup.getInt("smode")

                    arrGroup.add(vo)
                }
            }

            // Groups are read before links because each link takes its group name from arrGroup.
            val arrLists = obJson.getJSONArray("list")
            (0 until arrLists.length()).forEach { i ->
                val obList = arrLists.getJSONObject(i)
                val vo = TubeLinkVo()

                val nMinRequire = obList.getInt("min")
                val nMaxRequire = obList.getInt("max")
                if (nMinRequire <= nAppVersion && (nMaxRequire <= 0 || nAppVersion <= nMaxRequire)) {
                    vo.nAppLinkId = obList.getInt("id")
                    vo.nGroupId = obList.getInt("grp")
                    vo.nLinkId = obList.getInt("ld")
                    vo.strTitle = obList.getString("title")
                    vo.strDescription = obList.getString("stitle")
                    vo.strLink = obList.getString("link")
                    vo.strIcon = obList.getString("icon_url")
                    vo.strGenre = obList.getString("genre")
                    vo.nPlayType = obList.getInt("ptype")
                    vo.nPlayMode = obList.getInt("pmode")
                    vo.nRadioType = obList.getInt("rtype")
                    vo.nScore = obList.getInt("score")
                    vo.nNew = obList.getInt("new")
                    vo.nLikeCount = obList.getInt("like")
                    vo.nFavCount = obList.getInt("fav")
                    vo.nMin = obList.getInt("min")
                    vo.nMax = obList.getInt("max")
                    vo.cid = obList.getInt("cid")
                    vo.nPstate = obList.getInt("pstate")
                    vo.strLowerTitle = vo.deTitle.lowercase(Locale.getDefault())
                    vo.strGroupName = arrGroup.getName(vo.nGroupId)

                    arrWhole.add(vo)
                }
            }
        } catch (e: Exception) {
            // Any missing key or wrong type throws a JSONException and ends the whole parse.
            ZkLog.e(StartActivity.TAG, "doRadioListDownload() exception : ${e.message}")
            return false
        }

        // Reached only after both arrays were filled without an error.
        CountryHelper.resetData(activity, activity.m_arrCountry)

        return true
    }
}
