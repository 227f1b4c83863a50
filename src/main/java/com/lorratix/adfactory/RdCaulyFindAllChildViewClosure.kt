/*
 * Wraps one RdCauly instance as a mutable Kotlin property reference, so callers can read or
 * replace its caulyNativeModel through get and set.
 */
package com.lorratix.adfactory

import com.lorratix.adfactory.model.CaulyNativeModel
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Bound reference to RdCauly.caulyNativeModel
internal class RdCaulyFindAllChildViewClosure(receiver: RdCauly) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as RdCauly).caulyNativeModel
    }

    /**
     * The cast to a non-null CaulyNativeModel throws on null or any other type before anything is
     * assigned to the receiver.
     */
    override fun set(value: Any?) {
        (receiver as RdCauly).caulyNativeModel = value as CaulyNativeModel
    }

    override val name: String
        get() = "caulyNativeModel"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(RdCauly::class.java)
    }

    override fun getSignature(): String {
        return "getCaulyNativeModel()Lcom/lorratix/adfactory/model/CaulyNativeModel;"
    }
}
