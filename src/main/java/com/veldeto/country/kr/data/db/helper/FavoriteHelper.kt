/*
 * Keeps the favorite table in step with the TubeLinkVo items the screens use. Adding or removing a
 * favorite goes through changeFavorite, which can also report the change with ComEtc.sendLiveHit.
 * The two convert methods map between FavoriteVo and TubeLinkVo: a stored nFav of 1 becomes bFav
 * true, any other code becomes false, and going back bFav is written as 1 or 2. The loading
 * methods and isFavorite read the whole favorite list and copy either the rows or their flag and
 * order onto link items.
 */
package com.veldeto.country.kr.data.db.helper

import android.content.Context

import com.veldeto.country.kr.common.ComEtc
import com.veldeto.country.kr.data.db.AppDatabase
import com.veldeto.country.kr.data.model.list.TubeArray
import com.veldeto.country.kr.data.model.vodata.FavoriteVo
import com.veldeto.country.kr.data.model.vodata.TubeLinkVo

object FavoriteHelper {
    fun changeFavorite(context: Context, fvo: FavoriteVo, bFavorite: Boolean, bHitUse : Boolean) {
        if(bFavorite){
            // A new favorite gets its nOrd from getNextOrd before it is inserted.
            fvo.nOrd = AppDatabase.getInstance(context).daoFavorite().getNextOrd()
            AppDatabase.getInstance(context).daoFavorite().insert(fvo)
        }
        else {
            AppDatabase.getInstance(context).daoFavorite().delete(fvo)
        }

        // The last argument reports the action: 1 when the favorite was added, 2 when it was
        // removed.
        if(bHitUse){
            ComEtc.sendLiveHit(
                context,
                1,
                fvo.nAppLinkId,
                fvo.nLinkId,
                if (bFavorite) 1 else 2
            )
        }
    }

    fun convertFavoriteToLink(fvo : FavoriteVo) : TubeLinkVo {
        return TubeLinkVo().apply {
            nAppLinkId = fvo.nAppLinkId
            nGroupId = fvo.nGroupId
            nLinkId = fvo.nLinkId
            strIcon = fvo.strIcon
            strGroupName = fvo.strGroupName
            strGenre = fvo.strGenre
            strTitle = fvo.strTitle
            strDescription = fvo.strDescription
            nRadioType = fvo.nRadioType
            nPlayType = fvo.nPlayType
            nPlayMode = fvo.nPlayMode
            nSortType = fvo.nSortType
            strLink = fvo.strLink
            nScore = fvo.nScore
            nNew = fvo.nNew
            nLikeCount = fvo.nLikeCount
            nFavCount = fvo.nFavCount
            nOrd = fvo.nOrd
            bFav = fvo.nFav == 1
        }
    }

    fun convertLinkToFavorite(vo : TubeLinkVo) : FavoriteVo {
        return FavoriteVo().apply {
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
            nOrd = tvo.nOrd

            // A bFav of true stores 1 and false stores 2, the reverse of the mapping in
            // convertFavoriteToLink.
            nFav = if(tvo.bFav) 1 else 2
        }
    }

    /**
     * Appends to arr without clearing it; a null list adds nothing.
     */
    fun getListFavorite(context: Context, arr: TubeArray) {
        val list = AppDatabase.getInstance(context).daoFavorite().getListFavorite()
        list?.forEach {
            arr.add(convertFavoriteToLink(it))
        }
    }

    fun updateByOrd(context: Context, fvo : FavoriteVo){
        AppDatabase.getInstance(context).daoFavorite().update(fvo)
    }

    fun updateFavorite(context: Context, fvo : FavoriteVo){
        AppDatabase.getInstance(context).daoFavorite().update(fvo)
    }

    /**
     * Each item is written back as a FavoriteVo, so every stored row takes the nOrd that item
     * holds now.
     */
    fun updateListByOrd(context: Context, arr : TubeArray){
        arr.forEach {
            val vo = convertLinkToFavorite(it)
            AppDatabase.getInstance(context).daoFavorite().update(vo)
        }
    }

    fun getListFavorite(context: Context): List<FavoriteVo>? {
        return AppDatabase.getInstance(context).daoFavorite().getListFavorite()
    }

    fun isFavorite(context: Context, arr : TubeArray) {
        if(arr.size == 0) {
            arr.forEach {
                it.bFav = false
            }
            return
        }

        // Items are matched by nAppLinkId. A match copies nOrd and sets bFav from nFav. Items with
        // no match, or with a code other than 1 or 2, keep their current bFav.
        val list = AppDatabase.getInstance(context).daoFavorite().getListFavorite()
        arr.forEach {
            var bFaFavorite = false

            // With no stored list, every item is marked as not a favorite.
            if(list == null) {
                bFaFavorite = false
                it.bFav = bFaFavorite
            }
            else {
                list.forEach { fvo ->
                    if(it.nAppLinkId == fvo.nAppLinkId){
                        it.nOrd = fvo.nOrd
                        when(fvo.nFav){
                            1 -> it.bFav = true
                            2 -> it.bFav = false
                        }
                    }
                }
            }
        }
    }

}
