/*
 * Describes a native ad layout by resource ids; rootLayout is required, while rootLayoutId and
 * each view id default to null.
 */
package com.lorratix.adfactory.model

data class AppnextNativeModel(
    val rootLayout: Int,
    val rootLayoutId: Int? = null,
    val mediaViewId: Int? = null,
    val headlineViewId: Int? = null,
    val ratingViewId: Int? = null,
    val bodyViewId: Int? = null,
    val iconViewId: Int? = null
)
