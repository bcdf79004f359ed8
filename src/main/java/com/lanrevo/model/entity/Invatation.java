/*
 * Friend invitation built in a single constructor call. Every field except right is fixed after
 * that, and setRight is the only way to change the handling state.
 */
package com.lanrevo.model.entity;

/**
 * 收到的好友邀请
 */
public class Invatation {
	private String userkey;
	private String head;
	private String name;
	private String reason;
	private String right;

	public Invatation(String userkey, String head, String name, String reason, String right) {
		this.userkey = userkey;
		this.head = head;
		this.name = name;
		this.reason = reason;
		this.right = right;
	}

	public String getUserkey() {
		return userkey;
	}

	public String getHead() {
		return head;
	}

	public String getName() {
		return name;
	}

	public String getReason() {
		return reason;
	}

	/** 处理状态 */
	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}
}
