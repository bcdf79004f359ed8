/*
 * One conversation row: peer key, name and avatar, last content and time, and an unread count. The
 * five-argument constructor sets everything except newmsgcount. The empty constructor leaves every
 * field unset, to be filled through the setters.
 */
package com.lanrevo.model.entity;

/**
 * 聊天记录列表中的一条会话
 */
public class Talk {
	private String userkey;
	private String uname;
	private String uhead;
	private String content;
	private String time;
	/**
	 * Stays 0 under both constructors until setNewmsgcount is called.
	 */
	private int newmsgcount;

	public Talk() {
	}

	public Talk(String userkey, String uname, String uhead, String content, String time) {
		this.userkey = userkey;
		this.uname = uname;
		this.uhead = uhead;
		this.content = content;
		this.time = time;
	}

	public String getUserkey() {
		return userkey;
	}

	public void setUserkey(String userkey) {
		this.userkey = userkey;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUhead() {
		return uhead;
	}

	public void setUhead(String uhead) {
		this.uhead = uhead;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getNewmsgcount() {
		return newmsgcount;
	}

	public void setNewmsgcount(int newmsgcount) {
		this.newmsgcount = newmsgcount;
	}
}
