// Stand-in for the AppNext SDK (not served by any registry): the media slot of a native ad layout, left empty.
package com.appnext.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMute(boolean mute) {
    }

    public void setAutoPLay(boolean autoPlay) {
    }
}
