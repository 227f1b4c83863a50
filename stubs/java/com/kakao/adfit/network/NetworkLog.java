// Stand-in for the Kakao AdFit SDK network layer (not served by any registry): error logging, handed on to VolleyLog.
package com.kakao.adfit.network;

import com.android.volley.VolleyLog;

public final class NetworkLog {

    private NetworkLog() {
    }

    public static void error(String format, Object... args) {
        VolleyLog.e(format, args);
    }
}
