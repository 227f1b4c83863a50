/*
 * Holds TubeGroupVo entries as a list that can be searched by group id, filtered into new lists by
 * show mode or by a non-empty gkey, and sorted in place by sort key. The overrides only pass
 * through to ArrayList. The filters build fresh TubeGroupArray instances that hold the same
 * element objects, so a change to an element shows in both lists.
 */
package com.veldeto.country.kr.data.model.list

import com.veldeto.country.kr.data.model.vodata.TubeGroupVo

import java.util.ArrayList
import java.util.Comparator

class TubeGroupArray: ArrayList<TubeGroupVo>()
{
    override fun contains( vo: TubeGroupVo): Boolean
    {
        return super.contains( vo)
    }

    override fun indexOf(vo: TubeGroupVo): Int
    {
        return super.indexOf( vo)
    }
    override fun lastIndexOf(vo: TubeGroupVo): Int
    {
        return super.lastIndexOf( vo)
    }

    /**
     * Despite the parameter name, the argument is a list position: it calls removeAt, so a value
     * outside 0 until size throws IndexOutOfBoundsException. The JVM name keeps it apart from the
     * inherited remove(int).
     */
    @JvmName("removeById") fun remove( nId: Int): TubeGroupVo
    {
        return removeAt( nId)
    }

    override fun remove( vo: TubeGroupVo): Boolean
    {
        return super.remove( vo)
    }

    override fun removeAt( index: Int): TubeGroupVo
    {
        return super.removeAt( index)
    }

    override val size: Int
        get() = super.size

    /**
     * Scans from the front and returns the first matching group's name, or an empty string when no
     * group has that id.
     */
    fun getName( nGroupId: Int): String
    {
        var strName: String = ""

        for( i in 0 until size)
        {
            val vo: TubeGroupVo = get( i)
            if ( vo.nGroupId == nGroupId) {
                strName = vo.strGroupName
                break
            }
        }

        return strName
    }

    /**
     * Returns a new list holding only the groups whose nShowMode is 1, in their current order.
     */
    fun getRunGroup(): TubeGroupArray
    {
        val array: TubeGroupArray = TubeGroupArray()
        for ( vo: TubeGroupVo in this)
        {
            if ( vo.nShowMode == 1)
                array.add( vo)
        }

        return array
    }

    fun getGkeyGroup(): TubeGroupArray
    {
        val array: TubeGroupArray = TubeGroupArray()
        for ( vo: TubeGroupVo in this)
        {
            if ( vo.strGkey.length > 0)
                array.add( vo)
        }

        return array
    }

    inner class MyComparator: Comparator< TubeGroupVo>
    {
        override fun compare(vo1: TubeGroupVo, vo2: TubeGroupVo): Int
        {
            // Case-sensitive String order on strSortKey, ascending; for example "a10" comes before
            // "a9" because '1' is less than '9'.
            return if (vo1.strSortKey.compareTo(vo2.strSortKey) > 0)
                1
            else if (vo1.strSortKey.compareTo(vo2.strSortKey) < 0)
                -1
            else
                0
        }
    }

    fun sort()
    {
        // Sorts this list in place; Collections.sort is stable, so groups with equal sort keys
        // keep their relative order.
        java.util.Collections.sort( this, MyComparator())
    }
}
