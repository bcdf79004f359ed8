/*
 * Mutable record for one queued voice entry in a chat list: the view that shows its progress, its
 * ChatAdapter.VoiceClick handler, a played flag, the URL to play and its list position.
 */
package com.lanrevo.domain;

import android.view.View;

import com.lanrevo.contral.adapter.ChatAdapter;

public class NeedPlayItem {
	/**语音框下的进度*/
	private View dotView;
	private ChatAdapter.VoiceClick voiceClick;
	private boolean hasPlay;
	private String playUrl;
	/**
	 * Sort key that NeedPlayList uses to keep items in ascending order.
	 */
	private int position;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isHasPlay() {
		return hasPlay;
	}

	public void setHasPlay(boolean hasPlay) {
		this.hasPlay = hasPlay;
	}

	public ChatAdapter.VoiceClick getVoiceClick() {
		return voiceClick;
	}

	public void setVoiceClick(ChatAdapter.VoiceClick voiceClick) {
		this.voiceClick = voiceClick;
	}

	public View getDotView() {
		return dotView;
	}

	public void setDotView(View dotView) {
		this.dotView = dotView;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
}
