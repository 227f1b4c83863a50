/*
 * Loads, replaces and updates the stored country rows through the country DAO, copying loaded rows
 * into a CountryArray owned by the caller.
 */
package com.veldeto.country.kr.data.db.helper

import android.content.Context

import com.veldeto.country.kr.data.db.AppDatabase
import com.veldeto.country.kr.data.model.list.CountryArray
import com.veldeto.country.kr.data.model.vodata.CountryVo

object CountryHelper {
    /**
     * Clears arr first, so it ends up holding exactly the stored rows and nothing left over from
     * earlier calls.
     */
    fun getCountryAll(context: Context, arr: CountryArray) {
        arr.clear()
        arr.addAll(AppDatabase.getInstance(context).daoCountry().getCountryAll())
    }

    fun resetData(context : Context, arr : CountryArray ){
        AppDatabase.getInstance(context).daoCountry().deleteAll()
        AppDatabase.getInstance(context).daoCountry().insert(arr)
    }

    fun updateData(context : Context, cvo : CountryVo){
        AppDatabase.getInstance(context).daoCountry().update(cvo)
    }
}
