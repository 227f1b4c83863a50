/*
 * Shows a help screen for one power-saving setting, chosen by an int extra that DozSettingActivity
 * passes in through openActivity. onCreate rejects a missing extra. It then registers a theme
 * receiver and calls initViewSetting. That call sets the title, builds the web-page fragment list
 * and wires the ViewPager, tabs, click listeners and bar theme. The settings button then opens the
 * system screen that matches the same extra. The fragment list, title list and m_nTabCount are
 * shared with the inner PagerAdapter. They must be filled before the adapter is attached.
 */
package com.veldeto.country.kr.component.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComAni
import com.veldeto.country.kr.common.ComEtc
import com.veldeto.country.kr.component.broadcast.ThemeChangeReceiver
import com.veldeto.country.kr.component.fragment.SettHelperBaseFragment
import com.veldeto.country.kr.component.fragment.SettHelperFragment
import com.veldeto.country.kr.data.resource.ThemeSuper
import com.veldeto.country.kr.data.resource.ThemeSuperFactory
import com.veldeto.country.kr.global.AppConfig
import com.veldeto.country.kr.shared.AppPrefs
import com.google.android.material.tabs.TabLayout

class DozHelpActivity : AppCompatActivity() {
    /**
     * Stays null if onCreate returns before initReceiver, so onDestroy must use a safe call.
     */
    private var m_rcTheme: ThemeChangeReceiver? = null
    /**
     * Set by m_hPageChangeListener whenever a page is selected, and passed to doSelectTab.
     */
    var m_nCurrentTabPosition: Int = 0
    /**
     * Backs PagerAdapter.getItem. Indexes must stay in step with m_arrDozTitle.
     */
    val m_arrDozFragment: MutableList<SettHelperBaseFragment> = mutableListOf<SettHelperBaseFragment>()
    val m_arrDozTitle: MutableList<String> = mutableListOf<String>()
    /**
     * Value returned by PagerAdapter.getCount. It is kept equal to the fragment list size by
     * initSettingFragment.
     */
    var m_nTabCount: Int = 0
    /**
     * Extra value 1, 2 or 3 picks the page pair and the system screen, and 0 means invalid access.
     */
    var m_nDozParam: Int = 0
    /**
     * Created on first use, which happens in initViewSetting after the fragment list has been
     * filled.
     */
    private val m_adtPager: PagerAdapter by lazy {
        PagerAdapter(supportFragmentManager)
    }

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
     * Reads the saved theme code and applies that theme's bar background to v_conBar. It runs once
     * at setup and again on each theme-change broadcast.
     */
    private fun onChangeTheme() {
        var themeCode: Int = AppPrefs.readThemeCode(this@DozHelpActivity)
        val theme: ThemeSuper = ThemeSuperFactory().createTheme(themeCode)
        val v_conBar = findViewById<LinearLayout>(R.id.v_conBar)
        v_conBar.setBackgroundResource(theme.getBarBackground())
    }
    /**
     * Shows the wrong-access message as a toast, then finishes with the exit animation.
     */
    fun closeUnSafeActivity() {
        val message: String = resources.getString(R.string.wrong_access_message)
        showMessage(message)
        closeActivity()
    }
    val m_hOnClickListener = object: View.OnClickListener {
    override fun onClick(v: View) {
            when (v.id) {
                R.id.v_btnSetting -> onBtnSetting()
                R.id.v_llGoBackContainer -> closeActivity()
            }
        }
    }

    fun initClickListener() {
        var v_btnSetting = findViewById<Button>(R.id.v_btnSetting)
        v_btnSetting.setOnClickListener(m_hOnClickListener)
        var v_llGoBackContainer = findViewById<LinearLayout>(R.id.v_llGoBackContainer)
        v_llGoBackContainer.setOnClickListener(m_hOnClickListener)
    }

