// Stand-in for the AppNext SDK (not served by any registry): banner sizes.
package com.appnext.banners;

public enum BannerSize { BANNER }
