/*
 * Favorite entry holding its own favorite id plus the course's id, name and image URL; favorite_id
 * identifies the favorite itself, separately from course_id.
 */
package com.lanrevo.model.entity;

/**
 * 收藏的课程
 */
public class Collect {
	private String favorite_id;
	private String course_id;
	private String course_name;
	private String img_url;

	public String getFavorite_id() {
		return favorite_id;
	}

	public void setFavorite_id(String favorite_id) {
		this.favorite_id = favorite_id;
	}

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
