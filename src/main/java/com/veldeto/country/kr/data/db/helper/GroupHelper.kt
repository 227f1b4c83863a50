/*
 * Reads, replaces and looks up stored group rows through the group DAO.
 */
package com.veldeto.country.kr.data.db.helper

import android.content.Context

import com.veldeto.country.kr.data.db.AppDatabase
import com.veldeto.country.kr.data.model.list.TubeGroupArray

object GroupHelper {
    fun getGroupAll(context: Context, arr: TubeGroupArray) {
        // Clearing first makes arr an exact copy of the stored groups.
        arr.clear()
        arr.addAll(AppDatabase.getInstance(context).daoGroup().getGroupAll())
    }

    fun resetData(context : Context, arr : TubeGroupArray) {
        // Deleting before inserting replaces every stored group with the contents of arr.
        AppDatabase.getInstance(context).daoGroup().deleteAll()
        AppDatabase.getInstance(context).daoGroup().insert(arr)
    }

    fun getGroupName(context: Context, nGroupId : Int) : String {
        return AppDatabase.getInstance(context).daoGroup().getGroupName(nGroupId)
    }
}
