/*
 * Static logging helper gated by two global switches: m_bDebug sends messages to logcat, and
 * m_bFileLog lets the overloads that take a Context also append them to a per-day text file
 * through WriteLog. Both switches default to false, so nothing is logged until a caller sets them.
 */
package com.veldeto.country.kr.lib;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.TimeZone;

public class ZkLog {
    public static boolean m_bDebug = false;
    public static boolean m_bFileLog = false;

    /**
     * Folder name directly under the external storage root; WriteLog writes only if that folder
     * already exists.
     */
    public static String LOG_PATH = "Xw";

    public static void d(String sTag, String sMsg) {
        if (m_bDebug) Log.d(sTag, sMsg);
    }

    public static void e(String sTag, String sMsg) {
        if (m_bDebug) Log.d(sTag, sMsg);
    }

    public static void i(String sTag, String sMsg) {
        if (m_bDebug) Log.d(sTag, sMsg);
    }

    public static void v(String sTag, String sMsg) {
        if (m_bDebug) Log.v(sTag, sMsg);
    }

    public static void d(String sTag, String sMsg, Throwable ex) {
        if (m_bDebug) Log.v(sTag, sMsg, ex);
    }

    public static void e(String sTag, String sMsg, Throwable ex) {
        if (m_bDebug) Log.v(sTag, sMsg, ex);
    }

    public static void i(String sTag, String sMsg, Throwable ex) {
        if (m_bDebug) Log.v(sTag, sMsg, ex);
    }

    public static void v(String sTag, String sMsg, Throwable ex) {
        if (m_bDebug) Log.v(sTag, sMsg, ex);
    }

    public static void d(Context context, String sTag, String sMsg) {
        if (m_bDebug) Log.d(sTag, sMsg);

        if (m_bFileLog) WriteLog(context, "d", sTag, sMsg);
    }

    public static void e(Context context, String sTag, String sMsg) {
        if (m_bDebug) Log.d(sTag, sMsg);

        if (m_bFileLog) WriteLog(context, "e", sTag, sMsg);
    }

    public static void i(Context context, String sTag, String sMsg) {
        if (m_bDebug) Log.d(sTag, sMsg);

        if (m_bFileLog) WriteLog(context, "i", sTag, sMsg);
    }

    public static void v(Context context, String sTag, String sMsg) {
        if (m_bDebug) Log.v(sTag, sMsg);

        if (m_bFileLog) WriteLog(context, "v", sTag, sMsg);
    }

    /**
     * Synchronized so appends from different threads do not interleave within the file. Any
     * exception, such as missing storage access, is logged to logcat and the message is dropped.
     */
    public synchronized static void WriteLog(Context context, String sLv, String sTag, String sMsg) {
        try {
            String sDir = Environment.getExternalStorageDirectory().getAbsolutePath();

            Calendar cal = Calendar.getInstance(TimeZone.getDefault());

            String sExp = "" + sDir + "/" + LOG_PATH;
            File dir = new File(sExp);
            if (dir.exists() == false) return;

            // The per-package subfolder is created on demand, but the call that creates it returns
            // without writing, so file output starts with the next message.
            sExp = "" + sDir + "/" + LOG_PATH + "/" + context.getPackageName();
            dir = new File(sExp);
            if (dir.exists() == false) {
                dir.mkdir();
                return;
            }

            // Calendar months are zero-based, hence the +1: March has index 2 and appears as 03 in
            // the name, giving one file per day.
            sExp = "" + sDir + "/" + LOG_PATH + "/" + context.getPackageName() + "/" + String.format("sp_%04d%02d%02d.log", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));

            File logfile = new File(sExp);
            // Opened in append mode so earlier lines of the same day are kept.
            FileOutputStream file = new FileOutputStream(logfile, true);

            // Each line holds the level, the 24-hour time, the tag in braces, then the message;
            // level e at 9:05:03 with tag Net gives "[e 09:05:03] {Net} msg".
            sExp = "" + String.format("[%s %02d:%02d:%02d] {%s} ", sLv, cal.get(cal.HOUR_OF_DAY), cal.get(cal.MINUTE), cal.get(cal.SECOND), sTag) + sMsg + "\n";

            file.write(sExp.getBytes(Charset.forName("utf8")));
            file.close();
        } catch (Exception ex) {
            Log.e("XwLog", "WriteLog exception : " + ex.getMessage());
        }
    }
}
