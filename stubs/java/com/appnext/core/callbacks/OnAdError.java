// Stand-in for the AppNext SDK (not served by any registry): interstitial callback.
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String error);
}
