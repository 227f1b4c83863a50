/*
 * Dark theme: returns this theme's color resource ids for the bar, main and play backgrounds
 * declared by ThemeSuper.
 */
package com.veldeto.country.kr.data.resource

import com.veldeto.country.kr.R

// 다크 테마
class ThemeDark : ThemeSuper() {
    override fun getBarBackground(): Int = R.color.theme_dark_bar

    override fun getMainBackground(): Int = R.color.theme_dark_main

    override fun getPlayBackground(): Int = R.color.theme_dark_play
}
