/*
 * Shows the settings screen, with three on/off switches stored in AppPrefs, a version row that
 * offers a store link when a newer version code is stored, a power-registration row, a theme row
 * and a login section. onCreate inflates the layout, wires the clickable views to one shared click
 * listener, then paints each switch from its stored value and applies the current theme. Each
 * switch handler flips its stored boolean, repaints its icon from the new value and shows a toast.
 * A ThemeChangeReceiver registered during setup recolours the top bar while the screen is open and
 * is unregistered in onDestroy. Logout runs through a confirmation dialog kept in m_dlgLogout, and
 * that reference also blocks a second dialog from opening.
 */
package com.veldeto.country.kr.component.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComAni
import com.veldeto.country.kr.common.ComApp
import com.veldeto.country.kr.common.ComDrawer
import com.veldeto.country.kr.common.ComEtc
import com.veldeto.country.kr.component.broadcast.LogoutReceiver
import com.veldeto.country.kr.component.broadcast.ThemeChangeReceiver
import com.veldeto.country.kr.data.model.vonet.NetResLogin
import com.veldeto.country.kr.data.resource.ThemeSuper
import com.veldeto.country.kr.data.resource.ThemeSuperFactory
import com.veldeto.country.kr.dlg.BaseDialog
import com.veldeto.country.kr.dlg.GeneralDialog
import com.veldeto.country.kr.lib.BlockBtnTimer
import com.veldeto.country.kr.listener.OnDialoglistener
import com.veldeto.country.kr.retrofit.NetRetrofit
import com.veldeto.country.kr.shared.AppPrefs

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingActivity : AppCompatActivity()
{
    /**
     * Created in initReceiver and kept so onDestroy can unregister it; it stays null until
     * initViewSetting has run.
     */
    private var m_rcTheme: ThemeChangeReceiver? = null

    /**
     * Non-null while a logout confirmation is showing or its sign-out request is pending; the
     * cancel branch and both network callbacks destroy it and reset it to null, which lets a later
     * logout start again.
     */
    private var m_dlgLogout: GeneralDialog? = null

    /**
     * One listener shared by every wired view; it dispatches on the view id, and an id with no
     * branch here falls through the when and does nothing.
     */
    private val m_hOnClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.v_llBack -> {    // 닫기 버튼
                closeActivity()
            }
            R.id.v_ibPushState -> {
                onBtnPush()
            }
            R.id.v_btnUpdate -> {
                onBtnOpenNewVersion()
            }
            R.id.v_conPowerRegist -> {
                DozSettingActivity.openActivity(this@SettingActivity)
            }
            R.id.v_ibExitPlayState -> {
                onBtnExitPlay()
            }
            R.id.v_ibLTEState -> {
                onBtnLTE()
            }
            R.id.v_conTheme -> {
                ThemeActivity.openActivity(this@SettingActivity)
            }
            R.id.v_conLogOutContainer -> onBtnLogOut()
        }
    }

    // 로그아웃
    private var m_hOnLogOutListener: Callback<NetResLogin?> = object : Callback<NetResLogin?>
    {

        // On failure the dialog is released and the reference cleared, but the stored login data
        // is left as it was.
        override fun onFailure(
            call: Call<NetResLogin?>,
            t: Throwable
        )
        {
            if (m_dlgLogout != null)
            {
                m_dlgLogout!!.onDestroy()
            }
            m_dlgLogout = null
        }

        override fun onResponse(
            call: Call<NetResLogin?>,
            response: Response<NetResLogin?>
        )
        {
            if (m_dlgLogout != null)
            {
                m_dlgLogout!!.onDestroy()
            }
            m_dlgLogout = null
            // A null body or any res_code other than 0 leaves the prefs untouched, though the
            // dialog has already been released above.
            val res: NetResLogin? = response.body()
            if (res != null)
            {
                if (res.res_code == 0)
                {
                    // The login flag follows login_type, so a nonzero type keeps the user marked
                    // as logged in and 0 marks them logged out; nickname and photo are blanked,
                    // and initViewLogin then redraws the login rows from these new values.
                    AppPrefs.writeLoginState(this@SettingActivity, res.login_type != 0)
                    AppPrefs.writeLoginType(this@SettingActivity, res.login_type)
                    AppPrefs.writeUserNickName(this@SettingActivity, "")
                    AppPrefs.writeUserPhoto(this@SettingActivity, "")
                    initViewLogin()
                }
            }
        }
    }

    /**
     * onCreate calls this after initViewSetting, so the version text built here from
     * ComApp.getVersionName replaces the one set there. The update check compares the stored code
     * with the installed number: stored 15 against installed 14 shows the button with the
     * old-version label, while 14 against 14 shows the latest-version label and removes the
     * button.
     */
    private fun initVersionSetting()
    {

        // 어플 버전 정보 표시
        findViewById<TextView>(R.id.v_tvVersion).text =
            resources.getString(R.string.setting_version_text) + " : " + ComApp.getVersionName(this)
        findViewById<TextView>(R.id.v_tvLastVersion).text =
            resources.getString(R.string.setting_last_version_text)
        if (AppPrefs.readAppVersionCode(this) > ComApp.getAppVersionNo(this))
        {
            findViewById<TextView>(R.id.v_tvLastVersion).visibility = View.INVISIBLE
            findViewById<Button>(R.id.v_btnUpdate).visibility = View.VISIBLE
            findViewById<Button>(R.id.v_btnUpdate).text =
                resources.getString(R.string.setting_old_version_text)
        }
        else
        {
            findViewById<TextView>(R.id.v_tvLastVersion).visibility = View.VISIBLE
            findViewById<Button>(R.id.v_btnUpdate).visibility = View.GONE
        } // 최신 버전
    }

    /**
     * Must run after setContentView, because every findViewById here reads the inflated layout; it
     * wires the clicks, runs the same version check as initVersionSetting, shows the power row
     * only when readDozState is true, and then registers the theme receiver.
     */
    private fun initViewSetting()
    {
        // Push 설정
        findViewById<ImageButton>(R.id.v_ibPushState).setOnClickListener(m_hOnClickListener)
        findViewById<LinearLayout>(R.id.v_llBack).setOnClickListener(m_hOnClickListener)

        // 업데이트 버튼 설정
        findViewById<Button>(R.id.v_btnUpdate).setOnClickListener(m_hOnClickListener)

        // 로그인
        findViewById<ConstraintLayout>(R.id.v_conDrawerHeader).setOnClickListener(m_hOnClickListener)
        findViewById<ConstraintLayout>(R.id.v_conLogOutContainer).setOnClickListener(m_hOnClickListener)
        findViewById<ConstraintLayout>(R.id.v_conPowerRegist).setOnClickListener(m_hOnClickListener)
        findViewById<ImageButton>(R.id.v_ibExitPlayState).setOnClickListener(m_hOnClickListener)
        findViewById<ImageButton>(R.id.v_ibLTEState).setOnClickListener(m_hOnClickListener)
        findViewById<ConstraintLayout>(R.id.v_conTheme).setOnClickListener(m_hOnClickListener)

        // 버전 정보 표시
        findViewById<TextView>(R.id.v_tvVersion).text =
            resources.getString(R.string.setting_version_text) + " : " + AppPrefs.readAppVersionName(
                this
            )
        findViewById<TextView>(R.id.v_tvLastVersion).text =
            resources.getString(R.string.setting_last_version_text)
        if (AppPrefs.readAppVersionCode(this) > ComApp.getAppVersionNo(this))
        {
            findViewById<TextView>(R.id.v_tvLastVersion).visibility = View.INVISIBLE
            findViewById<Button>(R.id.v_btnUpdate).visibility = View.VISIBLE
            // This label is overwritten by the setting_old_version_text label when
            // initVersionSetting runs next.
            findViewById<Button>(R.id.v_btnUpdate).text =
                resources.getString(R.string.button_update)
        }
        else
        {
            findViewById<TextView>(R.id.v_tvLastVersion).visibility = View.VISIBLE
            findViewById<Button>(R.id.v_btnUpdate).visibility = View.GONE
        } // 최신 버전
        if (AppPrefs.readDozState(this))
        {
            findViewById<ConstraintLayout>(R.id.v_conPowerRegist).visibility = View.VISIBLE
        }
        else
        {
            findViewById<ConstraintLayout>(R.id.v_conPowerRegist).visibility = View.GONE
        }

        // Registering here means each onCreate registers exactly one receiver, which onDestroy
        // releases.
        initReceiver()
    }

    /**
     * Chooses between the logged-in rows (modify title plus the logout container) and the
     * logged-out rows (login title plus the header). While logged in, the header is hidden unless
     * the stored login type equals 99.
     */
    private fun initViewLogin()
    {
        if (AppPrefs.readLoginState(this))
        {
            // 로그인한 상태라면
            findViewById<TextView>(R.id.v_tvLogin).text =
                getString(R.string.login_modify_title_text)
            findViewById<ConstraintLayout>(R.id.v_conLogOutContainer).visibility = View.VISIBLE
            if (AppPrefs.readLoginType(this@SettingActivity) != 99)
            {
                findViewById<ConstraintLayout>(R.id.v_conDrawerHeader).visibility = View.GONE
            }
        }
        else
        {
            // 로그안한 상태라면
            findViewById<ConstraintLayout>(R.id.v_conLogOutContainer).visibility = View.GONE
            findViewById<TextView>(R.id.v_tvLogin).text =
                getString(R.string.login_title_text)
            findViewById<ConstraintLayout>(R.id.v_conDrawerHeader).visibility = View.VISIBLE
        }
    }

    private fun initReceiver()
    {
        m_rcTheme = ThemeChangeReceiver()
        m_rcTheme?.registerReceiver(this@SettingActivity)
        m_rcTheme?.setOnChangeThemeListener(m_hOnChangeThemeListener)
    }

    /**
     * Builds the theme from the stored theme code and paints the bar; it runs once in onCreate and
     * again on every broadcast the receiver reports.
     */
    private fun onChangeTheme()
    {
        val factory = ThemeSuperFactory()
        val theme: ThemeSuper = factory.createTheme(AppPrefs.readThemeCode(this))
        this.findViewById<ConstraintLayout>(R.id.v_conBar).setBackgroundResource(theme.getBarBackground())
    }

    private val m_hOnChangeThemeListener: ThemeChangeReceiver.OnChangeThemeListener =
        object : ThemeChangeReceiver.OnChangeThemeListener
        {
            // The nThemeType argument is not used; the stored theme code read in onChangeTheme
            // decides the colours.
            override fun onChangeThemeListener(nThemeType: Int)
            {
                onChangeTheme()
            }
        }

    /**
     * Plays the left-to-right close animation after finish, as the mirror of the right-to-left
     * animation used when the screen is opened.
     */
    private fun closeActivity()
    {
        finish()
        ComAni.closeLeftToRightAnimation(this)
    }

    /**
     * The back key takes the same path as the close button, so both exits animate the same way.
     */
    override fun onBackPressed()
    {
        closeActivity()
    }

    /**
     * Does nothing when no market URL has been stored.
     */
    private fun onBtnOpenNewVersion()
    {
        val str: String? = AppPrefs.readMarketUrl(this)
        if (str != null)
        {
            ComDrawer.openMarketUrl(this, str)
        }
    }

    // 푸시 설정
    private fun onBtnPush()
    {
        // The flip is read, invert, write; changePushState then reads the pref back, so the icon
        // and the toast both reflect what was stored.
        AppPrefs.writeUsePush(this, !AppPrefs.readUsePush(this))
        changePushState()
        if (AppPrefs.readUsePush(this))
        {
            ComEtc.showMyToast(this, R.string.push_on_text)
        }
        else
        {
            ComEtc.showMyToast(this, R.string.push_off_text)
        }
    }

    private fun changePushState()
    {
        // Starts from the off icon, and only a true pref switches it to on; onCreate also calls
        // this to paint the initial state.
        var nResId: Int = R.drawable.ic_toggle_off
        if (AppPrefs.readUsePush(this))
        {
            nResId = R.drawable.ic_toggle_on
        }
        findViewById<ImageButton>(R.id.v_ibPushState).setBackgroundResource(nResId)
    }

    // 종료시 재생 설정
    private fun onBtnExitPlay()
    {
        // Same read, invert, write pattern as the push switch, applied to the exit-play
        // preference.
        AppPrefs.writeUseExitPlay(this, !AppPrefs.readUseExitPlay(this))
        changeExitPlayState()
        if (AppPrefs.readUseExitPlay(this))
        {
            ComEtc.showMyToast(this, R.string.exit_play_on_text)
        }
        else
        {
            ComEtc.showMyToast(this, R.string.exit_play_off_text)
        }
    }

    private fun changeExitPlayState()
    {
        var nResId: Int = R.drawable.ic_toggle_off
        if (AppPrefs.readUseExitPlay(this))
        {
            nResId = R.drawable.ic_toggle_on
        }
        findViewById<ImageButton>(R.id.v_ibExitPlayState).setBackgroundResource(nResId)
    }

    private fun onBtnLTE()
    {
        // Same toggle pattern for the LTE-play preference, with changeLTEPlayState repainting from
        // the stored value.
        AppPrefs.writeUseLTEPlay(this, !AppPrefs.readUseLTEPlay(this))
        changeLTEPlayState()
        if (AppPrefs.readUseLTEPlay(this))
        {
            ComEtc.showMyToast(this, R.string.lte_play_on_text)
        }
        else
        {
            ComEtc.showMyToast(this, R.string.lte_play_off_text)
        }
    }

    private fun changeLTEPlayState()
    {
        var nResId: Int = R.drawable.ic_toggle_off
        if (AppPrefs.readUseLTEPlay(this))
        {
            nResId = R.drawable.ic_toggle_on
        }
        findViewById<ImageButton>(R.id.v_ibLTEState).setBackgroundResource(nResId)
    }

    // 로그아웃 하기.
    private fun onBtnLogOut()
    {
        // The guards run in this order: BlockBtnTimer rejects rapid repeated taps, then a
        // finishing activity, then a missing network (with a toast), then a dialog that is already
        // open.
        if (BlockBtnTimer.sendTry() == false)
        {
            return
        }
        if (isFinishing())
        {
            return
        }
        if (!ComEtc.isNetworkConnected(this))
        {
            ComEtc.showMyToast(this, R.string.network_error)
            return
        }
        if (m_dlgLogout != null)
        {
            return
        }
        m_dlgLogout =
            GeneralDialog(
                this@SettingActivity,
                GeneralDialog.DLG_TYPE_LOGIN_OUT
            )
        // The result listener is attached before showDialog, so the first button press is always
        // handled.
        m_dlgLogout!!.setOnDialogResult(object : OnDialoglistener
        {
            override fun onDialogResult(
                dlg: BaseDialog,
                nRes: Int,
                nParam: Int
            )
            {
                // On OK the sign-out request is sent with m_hOnLogOutListener, and the logout
                // broadcast goes out at once without waiting for the response; the dialog
                // reference stays set until that callback clears it. Any other result closes the
                // dialog immediately.
                if (nRes == BaseDialog.RES_OK)
                {
                    NetRetrofit.signOut(this@SettingActivity, m_hOnLogOutListener)
                    LogoutReceiver.send(this@SettingActivity)
                }
                else
                {
                    if (m_dlgLogout != null)
                    {
                        m_dlgLogout!!.onDestroy()
                    }
                    m_dlgLogout = null
                }
            }
        })
        if (m_dlgLogout != null)
        {
            m_dlgLogout!!.showDialog()
        }
    }

    override fun onDestroy()
    {
        super.onDestroy()
        // The check skips unregistering when the receiver was never created.
        if (m_rcTheme != null)
        {
            m_rcTheme!!.unregisterReceiver(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // The layout is set before any view lookup, the switches are painted from prefs, and the
        // theme is applied last so the bar uses the stored theme code.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initViewSetting()
        initVersionSetting()
        changePushState()
        changeExitPlayState()
        changeLTEPlayState()
        initViewLogin()
        onChangeTheme()
    }

    companion object
    {
        // Starts the screen with no extras and plays the right-to-left opening animation on the
        // calling activity.
        fun openSettingActivity(act: Activity)
        {
            val intent = Intent(act, SettingActivity::class.java)
            act.startActivity(intent)
            ComAni.openRightToLeftAnimation(act)
        }
    }
}
