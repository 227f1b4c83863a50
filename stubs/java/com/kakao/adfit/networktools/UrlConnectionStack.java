// Stand-in for the Kakao AdFit SDK network tools (not served by any registry): an HttpURLConnection stack, handed on to Volley's HurlStack.
package com.kakao.adfit.networktools;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public class UrlConnectionStack extends HttpStack {
    private final HurlStack stack;

    public UrlConnectionStack() {
        this(null, null);
    }

    public UrlConnectionStack(HurlStack.UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        stack = new HurlStack(urlRewriter, sslSocketFactory);
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        return stack.executeRequest(request, additionalHeaders);
    }
}
