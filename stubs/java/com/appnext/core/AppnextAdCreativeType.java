// Stand-in for the AppNext SDK (not served by any registry): the creative type reported with a loaded ad; no ad loads here.
package com.appnext.core;

public enum AppnextAdCreativeType {}
