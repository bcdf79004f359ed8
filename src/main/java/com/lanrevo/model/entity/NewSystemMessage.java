/*
 * Holds the new-message count as a string, not a number.
 */
package com.lanrevo.model.entity;

/**
 * 新系统消息数
 */
public class NewSystemMessage {
	private String count;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
