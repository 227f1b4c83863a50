/*
 * Shows a web page inside a fragment. onCreateView inflates the layout, then onViewCreated
 * configures the WebView in that layout and loads the address returned by getLoadUrl. The settings
 * are applied before loadUrl, so the first load already uses them.
 */
package com.veldeto.country.kr.component.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import com.veldeto.country.kr.R

class SettHelperFragment : SettHelperBaseFragment() {
	private fun initWebViewSetting() {
		// Each line looks up the WebView again by id, and requireView throws if it is called
		// before onCreateView has returned a view.
		requireView().findViewById<WebView>(R.id.v_webView).settings.javaScriptEnabled = true                  // javascript enabled
		requireView().findViewById<WebView>(R.id.v_webView).settings.javaScriptCanOpenWindowsAutomatically = true
		requireView().findViewById<WebView>(R.id.v_webView).settings.loadsImagesAutomatically = true
		requireView().findViewById<WebView>(R.id.v_webView).settings.useWideViewPort = true
		requireView().findViewById<WebView>(R.id.v_webView).settings.setSupportZoom(false)
		// Pages are always fetched from the network rather than from the HTTP cache.
		requireView().findViewById<WebView>(R.id.v_webView).settings.cacheMode = WebSettings.LOAD_NO_CACHE
		requireView().findViewById<WebView>(R.id.v_webView).settings.setAppCacheEnabled(false)
		requireView().findViewById<WebView>(R.id.v_webView).settings.domStorageEnabled = true
		requireView().findViewById<WebView>(R.id.v_webView).settings.allowFileAccess = true
		requireView().findViewById<WebView>(R.id.v_webView).webChromeClient = WebChromeClient()
		// Replaces the whole user agent with this fixed string, so pages see it instead of the
		// default browser identity.
		requireView().findViewById<WebView>(R.id.v_webView).settings.userAgentString = "AndroidApp"
		requireView().findViewById<WebView>(R.id.v_webView).loadUrl(getLoadUrl())
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		return inflater.inflate(R.layout.fragment_sett_helper, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		initWebViewSetting()
	}
}
