/*
 * One row of the Room table tb_link, which can also be handed between components as a Parcelable.
 * The de-prefixed getters run ComEncrypt.decodeText on the stored text each time they are read.
 * The two check flags sort entries by play type and radio type. A ptype of 98 or 99 makes both
 * flags false. Otherwise an rtype of 2 gives only isTubeTypeCheck, and any other rtype gives only
 * isRadioTypeCheck. For example, ptype 0 with rtype 1 is a radio entry, and ptype 99 with rtype 2
 * is neither.
 */
package com.veldeto.country.kr.data.model.vodata

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.veldeto.country.kr.common.ComEncrypt
import kotlinx.android.parcel.Parcelize

/**
 * Index columns are SQL column names, not property names. idx is already the primary key, so this
 * index pairs it with score.
 */
@Entity(tableName = "tb_link",
    indices = [Index(value = ["idx", "score"])])
@Parcelize
data class TubeLinkVo(
    @PrimaryKey @ColumnInfo(name = "idx") var nAppLinkId: Int = 0,
    @ColumnInfo(name = "grp") var nGroupId: Int = 0,
    @ColumnInfo(name = "aid") var nLinkId: Int = 0,
    @ColumnInfo(name = "icon") var strIcon: String = "",
    @ColumnInfo(name = "genre") var strGenre: String = "",
    @ColumnInfo(name = "title") var strTitle: String = "",
    @ColumnInfo(name = "description") var strDescription: String = "",
    @ColumnInfo(name = "rtype") var nRadioType: Int = 0,
    @ColumnInfo(name = "ptype") var nPlayType: Int = 0,
    @ColumnInfo(name = "pmode") var nPlayMode: Int = 0,
    @ColumnInfo(name = "stype") var nSortType: Int = 0,
    @ColumnInfo(name = "link") var strLink: String = "",
    @ColumnInfo(name = "time") var strTime: String = "",
    @ColumnInfo(name = "bitrate") var bitrate: String = "",
    @ColumnInfo(name = "score") var nScore: Int = 0,
    @ColumnInfo(name = "new") var nNew: Int = 0,
    @ColumnInfo(name = "likecount") var nLikeCount: Int = 0,
    @ColumnInfo(name = "favcount") var nFavCount: Int = 0,
    @ColumnInfo(name = "cmode") var nCheckMode: Int = 0,
    @ColumnInfo(name = "pstate") var nPstate: Int = 0,
    @ColumnInfo(name = "cid") var cid: Int = 0,
    @ColumnInfo(name = "ckey") var strChatKey: String = "",

    // 테이블에 없는 값 (copy / parcel 에도 유지되도록 생성자에 둔다)
    @Ignore var strLowerTitle: String = "",
    @Ignore var strGroupName: String = "",
    @Ignore var bFav: Boolean = false,
    @Ignore var nOrd: Int = 0,
    @Ignore var bSelected: Boolean = false,
    @Ignore var nNo: Int = 0,
    @Ignore var nMin: Int = 0,
    @Ignore var nMax: Int = 0
) : Parcelable {

    // 서버가 인코딩해서 준 제목/아이콘/링크를 풀어서 쓴다
    val deTitle: String
        get() = ComEncrypt.decodeText(strTitle)

    // Nothing decoded is kept. Each read decodes again, so a new strIcon value shows up on the
    // next read, and a list that reads it often repeats the work.
    val deIcon: String
        get() = ComEncrypt.decodeText(strIcon)

    // Follows the same decode-on-read rule, applied to strLink.
    val deLink: String
        get() = ComEncrypt.decodeText(strLink)

    // 라디오 : 광고 자리(ptype 98, 99)가 아니고 rtype 이 튜브(2)가 아닌 방송 -> 재생
    val isRadioTypeCheck: Boolean
        get() = nPlayType != 98 && nPlayType != 99 && nRadioType != 2

    // 튜브 : 광고 자리가 아니고 rtype 2 -> 선택 표시만
    val isTubeTypeCheck: Boolean
        get() = nPlayType != 98 && nPlayType != 99 && nRadioType == 2
}
