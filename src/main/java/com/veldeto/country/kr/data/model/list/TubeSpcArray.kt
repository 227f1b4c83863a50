/*
 * Holds TubeSpcVo entries in an ArrayList whose overrides only pass through to the parent, plus a
 * positional remove exposed under a separate JVM name.
 */
package com.veldeto.country.kr.data.model.list

import com.veldeto.country.kr.data.model.vodata.TubeSpcVo

import java.util.ArrayList

class TubeSpcArray: ArrayList<TubeSpcVo>()
{
    override fun contains( vo: TubeSpcVo): Boolean
    {
        return super.contains( vo)
    }

    override fun indexOf(vo: TubeSpcVo): Int
    {
        return super.indexOf( vo)
    }
    override fun lastIndexOf(vo: TubeSpcVo): Int
    {
        return super.lastIndexOf( vo)
    }

    /**
     * The argument is a position, not an id: it calls removeAt, so a value outside 0 until size
     * throws IndexOutOfBoundsException.
     */
    @JvmName("removeById") fun remove( nId: Int): TubeSpcVo
    {
        return removeAt( nId)
    }

    override fun remove( vo: TubeSpcVo): Boolean
    {
        return super.remove( vo)
    }

    override fun removeAt( index: Int): TubeSpcVo
    {
        return super.removeAt( index)
    }

    override val size: Int
        get() = super.size
}
