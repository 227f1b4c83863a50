/*
 * A plain ArrayList of GalleryVo; each overridden member only calls the ArrayList version, so
 * there is no extra behaviour or checking.
 */
package com.veldeto.country.kr.data.model.list

import com.veldeto.country.kr.data.model.vodata.GalleryVo

class GalleryArray() : ArrayList<GalleryVo>() {
    override fun contains(o: GalleryVo): Boolean {
        return super.contains(o)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(o: GalleryVo): Int {
        return super.indexOf(o)
    }

    override fun lastIndexOf(o: GalleryVo): Int {
        return super.lastIndexOf(o)
    }

    override fun removeAt(index: Int): GalleryVo {
        return super.removeAt(index)
    }

    override fun remove(o: GalleryVo): Boolean {
        return super.remove(o)
    }
}
