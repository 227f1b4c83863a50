/*
 * Holds stateless helpers used across the app: network and app-install checks that warn the user
 * with toasts or dialogs, date and string formatting, input checks, and launching share, browser,
 * wallpaper and media-scan actions. All members sit on one singleton object with no fields; stored
 * flags are read from and written to AppPrefs and AdPrefs. checkNetwork builds on isWifiConnected
 * and isNetworkConnected, and checkYoutube builds on isPackageInstalled. Many helpers catch every
 * exception and return false, 0 or the input instead of throwing.
 */
package com.veldeto.country.kr.common

import android.app.AlertDialog
import android.app.WallpaperManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.net.Uri
import android.widget.Toast
import com.veldeto.country.kr.R
import com.veldeto.country.kr.component.activity.RadioPlayActivity
import com.veldeto.country.kr.component.activity.StartActivity
import com.veldeto.country.kr.component.service.AppService
import com.veldeto.country.kr.data.db.DaoPlayInfo
import com.veldeto.country.kr.global.AppConfig
import com.veldeto.country.kr.shared.AdPrefs
import com.veldeto.country.kr.shared.AppPrefs
import okhttp3.MediaType
import okhttp3.RequestBody
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import java.util.regex.Pattern

object ComEtc {
    /**
     * Wi-Fi returns true at once. Any other connection returns true only when the LTE-play
     * preference is on; otherwise a toast explains the refusal. With no connection at all, a
     * different toast is shown and false is returned.
     */
    fun checkNetwork(context: Context): Boolean {
        val isUseLte = AppPrefs.readUseLTEPlay(context)
        return if (isWifiConnected(context)) {
            true
        } else if (isNetworkConnected(context)) {
            if (isUseLte) {
                true
            } else {
                showMyToast(context, R.string.no_connected_wifi)
                false
            }
        } else {
            showMyToast(context, R.string.no_connected_network)
            false
        }
    }
    
    /**
     * Returns true when the YouTube app is installed. Otherwise it shows a non-cancellable dialog
     * whose install button opens the store page, and returns false at once without waiting for the
     * user's choice.
     */
    fun checkYoutube(context: Context): Boolean {
        return if (isPackageInstalled(context, "com.google.android.youtube")) {
            true
        } else {
            val dialog = AlertDialog.Builder(context)
            dialog.setMessage(R.string.youtube_install)
            dialog.setTitle(context.resources.getString(R.string.youtube_download_title))
            dialog.setCancelable(false)
            dialog.setPositiveButton(context.resources.getString(R.string.button_install)) { dialog1: DialogInterface, _: Int ->
                dialog1.dismiss()
                ComDrawer.openMarketUrl(context, "market://details?id=com.google.android.youtube")
            }
            dialog.setNegativeButton(context.resources.getString(R.string.button_cancel)) { dialog12: DialogInterface, _: Int -> dialog12.dismiss() }
            dialog.create().show()
            false
        }
    }

    /**
     * Reads a "yyyy-MM-dd HH:mm:ss" string as GMT and prints it as "MM.dd.yyyy" in the device's
     * default zone, so the day can shift: a late-evening GMT time shows the next day in zones
     * ahead of GMT. Null or empty input gives "". Text that does not fit the pattern makes parse
     * throw ParseException, which is not caught here.
     */
    fun convertGMTDateToLocal(strGMT: String?): String {
        if (strGMT == null || strGMT.isEmpty()) return ""
        val dateFormatGMT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        dateFormatGMT.timeZone = TimeZone.getTimeZone("GMT")
        val dateAsString = dateFormatGMT.parse(strGMT)
        return if (dateAsString != null) {
            val time = dateAsString.time
            val dateFormatLocal = SimpleDateFormat("MM.dd.yyyy", Locale.getDefault())
            dateFormatLocal.format(Date(time))
        } else ""
    }

    /**
     * Returns the current local time in the same pattern convertGMTDateToLocal reads, without any
     * conversion to GMT.
     */
    fun getCreateTime(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val d = Calendar.getInstance().time
        return sdf.format(d)
    }

    /**
     * Converts a dimension resource to pixels, dropping the fraction. Any lookup failure, such as
     * an unknown id, gives 0.
     */
    fun getDimenssions(context: Context, dimensId: Int): Int {
        return try {
            context.resources.getDimension(dimensId).toInt()
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Returns the current time in GMT as "yyyy-MM-dd HH:mm:ss". The string is parsed and formatted
     * a second time, which gives back the same text.
     */
    @Throws(ParseException::class)
    fun getGMTDate(): String {
        val dateFormatGmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        dateFormatGmt.timeZone = TimeZone.getTimeZone("GMT")
        val dateAsString = dateFormatGmt.format(Date())
        val stringAsDate = dateFormatGmt.parse(dateAsString)
        return dateFormatGmt.format(stringAsDate)
    }

    /**
     * Multiplies by screen density and truncates. For example, 10 dp at density 2.75 gives 27 px.
     */
    fun getPxFromDp(context: Context, dp: Int): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale).toInt()
    }

