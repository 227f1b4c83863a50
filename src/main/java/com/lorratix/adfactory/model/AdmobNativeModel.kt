/*
 * Holds the layout resource and view ids used to lay out a native ad; only rootLayout must be
 * given, and every view id defaults to null.
 */
package com.lorratix.adfactory.model

data class AdmobNativeModel(
    val rootLayout: Int,
    val mediaViewId: Int? = null,
    val headlineViewId: Int? = null,
    val bodyViewId: Int? = null,
    val callToActionViewId: Int? = null,
    val iconViewId: Int? = null,
    val priceViewId: Int? = null,
    val startRatingViewId: Int? = null,
    val storeViewId: Int? = null
)
