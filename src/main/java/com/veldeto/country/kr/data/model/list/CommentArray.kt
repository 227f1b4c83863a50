/*
 * A list of CommentVo that is also Parcelable; each overridden list member only calls the
 * ArrayList version, so list behaviour is the same as ArrayList.
 */
package com.veldeto.country.kr.data.model.list

import android.os.Parcel
import android.os.Parcelable

import com.veldeto.country.kr.data.model.vodata.CommentVo

class CommentArray() : ArrayList<CommentVo>(), Parcelable {
    constructor(parcel: Parcel) : this() {
    }

    override fun contains(o: CommentVo): Boolean {
        return super.contains(o)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(o: CommentVo): Int {
        return super.indexOf(o)
    }

    override fun lastIndexOf(o: CommentVo): Int {
        return super.lastIndexOf(o)
    }

    override fun removeAt(index: Int): CommentVo {
        return super.removeAt(index)
    }

    override fun remove(o: CommentVo): Boolean {
        return super.remove(o)
    }

    /**
     * 0 tells Android that the parceled content carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<CommentArray> {
        override fun createFromParcel(parcel: Parcel): CommentArray {
            return CommentArray(parcel)
        }

        /**
         * Android uses this to build an array of the requested length, with every slot null until
         * it is filled.
         */
        override fun newArray(size: Int): Array<CommentArray?> {
            return arrayOfNulls(size)
        }
    }
}
