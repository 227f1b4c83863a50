// Stand-in for the AppNext SDK (not served by any registry): a banner view that answers no fill ("No Ads") and shows nothing.
package com.appnext.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.appnext.core.AppnextError;

public class BannerView extends View {
    private BannerListener listener;

    public BannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
    }

    public void setBannerSize(BannerSize size) {
    }

    // Reports no fill on the main thread, to the listener set by then (the app sets it after this call).
    public void loadAd(BannerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onError(new AppnextError("No Ads"));
        });
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
