/*
 * Serializable holder of a course id with a progress value and a total; progress and total can
 * only be set, not read back here.
 */
package com.lanrevo.domain;

import java.io.Serializable;

/**
 * 一门课程的播放进度
 */
public class PlayerItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String courseId;
	private int progress;
	private int total;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
