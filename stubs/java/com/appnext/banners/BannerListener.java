// Stand-in for the AppNext SDK (not served by any registry): the banner listener, a class whose methods do nothing until overridden.
package com.appnext.banners;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

public class BannerListener {

    public void onError(AppnextError error) {
    }

    public void onAdLoaded(String bannerId, AppnextAdCreativeType creativeType) {
    }
}
