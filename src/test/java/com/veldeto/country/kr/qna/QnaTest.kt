/*
 * Drives the Q&A screens end to end under Robolectric against the local test server that setUp
 * starts before each test. Questions are seeded over the network with ask, the list is opened from
 * the main screen with openList, and rows, pictures, dialogs and toasts are then tapped and
 * checked. ask and serverQuestions send the user key the app stores after launch, so seeding has
 * to run after TestApp.launch, which is why the tests seed inside openList's callback. picture
 * writes JPEGs into the cache directory, and both ask and pick take the resulting file uris.
 */
package com.veldeto.country.kr.qna

import android.Manifest
import android.app.Activity
import android.app.Instrumentation
import android.app.WallpaperManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.gun0912.tedonactivityresult.ProxyActivity
import com.gun0912.tedpermission.TedPermissionActivity
import com.gun0912.tedpermission.provider.TedPermissionProvider
import com.veldeto.country.kr.R
import com.veldeto.country.kr.TestApp
import com.veldeto.country.kr.common.ComEncrypt
import com.veldeto.country.kr.common.ComFile
import com.veldeto.country.kr.component.activity.PictureZoomActivity
import com.veldeto.country.kr.component.activity.QListActivity
import com.veldeto.country.kr.component.activity.QReadActivity
import com.veldeto.country.kr.component.activity.QWriteActivity
import com.veldeto.country.kr.component.activity.ZoomActivity
import com.veldeto.country.kr.data.model.vodata.PictureVo
import com.veldeto.country.kr.data.model.vonet.NetResCode
import com.veldeto.country.kr.dlg.GeneralDialog
import com.veldeto.country.kr.global.AppConfig
import com.veldeto.country.kr.retrofit.NetRetrofit
import com.veldeto.country.kr.shared.AppPrefs
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.TimeZone
import kotlin.random.Random

