/*
 * Wraps one RdCauly instance as a mutable Kotlin property reference for its caulyListNativeModel,
 * reading through get and writing through set.
 */
package com.lorratix.adfactory

import com.lorratix.adfactory.model.CaulyNativeModel
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Bound reference to RdCauly.caulyListNativeModel
internal class RdCaulyFindListAllChildViewClosure(receiver: RdCauly) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as RdCauly).caulyListNativeModel
    }

    /**
     * Values are cast to CaulyNativeModel, the same type the caulyNativeModel reference uses, so
     * null or another type throws instead of being stored.
     */
    override fun set(value: Any?) {
        (receiver as RdCauly).caulyListNativeModel = value as CaulyNativeModel
    }

    override val name: String
        get() = "caulyListNativeModel"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(RdCauly::class.java)
    }

    override fun getSignature(): String {
        return "getCaulyListNativeModel()Lcom/lorratix/adfactory/model/CaulyNativeModel;"
    }
}
