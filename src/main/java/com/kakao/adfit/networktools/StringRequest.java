/*
 * Fetches a response body as text and hands it to an optional listener, with caching turned off
 * for every instance and a fixed NORMAL priority.
 */
package com.kakao.adfit.networktools;

import com.kakao.adfit.network.NetworkResponse;
import com.kakao.adfit.network.Request;
import com.kakao.adfit.network.Response;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request<String> {
    private Priority priority = Priority.NORMAL;
    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    	setShouldCache(false);
    }

    public StringRequest(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    @Override
    protected void deliverResponse(String response) {
        // A null listener is allowed, and the parsed text is then dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the response headers. If the JVM does not support it, the
            // bytes are decoded with the platform default charset instead.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

}
