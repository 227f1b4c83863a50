/*
 * A bound mutable property reference to clearHandler on one RdAdFit, reporting its name, getter
 * signature and owning class. get casts the receiver and reads the field; set also casts the value
 * to ClearHandler.
 */
package com.lorratix.adfactory

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class RdAdFitLoadInterstitialOnAdLoadedClosure2x1x1(receiver: RdAdFit) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as RdAdFit).clearHandler
    }

    /**
     * A null or non-ClearHandler value fails the cast and throws.
     */
    override fun set(value: Any?) {
        (receiver as RdAdFit).clearHandler = value as ClearHandler
    }

    override val name: String
        get() = "clearHandler"

    override fun getSignature(): String {
        return "getClearHandler()Lcom/lorratix/adfactory/ClearHandler;"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(RdAdFit::class.java)
    }
}
