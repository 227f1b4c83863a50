/*
 * Orders MenuVo items by sort_key, highest first.
 */
package com.veldeto.country.kr.component.activity

import com.veldeto.country.kr.data.model.vodata.MenuVo
import java.util.Comparator

internal object BaseActivityInitDrawerMenuOnFailureClosure1x1 : Comparator<MenuVo> {
    /**
     * Comparing o2 against o1 reverses natural order, so keys 2 and 5 sort as 5, 2.
     */
    override fun compare(o1: MenuVo, o2: MenuVo): Int = o2.sort_key.compareTo(o1.sort_key)
}
