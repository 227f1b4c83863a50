/*
 * ViewPager that never lets an exception from touch interception escape.
 */
package com.veldeto.country.kr.lib

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class XwViewPager : ViewPager {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * On any exception it reports no interception, which leaves the event to the child views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        try {
            return super.onInterceptTouchEvent(ev)
        } catch (ex: Exception) {
        }
        return false
    }
}
