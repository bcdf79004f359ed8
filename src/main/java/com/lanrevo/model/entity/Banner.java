/*
 * Serializable banner entry that pairs an image URL with a course id, with plain accessors and no
 * logic.
 */
package com.lanrevo.model.entity;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class Banner implements Serializable {
	private static final long serialVersionUID = 1L;

	private String course_id;
	private String img_url;

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
