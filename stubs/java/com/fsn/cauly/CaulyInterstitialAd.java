// Stand-in for the Cauly SDK (not served by any registry): an interstitial that answers no fill and shows nothing.
package com.fsn.cauly;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CaulyInterstitialAd {
    private CaulyInterstitialAdListener listener;

    public void setAdInfo(CaulyAdInfo adInfo) {
    }

    public void setInterstialAdListener(CaulyInterstitialAdListener listener) {
        this.listener = listener;
    }

    // Reports no fill on the main thread, to the listener set by then.
    public void requestInterstitialAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onFailedToReceiveInterstitialAd(this, 200, "No fill");
        });
    }

    public void show() {
    }
}
