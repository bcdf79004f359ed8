/*
 * Serializable user record holding the login key, id, scode, nickname, avatar, h_username and
 * h_password, role and validity codes, and profile fields. isValid and isVip derive membership
 * from the is_valid and user_role strings, and getLetter derives the contact-list letter from nick
 * on each call.
 */
package com.lanrevo.model.entity;

import com.lanrevo.util.PinYinUtils;

import java.io.Serializable;

/**
 * 用户（登录用户、讲师）
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userkey;
	private String userid;
	private String scode;
	private String nick;
	private String head_img;
	private String h_username;
	private String h_password;
	private String user_role;
	private String is_valid;
	private String company;
	private String position;
	private String phone;
	private String email;

	public String getUserkey() {
		return userkey;
	}

	public void setUserkey(String userkey) {
		this.userkey = userkey;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getScode() {
		return scode;
	}

	public void setScode(String scode) {
		this.scode = scode;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getH_username() {
		return h_username;
	}

	public void setH_username(String h_username) {
		this.h_username = h_username;
	}

	public String getH_password() {
		return h_password;
	}

	public void setH_password(String h_password) {
		this.h_password = h_password;
	}

	public String getUser_role() {
		return user_role;
	}

	public void setUser_role(String user_role) {
		this.user_role = user_role;
	}

	public String getIs_valid() {
		return is_valid;
	}

	public void setIs_valid(String is_valid) {
		this.is_valid = is_valid;
	}

	/** 会员是否有效 */
	public boolean isValid() {
		// True only for the exact string "1"; null, an empty string or any other value counts as
		// not valid.
		return "1".equals(is_valid);
	}

	/** 有效会员 */
	public boolean isVip() {
		// Needs both user_role exactly "9" and isValid to be true; for example, role "9" with
		// is_valid "0" gives false.
		return "9".equals(user_role) && isValid();
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/** 通讯录分组字母：昵称的拼音首字母 */
	public String getLetter() {
		// Computed from the current nick with a new PinYinUtils on every call, so it follows
		// changes to nick and nothing is cached.
		return new PinYinUtils().getPinYinFirstAlphabet(nick);
	}
}
