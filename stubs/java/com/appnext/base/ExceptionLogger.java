// Stand-in for the AppNext SDK base (not served by any registry): logs a caught exception with its place.
package com.appnext.base;

import android.util.Log;

public final class ExceptionLogger {

    private ExceptionLogger() {
    }

    public static void logException(String where, Throwable t) {
        Log.e("ExceptionLogger", where, t);
    }
}
