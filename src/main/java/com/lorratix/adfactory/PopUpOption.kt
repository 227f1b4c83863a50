/*
 * Three interstitial modes; loadInterstitial defaults to OPTION_AUTO_NONE.
 */
package com.lorratix.adfactory

enum class PopUpOption {
    OPTION_AUTO_NONE,
    OPTION_AUTO_SHOW,
    OPTION_AUTO_LOAD
}
