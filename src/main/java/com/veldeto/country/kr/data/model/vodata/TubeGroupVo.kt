/*
 * Defines a group row that Room stores in table tb_group, keyed by the gid column with an index on
 * it, and that Android can pass between components as a Parcelable.
 */
package com.veldeto.country.kr.data.model.vodata

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.veldeto.country.kr.data.model.list.TubeArray
import kotlinx.android.parcel.Parcelize

@Parcelize
@Entity(tableName = "tb_group", indices = [Index(value = ["gid"])])
data class TubeGroupVo (

    @PrimaryKey @ColumnInfo(name = "gid")
    var nGroupId: Int = 0,

    @ColumnInfo(name = "name")
    var strGroupName: String = "",

    @ColumnInfo(name = "skey")
    var strSortKey: String = "",

    @ColumnInfo(name = "gkey")
    var strGkey: String = "",

    @ColumnInfo(name = "smode")
    var nShowMode: Int = 0,

    @Ignore
    val m_arrLink: TubeArray = TubeArray()

) : Parcelable
