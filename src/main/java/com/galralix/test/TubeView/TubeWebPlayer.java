/*
 * A WebView that loads a player page and drives it by running JavaScript functions such as loadYt,
 * playTube, pauseTube, seekTube and stopTube through loadUrl. The page reports back through
 * AppBridge, which is exposed to it as MyApp. AppBridge caches duration, position, state and
 * readiness in fields and forwards each event to the OnWebViewEvent listener. init must run first,
 * and loadYt does nothing until the page has called onYtPlayerReady. YtOnWebViewEvent is a
 * listener that re-posts each event as a Message so that subclasses handle it on its Handler's
 * thread.
 */
package com.galralix.test.TubeView;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class TubeWebPlayer extends WebView {
	
	/**
	 * When raised through AppBridge, these callbacks run on the thread that delivers JavaScript
	 * interface calls, which is not necessarily the UI thread.
	 */
	public static interface OnWebViewEvent {

		void onYtDuration(int duration);

		void onYtPlayerError(String error);

		void onYtPlayerReady();

		void onYtPlayerStateChange(int state, int duration, int position);

		void onYtPosition(int position);
	}

	/**
	 * Moves listener calls onto the Looper of the thread that created it. Each onYt method packs
	 * its arguments into a Bundle under fixed keys and sends a Message. handleMessage unpacks the
	 * Message and calls the matching onMsg hook, which subclasses override. It must be created on
	 * a thread that has a Looper.
	 */
	public static class YtOnWebViewEvent extends Handler implements OnWebViewEvent {
		
		/**
		 * Message codes: the senders and handleMessage must agree on these codes and on the Bundle
		 * keys.
		 */
		private static final int	CMD_DURATION			= 5;
		private static final int	CMD_PLAYER_ERROR		= 3;
		private static final int	CMD_PLAYER_READY		= 2;
		private static final int	CMD_PLAYER_STATE_CHANGE	= 1;
		private static final int	CMD_POSITION			= 4;

		public void init(final Context context) {
		}

		public void onMsgDuration(int duration) {
		}

		public void onMsgPlayerError(String error) {
		}

		public void onMsgPlayerReady() {
		}

		public void onMsgPlayerStateChange(int state, int duration, int position) {
		}

		public void onMsgPosition(int position) {
		}

		@Override
		public void handleMessage(Message msg) {
			final Bundle b = msg.getData();
			final int what = msg.what;

			// A code with no branch is ignored. The ready message carries no Bundle and reads
			// nothing from it.
			if (what == CMD_PLAYER_STATE_CHANGE) {
				onMsgPlayerStateChange(b.getInt("state"), b.getInt("duration"), b.getInt("position"));
			} else if (what == CMD_PLAYER_READY) {
				onMsgPlayerReady();
			} else if (what == CMD_PLAYER_ERROR) {
				onMsgPlayerError(b.getString("msg"));
			} else if (what == CMD_POSITION) {
				onMsgPosition(b.getInt("position"));
			} else if (what == CMD_DURATION) {
				onMsgDuration(b.getInt("duration"));
			}
		}

		@Override
		public void onYtDuration(int duration) {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("duration", duration);
			msg.what = CMD_DURATION;
			msg.setData(b);
			sendMessage(msg);
		}

		@Override
		public void onYtPlayerError(String error) {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("msg", error);
			msg.what = CMD_PLAYER_ERROR;
			msg.setData(b);
			sendMessage(msg);
		}

		@Override
		public void onYtPlayerReady() {
			Message msg = new Message();
			msg.what = CMD_PLAYER_READY;
			sendMessage(msg);
		}

		@Override
		public void onYtPlayerStateChange(int state, int duration, int position) {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("state", state);
			b.putInt("duration", duration);
			b.putInt("position", position);
			msg.what = CMD_PLAYER_STATE_CHANGE;
			msg.setData(b);
			sendMessage(msg);
		}

		@Override
		public void onYtPosition(int position) {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("position", position);
			msg.what = CMD_POSITION;
			msg.setData(b);
			sendMessage(msg);
		}
	}

	/**
	 * Runs on the Looper of the thread that constructed the view and turns message 1 into a ready
	 * event for the listener.
	 */
	class EventHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (listener != null) {
					listener.onYtPlayerReady();
				}
			}
		}
	}

	/**
	 * Called by page script. Each method updates its cached field before notifying the listener,
	 * so the getters already return the new value during the callback.
	 */
	class AppBridge {
		@JavascriptInterface
		public void getCurrentTime(int position) {
			Log.d(TAG, "setCurrentTime : " + position);
			m_nCurrentPos = position;
			if (listener != null) {
				listener.onYtPosition(position);
			}
		}

		/**
		 * getDuration and onYtDuration do the same work, so the page may report the duration under
		 * either name.
		 */
		@JavascriptInterface
		public void getDuration(int duration) {
			Log.d(TAG, "setDuration : " + duration);
			m_nDuration = duration;
			if (listener != null) {
				listener.onYtDuration(duration);
			}
		}

		@JavascriptInterface
		public void onYtDuration(int duration) {
			Log.d(TAG, "setDuration : " + duration);
			m_nDuration = duration;
			if (listener != null) {
				listener.onYtDuration(duration);
			}
		}

		@JavascriptInterface
		public void onYtPlayerError(String msg) {
			Log.d(TAG, "onYtPlayerError : " + msg);
			if (listener != null) {
				listener.onYtPlayerError(msg);
			}
		}

		@JavascriptInterface
		public void onYtPlayerReady() {
			Log.d(TAG, "onYtPlayerReady");
			// Readiness is recorded even while paused, so loadYt works after resume, but the
			// listener is told only when the view is not paused: at once, or through eventHandler
			// when none is set yet.
			m_isPlayerReady = true;
			if (listener != null && m_bPause == false) {
				listener.onYtPlayerReady();
			} else if (m_bPause == false)
				eventHandler.sendEmptyMessage(1);
		}

		@JavascriptInterface
		public void onYtPlayerStateChange(int state, int position, int duration) {
			m_nStatus = state;
			String vstate = "";
			// The state name is used only for logging and the PLAYING check. Codes outside this
			// list leave the name empty.
			switch (state) {
			case -1:
				vstate = "ERROR";
				break;
			case 0:
				vstate = "ENDED";
				break;
			case 1:
				vstate = "PLAYING";
				break;
			case 2:
				vstate = "PAUSED";
				break;
			case 3:
				vstate = "BUFFERING";
				break;
			case 5:
				vstate = "CUED";
				break;
			}
			// A load started by loadYt counts as settled once playback is reported.
			if (vstate == "PLAYING" && m_PlayPending == true) {
				m_PlayPending = false;
			}

			Log.d(TAG, "onYtPlayerStateChange : " + vstate);
			if (listener != null) {
				listener.onYtPlayerStateChange(state, duration, position);
			}
		}

		@JavascriptInterface
		public void onYtPosition(int position) {
			m_nCurrentPos = position;
			if (listener != null) {
				listener.onYtPosition(position);
			}
		}
	}

	private static final String	TAG		= TubeWebPlayer.class.getSimpleName();

	EventHandler				eventHandler;

	public ViewGroup			m_parentView;

	OnWebViewEvent				listener;

	String						url		= "";
	/**
	 * Values cached from page callbacks: state holds the page's numeric code, where 1 means
	 * playing.
	 */
	int							m_nDuration		= 0;
	int							m_nCurrentPos	= 0;
	int							m_nStatus		= 0;
	/**
	 * Set by the page's ready callback and cleared by init, this flag gates loadYt.
	 */
	boolean						m_isPlayerReady	= false;
	boolean						m_PlayPending	= false;

	/**
	 * True between onPause and onResume, and it suppresses ready notifications.
	 */
	private boolean				m_bPause		= false;

	public TubeWebPlayer(Context context) {
		super(context);
		constructor(context);
	}

	private void constructor(Context context) {
		eventHandler = new EventHandler();
	}

	/**
	 * Returns true only if a running process named exactly packageName has foreground importance.
	 * Processes with other names or lower importance are skipped.
	 */
	public static boolean isRunningForegroundProcess(Context context, String packageName) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo runningProcess : activityManager.getRunningAppProcesses()) {
			if (TextUtils.equals(runningProcess.processName, packageName)) {
				Log.d("ContentValues", "packageName = " + runningProcess.processName + ", importance = " + runningProcess.importance);
				if (runningProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					Log.d("ContentValues", "packageName = " + runningProcess.processName);
					return true;
				}
			}
		}

		return false;
	}

	private void loadDuration() {
		Log.d(TAG, "loadDuration()");
		try {
			this.setActivated(true);
			this.loadUrl("javascript:loadDuration()");
		} catch (Exception e) {
			Log.e(TAG, "pauseTube() exception : " + e.getMessage());
		}
	}

	public void cueVideo(String videoID) {
		loadYt(videoID);
	}

	public int getDuration() {
		return m_nDuration;
	}

	public int getState() {
		return m_nStatus;
	}

	/**
	 * Must be called before any command. It enables script, DOM storage and autoplay without a
	 * user gesture, and turns off caching. It then registers AppBridge as MyApp and loads the page
	 * at url.
	 */
	public void init(Context context, String url) {
		WebSettings settings = this.getSettings();

		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setMediaPlaybackRequiresUserGesture(false);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)) {
			settings.setPluginState(WebSettings.PluginState.ON);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			settings.setMediaPlaybackRequiresUserGesture(false);
		}
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.setWebChromeClient(new WebChromeClient());
		
		this.url = url;
		this.setPadding(0, 0, 0, 0);
		
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);

		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		this.setActivated(true);
		this.addJavascriptInterface(new AppBridge(), "MyApp");
		this.loadUrl(this.url);

		// Readiness is cleared after the load starts, so commands wait for the new page's ready
		// callback.
		m_isPlayerReady = false;
	}

	public boolean isPlayerReady() {
		return m_isPlayerReady;
	}

	@Override
	public void onPause() {
		super.onPause();
		m_bPause = true;
	}

	public boolean isPlaying() {
		return m_nStatus == 1;
	}

	public void loadYt(String videoID) {
		Log.d(TAG, "loadYt()");
		// Calls made before the player is ready are dropped, not queued.
		if (m_isPlayerReady == false)
			return;

		try {
			this.setActivated(true);
			// Escape the id so it cannot break out of the JavaScript string literal
			String safeVideoID = videoID == null ? null : videoID.replace("\\", "\\\\").replace("'", "\\'");
			this.loadUrl(String.format("javascript:loadYt('%s')", safeVideoID));
			// Marks a load as awaiting playback, and it is cleared when the page reports state 1.
			m_PlayPending = true;
		} catch (Exception e) {
			Log.e(TAG, "loadYoutube() exception : " + e.getMessage());
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		m_bPause = false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		this.hasFocus();
		return super.onTouchEvent(event);
	}
	public void pause()
	{
		pauseTube();
	}

	public void pauseTube() {
		Log.d(TAG, "pauseTube()");
		try {
			this.setActivated(true);
			this.loadUrl("javascript:pauseTube()");
		} catch (Exception e) {
			Log.e(TAG, "pauseTube() exception : " + e.getMessage());
		}
	}

	public void playTube() {
		Log.d(TAG, "playTube()");
		try {
			this.setActivated(true);
			this.loadUrl("javascript:playTube()");
		} catch (Exception e) {
			Log.e(TAG, "playTube() exception : " + e.getMessage());
		}

	}
	
	/**
	 * release and stop only ask the page to stop; the view stays attached and keeps its page
	 * loaded.
	 */
	public void release() {
		stopTube();
	}

	public void removeParentView() {
		if (m_parentView != null) {
			m_parentView.removeView(this);
			m_parentView = null;
		}
	}

	public void seekTube(int second) {
		Log.d(TAG, "seekTube()");
		try {
			// The second count is formatted as a decimal integer into the script call.
			String cmd = String.format("javascript:seekTube(%d)", second);
			this.setActivated(true);
			this.loadUrl(cmd);
		} catch (Exception e) {
			Log.e(TAG, "pauseTube() exception : " + e.getMessage());
		}

	}

	public void setFullscreen(boolean isFullscreen) {
	}

	public void setOnWebViewEvent(OnWebViewEvent listener)
	{
		this.listener = listener;
	}

	public void setParentView(ViewGroup parentView) {
		setParentView(parentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void stop() {
		stopTube();
	}

	public void stopTube() {

		Log.d("Tube", "stopTube()");
		try {
			this.setActivated(true);
			this.loadUrl("javascript:stopTube()");
		} catch (Exception e) {
			Log.e(TAG, "stopTube() exception : " + e.getMessage());
		}
	}
	/**
	 * Detaches from any current parent first, so the view is never attached to two parents. A null
	 * parentView only detaches.
	 */
	public void setParentView(ViewGroup parentView, ViewGroup.LayoutParams lp) {
		if (m_parentView != null) {
			m_parentView.removeView(this);
			m_parentView = null;
		}
		if (parentView != null) {
			parentView.addView(this, lp);
			m_parentView = parentView;
		}
	}
	
	public TubeWebPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		constructor(context);
	}

	public TubeWebPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		constructor(context);
	}
}
