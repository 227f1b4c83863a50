// Stand-in for the Kakao AdFit SDK network tools (not served by any registry): the HTTP stack type, a Volley BaseHttpStack.
package com.kakao.adfit.networktools;

import com.android.volley.toolbox.BaseHttpStack;

public abstract class HttpStack extends BaseHttpStack {
}
