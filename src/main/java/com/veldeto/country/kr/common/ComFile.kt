/*
 * Provides file and bitmap helpers built around three private folders under the app's files
 * directory (Gallery, Icon, Temp) and one app-named folder in external storage. Bitmaps come in
 * from HTTP URLs or content URIs, can be resized or given rounded corners, and are written out as
 * quality-100 JPEG files. downloadPicture chains these steps: it fetches on an IO coroutine, saves
 * to the external folder, asks ComEtc to scan the file, and reports the bitmap or null to the
 * listener on the main thread. The object keeps no state, and each folder path is rebuilt from the
 * Context on every call.
 */
package com.veldeto.country.kr.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log

import com.veldeto.country.kr.R
import com.veldeto.country.kr.listener.OnDownloadListener

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ComFile {

    /**
     * Deletes only the direct children of the folder. A child that is a non-empty directory is not
     * removed, and every delete result is ignored. Nothing happens if the path is not a directory
     * or if the listing returns null.
     */
    fun deleteChildFileFromDir(strDirPath: String) {
        val dir = File(strDirPath)
        if (dir.isDirectory) {
            val children = dir.listFiles()
            if (children != null) {
                for (child in children) {
                    child.delete()
                }
            }
        }
    }

    /**
     * A failed delete is silent, and an exception only prints "Error" to standard output, so the
     * caller cannot tell whether the file is gone.
     */
    fun deleteFile(strPath: String) {
        try {
            val file = File(strPath)
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            print("Error")
        }
    }

    private fun downloadPictureTask(mContext: Context, refContext: WeakReference<*>?, strHttpPhotoUrl: String, listener: OnDownloadListener?) {
        val profilePhoto: Bitmap? = getBitmapFromHttp(strHttpPhotoUrl)
        val strPath = makeMyAppFolder(mContext) + "/" + getFileNameFromUrl(strHttpPhotoUrl)
        // Short-circuit order matters: the file is saved only after the bitmap decoded and the
        // weak reference still holds the context, and it is scanned only after the save returns
        // true.
        if (profilePhoto != null && refContext!!.get() != null && saveBitmapToFileCache(profilePhoto, strPath)) {
            ComEtc.scanFile(mContext, strPath)
            CoroutineScope(Dispatchers.Main).launch { listener?.onCallback(profilePhoto) }
        } else {
            CoroutineScope(Dispatchers.Main).launch { listener?.onCallback(null) }
        }
    }
    fun downloadPicture(context: Context, strHttpPhotoUrl: String, listener: OnDownloadListener?) {
        // Each call starts a new CoroutineScope that is tied to no lifecycle, so the download
        // continues after the caller goes away; only the weak-reference check inside the task
        // reacts to that.
        val refContext = WeakReference<Any?>(context)
        CoroutineScope(Dispatchers.IO).launch {
            downloadPictureTask(context, refContext, strHttpPhotoUrl, listener)
        }
    }
    /**
     * Blocks on the network, so it must run off the main thread. It returns null on any exception
     * or when decodeStream cannot decode the body, and the connection is disconnected in finally
     * in both cases.
     */
    fun getBitmapFromHttp(strUrl: String): Bitmap? {
        var bitmapUserPhoto: Bitmap? = null
        var connImg: HttpURLConnection? = null
        try {
            val urlimg = URL(strUrl)
            connImg = urlimg.openConnection() as HttpURLConnection?
            connImg!!.setDoInput(true)
            connImg.connect()
            val iStreamImg = connImg.getInputStream()
            bitmapUserPhoto = BitmapFactory.decodeStream(iStreamImg)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (connImg != null) {
                connImg.disconnect()
            }
        }
        return bitmapUserPhoto
    }
    fun getBitmapFromStorage(context: Context, strUrl: String): Bitmap? {
        var bitmap: Bitmap? = null
        // Below API 28, MediaStore errors are caught and yield null. From API 28 the ImageDecoder
        // branch has no try, so its exceptions reach the caller.
        if (Build.VERSION.SDK_INT < 28) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, Uri.parse(strUrl))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            val source = ImageDecoder.createSource(context.contentResolver, Uri.parse(strUrl))
            bitmap = ImageDecoder.decodeBitmap(source)
        }
        return bitmap
    }
    fun getBitmapToFile(context: Context, bitmap: Bitmap, name: String): File? {
        // The file goes to <filesDir>/Gallery/<name>.jpg and replaces any file of that name. It
        // returns null if opening or writing the stream throws.
        val targetFile = File(getGalleryFileDir(context), "$name.jpg")
        try { // Write the bitmap to file using the assigned path.
            val fostream: OutputStream = FileOutputStream(targetFile)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fostream)
            fostream.flush()
            fostream.close()
            return targetFile
        } catch (e: Exception) {
            Log.e(ComFile::class.java.getSimpleName(), "Error writing bitmap", e)
        }
        return null
    }
    /**
     * Takes the text after the last '/'. It returns "" when there is no slash or when the URL ends
     * in one, and it keeps query strings, so "a/b.jpg?x=1" gives "b.jpg?x=1".
     */
    fun getFileNameFromUrl(strUrl: String): String {
        var result = ""
        val nPos: Int = strUrl.lastIndexOf('/')
        if (nPos < 0) return result
        result = strUrl.substring(nPos + 1, strUrl.length)
        return result
    }
    fun getGalleryFileDir(context: Context): String {
        val stringBuilder = StringBuilder()
        val dir = context.filesDir
        stringBuilder.append(dir.path).append("/Gallery")
        // mkdirs runs on every call and its result is ignored, so callers get the path even if the
        // folder could not be created.
        File(stringBuilder.toString()).mkdirs()
        return stringBuilder.toString()
    }

    private fun getIconFileDir(context: Context): String {
        val stringBuilder = StringBuilder()
        val dir = context.filesDir
        stringBuilder.append(dir.path).append("/Icon")
        File(stringBuilder.toString()).mkdirs()
        return stringBuilder.toString()
    }

    /**
     * Only builds the path; it does not check that the file exists, though it creates the Icon
     * folder as a side effect.
     */
    fun getIconFilePath(context: Context, strFName: String): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append(getIconFileDir(context)).append("/").append(strFName)
        return stringBuilder.toString()
    }

    fun getResizedBitmap(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap? {
        val width: Int = bm.getWidth()
        val height: Int = bm.getHeight()
        // The two axes are scaled independently, for example 800x600 to 400x300 gives 0.5 and 0.5.
        // An aspect-preserving size has to be computed by the caller, as resizeXwBitmap does.
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        // CREATE A MATRIX FOR THE MANIPULATION
        val matrix = Matrix()
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight)
        // "RECREATE" THE NEW BITMAP
        val resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false)
        // The source is recycled, so callers must not touch bm after this returns.
        bm.recycle()
        return resizedBitmap
    }

    /**
     * nPx is the corner radius in pixels. A rounded rectangle is drawn as a mask, then SRC_IN
     * keeps source pixels only where the mask is opaque, leaving the corners transparent. The
     * input bitmap is not recycled.
     */
    fun getRoundedCornerBitmap(bitmap: Bitmap, nPx: Int): Bitmap? {
        val output: Bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val color = -0xbdbdbe
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.getWidth(), bitmap.getHeight())
        val rectF = RectF(rect)
        val roundPx = nPx.toFloat()
        paint.setAntiAlias(true)
        // Clears the new bitmap to fully transparent so pixels outside the rounded shape stay
        // empty.
        canvas.drawARGB(0, 0, 0, 0)
        paint.setColor(color)
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    private fun getTempFileDir(context: Context): String {
        val stringBuilder = StringBuilder()
        val dir = context.filesDir
        stringBuilder.append(dir.path).append("/Temp")
        File(stringBuilder.toString()).mkdirs()
        return stringBuilder.toString()
    }
    fun getTempFilePath(context: Context, strFName: String): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append(getTempFileDir(context)).append("/").append(strFName)
        return stringBuilder.toString()
    }

    fun httpDownloadFile(strUrl: String, strLocalPath: String): Boolean {
        try {
            val strRealUrl: String =
                strUrl.replace(" ".toRegex(), "%20") // 경로의 공백을 %20으로 치환
            val url = URL(strRealUrl)
            val conn: HttpURLConnection = url.openConnection() as HttpURLConnection
            conn.connect()
            // getContentLength is -1 when the server sends no length, and then any completed copy
            // passes the final check.
            val contentLength: Int = conn.getContentLength()
            val inputStream = conn.getInputStream()
            val outStream = FileOutputStream(strLocalPath)
            var totalRead = 0
            val buf = ByteArray(4096)
            while (true) {
                val numRead = inputStream.read(buf)
                if (numRead < 0) break
                outStream.write(buf, 0, numRead)
                totalRead += numRead
            }
            outStream.flush()
            outStream.close()
            inputStream.close()
            // Success means at least the announced byte count arrived, for example 10,000 read
            // against a Content-Length of 10,000. Any exception returns false and may leave a
            // partial file at strLocalPath.
            return totalRead >= contentLength
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("XwNet", "download exception : " + e.message)
        }
        return false
    }
    fun isFileExist(strFile: String): Boolean {
        val f = File(strFile)
        return f.exists()
    }
    fun isLimitSize(f: File?, nMbyte: Int): Boolean {
        if (f == null) return false
        // Compares whole kilobytes with nMbyte*1024 KB, truncating the KB value. With nMbyte 2,
        // 2,098,175 bytes is 2048 KB and returns true, while 2,098,176 bytes is 2049 KB and
        // returns false. A null file returns false.
        return if (f.length() / 1024 > nMbyte * 1024) false else true
    }
    fun makeGalleryDir(context: Context) {
        val stringBuilder = StringBuilder()
        val dir = context.filesDir
        stringBuilder.append(dir.path).append("/Gallery")
        val imageFileFolder = File(stringBuilder.toString())
        if (!imageFileFolder.isDirectory) {
            // mkdir creates only the last folder, which is enough because filesDir already exists.
            // This is the same path that getGalleryFileDir returns.
            imageFileFolder.mkdir()
        }
    }
    fun makeIconDir(context: Context) {
        val stringBuilder = StringBuilder()
        val dir = context.filesDir
        stringBuilder.append(dir.path).append("/Icon")
        val imageFileFolder = File(stringBuilder.toString())
        if (!imageFileFolder.isDirectory) {
            imageFileFolder.mkdir()
        }
    }

    fun makeMyAppFolder(context: Context): String {
        // The folder sits in the external storage root and is named from the app_title string
        // resource. The path is returned if the folder already exists or mkdirs succeeds,
        // otherwise "".
        val nomedia = File(Environment.getExternalStorageDirectory(), context.resources.getString(R.string.app_title))
        if (!nomedia.exists()) {
            if (nomedia.mkdirs()) {
                return nomedia.absolutePath
            }
        } else {
            return nomedia.absolutePath
        }
        return ""
    }

    fun makeTempDir(context: Context) {
        val stringBuilder = StringBuilder()
        val dir = context.filesDir
        stringBuilder.append(dir.path).append("/Temp")
        val imageFileFolder = File(stringBuilder.toString())
        if (!imageFileFolder.isDirectory) {
            imageFileFolder.mkdir()
        }
    }
    fun resizeXwBitmap(bitmap: Bitmap?, nSize: Int): Bitmap? {
        if (bitmap == null) return null
        try {
            val nWidth = bitmap.width
            val nHeight = bitmap.height
            // When both sides are at most nSize, the same bitmap is returned unscaled and is not
            // recycled.
            if (nWidth <= nSize && nHeight <= nSize) return bitmap // resize 할 필요 없음.
            return if (nWidth >= nHeight) {
                val nResizeWidth = nSize
                // The longer side becomes nSize and the shorter side shrinks by the same
                // percentage. For 1000x500 and nSize 400: the cut is 60%, height is 500-300=200,
                // so the result is 400x200. A square takes this branch.
                val nPerCut = (nWidth - nResizeWidth) / nWidth.toDouble() * 100
                val nResizeHeight = nHeight - (nHeight * nPerCut * 0.01).roundToInt()
                getResizedBitmap(bitmap, nResizeWidth, nResizeHeight)
            } else {
                val nResizeHeight = nSize
                val nPerCut = (nHeight - nResizeHeight) / nHeight.toDouble() * 100
                val nResizeWidth = nWidth - (nWidth * nPerCut * 0.01).roundToInt()
                getResizedBitmap(bitmap, nResizeWidth, nResizeHeight)
            }
        } catch (e: Exception) {
        }
        // Reached only when an exception was swallowed above.
        return null
    }
    fun saveBitmapToFileCache(bitmap: Bitmap?, strFilePath: String): Boolean {
        if (bitmap == null) return false
        val fileCacheItem = File(strFilePath)
        var out: OutputStream? = null
        try {
            // createNewFile returns false for an existing file, but FileOutputStream truncates it
            // anyway, so old contents are overwritten.
            fileCacheItem.createNewFile()
            out = FileOutputStream(fileCacheItem)
            // The compress result is ignored: true means only that no exception was thrown. The
            // stream is closed in finally on both paths.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return true
    }
    /**
     * Reads only the first zip entry, decoded as UTF-8, and returns it. It returns "" when the
     * archive has no entries, when the first entry is empty, or on any exception.
     */
    fun unZipToString(strLocalPath: String): String {
        try {
            val fis = FileInputStream(strLocalPath)
            val zipIs = ZipInputStream(fis)
            val content = StringBuffer()
            val buffer = CharArray(1024)
            var ze: ZipEntry? = null
            ze = zipIs.nextEntry
            while (ze != null) {
                val br = BufferedReader(
                    InputStreamReader(
                        zipIs,
                        "utf-8"
                    )
                )
                var nRead = 0
                while (true) {
                    nRead = br.read(buffer)
                    if (nRead <= 0) break
                    content.append(buffer, 0, nRead)
                }
                // Closing the reader also closes the zip stream and the file stream beneath it.
                br.close()
                return content.toString()
            }
        } catch (ex: Exception) {
        }
        return ""
    }
    // Uri에서 비트맵을 읽어옴
    fun getBitmapFromStorage(context: Context, uri: Uri?): Bitmap? {
        var bitmap: Bitmap? = null
        // Unlike the String overload, this one takes no API-level branch: it always uses
        // MediaStore.getBitmap, returns null for a null uri, and logs and returns null on errors.
        if (uri != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return bitmap
    }
}
