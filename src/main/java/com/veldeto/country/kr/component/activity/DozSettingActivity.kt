/*
 * Lists the power-saving settings the user can adjust, with one row for each setting. Each row
 * opens DozHelpActivity with extra 1, 2 or 3. onCreate first hides rows that the running SDK
 * version does not support. Then initViewSetting attaches the click listener, registers the theme
 * receiver and applies the bar theme. The theme receiver reapplies the bar background whenever a
 * theme-change broadcast arrives, and it is unregistered in onDestroy.
 */
package com.veldeto.country.kr.component.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComAni
import com.veldeto.country.kr.component.broadcast.ThemeChangeReceiver
import com.veldeto.country.kr.data.resource.ThemeSuper
import com.veldeto.country.kr.data.resource.ThemeSuperFactory
import com.veldeto.country.kr.shared.AppPrefs

class DozSettingActivity : AppCompatActivity() {
    private var m_rcTheme: ThemeChangeReceiver? = null
    private val m_hOnChangeThemeListener = object : ThemeChangeReceiver.OnChangeThemeListener {
        override fun onChangeThemeListener(nThemeType: Int) {
            onChangeTheme()
        }
    }
    private fun initReceiver() {
        val rcTheme = ThemeChangeReceiver()
        rcTheme.registerReceiver(this)
        rcTheme.setOnChangeThemeListener(m_hOnChangeThemeListener)
        this.m_rcTheme = rcTheme
    }
    /**
     * Reads the saved theme code and sets v_conBar's background to that theme's bar resource.
     */
    private fun onChangeTheme() {
        var themeCode: Int = AppPrefs.readThemeCode(this@DozSettingActivity)
        val theme: ThemeSuper = ThemeSuperFactory().createTheme(themeCode)
        val v_conBar = findViewById<ConstraintLayout>(R.id.v_conBar)
        v_conBar.setBackgroundResource(theme.getBarBackground())
    }

    /**
     * After the default back handling, closeActivity plays the left-to-right close animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        closeActivity()
    }
    private val m_hOnClickListener = object: View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                    // These numbers must match the cases in DozHelpActivity.initViewSetting and
                    // onBtnSetting. For example, the background row sends 2, which loads
                    // doz_page=3.
                    R.id.v_llSettBettery -> DozHelpActivity.openActivity(this@DozSettingActivity, 1)
                    R.id.v_llSettBackGround -> DozHelpActivity.openActivity(this@DozSettingActivity, 2)
                    R.id.v_llSettDoz -> DozHelpActivity.openActivity(this@DozSettingActivity, 3)
                    R.id.v_llGoBackContainer -> closeActivity()
            }
        }
    }
    /**
     * One shared listener dispatches on view id. The receiver is registered here, not in onCreate,
     * so onDestroy relies on this having run.
     */
    private fun initViewSetting() {
        var v_llGoBackContainer = findViewById<LinearLayout>(R.id.v_llGoBackContainer)
        v_llGoBackContainer.setOnClickListener(m_hOnClickListener)
        findViewById<LinearLayout>(R.id.v_llSettBettery).setOnClickListener(m_hOnClickListener)
        findViewById<LinearLayout>(R.id.v_llSettBackGround).setOnClickListener(m_hOnClickListener)
        findViewById<LinearLayout>(R.id.v_llSettDoz).setOnClickListener(m_hOnClickListener)
        initReceiver()
        //테마 변경
        onChangeTheme()
    }

    /**
     * Hides each row and its divider on SDK versions below 23, 24 and 21 respectively. For
     * example, on SDK 23 only the background row and v_line2 are hidden.
     */
    private fun diffVersion() {
        if(Build.VERSION.SDK_INT < 23) {
            findViewById<LinearLayout>(R.id.v_llSettBettery).visibility = View.GONE
            findViewById<View>(R.id.v_line1).visibility = View.GONE
        }
        if(Build.VERSION.SDK_INT < 24) {
            findViewById<LinearLayout>(R.id.v_llSettBackGround).visibility = View.GONE
            findViewById<View>(R.id.v_line2).visibility = View.GONE
        }
        if(Build.VERSION.SDK_INT < 21) {
            findViewById<LinearLayout>(R.id.v_llSettDoz).visibility = View.GONE
            findViewById<View>(R.id.v_line3).visibility = View.GONE
        }
    }

    private fun closeActivity(){
        finish()
        ComAni.closeLeftToRightAnimation(this)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doze_setting)
        // Hiding runs before the listeners are attached. Hidden rows keep their listeners but
        // cannot be clicked while GONE.
        diffVersion()
        initViewSetting()
    }
    override fun onDestroy() {
        super.onDestroy()
        m_rcTheme?.unregisterReceiver(this)
    }

    companion object {
        /**
         * Intent key that DozHelpActivity reads and checks for in onCreate.
         */
        public const val DOZ_SET_EXTRA = "DOZ_SET_EXTRA"
        /**
         * Starts this screen with no extras and plays the right-to-left open animation on the
         * caller.
         */
        fun openActivity(act: Activity) {
            var intent = Intent(act, DozSettingActivity::class.java)
            act.startActivity(intent)
            ComAni.openRightToLeftAnimation(act)
        }
    }
}
