// Stand-in for the Kakao AdFit SDK network layer (not served by any registry): a parsed result or error, wrapping Volley's.
package com.kakao.adfit.network;

import com.android.volley.Cache;

public class Response<T> {

    public interface Listener<T> extends com.android.volley.Response.Listener<T> {
    }

    public interface ErrorListener extends com.android.volley.Response.ErrorListener {
    }

    final com.android.volley.Response<T> response;

    private Response(com.android.volley.Response<T> response) {
        this.response = response;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<>(com.android.volley.Response.success(result, cacheEntry));
    }

    public static <T> Response<T> error(ParseError error) {
        return new Response<>(com.android.volley.Response.error(error));
    }
}
