/*
 * Holds one search entry's text, date, index and deleted flag, and is Serializable.
 */
package com.veldeto.country.kr.data.model.vodata

import java.io.Serializable

class SearchVo : Serializable {
    var searchText: String = ""
    var searchDate: String = ""
    var searchIdx: Int = 0
    var searchDeleted: Int = 0

}
