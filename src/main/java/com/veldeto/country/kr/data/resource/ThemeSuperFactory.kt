package com.veldeto.country.kr.data.resource

class ThemeSuperFactory : ThemeFactory {
    // 테마 종류 2 는 다크 테마, 나머지는 기본 테마
    override fun createTheme(Theme: Int): ThemeSuper {
        return when (Theme) {
            2 -> ThemeDark()
            else -> ThemeBasic()
        }
    }
}
