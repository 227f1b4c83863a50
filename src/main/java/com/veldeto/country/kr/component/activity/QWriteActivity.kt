/*
 * Screen where the user writes a question with a title, a body and up to two pictures, then sends
 * it to the server. Picked pictures live in m_arrGalleryPicture, whose first entry is a
 * placeholder tile (bTemp true) that the grid shows for adding pictures; tapping it opens
 * TedImagePicker when storage permission is granted. Upload runs form check, then confirm dialog,
 * then wait dialog, then uploadData, which turns each picture into a resized file sent as
 * img_url_1 or img_url_2. On success the Retrofit callback shows a completion dialog, deletes
 * gallery temp files and closes the wait dialog. The theme receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.veldeto.country.kr.component.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager

import com.veldeto.country.kr.R
import com.veldeto.country.kr.adapter.GalleryListAdapter
import com.veldeto.country.kr.common.ComAni
import com.veldeto.country.kr.common.ComEtc
import com.veldeto.country.kr.common.ComFile
import com.veldeto.country.kr.common.ComPermission
import com.veldeto.country.kr.component.broadcast.ThemeChangeReceiver
import com.veldeto.country.kr.data.model.list.GalleryArray
import com.veldeto.country.kr.data.model.vodata.GalleryVo
import com.veldeto.country.kr.data.model.vonet.NetResCode
import com.veldeto.country.kr.data.resource.ThemeSuperFactory
import com.veldeto.country.kr.databinding.ActivityQWriteBinding
import com.veldeto.country.kr.dlg.BaseDialog
import com.veldeto.country.kr.dlg.GeneralDialog
import com.veldeto.country.kr.dlg.WaitDialog
import com.veldeto.country.kr.listener.OnDialoglistener
import com.veldeto.country.kr.listener.OnItemClickListener
import com.veldeto.country.kr.retrofit.NetRetrofit
import com.veldeto.country.kr.shared.AppPrefs

import gun0912.tedimagepicker.builder.TedImagePicker
import gun0912.tedimagepicker.builder.type.AlbumType
import gun0912.tedimagepicker.builder.type.MediaType

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QWriteActivity : AppCompatActivity() {
    companion object {
        private const val REQUEST_PICTURE_CODE = 2000

        /**
         * Starts this screen with a right-to-left slide, which closeActivity pairs with the
         * left-to-right close animation.
         */
        fun openActivity(act: Activity) {
            act.startActivity(Intent(act, QWriteActivity::class.java))
            ComAni.openRightToLeftAnimation(act)
        }
    }

    private val TAG = QWriteActivity::class.java.simpleName

    private lateinit var m_binding: ActivityQWriteBinding

    /**
     * One listener is shared by the upload button and the back container and routed by view id;
     * other ids are ignored.
     */
    private val m_hOnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.v_btnUpload -> {
                    onBtnUpload()
                }
                R.id.v_ll_goBackContainer -> {
                    closeActivity()
                }
            }
        }
    }
    // 첫 항목은 사진 추가용 항목
    private val m_arrGalleryPicture = GalleryArray().apply {
        // The placeholder has an empty uri and bTemp true, so closeActivity and uploadData skip
        // it, and takePictures re-adds it first after every pick to keep position 0 as the add
        // tile.
        add(GalleryVo("", true))
    }
    private var m_adtGallery: GalleryListAdapter? = null

    // 업로드 팝업
    private var m_dlgUpload: GeneralDialog? = null
    // 대기 팝업
    private var m_dlgWaitUpload: WaitDialog? = null
    // 테마 리시버
    private var m_rcTheme: ThemeChangeReceiver? = null

    /**
     * Any theme broadcast, whatever nThemeType says, just rereads the saved theme through
     * onChangeTheme.
     */
    private val m_hOnChangeThemeListener = object : ThemeChangeReceiver.OnChangeThemeListener {
        override fun onChangeThemeListener(nThemeType: Int) {
            onChangeTheme()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before the init calls below, since all three use m_binding.
        m_binding = DataBindingUtil.setContentView(this@QWriteActivity, R.layout.activity_q_write)

        initViewSetting()
        // The receiver is kept in m_rcTheme so onDestroy can unregister the same instance.
        initReceiver()
        initRecyclerView()
    }

    override fun onDestroy() {
        super.onDestroy()

        m_rcTheme?.unregisterReceiver(this)
    }

    /**
     * Back press goes through the same leave confirmation as the back container instead of
     * finishing directly.
     */
    override fun onBackPressed() {
        closeActivity()
    }

    /**
     * Acts only on REQUEST_PICTURE_CODE with RESULT_OK and an extra named "data", and then only
     * toasts the intent's data; pictures from TedImagePicker arrive in its startMultiImage
     * callback instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICTURE_CODE && resultCode == Activity.RESULT_OK) {
            val vData = data ?: return
            if (!vData.hasExtra("data")) {
                return
            }
            Toast.makeText(this@QWriteActivity, "${vData.data}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * When ComPermission reports storage permission granted the picker opens at once; otherwise a
     * denial toast is shown.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (ComPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, ComPermission.EnumPermission.STORAGE_PERMISSION)) {
            takePictures()
        } else {
            ComEtc.showMyToast(this@QWriteActivity, R.string.permission_deny_message)
        }
    }

    // 뷰 초기화
    private fun initViewSetting() {
        m_binding.vBtnUpload.setOnClickListener(m_hOnClickListener)
        m_binding.vLlGoBackContainer.setOnClickListener(m_hOnClickListener)

        // Applies the current theme once at start; later changes arrive through the receiver.
        onChangeTheme()
    }

    // 브로드 캐스트 리시버
    private fun initReceiver() {
        m_rcTheme = ThemeChangeReceiver().apply {
            registerReceiver(this@QWriteActivity)
            setOnChangeThemeListener(m_hOnChangeThemeListener)
        }
    }

    // 리싸이클러 리스트
    private fun initRecyclerView() {
        // Tap listener: only position 0, the add tile, opens the picker, and only when
        // getPermissionState returns true; otherwise nothing else happens here.
        m_adtGallery = GalleryListAdapter(this@QWriteActivity, m_arrGalleryPicture,
        object : OnItemClickListener {
            override fun onItemClickListener(nPosition: Int) {
                if (nPosition == 0) {
                    if (ComPermission.getPermissionState(this@QWriteActivity, ComPermission.EnumPermission.STORAGE_PERMISSION)) {
                        takePictures()
                    }
                }
            }
        }, object : OnItemClickListener {
            // Remove listener; the bounds check keeps a stale position from throwing, and the
            // whole grid is redrawn after removal.
            override fun onItemClickListener(nPosition: Int) {
                if (nPosition >= 0 && nPosition < m_arrGalleryPicture.size) {
                    m_arrGalleryPicture.removeAt(nPosition)
                    m_adtGallery?.notifyDataSetChanged()
                }
            }
        })

        // Three columns fit the add tile plus the two pictures allowed by takePictures in one row.
        m_binding.vRecyclerViewPicture.layoutManager = GridLayoutManager(this@QWriteActivity, 3)
        m_binding.vRecyclerViewPicture.adapter = m_adtGallery
    }

    // NetworkForm check
    private fun isCheckForm(): Boolean {
        // Title is checked before contents, so only the first empty field gets a toast;
        // whitespace-only text passes because isEmpty does not trim.
        val strTitle = m_binding.vEtTitle.text.toString()
        val strContents = m_binding.vEtContents.text.toString()

        if (strTitle.isEmpty()) {
            ComEtc.showMyToast(this@QWriteActivity, R.string.upload_no_title)
            return false
        } else if (strContents.isEmpty()) {
            ComEtc.showMyToast(this@QWriteActivity, R.string.upload_no_contents)
            return false
        }

        return true
    }

    // 업로드 클릭 시
    private fun onBtnUpload() {
        // An invalid form stops here; nothing is sent until the user also confirms in the upload
        // dialog.
        if (!isCheckForm()) {
            return
        }
        // 업로드 다이얼로그 Open
        openUploadDlg()
    }

    // 테마 변경
    private fun onChangeTheme() {
        // Uses the saved theme code rather than the broadcast value, and only the bar background
        // is restyled.
        val instance = ThemeSuperFactory().createTheme(AppPrefs.readThemeCode(this@QWriteActivity))
        m_binding.vConBar.setBackgroundResource(instance.barBackground)
    }

    // 액티비티 닫기
    private fun closeActivity() {
        val hCloseActivity = {
            finish()
            ComAni.closeLeftToRightAnimation(this@QWriteActivity)
        }

        // Counts real pictures only: placeholder plus two picks gives 2 and the confirm dialog
        // appears, while the placeholder alone gives 0 and the screen closes at once; title and
        // contents are not considered.
        val nCount = m_arrGalleryPicture.count {
            // 제목 글쓰기 데이터는 굳이 체크할 필요 없이 진행한다.
            !it.bTemp
        }

        // 아무것도 선택되있지 않으면 바로 닫는다.
        if (nCount > 0) {
            // Dialog type 4 asks whether to leave; OK finishes with the close animation, any other
            // result keeps the screen open.
            GeneralDialog(this@QWriteActivity, GeneralDialog.DLG_TYPE_UPLOAD_CANCLE).apply {
                setOnDialogResult(object : OnDialoglistener {
                    override fun onDialogResult(dlg: BaseDialog, nRes: Int, nParam: Int) {
                        if (nRes == BaseDialog.RES_OK) {
                            onDestroy()
                            hCloseActivity.invoke()
                        } else {
                            onDestroy()
                        }
                    }
                })
                showDialog()
            }
        } else {
            hCloseActivity.invoke()
        }
    }

    // 갤러리열기
    private fun takePictures() {
        // Limits the pick to two images with a limit message, images only, without a camera tile.
        TedImagePicker.with(this@QWriteActivity)
                .max(2, R.string.upload_gallery_limit)
                .backButton(R.drawable.ic_close)
                .albumType(AlbumType.DROP_DOWN)
                .cameraTileBackground(R.color.white_white_100)
                .buttonTextColor(R.color.test_purple)
                .buttonText(R.string.upload_gallery_attachment)
                .zoomIndicator(false)
                .showCameraTile(false)
                .showTitle(false)
                .mediaType(MediaType.IMAGE)
                .buttonBackground(R.color.white_white_100)
                .startMultiImage {
                    // Each pick replaces the whole selection: the list is rebuilt as placeholder
                    // plus selected uris, so picking two images gives three items.
                    m_arrGalleryPicture.clear()
                    m_arrGalleryPicture.add(GalleryVo("", true))
                    it.forEach {
                        m_arrGalleryPicture.add(GalleryVo(it.toString()))
                    }
                    m_binding.vRecyclerViewPicture.adapter?.notifyDataSetChanged()
                }
    }

    private fun openUploadDlg() {
        // Skipped while finishing so no dialog is shown on a closing window.
        if (this@QWriteActivity.isFinishing) {
            return
        }
        m_dlgUpload = null
        val hOnDialoglistener = object : OnDialoglistener {
            override fun onDialogResult(dlg: BaseDialog, nRes: Int, nParam: Int) {
                if (nRes == BaseDialog.RES_OK) {
                    dlg.dismiss()
                    uploadData()
                } else if (nRes == BaseDialog.RES_CANCEL) {
                    dlg.dismiss()
                }
            }
        }

        // Type 3 is the upload confirmation; OK dismisses and starts uploadData, cancel only
        // dismisses.
        m_dlgUpload = GeneralDialog(this@QWriteActivity, GeneralDialog.DLG_TYPE_UPLOAD).apply {
            setOnDialogResult(hOnDialoglistener)
        }

        m_dlgUpload?.show()
    }

    /**
     * Dropping the reference makes the next openWaitUploadDlg build a fresh dialog.
     */
    private fun closeWaitUploadDlg() {
        m_dlgWaitUpload?.closeDialog()
        m_dlgWaitUpload = null
    }

    private fun openWaitUploadDlg() {
        // Any shown wait dialog is closed first and an existing instance reused, so repeated
        // uploads show only one.
        m_dlgWaitUpload?.closeDialog()
        if (m_dlgWaitUpload == null) {
            m_dlgWaitUpload = WaitDialog(this@QWriteActivity, WaitDialog.WAIT_UPLOAD)
        }
        m_dlgWaitUpload?.show()
    }

    private var m_hOnQnAWirteListener: Callback<NetResCode> = object : Callback<NetResCode> {
        // On network failure the error toast shows and the wait dialog closes; the screen stays
        // open with its input.
        override fun onFailure(call: Call<NetResCode>, t: Throwable) {
            Toast.makeText(this@QWriteActivity, R.string.error_toast, Toast.LENGTH_SHORT).show()
            closeWaitUploadDlg()
        }

        override fun onResponse(call: Call<NetResCode>, response: Response<NetResCode>) {
            // A null body or a res_code other than 0 is handled as a network failure: the error
            // toast shows, the wait dialog closes and the screen stays open with its input.
            val nResCode = response.body()?.res_code
            if (nResCode == null || nResCode != 0) {
                Toast.makeText(this@QWriteActivity, R.string.error_toast, Toast.LENGTH_SHORT).show()
                closeWaitUploadDlg()
                return
            }

            // dialog show complete open & finish activity
            if (!this@QWriteActivity.isFinishing) {
                val hDialogResult = object : OnDialoglistener {
                    override fun onDialogResult(dlg: BaseDialog, nRes: Int, nParam: Int) {
                        if (nRes == BaseDialog.RES_OK) {
                            dlg.dismiss()
                            closeActivity()
                        } else if (nRes == BaseDialog.RES_CANCEL) {
                            dlg.dismiss()
                        }
                    }
                }
                // Type 10 shows the completion text; OK calls closeActivity, and since the list is
                // reset to the add tile below before the user can tap, it finds no pictures and
                // finishes without asking again.
                GeneralDialog(this@QWriteActivity, GeneralDialog.DLG_TYPE_CONFIRM, resources.getString(R.string.upload_regist_complete_text)).apply {
                    setOnDialogResult(hDialogResult)
                    showDialog()
                }
            }

            // Gallery 경로 내 파일 삭제
            ComFile.deleteChildFileFromDir(ComFile.getGalleryFileDir(this@QWriteActivity))
            m_arrGalleryPicture.clear()
            m_arrGalleryPicture.add(GalleryVo("", true))
            m_adtGallery?.notifyDataSetChanged()
            // 대기 팝업 닫기
            closeWaitUploadDlg()
        }
    }

    // 업로드
    private fun uploadData() {
        // Dialog Open
        openWaitUploadDlg()

        // Set when a resized picture fails ComFile.isLimitSize with 4; that picture is left out,
        // the others still go, and one toast follows the loop.
        var bDownRes = false

        var part1: MultipartBody.Part? = null
        var part2: MultipartBody.Part? = null
        // Placeholders are skipped; each picture is read, resized with 1920, written to a file
        // named by a random 10-character string and attached in order, first as img_url_1, second
        // as img_url_2, any further ones ignored. A picture whose bitmap or resize comes back null
        // is dropped without a message.
        m_arrGalleryPicture.forEach {
            if (!it.bTemp) {
                val bitmap = ComFile.getBitmapFromStorage(this@QWriteActivity, it.strUri)
                if (bitmap != null) {
                    val resizeBitmap = ComFile.resizeXwBitmap(bitmap, 1920)
                    if (resizeBitmap != null) {
                        val file = ComFile.getBitmapToFile(this@QWriteActivity, resizeBitmap, ComEtc.getRandomString(10))
                        if (ComFile.isLimitSize(file, 4)) {
                            if (file != null) {
                                val multipartFile = RequestBody.create(okhttp3.MediaType.parse("image/*"), file)
                                if (part1 == null) {
                                    part1 = MultipartBody.Part.createFormData("img_url_1", file.name, multipartFile)
                                } else if (part2 == null) {
                                    part2 = MultipartBody.Part.createFormData("img_url_2", file.name, multipartFile)
                                }
                            } else {
                                Log.e(TAG, "uploadPicture Error")
                            }
                        } else {
                            bDownRes = true
                        }
                    }
                }
            }
        }

        if (bDownRes) {
            ComEtc.showMyToast(this@QWriteActivity, R.string.upload_limit_size)
        }

        // send to server.

        val strTitle = m_binding.vEtTitle.text.toString()
        val strContents = m_binding.vEtContents.text.toString()

        // Either part may be null when no picture made it through; title and contents are still
        // sent, and the result arrives in m_hOnQnAWirteListener.
        NetRetrofit.sendQnAData(this@QWriteActivity, strTitle, strContents, part1, part2, m_hOnQnAWirteListener)
    }
}
