/*
 * Serializable group with an id and a display name; GroupAdapter shows only the name.
 */
package com.lanrevo.model.entity;

import java.io.Serializable;

/**
 * 聊天群组
 */
public class Group implements Serializable {
	private static final long serialVersionUID = 1L;

	private String group_id;
	private String group_name;

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
}
