/*
 * A Parcelable list of CountryVo that can also find a country's flag_url or country value by its
 * skey. The Parceler in the companion moves the items themselves into and out of the Parcel.
 */
package com.veldeto.country.kr.data.model.list

import android.os.Parcel
import android.os.Parcelable

import com.veldeto.country.kr.data.model.vodata.CountryVo

import kotlinx.parcelize.Parceler
import kotlinx.android.parcel.Parcelize

@Parcelize
class CountryArray() : ArrayList<CountryVo>(), Parcelable {
    // Parcelize writes only primary-constructor properties, and there are none: the items go through this Parceler
    companion object : Parceler<CountryArray> {
        /**
         * Starts from an empty list, and readList appends the items in the order writeList stored
         * them.
         */
        override fun create(parcel: Parcel) = CountryArray().apply { parcel.readList(this, CountryVo::class.java.classLoader) }
        override fun CountryArray.write(parcel: Parcel, flags: Int) = parcel.writeList(this)
    }

    override fun contains(o: CountryVo): Boolean {
        return super.contains(o)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(o: CountryVo): Int {
        return super.indexOf(o)
    }

    override fun lastIndexOf(o: CountryVo): Int {
        return super.lastIndexOf(o)
    }

    override fun removeAt(index: Int): CountryVo {
        return super.removeAt(index)
    }

    override fun remove(o: CountryVo): Boolean {
        return super.remove(o)
    }


    /**
     * Scans from the front and returns the flag_url of the first item whose skey is equal. If
     * nothing matches it returns an empty string, so a caller cannot tell a missing key from a
     * stored empty url.
     */
    fun getCountryUrl(skey: String): String {
        for (vo in this) {
            if (vo.skey.equals(skey)) return vo.flag_url;
        }
        return "";
    }

    /**
     * This works the same way as getCountryUrl: the first match wins, and an empty string is
     * returned when no skey matches.
     */
    fun getCountryCode(skey: String): String {
        for (vo in this) {
            if (vo.skey.equals(skey)) return vo.country;
        }
        return "";
    }



}
