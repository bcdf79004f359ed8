/*
 * Serializable friend or group member: account name, nickname, avatar and request reason, plus
 * list state made of the waiting flag, an unread count and a grouping letter. All of these are
 * plain accessors. Unlike User.getLetter, nothing here computes the letter or the count.
 */
package com.lanrevo.model.entity;

import java.io.Serializable;

/**
 * 好友、群成员
 */
public class FriendInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String h_username;
	private String nick;
	private String head_img;
	private String reason;
	private boolean waiting;
	private int unReadCount;
	/**
	 * Stored only as set through setLetter, never derived from nick.
	 */
	private String letter;

	public String getH_username() {
		return h_username;
	}

	public void setH_username(String h_username) {
		this.h_username = h_username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	/** 已发出好友申请，等待对方同意 */
	public boolean isWaiting() {
		return waiting;
	}

	public void setWaiting(boolean waiting) {
		this.waiting = waiting;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}
}
