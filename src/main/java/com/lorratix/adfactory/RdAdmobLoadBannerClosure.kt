/*
 * Binds one RdAdmob instance as a mutable reference to its testDeviceId string property, passing
 * get and set straight to that receiver.
 */
package com.lorratix.adfactory

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class RdAdmobLoadBannerClosure(receiver: RdAdmob) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as RdAdmob).testDeviceId
    }

    override fun set(value: Any?) {
        (receiver as RdAdmob).testDeviceId = value as String
    }

    override val name: String get() {
        return "testDeviceId"
    }

    /**
     * Returns the JVM getter name and descriptor: getTestDeviceId takes no arguments and returns
     * java.lang.String.
     */
    override fun getSignature(): String {
        return "getTestDeviceId()Ljava/lang/String;"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(RdAdmob::class.java)
    }
}