    /**
     * Each character is drawn uniformly from the 36 digits and lowercase letters. A length of 0
     * gives "".
     */
    fun getRandomString(nLength: Int): String {
        val rnd = Random()
        val chars = "0123456789qwertyuiopasdfghjklzxcvbnm"
        val sb = StringBuilder(nLength)
        for (i in 0 until nLength) sb.append(chars[rnd.nextInt(chars.length)])
        return sb.toString()
    }

    /**
     * Wraps the string as an OkHttp body with media type text/plain.
     */
    fun getRequestParam(strParam: String): RequestBody {
        return RequestBody.create(MediaType.parse("text/plain"), strParam)
    }

    fun isCheckDarkMode(context: Context) {
        val res = context.resources
        val conf = res?.configuration
        val mask = conf?.let { Configuration.UI_MODE_NIGHT_MASK and it.uiMode }
        if (mask != null && mask == Configuration.UI_MODE_NIGHT_YES) {

        } else if (mask != null && mask == Configuration.UI_MODE_NIGHT_NO) {

        } else if (mask != null) {

        }
    }

    /**
     * Runs only while the first-execute flag reads false. It sets the flag and stores the current
     * time as the last review-popup time, so later runs skip this block.
     */
    fun isCheckFirstAppRun(context: Context) {
        if (AdPrefs.readFirstExecute(context) == false) {
            AdPrefs.writeFirstExecute(context, true)
            AppPrefs.writeLastReviewPopupTime(context, ComTime.getCurrentTime())
        }
    }

