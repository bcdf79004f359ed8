/*
 * Holds a single string field, headimg, with a getter and a setter.
 */
package com.lanrevo.model.entity;

/**
 * 上传后的头像地址
 */
public class UserImage {
	private String headimg;

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
}
