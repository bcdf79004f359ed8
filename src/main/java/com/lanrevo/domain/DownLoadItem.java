/*
 * Plain holder exposing a course id and an isOk status string through getters and setters.
 */
package com.lanrevo.domain;

public class DownLoadItem {
	private String courseId;
	private String isOk;
	private String downloadUrl;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getIsOk() {
		return isOk;
	}

	public void setIsOk(String isOk) {
		this.isOk = isOk;
	}
	
	
}
