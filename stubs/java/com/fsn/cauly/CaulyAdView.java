// Stand-in for the Cauly SDK (not served by any registry): a banner view that requests by itself and answers no fill; shows nothing.
package com.fsn.cauly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class CaulyAdView extends View {
    private CaulyAdViewListener listener;

    public CaulyAdView(Context context) {
        super(context);
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
    }

    // The banner has no load call: setting its listener starts the request, which fails with no fill on the
    // main thread.
    public void setAdViewListener(CaulyAdViewListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (this.listener != null) this.listener.onFailedToReceiveAd(this, 200, "No fill");
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
    }
}
