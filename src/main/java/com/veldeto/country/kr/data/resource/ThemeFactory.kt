/*
 * Contract for building a ThemeSuper from an integer theme value.
 */
package com.veldeto.country.kr.data.resource

interface ThemeFactory {
    fun createTheme(Theme: Int): ThemeSuper
}
