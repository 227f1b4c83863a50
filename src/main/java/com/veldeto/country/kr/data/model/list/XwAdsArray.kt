/*
 * Holds XwAds entries in an ArrayList whose overrides only pass through to the parent, plus a
 * positional remove under its own JVM name.
 */
package com.veldeto.country.kr.data.model.list

import com.veldeto.country.kr.data.model.vodata.XwAds

import java.util.ArrayList

class XwAdsArray: ArrayList< XwAds>()
{
    override fun contains(ads: XwAds): Boolean
    {
        return super.contains( ads)
    }

    override fun indexOf(ads: XwAds): Int
    {
        return super.indexOf( ads)
    }
    override fun lastIndexOf(ads: XwAds): Int
    {
        return super.lastIndexOf( ads)
    }

    /**
     * Removes by list position through removeAt, so an index outside 0 until size throws
     * IndexOutOfBoundsException.
     */
    @JvmName("removeById") fun remove( nId: Int): XwAds
    {
        return removeAt( nId)
    }

    override fun remove( ads: XwAds): Boolean
    {
        return super.remove( ads)
    }

    override fun removeAt( index: Int): XwAds
    {
        return super.removeAt( index)
    }

    override val size: Int
        get() = super.size
}
