/*
 * Binds one RdAppNext instance as a mutable reference to its appnextListNativeModel property and
 * forwards reads and writes to it. It names the property, gives its getter descriptor and reports
 * RdAppNext as the owner.
 */
package com.lorratix.adfactory

import com.lorratix.adfactory.model.AppnextNativeModel
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class RdAppNextFindListAllChildViewClosure(receiver: RdAppNext) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as RdAppNext).appnextListNativeModel
    }

    /**
     * A null or a value that is not an AppnextNativeModel throws at the cast, so the property
     * keeps its old value.
     */
    override fun set(value: Any?) {
        (receiver as RdAppNext).appnextListNativeModel = value as AppnextNativeModel
    }

    override val name: String get() {
        return "appnextListNativeModel"
    }

    override fun getSignature(): String {
        return "getAppnextListNativeModel()Lcom/lorratix/adfactory/model/AppnextNativeModel;"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(RdAppNext::class.java)
    }
}
