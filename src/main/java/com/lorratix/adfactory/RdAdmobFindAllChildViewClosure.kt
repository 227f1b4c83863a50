/*
 * Binds one RdAdmob instance, fixed at construction, as a readable and writable reference to its
 * admobNativeModel property. It also reports the property's name, getter signature and owner for
 * reflection.
 */
package com.lorratix.adfactory

import com.lorratix.adfactory.model.AdmobNativeModel
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class RdAdmobFindAllChildViewClosure(receiver: RdAdmob) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as RdAdmob).admobNativeModel
    }

    /**
     * The cast is to the non-null AdmobNativeModel type, so a null or a value of another type
     * throws before the property changes.
     */
    override fun set(value: Any?) {
        (receiver as RdAdmob).admobNativeModel = value as AdmobNativeModel
    }

    override val name: String get() {
        return "admobNativeModel"
    }

    override fun getSignature(): String {
        return "getAdmobNativeModel()Lcom/lorratix/adfactory/model/AdmobNativeModel;"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(RdAdmob::class.java)
    }
}
