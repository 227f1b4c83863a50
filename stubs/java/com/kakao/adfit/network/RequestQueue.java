// Stand-in for the Kakao AdFit SDK network layer (not served by any registry): Volley's request queue under AdFit's name.
package com.kakao.adfit.network;

import com.android.volley.Cache;
import com.android.volley.Network;

public class RequestQueue extends com.android.volley.RequestQueue {

    public RequestQueue(Cache cache, Network network) {
        super(cache, network);
    }
}
