/*
 * Basic theme: returns this theme's color resource ids for the bar, main and play backgrounds
 * declared by ThemeSuper.
 */
package com.veldeto.country.kr.data.resource

import com.veldeto.country.kr.R

// 기본 테마
class ThemeBasic : ThemeSuper() {
    override fun getBarBackground(): Int = R.color.theme_basic_bar

    override fun getMainBackground(): Int = R.color.theme_basic_main

    override fun getPlayBackground(): Int = R.color.theme_basic_play
}
