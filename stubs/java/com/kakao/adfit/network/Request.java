// Stand-in for the Kakao AdFit SDK network layer (not served by any registry): a request handed on to Volley, parsed with AdFit's types.
package com.kakao.adfit.network;

public abstract class Request<T> extends com.android.volley.Request<T> {

    public Request(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    protected final com.android.volley.Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        return parseNetworkResponse(new NetworkResponse(response)).response;
    }
}
