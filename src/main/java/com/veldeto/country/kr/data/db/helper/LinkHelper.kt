/*
 * Loads and replaces the stored link rows, and fills in a lowercase title on each loaded item.
 */
package com.veldeto.country.kr.data.db.helper

import android.content.Context

import com.veldeto.country.kr.data.db.AppDatabase
import com.veldeto.country.kr.data.model.list.TubeArray

import java.util.Locale

object LinkHelper {


    fun getLinkAll(context: Context, arr: TubeArray) {
        arr.clear()
        val list = AppDatabase.getInstance(context).daoLink().getLinkAll()
        list.forEach {
            // strLowerTitle is derived with the default locale, so a deTitle of "Jazz FM" gives
            // "jazz fm"; a null deTitle throws.
            it.strLowerTitle = it.deTitle!!.lowercase(Locale.getDefault())
        }
        arr.addAll(list)
    }


    fun resetData(context : Context, arr : TubeArray){
        AppDatabase.getInstance(context).daoLink().deleteAll()
        AppDatabase.getInstance(context).daoLink().insert(arr)
    }

}
