/*
 * Bundles a required root layout ID with optional child view IDs, each defaulting to null when
 * omitted.
 */
package com.lorratix.adfactory.model

data class FacebookNativeModel (
    val rootLayout : Int,
    val mediaViewId: Int? = null,
    val headlineViewId: Int? = null,
    val subtitleViewId: Int? = null,
    val callToActionId: Int? = null,
    val optionViewId: Int? = null,
    val bodyViewId: Int? = null,
    val iconViewId : Int? = null
)
