/*
 * A single shared click handler that picks its action from the clicked view's id.
 */
package com.veldeto.country.kr.component.fragment

import android.view.View

internal object LikeFragmentClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        when (v.id) {

        }
    }
}
