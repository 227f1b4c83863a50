/*
 * Stores and reads recently played items through the recent DAO. insertRecent stamps a creation
 * time before storing. getLiveDataList starts a cleanup of old data and returns an observable
 * list. The two convert methods map RecentVo to and from TubeLinkVo, storing the bFav flag as nFav
 * 1 or 2.
 */
package com.veldeto.country.kr.data.db.helper

import android.content.Context

import androidx.lifecycle.LiveData

import com.veldeto.country.kr.common.ComEtc
import com.veldeto.country.kr.data.db.AppDatabase
import com.veldeto.country.kr.data.model.vodata.RecentVo
import com.veldeto.country.kr.data.model.vodata.TubeLinkVo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object RecentHelper {
    fun insertRecent(context: Context, vo : RecentVo){
        // The timestamp from ComEtc.getCreateTime is set on vo itself, so the caller's object
        // still carries it after the call.
        vo.create_time = ComEtc.getCreateTime()
        AppDatabase.getInstance(context).daoRecent().insert(vo)
    }

    fun updateRecent(context: Context, vo: RecentVo){

        AppDatabase.getInstance(context).daoRecent().update(vo)
    }

    fun getList(context: Context) : List<RecentVo> {
        return AppDatabase.getInstance(context).daoRecent().getRecentList()
    }

    fun getLiveDataList(context: Context) : LiveData<List<RecentVo>> {
        // The cleanup is launched on the IO dispatcher and not awaited, so the LiveData below is
        // returned before the cleanup finishes.
        CoroutineScope(Dispatchers.IO).launch {
            AppDatabase.getInstance(context).daoRecent().clearOldData()
        }
        return AppDatabase.getInstance(context).daoRecent().getRecentLiveData()
    }

    /**
     * Copies only the shared fields; nOrd is not carried into the RecentVo.
     */
    fun convertLinkToRecent(vo : TubeLinkVo) : RecentVo {
        return RecentVo().apply {
            val tvo = vo
            nAppLinkId = tvo.nAppLinkId
            nGroupId = tvo.nGroupId
            nLinkId = tvo.nLinkId
            strIcon = tvo.strIcon
            strGroupName = tvo.strGroupName
            strGenre = tvo.strGenre
            strTitle = tvo.strTitle
            strDescription = tvo.strDescription
            nRadioType = tvo.nRadioType
            nPlayType = tvo.nPlayType
            nPlayMode = tvo.nPlayMode
            nSortType = tvo.nSortType
            strLink = tvo.strLink
            nScore = tvo.nScore
            nNew = tvo.nNew
            nLikeCount = tvo.nLikeCount
            nFavCount = tvo.nFavCount

            // true becomes 1, false becomes 2.
            nFav = if(tvo.bFav) 1 else 2
        }
    }

    fun convertRecentToLink(rvo : RecentVo) : TubeLinkVo {
        return TubeLinkVo().apply {
            val tvo = rvo
            nAppLinkId = tvo.nAppLinkId
            nGroupId = tvo.nGroupId
            nLinkId = tvo.nLinkId
            strIcon = tvo.strIcon
            strGroupName = tvo.strGroupName
            strGenre = tvo.strGenre
            strTitle = tvo.strTitle
            strDescription = tvo.strDescription
            nRadioType = tvo.nRadioType
            nPlayType = tvo.nPlayType
            nPlayMode = tvo.nPlayMode
            nSortType = tvo.nSortType
            strLink = tvo.strLink
            nScore = tvo.nScore
            nNew = tvo.nNew
            nLikeCount = tvo.nLikeCount
            nFavCount = tvo.nFavCount
            // Only an nFav of 1 reads back as a favorite; 2 or any other code gives false.
            bFav = tvo.nFav == 1
        }
    }
}
