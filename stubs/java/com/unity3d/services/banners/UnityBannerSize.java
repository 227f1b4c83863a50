// Stand-in for the Unity Ads SDK (not served by any registry): a banner size, unused since no banner is shown.
package com.unity3d.services.banners;

public class UnityBannerSize {

    public UnityBannerSize(int width, int height) {
    }
}
