/*
 * Wraps one RdFacebook instance as a mutable Kotlin property reference for
 * facebookListNativeModel, with name, owner and getter signature describing it to reflection.
 */
package com.lorratix.adfactory

import com.lorratix.adfactory.model.FacebookNativeModel
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Bound reference to RdFacebook.facebookListNativeModel
internal class RdFacebookFindListAllChildViewClosure(receiver: RdFacebook) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as RdFacebook).facebookListNativeModel
    }

    /**
     * The receiver is cast on each call, and a non-null FacebookNativeModel is required, so null
     * or another type throws before anything is assigned.
     */
    override fun set(value: Any?) {
        (receiver as RdFacebook).facebookListNativeModel = value as FacebookNativeModel
    }

    override val name: String
        get() = "facebookListNativeModel"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(RdFacebook::class.java)
    }

    override fun getSignature(): String {
        return "getFacebookListNativeModel()Lcom/lorratix/adfactory/model/FacebookNativeModel;"
    }
}
