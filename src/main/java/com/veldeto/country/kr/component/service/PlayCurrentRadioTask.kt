/*
 * Suspend task that restarts playback at the position stored on the application object. It passes
 * the application's current play link to FavoriteHelper.isFavorite. It then builds a PlayService
 * intent carrying that stored position and the play command.
 */
package com.veldeto.country.kr.component.service

import android.content.Context
import android.content.Intent

import com.veldeto.country.kr.data.db.helper.FavoriteHelper
import com.veldeto.country.kr.global.MyApp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PlayCurrentRadioTask(private val c: Context) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        FavoriteHelper.isFavorite(c, (c.applicationContext as MyApp).playLink)

        val intent = Intent(c, PlayService::class.java)
        intent.putExtra(PlayService.EXTRA_RADIO_POSITION, (c.applicationContext as MyApp).m_nPlayPosition)
        intent.putExtra(PlayService.EXTRA_CMD, PlayService.CMD_PLAY)
        // Only startService is moved to the main dispatcher; the favorite check above runs on
        // whatever dispatcher invoked this task.
        withContext(Dispatchers.Main) {
            c.startService(intent)
        }
    }
}
