// Written by hand in the shape of what the Android build (Glide's annotation processor) generates: GlideApp over Glide.with.
package com.veldeto.country.kr.global

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

object GlideApp {
    fun with(context: Context): RequestManager = Glide.with(context)

    fun with(activity: FragmentActivity): RequestManager = Glide.with(activity)
}
