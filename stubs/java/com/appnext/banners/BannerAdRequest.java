// Stand-in for the AppNext SDK (not served by any registry): a banner request, with no options.
package com.appnext.banners;

public class BannerAdRequest {
}
