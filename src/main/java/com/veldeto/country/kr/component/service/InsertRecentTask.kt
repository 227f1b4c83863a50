/*
 * Runnable that, when run, turns one link into a recent entry with
 * RecentHelper.convertLinkToRecent and stores it through RecentHelper.insertRecent, using the
 * service as the context.
 */
package com.veldeto.country.kr.component.service

import com.veldeto.country.kr.data.db.helper.RecentHelper
import com.veldeto.country.kr.data.model.vodata.TubeLinkVo

internal class InsertRecentTask(private val vo: TubeLinkVo, private val service: PlayService) :
    Runnable {

    override fun run() {
        RecentHelper.insertRecent(service, RecentHelper.convertLinkToRecent(vo))
    }
}
