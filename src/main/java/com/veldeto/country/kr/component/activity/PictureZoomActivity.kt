/*
 * Shows one picture full screen in a zoomable PhotoView and lets the user save it to the gallery
 * or set it as the device wallpaper. The PictureVo is passed as a parcelable intent extra by
 * openActivity, read in onCreate, and then shown by initViewSetting, which also wires the click
 * handlers. Both actions check the network first and show a WaitDialog while the work runs. They
 * report the outcome with a toast or a GeneralDialog, and each dialog field is cleared to null
 * once its result callback runs, so the next tap builds a fresh dialog.
 */
package com.veldeto.country.kr.component.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComAni
import com.veldeto.country.kr.common.ComEncrypt
import com.veldeto.country.kr.common.ComEtc
import com.veldeto.country.kr.common.ComFile
import com.veldeto.country.kr.common.ComPermission
import com.veldeto.country.kr.data.model.vodata.PictureVo
import com.veldeto.country.kr.dlg.BaseDialog
import com.veldeto.country.kr.dlg.GeneralDialog
import com.veldeto.country.kr.dlg.WaitDialog
import com.veldeto.country.kr.global.GlideApp
import com.veldeto.country.kr.listener.OnDialoglistener
import com.veldeto.country.kr.listener.OnDownloadListener
import com.github.chrisbanes.photoview.PhotoView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PictureZoomActivity : AppCompatActivity() {

    /**
     * Null when the intent had no EXTRA_PICTURE_VO; the header and image then stay empty, the
     * download returns at once, and confirming the wallpaper does nothing.
     */
    private var m_voPicture: PictureVo? = null
    /**
     * Kept as fields so their result callbacks can destroy them and reset them to null.
     */
    private var m_dlgGallerySave: GeneralDialog? = null
    private var m_dlgWallPaper: GeneralDialog? = null
    private var m_dlgWait: WaitDialog? = null

    /**
     * One listener serves all four clickable views, dispatching on view id; tapping the picture
     * itself toggles the top bar.
     */
    private val m_hOnClickListener = View.OnClickListener { v ->
        when(v.id) {
            R.id.v_llBack -> closeActivity()
            R.id.v_llWallPaper -> onBtnSetBackGround()
            R.id.v_llDownload -> onBtnDownload()
            R.id.v_ivPictureContent -> showAppBar()
            else -> { }
        }
    }

    /**
     * Both the back button and the hardware back key end here, so every exit plays the same slide
     * animation.
     */
    private fun closeActivity() {
        finish()
        ComAni.closeLeftToRightAnimation(this)
    }

    private fun initViewSetting() {
        findViewById<LinearLayout>(R.id.v_llBack).setOnClickListener(m_hOnClickListener)
        findViewById<LinearLayout>(R.id.v_llWallPaper).setOnClickListener(m_hOnClickListener)
        findViewById<LinearLayout>(R.id.v_llDownload).setOnClickListener(m_hOnClickListener)
        findViewById<PhotoView>(R.id.v_ivPictureContent).setOnClickListener(m_hOnClickListener)

        var voPicture = m_voPicture
        if(voPicture != null) {
            findViewById<TextView>(R.id.v_tvNickName).text = voPicture.nickname
            // create_time is converted from GMT to local time before it is displayed.
            findViewById<TextView>(R.id.v_tvQnaDate).text = ComEtc.convertGMTDateToLocal(voPicture.create_time)

            // The image comes from the decoded thumb_url, the same address the download and
            // wallpaper actions decode and fetch.
            GlideApp.with(this)
                .load(ComEncrypt.decodeText(voPicture.thumb_url))
                .into(findViewById(R.id.v_ivPictureContent))
        }
    }

    /**
     * Runs only when a picture is present, the network is up and storage permission is granted; if
     * permission is missing nothing starts here, and onRequestPermissionsResult calls this again
     * once it is granted.
     */
    private fun onBtnDownload() {
        var voPicture = m_voPicture
        if(voPicture == null) {
            return
        }

        if(ComEtc.isNetworkConnected(this) == false) {
            ComEtc.showMyToast(this, R.string.network_error)
            return
        }

        if(ComPermission.getPermissionState(this, ComPermission.EnumPermission.STORAGE_PERMISSION) == true) {
            var dlgWait = WaitDialog(this, WaitDialog.WAIT_DOWNLOAD)
            dlgWait.show()

            // Created before the download starts but shown only on success; its result listener
            // destroys it and clears the field.
            m_dlgGallerySave = GeneralDialog(this, GeneralDialog.DLG_TYPE_GALLERY_SAVE)

            var strPictureUrl = ComEncrypt.decodeText(m_voPicture!!.thumb_url)
            ComFile.downloadPicture(this, strPictureUrl, object : OnDownloadListener {
                override fun onCallback(bitmap: android.graphics.Bitmap?) {
                    if(bitmap != null) {
                        var dlgListener = object : OnDialoglistener {
                            override fun onDialogResult(dlg: BaseDialog, nRes: Int, nParam: Int) {
                                m_dlgGallerySave?.onDestroy()
                                m_dlgGallerySave = null
                            }
                        }
                        m_dlgGallerySave?.setOnDialogResult(dlgListener)
                        m_dlgGallerySave?.showDialog()
                    } else {
                        ComEtc.showMyToast(this@PictureZoomActivity, R.string.error_toast)
                    }

                    // The wait dialog closes on both success and failure, after the result has
                    // been shown.
                    dlgWait.closeDialog()
                }
            })
        }
    }

    /**
     * Asks for confirmation first; only RES_OK runs setWallPaper, and the confirmation dialog is
     * destroyed and cleared whatever the answer.
     */
    private fun onBtnSetBackGround() {
        run {
            // Defined before the network check but runs only from the confirmation callback.
            var setWallPaper = {
                var voPicture = m_voPicture
                if(voPicture != null) {
                    // Any earlier wait dialog is closed before it is replaced, so repeated runs
                    // leave none stranded on screen.
                    m_dlgWait?.closeDialog()
                    m_dlgWait = null
                    m_dlgWait = WaitDialog(this, WaitDialog.WAIT_BACKGROUND)
                    m_dlgWait?.show()


                    var bWallPaper = false
                    // The bitmap fetch and the wallpaper call run on the IO dispatcher; if the
                    // bitmap is null, bWallPaper stays false and no success toast appears.
                    CoroutineScope(Dispatchers.IO).launch {
                        var strPictureUrl = ComEncrypt.decodeText(m_voPicture!!.thumb_url)
                        var bitmap = ComFile.getBitmapFromHttp(strPictureUrl)
                        if(bitmap != null) {
                            bWallPaper = ComEtc.setWallpaper(this@PictureZoomActivity, bitmap)
                        } else {
                            Log.e("setWallPaper", "setWallPaper Error Bitmap null")
                        }

                        // Back on Main for UI work: the toast appears only on success, and the
                        // wait dialog closes either way.
                        withContext(Dispatchers.Main) {
                            if(bWallPaper == true) {
                                ComEtc.showMyToast(this@PictureZoomActivity, R.string.set_background_wallpaper_success)
                            }
                            m_dlgWait?.closeDialog()
                            m_dlgWallPaper?.onDestroy()
                            m_dlgWallPaper = null
                        }
                    }
                }
            }

            if(ComEtc.isNetworkConnected(this) == false) {
                ComEtc.showMyToast(this, R.string.network_error)
                // Leaves only the run block, and because that block is the whole body, the method
                // ends with no dialog created.
                return@run
            }

            m_dlgWallPaper = GeneralDialog(this, GeneralDialog.DLG_TYPE_WALLPAPER)
            var dlgListener = object: OnDialoglistener {
                override fun onDialogResult(dlg: BaseDialog, nRes: Int, nParam: Int) {
                    if(nRes == BaseDialog.RES_OK) {
                        setWallPaper()
                    }
                    m_dlgWallPaper?.onDestroy()
                    m_dlgWallPaper = null
                }
            }

            m_dlgWallPaper?.setOnDialogResult(dlgListener)
            m_dlgWallPaper?.showDialog()
        }
    }

    /**
     * Flips only between GONE and VISIBLE; an INVISIBLE bar is left as it is.
     */
    private fun showAppBar() {
        var nVisibleState = findViewById<LinearLayout>(R.id.v_llActionBar).visibility
        if(nVisibleState == View.GONE) {
            findViewById<LinearLayout>(R.id.v_llActionBar).visibility = View.VISIBLE
        } else if(nVisibleState == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.v_llActionBar).visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        closeActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_zoom)

        // Without the extra, m_voPicture stays null and initViewSetting skips filling the views.
        if(intent.hasExtra(EXTRA_PICTURE_VO) == true) {
            m_voPicture = intent.getParcelableExtra(EXTRA_PICTURE_VO)
        }

        initViewSetting()
    }

    /**
     * A granted storage permission restarts the download; a denial shows a toast saying it cannot
     * download.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if(ComPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, ComPermission.EnumPermission.STORAGE_PERMISSION) == true) {
            onBtnDownload()
        } else {
            ComEtc.showMyToast(this, R.string.permission_no_has_download)
        }
    }

    companion object {
        const val EXTRA_PICTURE_VO = "extra_picture_vo"
        /**
         * voPicture may be null, which opens an empty screen; the slide animation is applied right
         * after startActivity so it covers this transition.
         */
        fun openActivity(act: Activity, voPicture: PictureVo?) {
            var openIntent = Intent(act, PictureZoomActivity::class.java)
            openIntent.putExtra(EXTRA_PICTURE_VO, voPicture)
            act.startActivity(openIntent)
            ComAni.openRightToLeftAnimation(act)
        }
    }
}
