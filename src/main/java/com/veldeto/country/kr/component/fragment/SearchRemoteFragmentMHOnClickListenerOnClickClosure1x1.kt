/*
 * Wraps the m_baseActivity property of one bound SearchRemoteFragment as a mutable property
 * reference, so callers can read or replace that activity through get and set.
 */
package com.veldeto.country.kr.component.fragment

import com.veldeto.country.kr.component.activity.BaseActivity
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class SearchRemoteFragmentMHOnClickListenerOnClickClosure1x1 : MutablePropertyReference0(){
    override fun get(): Any? {
        return (receiver as SearchRemoteFragment).m_baseActivity
    }

    override val name: String get() {
        return "m_baseActivity"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(SearchRemoteFragment::class.java)
    }

    override fun getSignature(): String {
        return "getM_baseActivity()Lcom/veldeto/country/kr/component/activity/BaseActivity;"
    }

    /**
     * Both accessors cast the bound receiver, and set also casts the value, so a receiver or value
     * of the wrong type throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as SearchRemoteFragment).m_baseActivity = value as BaseActivity
    }
}
