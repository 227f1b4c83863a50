/*
 * Holds an ordered, parcelable list of TubeLinkVo items that can be searched by nAppLinkId,
 * grouped, reordered and mixed with placeholder ad items marked nPlayType 98. makeAdsList first
 * removes old ad items through clearAdsData, then inserts new ones and renumbers nNo.
 * getLinkBinSearch is only correct after sort2 has ordered the list by ascending nAppLinkId.
 * getIndexFromId and getLinkFromId scan the list and work in any order. The sort methods reorder
 * the list in place, so the one that ran last decides what the searches see.
 */
package com.veldeto.country.kr.data.model.list

import android.os.Parcel
import android.os.Parcelable

import com.veldeto.country.kr.common.ComTime
import com.veldeto.country.kr.component.service.NextStationPosition
import com.veldeto.country.kr.component.service.PrevStationPosition
import com.veldeto.country.kr.data.model.vodata.TubeGroupVo
import com.veldeto.country.kr.data.model.vodata.TubeLinkVo

import java.util.Collections
import java.util.Comparator
import java.util.Random

import kotlinx.parcelize.Parceler
import kotlinx.android.parcel.Parcelize

@Parcelize
class TubeArray() : ArrayList<TubeLinkVo>(), Parcelable {
    // Parcelize writes only primary-constructor properties, and there are none: the items go through this Parceler
    companion object : Parceler<TubeArray> {
        /**
         * readList appends into the fresh list, so the item order is the same as when it was
         * written.
         */
        override fun create(parcel: Parcel) = TubeArray().apply { parcel.readList(this, TubeLinkVo::class.java.classLoader) }
        override fun TubeArray.write(parcel: Parcel, flags: Int) = parcel.writeList(this)
    }

    /**
     * Walks backward so that removing index i does not shift the indices still to be visited.
     * Every item marked 98 is removed.
     */
    fun clearAdsData() {
        for (i in size - 1 downTo 0) {
            val vo: TubeLinkVo = get(i)
            if (vo.nPlayType == 98) removeAt(i)
        }
    }

    override fun contains(o: TubeLinkVo): Boolean {
        return super.contains(o)
    }

    /**
     * Appends each matching link to the group's m_arrLink without clearing it first. Entries
     * already there are kept, and each call adds the matches again.
     */
    fun getGroupList(arrGroupArray: TubeGroupArray) {
        for (vo: TubeGroupVo in arrGroupArray) {
            for (voLink: TubeLinkVo in this) {
                if (voLink.nGroupId == vo.nGroupId) vo.m_arrLink.add(voLink)
            }
        }
    }

    /**
     * This is a linear scan, so the first match wins and -1 means the id is absent.
     */
    fun getIndexFromId(_nAppLinkId: Int): Int {
        for (i in 0 until size) {
            val vo: TubeLinkVo = get(i)
            if (vo.nAppLinkId == _nAppLinkId) return i
        }
        return -1
    }

    /**
     * On an empty list the search range is (0, -1); the single-item branch then fails
     * isValidPosition(0), so the result is null.
     */
    fun getLinkBinSearch(_nAppLinkId: Int): TubeLinkVo? {
        val nRet = binSearch(0, size - 1, _nAppLinkId)
        if (nRet < 0) return null
        return get(nRet)
    }

