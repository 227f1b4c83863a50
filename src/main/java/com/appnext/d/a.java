package com.appnext.d;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.VideoView;

import androidx.annotation.RequiresApi;

/**
 * A VideoView that notifies a listener when playback starts or pauses.
 */
public final class a extends VideoView {

    /**
     * This interface represents the listener for the video events.
     */
    public interface a_2 {

        /**
         * This method is triggered when the video starts.
         */
        void ch();

        /**
         * This method is triggered when the video is paused.
         */
        void onPause();

    }

    private a_2 listener;

    public a(Context context) {
        super( context );
    }

    public a(Context context, AttributeSet attrs) {
        super( context, attrs );
    }

    public a(Context context, AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr );
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public a(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super( context, attrs, defStyleAttr, defStyleRes );
    }

    /**
     * This method is used to set the listener of the video.
     *
     * @param l The listener.
     */
    public final void a(final a_2 l) {
        listener = l;
    }

    @Override
    public final void pause() {
        super.pause();
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public final void start() {
        super.start();
        if (listener != null) {
            listener.ch();
        }
    }

}
