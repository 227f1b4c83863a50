/*
 * Writes the parsed links and then the groups through LinkHelper and GroupHelper;
 * TubeListReloadTask invokes it only after the parser has returned true.
 */
package com.veldeto.country.kr.component.activity

import com.veldeto.country.kr.data.db.helper.GroupHelper
import com.veldeto.country.kr.data.db.helper.LinkHelper
import com.veldeto.country.kr.data.model.list.TubeArray
import com.veldeto.country.kr.data.model.list.TubeGroupArray

internal class TubeListReloadSaver(private val activity: BaseActivity) :
    Function2<TubeArray, TubeGroupArray, Unit> {
    override fun invoke(arrLink: TubeArray, arrGroup: TubeGroupArray) {
        // link reset
        LinkHelper.resetData(activity, arrLink)

        // group reset
        GroupHelper.resetData(activity, arrGroup)
    }
}
