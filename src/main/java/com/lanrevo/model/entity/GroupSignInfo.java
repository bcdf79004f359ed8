/*
 * Holds a user's id and group-chat mute switch, both as strings. The switch uses the same field
 * name that UserDao.setGroupSignSwitchStatus sends. Values are stored without checks.
 */
package com.lanrevo.model.entity;

import java.io.Serializable;

public class GroupSignInfo implements Serializable{
	private static final long serialVersionUID = -5267901647197083904L;//序列号
	private String userid;//用户id
	private String group_msg_receive_status;//群聊免打扰开关

	public String getGroup_msg_receive_status() {
		return group_msg_receive_status;
	}

	public void setGroup_msg_receive_status(String group_msg_receive_status) {
		this.group_msg_receive_status = group_msg_receive_status;
	}

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}

}
