/*
 * Builds a non-cancelable dialog whose layout is picked by an integer type code, with OK and close
 * buttons reporting RES_OK or RES_CANCEL through sendResult. Every selected layout must hold views
 * with the ids v_btnOK, v_btnClose and v_tvMsg, because the constructor binds and uses all three
 * right after inflating. Only the confirm type shows the passed message, and the gallery-save type
 * detaches the close button's listener. showDialog and onDestroy share m_bDestroyed, so a second
 * show before a dismiss is skipped.
 */
package com.veldeto.country.kr.dlg

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.veldeto.country.kr.R

class GeneralDialog(
    context: Context,
    m_nType: Int = DLG_TYPE_NONE,
    strMessage: String = ""
) : BaseDialog(context) {

    companion object {
        val TAG: String = GeneralDialog::class.java.simpleName

        /**
         * These codes select the layout in init; any value not listed, including DLG_TYPE_NONE,
         * falls to the else branch.
         */
        const val DLG_TYPE_NONE = -1
        const val DLG_TYPE_WALLPAPER = 1              // 배경 화면 장식
        const val DLG_TYPE_GALLERY_SAVE = 2           // 배경 화면 갤러리 저장 팝업
        const val DLG_TYPE_UPLOAD = 3                 // 업로드 안내
        const val DLG_TYPE_UPLOAD_CANCLE = 4          // 업로드 취소
        const val DLG_TYPE_COMMENT_DELETE = 5         // 댓글 삭제
        const val DLG_TYPE_COMMUNITY_DELETE = 6       // 게시글 삭제
        const val DLG_TYPE_LOGIN_IN = 7               // 소셜로그인
        const val DLG_TYPE_LOGIN_OUT = 8              // 로그아웃
        const val DLG_TYPE_NOTIFICATION_SETTING = 9   // 알림설정
        const val DLG_TYPE_CONFIRM = 10               // 확인창

    }

    lateinit var v_btnOK: Button
    lateinit var v_btnClose: Button
    lateinit var v_tvMsg: TextView

    /**
     * Starts true, meaning not showing. showDialog proceeds only while it is true and then clears
     * it, and onDestroy sets it back.
     */
    private var m_bDestroyed = true

    /**
     * Only the two button ids produce a result; other clicks are ignored.
     */
    private val m_hOnCLickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.v_btnClose -> sendResult(RES_CANCEL, 0)
            R.id.v_btnOK -> sendResult(RES_OK, 0)
        }
    }

    init {
        when (m_nType) {
            DLG_TYPE_WALLPAPER -> setContentView(R.layout.dialog_wallpaper)
            DLG_TYPE_GALLERY_SAVE -> setContentView(R.layout.dialog_gallery_save)
            DLG_TYPE_UPLOAD -> setContentView(R.layout.dialog_notice_upload)
            DLG_TYPE_UPLOAD_CANCLE -> setContentView(R.layout.dialog_upload_cancel)
            // Comment deletion and post deletion share one layout and send the same results, so
            // only the type the caller passed tells them apart.
            DLG_TYPE_COMMENT_DELETE -> setContentView(R.layout.dialog_delete)
            DLG_TYPE_COMMUNITY_DELETE -> setContentView(R.layout.dialog_delete)
            DLG_TYPE_LOGIN_IN -> setContentView(R.layout.dialog_login_in)
            DLG_TYPE_LOGIN_OUT -> setContentView(R.layout.dialog_login_out)
            DLG_TYPE_NOTIFICATION_SETTING -> setContentView(R.layout.dialog_notification_setting)
            DLG_TYPE_CONFIRM -> setContentView(R.layout.dialog_notice_upload_confirm)
            // No type of its own (the default): the plain message layout, so the views below exist
            else -> { setContentView(R.layout.dialog_notice_upload_confirm); onDestroy() }
        }

        // This runs after setContentView so the lookups find views, and its listeners must be
        // attached before the gallery-save check below removes one.
        initViewSetting()

        setCancelable(false)

        v_btnOK.visibility = View.VISIBLE
        v_tvMsg.visibility = View.VISIBLE
        // 확인창에는 메시지설정
        if (m_nType == DLG_TYPE_CONFIRM) {
            v_tvMsg.text = strMessage
        }
        // With the listener removed, the close button sends nothing, so for this type only OK
        // produces a result.
        if (m_nType == DLG_TYPE_GALLERY_SAVE)
            v_btnClose.setOnClickListener(null)
    }

    private fun initViewSetting() {
        v_btnOK = findViewById(R.id.v_btnOK)
        v_btnClose = findViewById(R.id.v_btnClose)
        v_tvMsg = findViewById(R.id.v_tvMsg)
        v_btnOK.setOnClickListener(m_hOnCLickListener)
        v_btnClose.setOnClickListener(m_hOnCLickListener)
    }

    fun onDestroy() {
        m_bDestroyed = true
        dismiss()
    }

    fun showDialog() {
        // For example, the first call sees true, sets it to false and shows the dialog. A second
        // call before onDestroy sees false and returns. After onDestroy, the next call shows it
        // again.
        if (m_bDestroyed == false)
            return;
        m_bDestroyed = false;
        show();
    }
}
