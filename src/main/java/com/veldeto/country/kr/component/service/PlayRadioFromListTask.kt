/*
 * Suspend task that makes a list the current playlist and starts one of its entries. It writes the
 * list, position and play type page onto the application object, then passes the resulting play
 * link to FavoriteHelper.isFavorite. Last, it starts PlayService on the main dispatcher with the
 * same position and the play command, so the service and the application object agree on the
 * position.
 */
package com.veldeto.country.kr.component.service

import android.content.Context
import android.content.Intent

import com.veldeto.country.kr.data.db.helper.FavoriteHelper
import com.veldeto.country.kr.data.model.list.TubeArray
import com.veldeto.country.kr.global.MyApp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PlayRadioFromListTask(
    private val c: Context,
    private val ar: TubeArray,
    private val nPosition: Int,
    private val nPlayType: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        (c.applicationContext as MyApp).setPlayLink(ar)
        (c.applicationContext as MyApp).m_nPlayPosition = nPosition
        (c.applicationContext as MyApp).m_nRadioPlayTypePage = nPlayType

        // playLink is read only after setPlayLink and the two field writes above, so the check
        // sees the state set for the new list.
        FavoriteHelper.isFavorite(c, (c.applicationContext as MyApp).playLink)

        val intent = Intent(c, PlayService::class.java)
        intent.putExtra(PlayService.EXTRA_RADIO_POSITION, nPosition)
        intent.putExtra(PlayService.EXTRA_CMD, PlayService.CMD_PLAY)

        withContext(Dispatchers.Main) {
            c.startService(intent)
        }

    }
}
