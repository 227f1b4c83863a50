// Stand-in for the Kakao AdFit SDK network layer (not served by any registry): Volley's retry policy under AdFit's name.
package com.kakao.adfit.network;

public class DefaultRetryPolicy extends com.android.volley.DefaultRetryPolicy {

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
