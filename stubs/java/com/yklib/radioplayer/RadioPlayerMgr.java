// Stand-in for the yklib radio player library (not served by any registry): connects over HTTP and reads ICY titles, plays no audio.
package com.yklib.radioplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * States: 1 connecting, 2 stopped, 3 playing. play() reports 1, the first bytes of the stream report 3,
 * stop() reports 2. Every callback is posted to the main thread, and the state already holds the reported
 * value when onStateChanged runs; reports of a connection that was stopped or replaced meanwhile are dropped.
 */
public class RadioPlayerMgr {

    public interface OnRadioMgrListener {
        void onStateChanged(int state, int nSeq);

        void onTitleChanged(String title);

        void onErrorListener(int nPlayType, int what, int extra, String strError);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRadioMgrListener listener;
    private Connection connection;
    private int state = 2;
    private int seq;

    public void Initialized(Context context) {
        // Nothing to prepare: there is no audio output.
    }

    public void setOnRadioMgrListener(OnRadioMgrListener l) {
        listener = l;
    }

    public int getState() {
        return state;
    }

    public int getSeq() {
        return seq;
    }

    public void play(String url, int nPlayType, int nSeq) {
        if (connection != null) connection.close();
        seq = nSeq;
        connection = new Connection(url, nPlayType, nSeq);
        state = 1;
        handler.post(() -> {
            if (listener != null) listener.onStateChanged(1, nSeq);
        });
        Thread t = new Thread(connection, "RadioPlayerMgr");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        if (connection != null) connection.close();
        connection = null;
        state = 2;
        int nSeq = seq;
        handler.post(() -> {
            if (listener != null) listener.onStateChanged(2, nSeq);
        });
    }

    public void setVolume(float left, float right) {
        // No audio output: there is no volume to set.
    }

    public void onDestroyed() {
        if (connection != null) connection.close();
        connection = null;
        listener = null;
    }

    /** Reads one station stream on its own thread and posts what it finds. */
    private final class Connection implements Runnable {
        private final String url;
        private final int playType;
        private final int nSeq;
        private volatile boolean closed;
        private volatile HttpURLConnection http;

        Connection(String url, int playType, int nSeq) {
            this.url = url;
            this.playType = playType;
            this.nSeq = nSeq;
        }

        void close() {
            closed = true;
            HttpURLConnection c = http;
            if (c != null) c.disconnect();
        }

        @Override
        public void run() {
            try {
                http = (HttpURLConnection) new URL(url).openConnection();
                http.setRequestProperty("Icy-MetaData", "1");
                http.setConnectTimeout(15000);
                http.setReadTimeout(15000);
                int code = http.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    fail(1, code, "HTTP " + code + " " + url);
                    return;
                }
                // Audio bytes between two metadata blocks; 0 when the server sends no ICY metadata.
                int metaInt = http.getHeaderFieldInt("icy-metaint", 0);
                DataInputStream in = new DataInputStream(http.getInputStream());
                byte[] buf = new byte[8192];
                int untilMeta = metaInt;
                boolean playing = false;
                while (!closed) {
                    int n = in.read(buf, 0, metaInt > 0 ? Math.min(buf.length, untilMeta) : buf.length);
                    if (n < 0) break;
                    if (!playing) {
                        playing = true;
                        report(() -> {
                            state = 3;
                            if (listener != null) listener.onStateChanged(3, nSeq);
                        });
                    }
                    if (metaInt > 0 && (untilMeta -= n) == 0) {
                        byte[] meta = new byte[in.readUnsignedByte() * 16];
                        in.readFully(meta);
                        String title = streamTitle(new String(meta, StandardCharsets.UTF_8));
                        if (title != null) report(() -> {
                            if (listener != null) listener.onTitleChanged(title);
                        });
                        untilMeta = metaInt;
                    }
                }
                ended();
            } catch (EOFException e) {
                ended();
            } catch (IOException | RuntimeException e) {
                if (!closed) fail(1, 0, e.toString());
            } finally {
                if (http != null) http.disconnect();
            }
        }

        // The server ended the stream.
        private void ended() {
            report(() -> {
                state = 2;
                if (listener != null) listener.onStateChanged(2, nSeq);
            });
        }

        private void fail(int what, int extra, String message) {
            report(() -> {
                state = 2;
                if (listener != null) listener.onErrorListener(playType, what, extra, message);
                if (listener != null) listener.onStateChanged(2, nSeq);
            });
        }

        // Runs r on the main thread unless this connection was stopped or replaced meanwhile.
        private void report(Runnable r) {
            handler.post(() -> {
                if (connection == this && !closed) r.run();
            });
        }
    }

    // "StreamTitle='Artist - Song';StreamUrl='';" gives "Artist - Song"; null when the block has no title.
    private static String streamTitle(String meta) {
        int start = meta.indexOf("StreamTitle='");
        if (start < 0) return null;
        start += "StreamTitle='".length();
        int end = meta.indexOf("';", start);
        if (end < 0) end = meta.lastIndexOf('\'');
        if (end < start) return null;
        return meta.substring(start, end);
    }
}
