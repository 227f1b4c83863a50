/*
 * Receives either a loaded native ad view or a failure message; both callbacks default to no-ops,
 * so implementers override only what they need.
 */
package com.lorratix.adfactory.listener

import android.view.ViewGroup

interface ListNativeAdsListener {
    fun onListNativeLoaded(ads: ViewGroup) {}
    fun onListNativeFail(errorMsg: String) {}
}
