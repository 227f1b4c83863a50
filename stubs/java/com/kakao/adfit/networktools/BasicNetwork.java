// Stand-in for the Kakao AdFit SDK network tools (not served by any registry): the network that runs requests over a stack, Volley's BasicNetwork.
package com.kakao.adfit.networktools;

import android.content.Context;

public class BasicNetwork extends com.android.volley.toolbox.BasicNetwork {

    public BasicNetwork(Context context, HttpStack stack) {
        super(stack);
    }
}
