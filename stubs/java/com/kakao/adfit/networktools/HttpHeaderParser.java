// Stand-in for the Kakao AdFit SDK network tools (not served by any registry): header parsing, handed on to Volley's HttpHeaderParser.
package com.kakao.adfit.networktools;

import com.android.volley.Cache;
import com.kakao.adfit.network.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {

    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        return com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response);
    }

    public static String parseCharset(Map<String, String> headers) {
        return com.android.volley.toolbox.HttpHeaderParser.parseCharset(headers);
    }
}
