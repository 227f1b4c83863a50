/*
 * A plain ArrayList of PictureVo; each overridden member only calls the ArrayList version, so
 * there is no extra behaviour or checking.
 */
package com.veldeto.country.kr.data.model.list

import com.veldeto.country.kr.data.model.vodata.PictureVo

class PictureArray() : ArrayList<PictureVo>() {

    override fun contains(o: PictureVo): Boolean {
        return super.contains(o)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(o: PictureVo): Int {
        return super.indexOf(o)
    }

    override fun lastIndexOf(o: PictureVo): Int {
        return super.lastIndexOf(o)
    }

    override fun removeAt(index: Int): PictureVo {
        return super.removeAt(index)
    }

    override fun remove(o: PictureVo): Boolean {
        return super.remove(o)
    }
}
