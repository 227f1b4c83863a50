// Stand-in for the Kakao AdFit SDK network tools (not served by any registry): the response cache in a folder, Volley's DiskBasedCache.
package com.kakao.adfit.networktools;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

public class DiskCache extends DiskBasedCache {

    public DiskCache(File rootDirectory) {
        super(rootDirectory);
    }
}
