/*
 * Linear layout manager whose smoothScrollToPosition uses a scroller with its own fixed speed.
 */
package com.veldeto.country.kr.lib

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics

class CustomLinearLayoutManager(context: Context) : androidx.recyclerview.widget.LinearLayoutManager(context) {
    override fun smoothScrollToPosition(recyclerView: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State, position: Int) {
        val smoothScroller: androidx.recyclerview.widget.RecyclerView.SmoothScroller = object : androidx.recyclerview.widget.LinearSmoothScroller(recyclerView.context) {
            private val MILLISECONDS_PER_INCH: Float = 500f // 바로 이 부분를 수정하시면 됩니다.

            // Delegates to the layout manager so the scroller knows which direction the target
            // lies in.
            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                return this@CustomLinearLayoutManager.computeScrollVectorForPosition(targetPosition)
            }

            // Time per pixel is 500 ms per inch divided by the screen dpi. At 480 dpi that is
            // about 1.04 ms, so scrolling 1000 pixels takes roughly a second.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
            }
        }
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }
}
