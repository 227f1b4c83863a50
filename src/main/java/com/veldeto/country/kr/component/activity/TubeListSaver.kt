/*
 * Stores a freshly parsed list in the local database, first carrying over favourites from the
 * older DbFavorite store. Each old favourite whose seq equals a new link's cid is rewritten as a
 * favourite with its old send flag and order, and "radio.db" is then deleted. Links and groups are
 * then reset from the given arrays in every case.
 */
package com.veldeto.country.kr.component.activity

import com.veldeto.country.kr.data.db.helper.FavoriteHelper
import com.veldeto.country.kr.data.db.helper.GroupHelper
import com.veldeto.country.kr.data.db.helper.LinkHelper
import com.veldeto.country.kr.data.model.list.TubeArray
import com.veldeto.country.kr.data.model.list.TubeGroupArray
import com.veldeto.country.kr.old.DbFavorite
import java.io.File

class TubeListSaver(
    private val activity: StartActivity
) : Function2<TubeArray, TubeGroupArray, Unit> {

    override fun invoke(arrLink: TubeArray, arrGroup: TubeGroupArray) {
        val dbpath = activity.getDatabasePath("tmp")
        val strRoot = dbpath.parent + "/radio.db"
        if (File(strRoot).exists()) {
            val arrOldFav = DbFavorite.getFavoriteList(activity)
            for (vo in arrOldFav) {
                for (vn in arrLink) {
                    // Old favourites are matched to new links by cid, not by the link's own id.
                    if (vo.seq == vn.cid) {
                        val favVo = FavoriteHelper.convertLinkToFavorite(vn)
                        favVo.nFav = 1
                        favVo.nFavSend = vo.fav_send
                        favVo.nOrd = vo.ord
                        FavoriteHelper.changeFavorite(activity, favVo, true, false)
                    }
                }
            }
            activity.deleteDatabase("radio.db")
        }
        LinkHelper.resetData(activity, arrLink)
        GroupHelper.resetData(activity, arrGroup)
    }

}
