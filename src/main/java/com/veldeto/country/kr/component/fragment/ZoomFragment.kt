/*
 * Shows a single picture that Glide loads from an address stored in the fragment arguments. The
 * address is passed through ComEncrypt.decodeText before loading, and the launcher icon is shown
 * if the load fails.
 */
package com.veldeto.country.kr.component.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComEncrypt
import com.veldeto.country.kr.databinding.FragmentZoomBinding
import com.veldeto.country.kr.global.GlideApp

class ZoomFragment() : Fragment() {
    // The address is kept in the arguments, so Android can make the page again after a rotation
    constructor(strUrl: String) : this() { arguments = Bundle().apply { putString(EXTRA_URL, strUrl) } }
    /**
     * Throws if the fragment has no arguments or lacks the address, so the fragment must be built
     * through the one-argument constructor or newInstance.
     */
    val strUrl: String get() = requireArguments().getString(EXTRA_URL)!!

    private lateinit var m_binding: FragmentZoomBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        m_binding = DataBindingUtil.inflate(inflater, R.layout.fragment_zoom, container, false)

        GlideApp.with(requireContext())
            .load(ComEncrypt.decodeText(strUrl))
            .error(R.mipmap.ic_launcher)
            .into(m_binding.vIvPictureContent)

        return m_binding.root
    }

    companion object {
        private const val EXTRA_URL = "extra_url"

        /**
         * Gives the same result as calling the one-argument constructor.
         */
        fun newInstance(
            _strUrl: String
        ): ZoomFragment = ZoomFragment(_strUrl)
    }
}
