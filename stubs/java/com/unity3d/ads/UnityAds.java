// Stand-in for the Unity Ads SDK (not served by any registry): never initializes, nothing is ever ready, each new listener is told so.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {

    public enum FinishState {}

    public enum UnityAdsError { NOT_INITIALIZED }

    private UnityAds() {
    }

    public static boolean isInitialized() {
        return false;
    }

    public static void initialize(Activity activity, String gameId, boolean testMode, boolean enablePerPlacementLoad) {
        // There is no ad network to reach, so the SDK stays uninitialized.
    }

    // The listener gets one error, posted to the main thread: no placement will become ready.
    public static void setListener(IUnityAdsListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "No fill");
        });
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
        // Nothing is ever ready, so there is nothing to show.
    }
}
