// Stand-in for the Kakao AdFit SDK (not served by any registry): holds the application context.
package com.kakao.adfit.common;

import android.content.Context;

public final class ContextHolder {
    public static final ContextHolder INSTANCE = new ContextHolder();

    private Context context;

    private ContextHolder() {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
