/*
 * Builds a non-cancelable exit confirmation dialog whose three buttons report cancel, OK or review
 * through sendResult, with an optional native ad above them. The constructor inflates the layout,
 * binds the views, then uses stored ad preferences to decide whether to load an ad into the ad
 * container or hide it. onDestroy releases the ad object and dismisses the dialog.
 */
package com.veldeto.country.kr.dlg

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.veldeto.country.kr.R
import com.veldeto.country.kr.shared.AdPrefs
import com.lorratix.adfactory.AdFactory
import com.lorratix.adfactory.Ads

class ExitDialog(private val context: Activity) : BaseDialog(context) {
    internal val TAG: String = ExitDialog::class.java.simpleName
    lateinit var v_liAd: ViewGroup
    lateinit var v_btnOK: Button
    lateinit var v_btnClose: Button
    lateinit var v_btnReview: Button
    lateinit var v_tvExitMsg: TextView

    private var m_ads: Ads? = null
    private var m_bDestroyed = false

    /**
     * Each of the three buttons maps to its own result code, always with 0 as the second argument;
     * clicks from any other id are ignored.
     */
    private val m_hOnClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.v_btnClose -> sendResult(BaseDialog.RES_CANCEL, 0)
            R.id.v_btnOK -> sendResult(BaseDialog.RES_OK, 0)
            R.id.v_btnReview -> sendResult(BaseDialog.RES_REVIEW, 0)
        }
    }

    init {
        // The layout must be set first, because initViewSetting looks the views up in it and
        // locateNativeAds then uses v_liAd.
        setContentView(R.layout.dialog_exit)
        initViewSetting()
        locateNativeAds()

        // Back press and outside touches do not close the dialog, so a result arrives only through
        // the buttons.
        setCancelable(false)

        v_btnOK.visibility = View.VISIBLE
        v_btnClose.visibility = View.VISIBLE
        v_liAd.setBackgroundColor(Color.WHITE)
    }

    fun initViewSetting() {
        v_liAd = findViewById(R.id.v_liAd)
        v_btnOK = findViewById(R.id.v_btnOK)
        v_btnClose = findViewById(R.id.v_btnClose)
        v_btnReview = findViewById(R.id.v_btnReview)
        v_tvExitMsg = findViewById(R.id.v_tvMsg)
        v_btnOK.setOnClickListener(m_hOnClickListener)
        v_btnClose.setOnClickListener(m_hOnClickListener)
        v_btnReview.setOnClickListener(m_hOnClickListener)
    }

    fun locateNativeAds() {
        val nAdType = AdPrefs.readAdType(context)
        val strAdsID = AdPrefs.readAdsID(context)
        val strNativeKey = AdPrefs.readAdsExitNativeKey(context)

        // ad type 1 means no ads are shown
        if (nAdType == 1 || strAdsID.isEmpty() || strNativeKey.isEmpty()) {
            v_liAd.visibility = View.GONE
            return
        }
        // m_ads stays null when the check above returns early, which is why every later use goes
        // through a safe call.
        m_ads = AdFactory.getAds(nAdType, context, strAdsID)
        // The four layouts are registered before loadNative, which then fills v_liAd using the
        // native key read above.
        m_ads?.setNativeLayout(
            R.layout.ad_native_admob_large,
            R.layout.ad_native_cauly_large,
            R.layout.ad_native_facebook_large,
            R.layout.ad_native_appnext_large
        )
        m_ads?.loadNative(v_liAd, strNativeKey)
    }

    /**
     * With no ad loaded, m_ads is null and the ad release is skipped, but the dialog is still
     * dismissed.
     */
    fun onDestroy() {
        m_ads?.onDestroy()
        m_bDestroyed = true;
        dismiss();
    }

    /**
     * Shows the dialog with no guard against repeated calls, unlike GeneralDialog.showDialog.
     */
    fun showDialog() {
        show();
    }
}
