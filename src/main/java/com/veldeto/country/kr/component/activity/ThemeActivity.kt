/*
 * Lets the user switch between theme codes 1 and 2 and repaints this screen to match. A tap stores
 * the new code in AppPrefs and sends it through ThemeChangeReceiver. This activity also listens on
 * that receiver, so its own repaint arrives by the same path as any other listener's, reading the
 * code back from AppPrefs. The receiver is registered in initViewSetting and unregistered in
 * onDestroy.
 */
package com.veldeto.country.kr.component.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComAni
import com.veldeto.country.kr.component.broadcast.ThemeChangeReceiver
import com.veldeto.country.kr.data.resource.ThemeSuper
import com.veldeto.country.kr.data.resource.ThemeSuperFactory
import com.veldeto.country.kr.databinding.ActivityThemeBinding
import com.veldeto.country.kr.shared.AppPrefs

class ThemeActivity : AppCompatActivity() {

    companion object {
        private val TAG: String = ThemeActivity::class.java.simpleName

        /**
         * The right-to-left slide on opening pairs with the left-to-right slide in closeActivity.
         */
        fun openActivity(act: Activity) {
            val intent = Intent(act, ThemeActivity::class.java)
            act.startActivity(intent)
            ComAni.openRightToLeftAnimation(act)
        }
    }

    private lateinit var m_binding: ActivityThemeBinding

    /**
     * Stays null until initViewSetting registers it, hence the safe call in onDestroy.
     */
    private var m_rcTheme: ThemeChangeReceiver? = null

    /**
     * Created with the instance, before onCreate, so it is ready when initViewSetting attaches it.
     */
    private val m_hOnClickListener: View.OnClickListener = View.OnClickListener {
        when (it.id) {
            // ========================================> 백버튼
            R.id.v_llGoBackContainer -> {
                closeActivity()
            }

            // ========================================> 테마 선택 (1: 베이직, 2: 다크)
            R.id.v_flThemeBasic -> {
                onBtnTheme(1)
            }

            R.id.v_flThemeDark -> {
                onBtnTheme(2)
            }
        }
    }

    private fun initViewSetting() {
        // ========================================> 클릭 리스너 생성
        m_binding.vFlThemeBasic.setOnClickListener(m_hOnClickListener)
        m_binding.vFlThemeDark.setOnClickListener(m_hOnClickListener)

        // ========================================> 백버튼
        m_binding.vLlGoBackContainer.setOnClickListener(m_hOnClickListener)

        // ========================================> 테마 적용
        m_rcTheme = ThemeChangeReceiver().apply {
            registerReceiver(this@ThemeActivity)
            setOnChangeThemeListener(m_hOnChangeThemeListener)
        }
        // Paints the stored theme once at start, before any change has been sent.
        onChangeTheme()
    }

    private fun onBtnTheme(nThemeType: Int) {
        // ========================================> 설정 값이 같을 경우 리턴
        if (AppPrefs.readThemeCode(this) == nThemeType)
            return

        // ========================================> SharedPreferences 에 변경된 데이터 추가
        AppPrefs.writeThemeCode(this, nThemeType)

        // ========================================> 변경 전송
        ThemeChangeReceiver.send(this, nThemeType)
    }

    /**
     * Declared below initViewSetting but initialized at construction, so it is non-null when
     * handed to the receiver there.
     */
    private val m_hOnChangeThemeListener: ThemeChangeReceiver.OnChangeThemeListener =
        object : ThemeChangeReceiver.OnChangeThemeListener {
            override fun onChangeThemeListener(nThemeType: Int) {
                // Ignores nThemeType and reads AppPrefs instead, which onBtnTheme writes before
                // sending.
                onChangeTheme()
            }
        }

    private fun onChangeTheme() {
        // ========================================> SharedPreferences 에서 현재 테마를 가져오고 테마 클래스 생성
        val nThemeType = AppPrefs.readThemeCode(this)
        // ThemeSuperFactory maps the code to a theme whose resources fill the backgrounds set
        // below.
        val theme: ThemeSuper = ThemeSuperFactory().createTheme(nThemeType)

        // ========================================> 전체 배경색 변경
        m_binding.vConShowBackground.setBackgroundResource(theme.getMainBackground())
        m_binding.vLlShowBar.setBackgroundResource(theme.getBarBackground())
        m_binding.vConBar.setBackgroundResource(theme.getBarBackground())
        m_binding.vConRadioContainer.setBackgroundResource(theme.getBarBackground())

        // Codes other than 1 or 2 still change the backgrounds but leave both check marks as they
        // were.
        when (nThemeType) {
            1 -> {
                // ===================> 다크 모드 이미지 가시성 설정
                m_binding.vIvDarkCheck.visibility = View.GONE
                // ===================> 베이직 모드 이미지 가시성 설정
                m_binding.vIvBasicCheck.visibility = View.VISIBLE
            }
            2 -> {
                // ===================> 베이직 모드 이미지 가시성 설정
                m_binding.vIvBasicCheck.visibility = View.GONE
                // ===================> 다크 모드 이미지 가시성 설정
                m_binding.vIvDarkCheck.visibility = View.VISIBLE
            }
        }
    }

    // ========================================> 백버튼
    private fun closeActivity() {
        finish()
        ComAni.closeLeftToRightAnimation(this)
    }

    // ========================================> OnBackPressed
    override fun onBackPressed() {
        // ===================> 화면 닫기
        closeActivity()
    }

    // ========================================> onCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ========================================> 화면 바인딩
        m_binding = DataBindingUtil.setContentView(this, R.layout.activity_theme)

        // ========================================> 화면 셋팅
        initViewSetting()
    }

    // ========================================> onDestroy
    override fun onDestroy() {
        // Unregisters before super.onDestroy, so the receiver stops calling onChangeTheme on this
        // closing activity.
        m_rcTheme?.unregisterReceiver(this)

        super.onDestroy()
    }
}
