package com.veldeto.country.kr.component.fragment

import android.view.View

internal object LikeFragmentMHOnClickListenerClosure : View.OnClickListener {
    override fun onClick(v: View) {
        when (v.id) {

        }
    }
}
