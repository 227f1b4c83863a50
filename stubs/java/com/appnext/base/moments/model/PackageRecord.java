// Stand-in for the AppNext SDK base (not served by any registry): a package name with its count, one row of the moments table.
package com.appnext.base.moments.model;

import com.appnext.base.data.model.BaseModel;

public class PackageRecord extends BaseModel {
    private final String packageName;
    private final int count;

    public PackageRecord(String packageName, int count) {
        this.packageName = packageName;
        this.count = count;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getCount() {
        return count;
    }
}
