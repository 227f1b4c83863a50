/*
 * Holds one menu entry that Gson fills from JSON keys, along with a response code and message, and
 * lets it pass between Android components as a Parcelable. The parcel constructor reads the fields
 * in exactly the order writeToParcel writes them.
 */
package com.veldeto.country.kr.data.model.vodata

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MenuVo(
    @SerializedName("res_code") val res_code: Int,
    @SerializedName("res_msg") val res_msg: String,
    @SerializedName("seq") val seq: Int,
    @SerializedName("menu_name") val menu_name: String,
    @SerializedName("icon_url") val icon_url: String,
    @SerializedName("act") val act: Int,
    @SerializedName("click_link") val click_link: String,
    @SerializedName("package_name") val package_name: String?,
    @SerializedName("sort_key") val sort_key: Int,
    @SerializedName("menu_id") var menu_id: Int
) : Parcelable {
    /**
     * Any null string read back becomes an empty string, except package_name, which stays
     * nullable. Reordering these reads without matching writeToParcel would shift every later
     * field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(res_code)
        parcel.writeString(res_msg)
        parcel.writeInt(seq)
        parcel.writeString(menu_name)
        parcel.writeString(icon_url)
        parcel.writeInt(act)
        parcel.writeString(click_link)
        parcel.writeString(package_name)
        parcel.writeInt(sort_key)
        parcel.writeInt(menu_id)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MenuVo> {
        override fun createFromParcel(parcel: Parcel): MenuVo {
            return MenuVo(parcel)
        }

        /**
         * Android uses this to build typed arrays, whose slots start null.
         */
        override fun newArray(size: Int): Array<MenuVo?> {
            return arrayOfNulls(size)
        }
    }
}
