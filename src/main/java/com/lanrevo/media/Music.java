/*
 * Keeps one shared MediaPlayer so the app plays a single audio file at a time. play resets the
 * player, then prepares and starts the given path synchronously, and records path, position and
 * isPlay. Completion callbacks reach the app only after setOnCompleteListener has been called.
 * That callback reports the stored path and position back to the app.
 */
package com.lanrevo.media;

import android.media.MediaPlayer;

public class Music {

	public MediaPlayer player;
	public String path;// 记录当前音乐文件路径
	public boolean isPlay;
	private int position;
	private static Music music = new Music();

	private Music() {
		if (player == null) {
			player = new MediaPlayer();
		}
	}

	public static Music getInstance() {
		return music;
	}

	public void play(String path, int position) {
		this.path = path;
		this.position = position;
		if (path != null) {
			// The player may still hold the previous source, and setDataSource needs a reset
			// player. A null path skips playback but still overwrites the stored path and
			// position.
			player.reset();
			try {
				player.setDataSource(path);
				player.prepare();
				player.start();
				isPlay = true;
			} catch (Exception e) {
				e.printStackTrace();
				isPlay = false;
			}
		}
	}

	public void stop() {
		if (player != null) {
			path = null;
			player.stop();
			isPlay = false;
		}
	}

	public boolean isCurrent(String path) {
		// The argument must be non-null, because equals is called on it directly.
		return path.equals(this.path) && player.isPlaying();
	}

	public interface OnCompleteListener {
		public void onCom(String path, int position);
	}

	private OnCompleteListener onCompleteListener;

	public OnCompleteListener getOnCompleteListener() {
		return onCompleteListener;
	}

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.onCompleteListener = onCompleteListener;

		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// This reports the path and position saved by the last play call; after stop, the
				// reported path is null.
				Music.this.onCompleteListener.onCom(path, position);
			}
		});

		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {

			}
		});

	}
}