    val m_hPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            m_nCurrentTabPosition = position
        }
        override fun onPageScrollStateChanged(state: Int) {}
    }
    /**
     * Builds one SettHelperFragment that loads strSamSumgUrl and adds it with its title. It then
     * sets m_nTabCount to the new list size, so one call yields one tab.
     */
    fun initSettingFragment(strSamSumgUrl: String?, strLGUrl: String?) {
        var sammuFrag:SettHelperBaseFragment  = SettHelperFragment()
        var lgFrag:SettHelperBaseFragment  = SettHelperFragment()
        sammuFrag.setLoadUrl(strSamSumgUrl)
        m_arrDozFragment?.add(sammuFrag)
        m_nTabCount = m_arrDozFragment?.size ?: 0
        m_arrDozTitle?.add(resources.getString(R.string.setting_doz_samsung))
    }
    fun initViewSetting() {
        // A missing extra reads as 0, which the when below treats as invalid access.
        m_nDozParam = intent!!.getIntExtra(DozSettingActivity.DOZ_SET_EXTRA, 0)
        // Each valid value loads doz_page 1, 3 or 5 through initSettingFragment, with the saved
        // token from AppPrefs.readDozUrl. For example, extra 2 uses doz_page=3.
        when(m_nDozParam) {
            0 -> {
                closeUnSafeActivity()
            }
            1 -> {
                var title:TextView = findViewById<TextView>(R.id.v_tvSettingTitle)
                title.text = resources.getText(R.string.setting_doz_title1)
                Log.d("GOOD", "${AppConfig.URL_HOME}${AppConfig.MIDDLE_SCRIPT} doz_mode_en.php?doz_page=1&token=${AppPrefs.readDozUrl(this@DozHelpActivity)}")
                initSettingFragment("${AppConfig.URL_HOME}wapi/lib/doz_mode_en.php?doz_page=1&token=${AppPrefs.readDozUrl(this@DozHelpActivity)}",
                    "${AppConfig.URL_HOME}wapi/lib/doz_mode_en.php?doz_page=2&token=${AppPrefs.readDozUrl(this@DozHelpActivity)}"
                )
            }
            2 -> {
                var title:TextView = findViewById<TextView>(R.id.v_tvSettingTitle)
                title.text = resources.getText(R.string.setting_doz_title2)
                initSettingFragment("${AppConfig.URL_HOME}wapi/lib/doz_mode_en.php?doz_page=3&token=${AppPrefs.readDozUrl(this@DozHelpActivity)}",
                    "${AppConfig.URL_HOME}wapi/lib/doz_mode_en.php?doz_page=4&token=${AppPrefs.readDozUrl(this@DozHelpActivity)}"
                )
            }
            3 -> {
                var title:TextView = findViewById<TextView>(R.id.v_tvSettingTitle)
                title.text = resources.getText(R.string.setting_doz_title3)
                initSettingFragment("${AppConfig.URL_HOME}wapi/lib/doz_mode_en.php?doz_page=5&token=${AppPrefs.readDozUrl(this@DozHelpActivity)}",
                    "${AppConfig.URL_HOME}wapi/lib/doz_mode_en.php?doz_page=6&token=${AppPrefs.readDozUrl(this@DozHelpActivity)}"
                )
            }
        }
        // The activity has no offscreenPageLimit property, so inside the nested with it resolves
        // to the ViewPager. m_adtPager resolves to the activity's adapter.
        with(findViewById<ViewPager>(R.id.v_viewPager)) {
            addOnPageChangeListener(m_hPageChangeListener)
            with(this@DozHelpActivity) {
                offscreenPageLimit = 10                  // 모든 페이지를 처음부터 메모리에 올려놓는다
                adapter = m_adtPager
            }
        }
        var tabLayout = findViewById<TabLayout>(R.id.v_tabLayout)
        // Tab titles come from the adapter's getPageTitle, so the adapter must be set before this
        // call.
        tabLayout.setupWithViewPager(findViewById<ViewPager>(R.id.v_viewPager))
        // 클릭 리스너 연결
        initClickListener()
        // 탭 설정 초기화
        doSelectTab(m_nCurrentTabPosition)

        // 테마 변경
        onChangeTheme()
    }

    /**
     * After the default back handling, closeActivity adds the left-to-right close animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        closeActivity()
    }
    private fun closeActivity(){
        finish()
        ComAni.closeLeftToRightAnimation(this)
    }
    /**
     * Opens the system screen that matches m_nDozParam. Value 1 opens the battery optimization
     * exemption list. Value 2 opens background data restriction settings for this package through
     * a package: URI. Value 3 opens battery saver settings.
     */
    fun onBtnSetting() {
        when(m_nDozParam) {
            0 -> {
                closeUnSafeActivity()
            }
            1 -> startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
            2 -> {
                val intent = Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS)
                intent.data = Uri.parse("package:" + packageName)
                startActivity(intent)
            }
            3 -> startActivity(Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doz_help)
        // Without the extra, the activity finishes before the receiver or the views are set up.
        if(!intent.hasExtra(DozSettingActivity.DOZ_SET_EXTRA)) {
            closeUnSafeActivity()
            return
        }
        // When offline, the pager is hidden and a warning text is shown. initViewSetting still
        // runs afterwards.
        if (!ComEtc.isNetworkConnected(this)) {
            findViewById<ViewPager>(R.id.v_viewPager).visibility = View.GONE
            findViewById<TextView>(R.id.v_tvWebWarnMessage).visibility = View.VISIBLE
        } else {
            findViewById<ViewPager>(R.id.v_viewPager).visibility = View.VISIBLE
            findViewById<TextView>(R.id.v_tvWebWarnMessage).visibility = View.GONE
        }
        // 리시버 초기화
        initReceiver()
        initViewSetting()
    }

    /**
     * Unregisters the theme receiver before the activity is torn down. It is skipped if the
     * receiver was never created.
     */
    override fun onDestroy() {
        m_rcTheme?.unregisterReceiver(this)
        super.onDestroy()
    }
    fun showMessage(strMessage: String){
        ComEtc.showMyToast(this@DozHelpActivity, strMessage)
    }

    /**
     * Called with the current tab position at the end of initViewSetting. Its body is empty.
     */
    fun doSelectTab(nPosition:Int) {}

    /**
     * Reads the activity's fragment and title lists directly. The position passed to each method
     * must be below m_nTabCount.
     */
    inner class PagerAdapter : FragmentPagerAdapter {

        constructor(fm:FragmentManager):super(fm) {

        }

        override fun getCount(): Int {
            return m_nTabCount
        }

        override fun getItem(position: Int): Fragment {
            return m_arrDozFragment[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return m_arrDozTitle[position]
        }

    }
    companion object {
        /**
         * Puts nExtra under DozSettingActivity.DOZ_SET_EXTRA, starts this activity and plays the
         * right-to-left open animation on the caller.
         */
        fun openActivity(act: Activity, nExtra: Int) {
            var intent = Intent(act, DozHelpActivity::class.java)
            intent.putExtra(DozSettingActivity.DOZ_SET_EXTRA, nExtra)
            act.startActivity(intent)
            ComAni.openRightToLeftAnimation(act)
        }
    }
}
