/*
 * Holds app-wide playback state on the Application object: a play position, a radio page type, a
 * group flag and a shared list of play links that setPlayLink replaces in place.
 */
package com.veldeto.country.kr.global

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.veldeto.country.kr.data.model.list.TubeArray

class MyApp : Application() {
    var m_nPlayPosition: Int = 0
        @Synchronized get
        @Synchronized set
    var m_nRadioPlayTypePage = 0
        @Synchronized get
        @Synchronized set
    var m_bGroupUse: Boolean = false
    private val m_arPlayLink = TubeArray()

    fun clearPlayLink() {
        m_arPlayLink.clear()
    }

    /**
     * Returns the held list itself, so callers see any later clear or setPlayLink changes.
     */
    val playLink: TubeArray
        @Synchronized get() = m_arPlayLink

    @Synchronized
    fun setPlayLink(arr: TubeArray) {
        m_arPlayLink.clear()
        m_arPlayLink.addAll(arr)
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
}
