// Stand-in for the Cauly SDK (not served by any registry): a native ad view that answers no fill and shows nothing.
package com.fsn.cauly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class CaulyNativeAdView extends View {
    private CaulyNativeAdViewListener listener;

    public CaulyNativeAdView(Context context) {
        super(context);
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
    }

    public void setAdViewListener(CaulyNativeAdViewListener listener) {
        this.listener = listener;
    }

    // Reports no fill on the main thread, to the listener set by then.
    public void request() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onFailedToReceiveNativeAd(this, 200, "No fill");
        });
    }

    public void attachToView(ViewGroup parent) {
        parent.addView(this);
    }

    public void destroy() {
        listener = null;
    }
}
