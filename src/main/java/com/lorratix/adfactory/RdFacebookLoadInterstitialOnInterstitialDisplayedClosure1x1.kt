/*
 * Wraps one RdFacebook instance as a mutable Kotlin property reference to its clearHandler,
 * reading via get and replacing it via set.
 */
package com.lorratix.adfactory

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Bound reference to RdFacebook.clearHandler
internal class RdFacebookLoadInterstitialOnInterstitialDisplayedClosure1x1(receiver: RdFacebook) :
    MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as RdFacebook).clearHandler
    }

    override fun set(value: Any?) {
        (receiver as RdFacebook).clearHandler = value as ClearHandler
    }

    override val name: String
        get() = "clearHandler"

    /**
     * The owner is the RdFacebook class, resolved through Reflection, so the reference reports the
     * class that declares the clearHandler property.
     */
    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(RdFacebook::class.java)
    }

    override fun getSignature(): String {
        return "getClearHandler()Lcom/lorratix/adfactory/ClearHandler;"
    }
}
