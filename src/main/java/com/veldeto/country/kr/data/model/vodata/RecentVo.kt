/*
 * Describes one recently used item, both as a row of the tb_recent table and as a Parcelable that
 * can pass between Android components. Room maps each property to the column named in its
 * annotation, except nFav, which is never stored.
 */
package com.veldeto.country.kr.data.model.vodata

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

/**
 * Rows are keyed by aid alone, so the table holds one row per nAppLinkId. The index on create_time
 * serves queries that filter or order by that text column.
 */
@Entity(
        tableName = "tb_recent",
        indices = [Index(value = ["create_time"])]
)

@Parcelize
data class RecentVo (
        @ColumnInfo(name = "aid")
        @PrimaryKey
        var nAppLinkId: Int = 0,

        @ColumnInfo(name = "grp")
        var nGroupId: Int = 0,

        @ColumnInfo(name = "lid")
        var nLinkId: Int = 0,

        @ColumnInfo(name = "icon")
        var strIcon: String = "",

        @ColumnInfo(name = "genre")
        var strGenre: String = "",

        @ColumnInfo(name = "title")
        var strTitle: String = "",

        @ColumnInfo(name = "groupname")
        var strGroupName: String = "",

        @ColumnInfo(name = "description")
        var strDescription: String = "",

        @ColumnInfo(name = "rtype")
        var nRadioType: Int = 0,

        @ColumnInfo(name = "ptype")
        var nPlayType: Int = 0,

        @ColumnInfo(name = "pmode")
        var nPlayMode: Int = 0,

        @ColumnInfo(name = "stype")
        var nSortType: Int = 0,

        @ColumnInfo(name = "link")
        var strLink: String = "",

        @ColumnInfo(name = "score")
        var nScore: Int = 0,

        @ColumnInfo(name = "new")
        var nNew: Int = 0,

        @ColumnInfo(name = "likecount")
        var nLikeCount: Int = 0,

        @ColumnInfo(name = "favcount")
        var nFavCount: Int = 0,

        @ColumnInfo(name = "create_time")
        var create_time: String = "",

        @Ignore
        var nFav: Int = 2,


): Parcelable
