/*
 * A plain ArrayList of CommunityVo; each overridden member only calls the ArrayList version, so
 * membership, lookup and removal keep their usual equals-based behaviour.
 */
package com.veldeto.country.kr.data.model.list

import com.veldeto.country.kr.data.model.vodata.CommunityVo

class CommunityArray() : ArrayList<CommunityVo>() {

    override fun contains(o: CommunityVo): Boolean {
        return super.contains(o)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(o: CommunityVo): Int {
        return super.indexOf(o)
    }

    override fun lastIndexOf(o: CommunityVo): Int {
        return super.lastIndexOf(o)
    }

    override fun removeAt(index: Int): CommunityVo {
        return super.removeAt(index)
    }

    override fun remove(o: CommunityVo): Boolean {
        return super.remove(o)
    }
}