    /**
     * True when the id resolves to a resource name. An unknown id throws and gives false.
     */
    fun isCheckResourceId(context: Context, resId: Int): Boolean {
        return try {
            context.resources.getResourceName(resId) != null
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Null counts as empty. A String is empty when nothing is left after trimming characters up to
     * space, so "  " gives true. Maps, Lists and object Arrays are empty with no elements. Any
     * other non-null value, including 0 and primitive arrays such as IntArray, counts as not
     * empty.
     */
    fun isEmpty(value: Any?): Boolean {
        var result = true
        if (value != null) {
            result = false
            if (value is String) {
                result = value.trim { it <= ' ' }.length == 0
            }
            if (value is Map<*, *>) {
                result = value.isEmpty()
            }
            if (value is List<*>) {
                result = value.isEmpty()
            }
            if (value is Array<*>) {
                result = value.size == 0
            }
        }
        return result
    }

    /**
     * True if either the Wi-Fi or the mobile network reports connected. Any exception from the
     * connectivity service gives false.
     */
    fun isNetworkConnected(context: Context): Boolean {
        try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            val network = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            if (wifi != null && wifi.isConnected) return true
            if (network != null && network.isConnected) return true
        } catch (e: Exception) {
            return false
        }
        return false
    }
    
    /**
     * The package manager throws for a missing package; that is caught and read as not installed.
     */
    fun isPackageInstalled(context: Context, strPackage: String): Boolean {
        val packageManager = context.packageManager
        return try {
            val info = packageManager.getPackageInfo(strPackage, 0)
            info != null
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns 2 only when the pending-radio extra equals RadioPlayActivity.TAG. A missing or
     * different extra gives 1.
     */
    fun isPendingCheck(intent: Intent): Int {
        return if (intent.hasExtra(StartActivity.PENDING_RADIO_EXTRA)) {
            if (intent.getStringExtra(StartActivity.PENDING_RADIO_EXTRA).equals(RadioPlayActivity.TAG))
                2
            else
                1
        } else {
            1
        }
    }

    /**
     * Only ASCII letters and digits pass. Because of the *, the empty string matches too.
     */
    fun isValidNickname(strNickname: String): Boolean {
        return Pattern.matches("^[0-9a-zA-Z]*$", strNickname)    //[0-9a-zA-Z]*$
    }

    /**
     * As with isValidNickname, the * lets an empty string pass, and Pattern.matches compiles the
     * pattern again on every call.
     */
    fun isValidNicknameVerJapn(strNickname: String): Boolean {
        return Pattern.matches("^[a-zA-Z0-9\u3041-\u3094\u30a1-\u30f4\u30fc\u3005\u3006\u3024\u4e00-\u9fa5]*$", strNickname)    //영어 + 일본어(숫자) + 일본어 특수문자 가능
    }

    /**
     * The empty string also matches here because of the *.
     */
    fun isValidNicknameVerKorea(strNickname: String): Boolean {
        return Pattern.matches("^[\u3131-\u314e\uac00-\ud787\u3131-\u314e\u314f-\u31630-9a-zA-Z]*$", strNickname)    //영어 + 한글(초성포함)
    }

    /**
     * Same check as isNetworkConnected, but only for the Wi-Fi network.
     */
    fun isWifiConnected(context: Context): Boolean {
        try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            if (wifi != null && wifi.isConnected) return true
        } catch (e: Exception) {
            return false
        }
        return false
    }

    /**
     * Builds a token by encoding "RDOKR@key@package" with ComEncrypt, removing spaces and
     * URL-encoding the result. It appends the token to AppConfig.URL_HOME's link.php and opens a
     * chooser to send the link as plain text. Returns false if the token is empty or any step
     * throws.
     */
    fun openSharePicture(context: Context, strWkey: String): Boolean {
        return try {
            val strGuidId = ComEncrypt.encodeText("RDOKR" + "@" + strWkey + "@" + context.packageName)
            val strMyGuidId = Uri.encode(strGuidId.replace(" ", ""))
            if (strMyGuidId.isEmpty()) return false
            val intent = Intent(Intent.ACTION_SEND)
            val strLink = AppConfig.URL_HOME + "link.php?token=" + strMyGuidId
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, context.resources.getString(R.string.app_title))
            intent.putExtra(Intent.EXTRA_TITLE, context.resources.getString(R.string.app_title))
            intent.putExtra(Intent.EXTRA_TEXT, strLink)
            context.startActivity(Intent.createChooser(intent, context.resources.getString(R.string.share_chooser)))
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context. Returns false when no
     * app can open the URL or the start fails.
     */
    fun openUrl(context: Context, strUrl: String): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(strUrl))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Maps a two-letter ad code to a number, ignoring case. "MX" gives 99, out of sequence with
     * the rest. Unknown codes fall back to 1, the same as "NO".
     */
    fun parseAdTypeString(strType: String): Int {
        return if (strType.equals("NO", ignoreCase = true)) {
            1
        } else if (strType.equals("AM", ignoreCase = true)) {
            2
        } else if (strType.equals("ST", ignoreCase = true)) {
            3
        } else if (strType.equals("IN", ignoreCase = true)) {
            4
        } else if (strType.equals("UT", ignoreCase = true)) {
            5
        } else if (strType.equals("MX", ignoreCase = true)) {
            99
        } else if (strType.equals("AN", ignoreCase = true)) {
            6
        } else if (strType.equals("AF", ignoreCase = true)) {
            7
        } else if (strType.equals("CA", ignoreCase = true)) {
            8
        } else if (strType.equals("FA", ignoreCase = true)) {
            9
        } else if (strType.equals("ZS", ignoreCase = true)) {
            10
        } else {
            1
        }
    }

    /**
     * Counts of 1000 or more are shown in thousands with one truncated decimal. For example, 2345
     * gives k=2, remainder 345 and tenths 3, so "2.3k"; 12999 gives "12.9k". Smaller numbers are
     * returned as they are, and non-numeric text comes back unchanged.
     */
    fun parseViwerCount(strCount: String): String {
        var n: Int
        try {
            n = strCount.toInt()
        } catch (e: Exception) {
            return strCount
        }
        return if (n < 1000) {
            n.toString()
        } else {
            val k = n / 1000
            val strVal1 = k.toString()
            n %= k * 1000
            val m = n / 100
            "$strVal1.${m}k"
        }
    }

    /**
     * Asks the media scanner to index the file with no MIME type and no completion callback, so
     * the caller is not told when it finishes.
     */
    fun scanFile(context: Context, strFilePath: String) {
        return MediaScannerConnection.scanFile(context, arrayOf(strFilePath), null, null)
    }

    /**
     * Reports the hit through AppService, then records the current time as the send time for
     * nAppLinkId in the play-info table.
     */
    fun sendLiveHit(context: Context, nAct: Int, nAppLinkId: Int, linkId: Int, nSet: Int) {
        AppService.sendLiveHit(context, nAct, nAppLinkId, linkId, nSet)
        DaoPlayInfo.setSendTime(context, nAppLinkId, ComTime.getCurrentTime())
    }

    /**
     * Replaces the wallpaper with the bitmap. Any exception from setBitmap, such as an I/O
     * failure, gives false.
     */
    fun setWallpaper(context: Context, bitmap: Bitmap): Boolean {
        val wallpaperManager = WallpaperManager.getInstance(context)
        return try {
            wallpaperManager.setBitmap(bitmap)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The title is set only when non-empty. The dialog has no buttons, so it closes only when
     * cancelled.
     */
    fun showAlertDialog(context: Context, strTitle: String?, strMessage: String) {
        val alert = AlertDialog.Builder(context)
        if (strTitle != null && strTitle.isNotEmpty()) alert.setTitle(strTitle)
        alert.setMessage(strMessage)
        alert.show()
    }

    /**
     * Using the application context keeps the toast from holding an activity.
     */
    fun showMyToast(context: Context, strRes: String) {
        Toast.makeText(context.applicationContext, strRes, Toast.LENGTH_SHORT).show()
    }

    fun showMyToast(context: Context, nRes: Int) {
        Toast.makeText(context.applicationContext, context.resources.getString(nRes), Toast.LENGTH_SHORT).show()
    }

    /**
     * Turns a size type into a "width:height" string. Type 2 and every unlisted value fall through
     * to "320:100".
     */
    fun parseAdsSizeType(nType: Int): String {
        return when (nType) {
            1 -> "320:50"
            3 -> "300:250"
            4 -> "250:250"
            5 -> "100:100"
            else -> "320:100"
        }
    }
}
