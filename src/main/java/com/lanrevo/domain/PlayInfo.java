package com.lanrevo.domain;

public class PlayInfo {
	/**
	 * Package-private, so only classes in com.lanrevo.domain can construct it.
	 */
	PlayInfo() {

	}

	private long Id;
	private String currentTime;

	public long getId() {
		return Id;
	}

	public void setId(long id) {
		Id = id;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}
}
