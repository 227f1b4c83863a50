/*
 * Holds one country record that Gson reads from JSON, Room stores in tb_country keyed by skey, and
 * Android passes between components as a Parcelable, using the same names for JSON keys and
 * columns.
 */
package com.veldeto.country.kr.data.model.vodata

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The composite index orders rows by skey and then by sort_key.
 */
@Entity(tableName = "tb_country",
    indices = [Index(value = ["skey", "sort_key"])])
/**
 * Parcelize builds the Parcelable code from the constructor properties, and because every property
 * has a default, Kotlin also emits a no-argument constructor.
 */
@Parcelize
data class CountryVo(
    @PrimaryKey
    @SerializedName("skey")
    @ColumnInfo(name = "skey")
    var skey: String ="",

    @SerializedName("country")
    @ColumnInfo(name = "country")
    var country: String="",

    @SerializedName("sname")
    @ColumnInfo(name = "sname")
    var sname: String="",

    @SerializedName("flag_url")
    @ColumnInfo(name = "flag_url")
    var flag_url: String="",

    @SerializedName("sort_key")
    @ColumnInfo(name = "sort_key")
    var sort_key: String=""
): Parcelable
