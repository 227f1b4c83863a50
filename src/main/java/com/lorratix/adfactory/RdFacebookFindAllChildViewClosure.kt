/*
 * Wraps one RdFacebook instance as a mutable Kotlin property reference, letting code read or
 * replace its facebookNativeModel via get and set.
 */
package com.lorratix.adfactory

import com.lorratix.adfactory.model.FacebookNativeModel
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Bound reference to RdFacebook.facebookNativeModel
internal class RdFacebookFindAllChildViewClosure(receiver: RdFacebook) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as RdFacebook).facebookNativeModel
    }

    override fun set(value: Any?) {
        (receiver as RdFacebook).facebookNativeModel = value as FacebookNativeModel
    }

    override val name: String
        get() = "facebookNativeModel"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(RdFacebook::class.java)
    }

    /**
     * Reflection matches the reference to its property by this JVM getter descriptor, which takes
     * no arguments and returns FacebookNativeModel, so it must change if the getter does.
     */
    override fun getSignature(): String {
        return "getFacebookNativeModel()Lcom/lorratix/adfactory/model/FacebookNativeModel;"
    }
}