/** J21 Q&A list, read and zoom, J22 writing a question with pictures, J23 picture view: the screens against stubs/server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QnaTest {
    /**
     * A getter rather than a stored value, so each access returns the application of the test that
     * is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The exact pair that pick expects the write screen to request, and that both
     * permission-result calls pass back with request code 1001.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Before
    fun setUp() {
        // Each test starts the server first; a few SettingsTest cases restart it with changed
        // settings, but every test here uses the defaults.
        TestApp.startServer()
        // Android creates the manifest's content providers when the process starts; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(TedPermissionProvider::class.java, "com.veldeto.country.kr.tedpermissionprovider")
    }

    /** A JPEG in storage, as the picker hands it back; [noise] makes it incompressible. */
    private fun picture(name: String, w: Int, h: Int, noise: Boolean = false): Uri {
        // A plain blue fill compresses to a very small JPEG.
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        // OR-ing with -0x1000000 sets the alpha byte of every random colour to 0xFF, so all pixels
        // are opaque; random colours defeat JPEG compression, which keeps a 1900x1900 file large
        // at quality 100.
        if (noise) bmp.setPixels(IntArray(w * h) { Random.nextInt() or -0x1000000 }, 0, w, 0, 0, w, h)
        val f = File(app.cacheDir, name)
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        // A file uri, so ask can read the picture back through u.path.
        return Uri.fromFile(f)
    }

    /** Posts a question through the app's NetRetrofit as the signed-in user. */
    private fun ask(title: String, contents: String, vararg pics: Uri?) {
        // Only onResponse sets done; onFailure leaves it false and the result of runUntil is not
        // checked, so a failed post only shows up in later list assertions.
        var done = false
        // Field names follow the picture's position (img_url_1, img_url_2); a null uri keeps its
        // null slot, so a picture can be sent in the second slot alone.
        val parts = pics.mapIndexed { i, u -> u?.let { MultipartBody.Part.createFormData("img_url_${i + 1}", u.lastPathSegment, RequestBody.create(MediaType.parse("image/*"), File(u.path!!))) } }
        // Only the first two parts are sent; getOrNull supplies null when fewer pictures were
        // given.
        NetRetrofit.sendQnAData(app, title, contents, parts.getOrNull(0), parts.getOrNull(1), object : Callback<NetResCode> {
            override fun onResponse(call: Call<NetResCode>, response: Response<NetResCode>) { done = true }
            override fun onFailure(call: Call<NetResCode>, t: Throwable) {}
        })
        TestApp.runUntil { done }
    }

    /** The server's question list for the signed-in user, newest first. */
    private fun serverQuestions(): List<JsonObject> {
        // Asks the server directly, outside the app, to see what it actually stored.
        val c = URL(AppConfig.RETRO_BASIC_URL + "question_list.php").openConnection() as HttpURLConnection
        c.doOutput = true
        // Both keys are encoded with ComEncrypt and then URL-encoded for the form body;
        // readUserKey must be non-null, so the app has to have signed in first.
        c.outputStream.use { it.write("app_key=${URLEncoder.encode(ComEncrypt.encodeText("RDOKR"), "UTF-8")}&user_key=${URLEncoder.encode(ComEncrypt.encodeText(AppPrefs.readUserKey(app)!!), "UTF-8")}".toByteArray()) }
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject.getAsJsonArray("list").map { it.asJsonObject }
    }

    /** Launches the app, runs [first] once signed in, and taps the main screen's notice button. */
    private fun openList(first: () -> Unit = {}): QListActivity {
        // The seeding in first runs after launch and before the list screen opens, so the list's
        // first load already sees those questions.
        val main = TestApp.launch()
        first()
        main.findViewById<View>(R.id.v_llNotice).performClick()
        // follow returns the activity that the notice tap started.
        return TestApp.follow(QListActivity::class.java)
    }

    /**
     * Waits until both the adapter count and the laid-out child count equal n, so
     * findViewHolderForAdapterPosition finds every row; the assertion fails the test on timeout.
     */
    private fun rows(list: Activity, n: Int): RecyclerView =
        list.findViewById<RecyclerView>(R.id.v_recyclerView).also { r -> assertTrue(TestApp.runUntil { r.adapter!!.itemCount == n && r.childCount == n }) }

    /**
     * Position 0 is the newest question.
     */
    private fun title(rows: RecyclerView, pos: Int) = rows.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<TextView>(R.id.v_tvTitle).text.toString()

    /** Taps the add tile, allows storage, and picks [uris] in TedImagePicker (its result handed back through its proxy). */
    private fun pick(write: QWriteActivity, vararg uris: Uri) {
        val grid = write.findViewById<RecyclerView>(R.id.v_recyclerViewPicture)
        // Position 0 of the picture grid is the add tile.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.v_conGalleryContainer).performClick()
        // The tap must have asked for exactly the two storage permissions, in that order.
        assertEquals(storage.toList(), shadowOf(write).lastRequestedPermission.requestedPermissions.toList())
        // READ_MEDIA_IMAGES is granted as well as the pair.
        shadowOf(app).grantPermissions(*storage, Manifest.permission.READ_MEDIA_IMAGES)
        // Hands the grant back to the screen as though the user had allowed both.
        write.onRequestPermissionsResult(1001, storage, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        TestApp.follow(TedPermissionActivity::class.java)
        // The picker's result comes back through ProxyActivity; receiveResult answers the intent
        // the proxy started with the chosen uris under EXTRA_SELECTED_URI_LIST.
        val proxy = TestApp.follow(ProxyActivity::class.java)
        shadowOf(proxy).receiveResult(shadowOf(proxy).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("EXTRA_SELECTED_URI_LIST", arrayListOf(*uris)))
        // The grid holds the picks plus the add tile: two picks give 3 items.
        assertTrue(TestApp.runUntil { grid.adapter!!.itemCount == uris.size + 1 })
    }

    /** Confirms the upload and waits for the "registered" dialog. */
    private fun upload(write: QWriteActivity): GeneralDialog {
        // The upload button opens a confirmation dialog; its OK starts the upload.
        write.findViewById<View>(R.id.v_btnUpload).performClick()
        (ShadowDialog.getLatestDialog() as GeneralDialog).v_btnOK.performClick()
        // Polls until the latest dialog is a GeneralDialog showing the registration text; a failed
        // upload never gets there.
        assertTrue(TestApp.runUntil { (ShadowDialog.getLatestDialog() as? GeneralDialog)?.v_tvMsg?.text == app.getString(R.string.upload_regist_complete_text) })
        return ShadowDialog.getLatestDialog() as GeneralDialog
    }

    /**
     * Picture URLs come back encoded, so they are decoded with ComEncrypt before the download.
     */
    private fun fetch(encodedUrl: String): Bitmap = URL(ComEncrypt.decodeText(encodedUrl)).openStream().use { BitmapFactory.decodeStream(it) }

    @Test
    fun listReadAndZoomTheSecondPicture() {
        val list = openList {
            // The first question gets a wide and a tall picture, so the zoom test can tell them
            // apart by shape.
            ask("Sleep timer", "Can the radio stop by itself?", picture("a.jpg", 40, 30), picture("b.jpg", 30, 40))
            ask("Stations", "Please add more stations")
        }
        val rows = rows(list, 2)
        // The question asked later is listed first, so the one with pictures sits at row 1.
        assertEquals("Stations", title(rows, 0))
        rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.v_conGalleryContainer).performClick()

        val read = TestApp.follow(QReadActivity::class.java)
        assertEquals("Sleep timer", read.findViewById<TextView>(R.id.v_tvTitle).text)
        // The server has answered this question, so the read screen shows the completed state
        // together with the answer text.
        assertEquals(app.getString(R.string.qna_list_tab_completed), read.findViewById<TextView>(R.id.v_tvAnswerState).text)
        assertEquals("Open the player and tap the timer to stop playback after N minutes.", read.findViewById<TextView>(R.id.v_tvAnswer).text)
        val img2 = read.findViewById<ImageView>(R.id.v_ivImg2)
        // The second image loads asynchronously; the tap is only meaningful once a drawable is
        // set.
        assertTrue(TestApp.runUntil { img2.drawable != null })
        img2.performClick()

        // Builds ZoomActivity from the intent the tap started, so the test controls its lifecycle
        // and can recreate it.
        val zoom = Robolectric.buildActivity(ZoomActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // Page index 1 is the second picture, shown to the user as "2/2".
        assertEquals(1, zoom.get().findViewById<ViewPager>(R.id.v_vpPager).currentItem)
        assertEquals("2/2", zoom.get().findViewById<TextView>(R.id.v_tvPhotoGuide).text)

        zoom.recreate() // turning the device: Android makes the pages again from their saved state
        val pager = zoom.get().findViewById<ViewPager>(R.id.v_vpPager)
        // For each pager child, true if its bitmap is wider than tall, false if taller, null if no
        // bitmap is set yet.
        fun wide() = (0 until pager.childCount).map { (pager.getChildAt(it).findViewById<ImageView>(R.id.v_ivPictureContent).drawable as? BitmapDrawable)?.bitmap?.let { b -> b.width > b.height } }
        // Sorting puts false first, so the check passes once both pages show a bitmap again, in
        // either child order.
        assertTrue(TestApp.runUntil { wide().sortedBy { it } == listOf(false, true) }) // b.jpg (30x40) and a.jpg (40x30) again
        assertEquals("2/2", zoom.get().findViewById<TextView>(R.id.v_tvPhotoGuide).text)
    }

    @Test
    fun readAndZoomQuestionsWithOnePicture() {
        val list = openList {
            ask("Icons", "Some logos are old", picture("a.jpg", 40, 30))
            // Sends null for the first slot, so the picture lands in img_url_2 only.
            ask("Logos", "Newer logos please", null, picture("b.jpg", 30, 40)) // a picture in the second slot only
        }
        val rows = rows(list, 2)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.v_conGalleryContainer).performClick()
        // Row 1 is the older question, Icons, whose only picture is in slot 1, so the second image
        // view is hidden.
        assertEquals(View.GONE, TestApp.follow(QReadActivity::class.java).findViewById<View>(R.id.v_ivImg2).visibility)
        // Lets more than 500 ms pass so the next row tap is not dropped as a repeat.
        TestApp.runUntil(520) { false }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.v_conGalleryContainer).performClick()
        val read = TestApp.follow(QReadActivity::class.java)
        // Logos has no picture in slot 1, so the first image view is hidden and its picture shows
        // in the second.
        assertEquals(View.GONE, read.findViewById<View>(R.id.v_ivImg1).visibility)
        read.findViewById<View>(R.id.v_ivImg2).performClick()
        // Zooming counts only the pictures that exist, so a lone picture in slot 2 reads "1/1".
        assertEquals("1/1", TestApp.follow(ZoomActivity::class.java).findViewById<TextView>(R.id.v_tvPhotoGuide).text)
    }

    @Test
    fun tabsSplitByAnswerAndKeepTheirPlaceOnReload() {
        val list = openList { ask("Volume", "It is too quiet"); ask("Stations", "Please add more stations") }
        rows(list, 2)
        list.findViewById<View>(R.id.v_btnCompleted).performClick()
        // Of the two seeded questions only Volume is answered, so the completed tab shows it
        // alone.
        assertEquals("Volume", title(rows(list, 1), 0))
        list.findViewById<View>(R.id.v_btnWait).performClick()
        assertEquals("Stations", title(rows(list, 1), 0))
        // Asked after the list was loaded, so the list cannot show it until it reloads.
        ask("Icons", "Some logos are old")
        // The resume reloads the list, and the waiting tab stays selected: Icons now heads two
        // waiting rows.
        Instrumentation().callActivityOnResume(list)
        assertEquals("Icons", title(rows(list, 2), 0))
        list.findViewById<View>(R.id.v_btnWhole).performClick()
        // The whole tab shows all three questions.
        rows(list, 3)
    }

    @Test
    fun writesAQuestionWithTwoPicturesAndFindsItInTheList() {
        val list = openList()
        list.findViewById<View>(R.id.v_btnQna).performClick()
        val write = TestApp.follow(QWriteActivity::class.java)
        // A 2400x1200 picture and a 300x200 picture.
        pick(write, picture("wide.jpg", 2400, 1200), picture("small.jpg", 300, 200))
        write.findViewById<EditText>(R.id.v_etTitle).setText("Recording")
        write.findViewById<EditText>(R.id.v_etContents).setText("Can I record a station?")
        upload(write).v_btnOK.performClick()
        // OK on the registration dialog closes the write screen.
        assertTrue(write.isFinishing)
        // No picked-picture copies are left in the gallery folder after the upload.
        assertEquals(0, File(ComFile.getGalleryFileDir(app)).list()!!.size)

        Instrumentation().callActivityOnResume(list)
        assertEquals("Recording", title(rows(list, 1), 0))
        // single also checks that the server holds exactly one question for this user.
        val q = serverQuestions().single()
        // The wide picture was scaled down with its 2:1 ratio kept: 2400x1200 becomes 1920x960.
        assertEquals(1920 to 960, fetch(q["img_url_1"].asString).let { it.width to it.height })
        // A picture already within the limit is stored at its own size.
        assertEquals(300 to 200, fetch(q["img_url_2"].asString).let { it.width to it.height })
    }

    @Test
    fun failedUploadKeepsTheQuestionAndACancelledCompletionKeepsTheAddTile() {
        openList().findViewById<View>(R.id.v_btnQna).performClick()
        val write = TestApp.follow(QWriteActivity::class.java)
        pick(write, picture("small.jpg", 300, 200))
        write.findViewById<EditText>(R.id.v_etTitle).setText("Lyrics")
        write.findViewById<EditText>(R.id.v_etContents).setText("Can the player show lyrics?")
        // Makes the server fail the write request until it is switched off again.
        TestApp.failing("/question_write.php")
        write.findViewById<View>(R.id.v_btnUpload).performClick()
        (ShadowDialog.getLatestDialog() as GeneralDialog).v_btnOK.performClick()
        assertTrue(TestApp.runUntil { ShadowToast.showedToast(app.getString(R.string.error_toast)) })
        // A failed upload must never show the registration dialog.
        assertFalse(ShadowDialog.getShownDialogs().any { (it as? GeneralDialog)?.v_tvMsg?.text == app.getString(R.string.upload_regist_complete_text) })
        val grid = write.findViewById<RecyclerView>(R.id.v_recyclerViewPicture)
        // The pick survives the failure: one picture plus the add tile.
        assertEquals(2, grid.adapter!!.itemCount)

        TestApp.failing("/question_write.php", on = false)
        // Backing out of the registration dialog leaves the screen open instead of finishing it.
        upload(write).onBackPressed() // the user stays on the screen
        assertFalse(write.isFinishing)
        // After a successful upload the grid is reset to the add tile alone.
        assertTrue(TestApp.runUntil { grid.adapter!!.itemCount == 1 && grid.childCount == 1 })
    }

    @Test
    fun writeRefusesEmptyFieldsAndLeavesOutAPictureOverFourMegabytes() {
        openList().findViewById<View>(R.id.v_btnQna).performClick()
        val write = TestApp.follow(QWriteActivity::class.java)
        val upload = write.findViewById<View>(R.id.v_btnUpload)
        // With both fields empty, the title is reported first.
        upload.performClick()
        assertEquals(app.getString(R.string.upload_no_title), ShadowToast.getTextOfLatestToast())
        write.findViewById<EditText>(R.id.v_etTitle).setText("Big picture")
        upload.performClick()
        assertEquals(app.getString(R.string.upload_no_contents), ShadowToast.getTextOfLatestToast())
        // Neither refusal opens the confirmation dialog.
        assertFalse(ShadowDialog.getLatestDialog() is GeneralDialog)

        write.findViewById<EditText>(R.id.v_etContents).setText("Two pictures, one too big")
        // The noisy 1900x1900 JPEG is the oversized one; the small picture comes second.
        pick(write, picture("noise.jpg", 1900, 1900, noise = true), picture("small.jpg", 300, 200))
        // The upload still goes through; only the large picture is dropped, and a size-limit toast
        // is shown.
        upload(write)
        assertTrue(ShadowToast.showedToast(app.getString(R.string.upload_limit_size)))
        val q = serverQuestions().single()
        // The remaining picture moves up into the first slot, and the second slot is stored as an
        // empty string.
        assertEquals(300, fetch(q["img_url_1"].asString).width)
        assertEquals("", q["img_url_2"].asString)
    }

    @Test
    fun pictureViewSavesThePictureAndSetsTheWallpaper() {
        // The picture URL is passed encoded, as the app receives it from the server.
        val vo = PictureVo(thumb_url = ComEncrypt.encodeText(AppConfig.RETRO_BASIC_URL + "icon/101.png"), nickname = "Mina", create_time = "2024-05-01 20:00:00")
        PictureZoomActivity.openActivity(TestApp.launch(), vo)
        val zone = TimeZone.getDefault()
        // The screen formats its date while it is created, so the default zone has to be changed
        // around follow; finally restores it so later tests keep the old zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"))    // GMT+9: the GMT evening is the next day here
        val zoom = try { TestApp.follow(PictureZoomActivity::class.java) } finally { TimeZone.setDefault(zone) }
        assertEquals("Mina", zoom.findViewById<TextView>(R.id.v_tvNickName).text)
        // 20:00 GMT plus 9 hours is 05:00 the next morning, so the shown date is one day after the
        // one in create_time, in day.month.year order.
        assertEquals("05.02.2024", zoom.findViewById<TextView>(R.id.v_tvQnaDate).text)

        zoom.findViewById<View>(R.id.v_llDownload).performClick()
        // A denial shows the no-download toast and saves nothing.
        zoom.onRequestPermissionsResult(1001, storage, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertEquals(app.getString(R.string.permission_no_has_download), ShadowToast.getTextOfLatestToast())
        shadowOf(app).grantPermissions(*storage)
        // Re-delivering the result after the grant starts the download, which ends with a dialog.
        zoom.onRequestPermissionsResult(1001, storage, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertTrue(TestApp.runUntil { (ShadowDialog.getLatestDialog() as? GeneralDialog)?.isShowing == true })
        // The file is saved in a folder named after the app title in external storage, under the
        // URL's last segment.
        assertNotNull(BitmapFactory.decodeFile(File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_title) + "/101.png").path))

        // Setting the wallpaper asks for confirmation first; OK sets it and shows the success
        // toast.
        zoom.findViewById<View>(R.id.v_llWallPaper).performClick()
        (ShadowDialog.getLatestDialog() as GeneralDialog).v_btnOK.performClick()
        assertTrue(TestApp.runUntil { ShadowToast.showedToast(app.getString(R.string.set_background_wallpaper_success)) })
        // The system wallpaper now holds a bitmap.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM))
    }
}
