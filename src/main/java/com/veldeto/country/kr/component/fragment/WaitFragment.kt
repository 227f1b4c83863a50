/*
 * Shows a looping loading animation and swallows the back key while the page is shown.
 * onCreateView inflates the layout and finds the image. It then gives the root view focus so that
 * it receives key events, and starts the animation.
 */
package com.veldeto.country.kr.component.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.veldeto.country.kr.R

class WaitFragment : Fragment() {

	lateinit var m_ani: Animation
	lateinit var m_ivLoading:ImageView
	/**
	 * Returns true for the back key on both press and release, which consumes the event; any other
	 * key returns false and passes on.
	 */
	var onKeyListener: View.OnKeyListener = View.OnKeyListener { _, i, _ ->
		i == KeyEvent.KEYCODE_BACK
	}

	fun InitViewSetting(v:View) {
		m_ivLoading = v.findViewById(R.id.ivLoading)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val rootView = inflater.inflate(R.layout.fragment_wait, container, false)
		InitViewSetting(rootView)

		rootView.setFocusableInTouchMode(true)
		rootView.requestFocus()
		rootView.setOnKeyListener(onKeyListener)   //block the back key during a loading operation

		m_ani= AnimationUtils.loadAnimation(activity, R.anim.wait_dialog)
		m_ani.setRepeatCount(Animation.INFINITE)
		// InitViewSetting must already have run, or reading the lateinit m_ivLoading throws.
		m_ivLoading.startAnimation(m_ani)

		return rootView
	}
}
