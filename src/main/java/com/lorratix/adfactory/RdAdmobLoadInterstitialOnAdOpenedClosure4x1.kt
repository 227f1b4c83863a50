/*
 * Binds one RdAdmob instance as a mutable reference to its clearHandler property, passing get and
 * set through to that receiver. It reports the name, getter signature and owner for reflection.
 */
package com.lorratix.adfactory

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class RdAdmobLoadInterstitialOnAdOpenedClosure4x1(receiver: RdAdmob) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as RdAdmob).clearHandler
    }

    /**
     * The cast is to non-null ClearHandler, so writing null through this reference throws, as does
     * a value of any other type.
     */
    override fun set(value: Any?) {
        (receiver as RdAdmob).clearHandler = value as ClearHandler
    }

    override val name: String get() {
        return "clearHandler"
    }

    override fun getSignature(): String {
        return "getClearHandler()Lcom/lorratix/adfactory/ClearHandler;"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(RdAdmob::class.java)
    }
}