    /**
     * Ranges of three or more items probe the middle item and recurse into one half. Ranges of two
     * check both ends, and ranges of one check the single item. For example, with ids [1,3,5,7,9],
     * searching for 7: (0,4) probes index 2, which holds 5, so the search moves to (3,4), and
     * index 3 matches.
     */
    private fun binSearch(nFirst: Int, nLast: Int, _nAppLinkId: Int): Int {
        var nMid = (nFirst + nLast) / 2
        if (nLast - nFirst + 1 > 2) {
            if (!isValidPosition(nMid)) return -1
            val vo: TubeLinkVo = get(nMid)
            if (vo.nAppLinkId == _nAppLinkId) return nMid
            if (_nAppLinkId < vo.nAppLinkId) return binSearch(nFirst, nMid - 1, _nAppLinkId)
            // Skips the middle item that was already compared.
            nMid += 1
            return binSearch(nMid, nLast, _nAppLinkId)
        } else if (nLast - nFirst + 1 == 2) {
            if (!isValidPosition(nFirst)) return -1
            val vo: TubeLinkVo = get(nFirst)
            if (vo.nAppLinkId == _nAppLinkId) return nFirst
            if (!isValidPosition(nLast)) return -1
            val vo2: TubeLinkVo = get(nLast)
            if (vo2.nAppLinkId == _nAppLinkId) return nLast
        } else {
            if (!isValidPosition(nFirst)) return -1
            val vo: TubeLinkVo = get(nFirst)
            if (vo.nAppLinkId == _nAppLinkId) return nFirst
        }
        return -1
    }

    /**
     * Unlike getLinkBinSearch, this finds the item whatever the list order is.
     */
    fun getLinkFromId(_nAppLinkId: Int): TubeLinkVo? {
        val nPos = getIndexFromId(_nAppLinkId)
        if (nPos < 0) return null
        return get(nPos)
    }

    override val size: Int
        get() = super.size

    /**
     * This is true only for an index from 0 to size-1.
     */
    internal fun isValidPosition(nPosition: Int): Boolean {
        if (nPosition < 0) return false
        if (size == 0) return false
        if (size > nPosition) return true
        return false
    }

    override fun lastIndexOf(o: TubeLinkVo): Int {
        return super.lastIndexOf(o)
    }

    override fun indexOf(o: TubeLinkVo): Int {
        return super.indexOf(o)
    }


    /**
     * nCount must be above 0, because it divides size. With size 10 and nCount 5, insertCount is
     * 12. Ads are tried at i = 0, 5 and 10, each placed 0 to 2 slots after i. The one at i = 10 is
     * kept only if it lands at 10, because nIndex must stay below 11. So the list ends up with two
     * or three ads.
     */
    fun makeAdsList(nCount: Int) {
        clearAdsData()
        if (size < nCount) return
        var nAdsCount = 0
        val insertCount = size + size / nCount

        for (i in 0 until insertCount) {
            if (insertCount / nCount != 0 && nCount * nAdsCount == i) {
                // nextInt(3) gives an offset of 0, 1 or 2 from i.
                val nIndex = Random().nextInt((i + 3) - i) + i
                if (insertCount - 1 > nIndex) {
                    val vo = TubeLinkVo()
                    vo.nPlayType = 98
                    add(nIndex, vo)
                    nAdsCount += 1
                }
            }
        }
        // Inserting ads shifted later items, so nNo is reassigned to match the new positions.
        renumber()
    }

    // 다음 재생 위치 (끝에서 처음으로, 광고 자리 건너뜀)
    fun PlayNextPosition(nPosition: Int): Int {
        return NextStationPosition(this, nPosition)
    }

    // 이전 재생 위치 (광고 자리 건너뜀, 처음보다 앞이면 -1)
    fun PlayPrevPosition(nPosition: Int): Int {
        return PrevStationPosition(this, nPosition)
    }

    /**
     * nNo is 1-based: the item at index 0 gets 1.
     */
    fun renumber() {
        for (i in 0 until size) {
            val vo: TubeLinkVo = get(i)
            vo.nNo = i + 1
        }
    }

    override fun removeAt(index: Int): TubeLinkVo {
        return super.removeAt(index)
    }


    /**
     * Moves every item marked 99 or 98 to the front, without renumbering. The backward collection
     * followed by inserting at 0 reverses their order: A before B ends up as B, A.
     */
    fun setAdTop() {
        val arr = TubeArray()
        for (i in size - 1 downTo 0) {
            val vo: TubeLinkVo = get(i)
            if (vo.nPlayType == 99 || vo.nPlayType == 98) {
                removeAt(i)
                arr.add(vo)
            }
        }
        if (arr.size > 0) {
            for (i in arr.size - 1 downTo 0) {
                val vo: TubeLinkVo = arr.get(i)
                add(0, vo)
            }
        }
    }

