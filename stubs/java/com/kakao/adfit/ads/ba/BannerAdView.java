// Stand-in for the Kakao AdFit SDK (not served by any registry): a banner view that answers no fill (302) and shows nothing.
package com.kakao.adfit.ads.ba;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.kakao.adfit.ads.AdListener;

public class BannerAdView extends View {
    private String clientId;
    private boolean testMode;
    private AdListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public boolean getTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    // Reports NO_AD (302) on the main thread, to the listener set by then.
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdFailed(302);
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
