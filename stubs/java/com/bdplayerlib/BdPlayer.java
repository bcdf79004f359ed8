// Stand-in for the Baidu video player view (com.bdplayerlib.BdPlayer). No video is decoded: it is
// a device-like view that, once started, reports onStart, then onPlaying(cur, max) once a second
// (seconds) with a position that advances with the clock (SystemClock.uptimeMillis) while it
// plays, and onComp when the position reaches the duration. The duration is read from the file's
// metadata when it is a local file that has one, else DEFAULT_DURATION. The view shows the URL and
// the position.
package com.bdplayerlib;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class BdPlayer extends TextView {

	public interface OnBdPlayerListener {
		void onStart();

		void onPlaying(int cur, int max);

		void onComp();
	}

	/** Length of a video whose length can't be read, in seconds. */
	public static final int DEFAULT_DURATION = 20 * 60;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnBdPlayerListener listener;
	private String url;
	private int duration;
	private boolean playing;
	private boolean pausedByHost;
	private long startedAt; // uptime at which position 0 would have been
	private int position;

	private final Runnable tick = new Runnable() {
		public void run() {
			if (!playing) {
				return;
			}
			position = Math.min(duration, (int) ((SystemClock.uptimeMillis() - startedAt) / 1000));
			boolean end = position >= duration;
			playing = !end;
			show();
			if (listener != null) {
				listener.onPlaying(position, duration);
			}
			if (end) {
				if (listener != null) {
					listener.onComp();
				}
			} else if (playing) { // the listener may have stopped it
				handler.postAtTime(this, startedAt + (position + 1) * 1000L);
			}
		}
	};

	public BdPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
	}

	/** Landscape mode: the host activity already goes full screen; nothing changes here. */
	public void landMod() {
	}

	public void setBdPlayerListener(OnBdPlayerListener listener) {
		this.listener = listener;
	}

	public void setVideoUrl(String url) {
		stopPlay();
		this.url = url;
		duration = readDuration(url);
		position = 0;
		show();
	}

	public void startPlay() {
		if (url == null || playing) {
			return;
		}
		if (position >= duration) {
			position = 0;
		}
		play();
		if (listener != null) {
			listener.onStart();
		}
	}

	public void stopPlay() {
		playing = false;
		handler.removeCallbacks(tick);
		show();
	}

	/** Back to the start, not playing. */
	public void reset() {
		stopPlay();
		position = 0;
		show();
	}

	public void onPause() {
		if (playing) {
			stopPlay();
			pausedByHost = true;
		}
	}

	public void onResume() {
		if (pausedByHost) {
			pausedByHost = false;
			play();
		}
	}

	public void onStop() {
		onPause();
	}

	public void onDestroy() {
		pausedByHost = false;
		stopPlay();
	}

	private void play() {
		playing = true;
		startedAt = SystemClock.uptimeMillis() - position * 1000L;
		handler.removeCallbacks(tick);
		handler.postAtTime(tick, startedAt + (position + 1) * 1000L);
		show();
	}

	private void show() {
		setText((playing ? "▶ " : "❚❚ ") + time(position) + " / " + time(duration) + "\n" + url);
	}

	private static String time(int s) {
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	private static int readDuration(String url) {
		if (url == null || url.contains("://")) {
			return DEFAULT_DURATION;
		}
		MediaMetadataRetriever r = new MediaMetadataRetriever();
		try {
			r.setDataSource(url);
			String ms = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return ms == null ? DEFAULT_DURATION : Math.max(1, Integer.parseInt(ms) / 1000);
		} catch (RuntimeException e) {
			return DEFAULT_DURATION;
		} finally {
			try {
				r.release();
			} catch (Exception e) {
			}
		}
	}
}