    /**
     * Clears bSelected on every item and sets it on each match. It returns the index of the last
     * match, or -1.
     */
    fun getPositionAndSelect(_nAppLinkId: Int): Int {
        var nSelPos = -1
        for (i in indices) {
            val vo: TubeLinkVo = get(i)
            vo.bSelected = false
            if (vo.nAppLinkId == _nAppLinkId) {
                vo.bSelected = true
                nSelPos = i
            }
        }
        return nSelPos
    }

    /**
     * Removes a random item and appends it to a temporary list until the list is empty, then
     * copies the items back. The same list object is reordered, and lists with fewer than two
     * items are left as they are.
     */
    fun shuffle() {
        val arr = TubeArray()
        if (size < 2) return
        val rr = Random()
        rr.setSeed(ComTime.getCurrentTime())
        var idx = 0
        while (size > 0) {
            idx = if (size != 1) rr.nextInt(size) else 0
            val vo: TubeLinkVo = get(idx)
            arr.add(vo)
            removeAt(idx)
        }
        for (i in 0 until arr.size) {
            val vo: TubeLinkVo = arr.get(i)
            add(vo)
        }
        arr.clear()
    }

    /**
     * Orders by descending nScore, with ties in ascending nAppLinkId. Any exception thrown while
     * sorting is caught and ignored.
     */
    fun sort() {
        try {
            Collections.sort(this, MyComparator())
        } catch (e: Exception) {
        }
    }

    inner class MyComparator : Comparator<TubeLinkVo> {
        override fun compare(lhs: TubeLinkVo, rhs: TubeLinkVo): Int {
            // Multiplying by -1 puts higher scores first: scores 5 and 3 compare as 1, which
            // becomes -1.
            return (compareInt(lhs.nScore , rhs.nScore) * -1)
                .let { ret -> if (ret == 0) compareInt(lhs.nAppLinkId , rhs.nAppLinkId) else ret }
        }

        fun compareInt(a1: Int, a2: Int): Int {
            if (a1 > a2) return 1
            return if (a1 == a2) 0 else -1
        }
    }

    /**
     * Orders by ascending nAppLinkId, which is the order getLinkBinSearch needs.
     */
    fun sort2() {
        Collections.sort(this, MyComparator2())
    }

    inner class MyComparator2 : Comparator<TubeLinkVo> {
        override fun compare(lhs: TubeLinkVo, rhs: TubeLinkVo): Int {
            return compareInt(lhs.nAppLinkId , rhs.nAppLinkId)
        }

        fun compareInt(a1: Int, a2: Int): Int {
            if (a1 > a2) return 1
            return if (a1 == a2) 0 else -1
        }
    }

    fun sort3() {
        Collections.sort(this, MyComparator3())
    }

    fun sort4() {
        Collections.sort(this, MyComparator4())
    }

    inner class MyComparator3 : Comparator<TubeLinkVo> {
        override fun compare(vo1: TubeLinkVo, vo2: TubeLinkVo): Int {
            // Returning 1 when vo1 has the smaller nOrd gives descending nOrd order.
            if (vo1.nOrd < vo2.nOrd) return 1
            return if (vo1.nOrd > vo2.nOrd) -1 else 0
        }
    }

    inner class MyComparator4 : Comparator<TubeLinkVo> {
        override fun compare(vo1: TubeLinkVo, vo2: TubeLinkVo): Int {
            // This is a String.compareTo ordering of strLowerTitle, so the titles end up in
            // ascending order of their UTF-16 code units.
            if (vo1.strLowerTitle.compareTo(vo2.strLowerTitle) > 0) return 1
            return if (vo1.strLowerTitle.compareTo(vo2.strLowerTitle) < 0) -1 else 0
        }
    }

    override fun remove(o: TubeLinkVo): Boolean {
        return super.remove(o)
    }
}
