/*
 * Plain holder of ids, a type and a rank, with no persistence annotations.
 */
package com.veldeto.country.kr.data.model.vodata

data class TubeSpcVo (
    
    var nSpcId: Int = 0,

    var nAppLinkId: Int = 0,

    var nLinkId: Int = 0,

    var nSpcType: Int = 1,

    var nRank: Int = 99999999
)
