/*
 * Binds one RdAppNext instance as a mutable reference to its appnextNativeModel property,
 * forwarding get and set to that receiver. It reports the name, getter signature and owner for
 * reflection.
 */
package com.lorratix.adfactory

import com.lorratix.adfactory.model.AppnextNativeModel
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class RdAppNextFindAllChildViewClosure(receiver: RdAppNext) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as RdAppNext).appnextNativeModel
    }

    /**
     * The cast is to non-null AppnextNativeModel, so a null or a value of another type throws
     * instead of being stored.
     */
    override fun set(value: Any?) {
        (receiver as RdAppNext).appnextNativeModel = value as AppnextNativeModel
    }

    override val name: String get() {
        return "appnextNativeModel"
    }

    override fun getSignature(): String {
        return "getAppnextNativeModel()Lcom/lorratix/adfactory/model/AppnextNativeModel;"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(RdAppNext::class.java)
    }
}
