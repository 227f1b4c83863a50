/*
 * Shows a modal wait dialog whose message is chosen by a type code from the companion constants,
 * with a looping animation on a loading image that starts as soon as the dialog is built. Callers
 * construct it with one of the WAIT_ codes, show it, and later call closeDialog, which works
 * whether or not the dialog is still on screen.
 */
package com.veldeto.country.kr.dlg

import android.content.Context
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.veldeto.country.kr.R

class WaitDialog(context: Context, nType: Int) : BaseDialog(context) {
    var m_ivLoading: ImageView
    var m_ani: Animation

    init {
        setContentView(R.layout.dialog_wait_upload)
        val tvWait = findViewById<TextView>(R.id.v_tvWait)

        // Maps the type code to a message string. WAIT_PROCESS and WAIT_BACKGROUND blank the text,
        // and a code that matches no branch keeps whatever text the layout defines.
        when {
            nType == WAIT_LOGIN -> {
                tvWait.text = this.context.resources.getString(R.string.wait_login_message)
            }
            nType == WAIT_USER -> {
                tvWait.text = this.context.resources.getString(R.string.wait_user_message)
            }
            nType == WAIT_UPLOAD -> {
                tvWait.text = this.context.resources.getString(R.string.wait_upload_message)
            }
            nType == WAIT_PHOTO -> {
                tvWait.text = this.context.resources.getString(R.string.wait_get_photo_message)
            }
            nType == WAIT_COMMENT -> {
                tvWait.text = this.context.resources.getString(R.string.wait_get_comment_message)
            }
            nType == WAIT_DOWNLOAD -> {
                tvWait.text = this.context.resources.getString(R.string.wait_download_picture_message)
            }
            nType == WAIT_PROCESS -> {
                tvWait.text = ""
            }
            nType == WAIT_BACKGROUND -> {
                tvWait.text = ""
            }
        }
        m_ivLoading = findViewById(R.id.v_ivLoading)
        m_ani = AnimationUtils.loadAnimation(this.context, R.anim.wait_dialog);
        // The infinite repeat keeps the image spinning for as long as the dialog lives, because
        // nothing in this class stops the animation.
        m_ani.repeatCount = Animation.INFINITE
        m_ivLoading.startAnimation(m_ani)
    }

    /**
     * Dismisses only while showing and swallows any exception from dismiss, so a second call, or a
     * call after the window is gone, does nothing.
     */
    fun closeDialog() {
        try {
            if (this.isShowing) {
                this.dismiss()
            }
        } catch (e: Exception) {
        }
    }


    companion object {
        val WAIT_UPLOAD: Int = 1
        val WAIT_LOGIN: Int = 2
        val WAIT_USER: Int = 3
        val WAIT_PHOTO: Int = 4
        val WAIT_COMMENT: Int = 5
        val WAIT_DOWNLOAD: Int = 6
        val WAIT_BACKGROUND: Int = 7
        val WAIT_PROCESS: Int = 8
    }
}
