// Stand-in for the Kakao AdFit SDK network layer (not served by any registry): Volley's network response under AdFit's name.
package com.kakao.adfit.network;

public class NetworkResponse extends com.android.volley.NetworkResponse {

    NetworkResponse(com.android.volley.NetworkResponse response) {
        super(response.statusCode, response.data, response.notModified, response.networkTimeMs, response.allHeaders);
    }
}
