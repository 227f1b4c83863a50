/*
 * Binds one RdAppNext instance as a mutable reference to its clearHandler property, forwarding get
 * and set to that receiver, with reflection metadata naming the getter and owner.
 */
package com.lorratix.adfactory

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class RdAppNextLoadInterstitialClosure1x4x1(receiver: RdAppNext) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as RdAppNext).clearHandler
    }

    /**
     * The cast is to nullable ClearHandler, so null is stored as given while a value of any other
     * type throws.
     */
    override fun set(value: Any?) {
        (receiver as RdAppNext).clearHandler = value as ClearHandler?
    }

    override val name: String get() {
        return "clearHandler"
    }

    override fun getSignature(): String {
        return "getClearHandler()Lcom/lorratix/adfactory/ClearHandler;"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(RdAppNext::class.java)
    }
}
