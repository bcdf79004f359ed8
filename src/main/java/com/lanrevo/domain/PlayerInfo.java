/*
 * Keeps per-course playback progress and a volume level, stored through FileUtil under the key
 * "PlayerInfo". The constructor restores a saved instance's items and volume. It falls back to an
 * empty list when nothing is stored or restoring throws. putInfo and setVol save the whole object
 * after each change.
 */
package com.lanrevo.domain;

import android.content.Context;

import com.lanrevo.util.FileUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayerInfo implements Serializable {
	private static final long serialVersionUID = 5715593093138270997L;

	private float mVol = 1.0f;

	public PlayerInfo(Context context) {
		PlayerInfo pi = (PlayerInfo) FileUtil.get("PlayerInfo", context);
		if (pi != null) {
			try {
				setPlayItems(pi.getPlayItems());
				mVol = pi.getmVol();
			} catch (Exception e) {
				playItems = new ArrayList<PlayerItem>();
			}
		} else {
			playItems = new ArrayList<PlayerItem>();
		}
	}

	public void putInfo(String courseId, int progress, int total, Context context) {
		// Updates the existing entry for the course or appends a new one; both branches then save
		// the whole object.
		int inx = getInx(courseId);
		if (inx > -1) {
			playItems.get(inx).setProgress(progress);
			playItems.get(inx).setTotal(total);
			FileUtil.save(this, "PlayerInfo", context);
		} else {
			PlayerItem playerItem = new PlayerItem();
			playerItem.setCourseId(courseId);
			playerItem.setProgress(progress);
			playerItem.setTotal(total);
			playItems.add(playerItem);
			FileUtil.save(this, "PlayerInfo", context);
		}
	}

	/**
	 * Linear scan returning the last index whose course id equals courseId, or -1 when none does.
	 */
	private int getInx(String courseId) {
		int result = -1;
		for (int i = 0; i < playItems.size(); i++) {
			if (playItems.get(i).getCourseId().equals(courseId)) {
				result = i;
			}
		}
		return result;

	}

	/**
	 * Returns the stored item itself, so changing it alters in-memory state without saving;
	 * returns null for an unknown course.
	 */
	public PlayerItem getProgressById(String courseId) {
		PlayerItem playerItem = new PlayerItem();
		int inx = getInx(courseId);
		if(inx>-1){
			playerItem=getPlayItems().get(inx);
		}else {
			playerItem =null;
		}
		return playerItem;
	}

	private ArrayList<PlayerItem> playItems;

	public ArrayList<PlayerItem> getPlayItems() {
		return playItems;
	}

	public void setPlayItems(ArrayList<PlayerItem> playItems) {
		this.playItems = playItems;
	}

	// 设置音量
	public void setVol(float vol, Context context) {
		this.mVol = vol;
		FileUtil.save(this, "PlayerInfo", context);
	}

	public float getmVol() {
		return mVol;
	}

	public void setmVol(float mVol) {
		this.mVol = mVol;
	}
}
