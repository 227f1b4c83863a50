/*
 * Groups the layout resource and optional view ids for a native ad layout; every field except
 * rootLayout defaults to null, so callers pass only what they have.
 */
package com.lorratix.adfactory.model

data class CaulyNativeModel(
    val rootLayout: Int,
    val rootLayoutId: Int? = null,
    val callToAcion: Int? = null,
    val mediaViewId: Int? = null,
    val headlineViewId: Int? = null,
    val subtitleViewId: Int? = null,
    val bodyViewId: Int? = null,
    val iconViewId: Int? = null
)
