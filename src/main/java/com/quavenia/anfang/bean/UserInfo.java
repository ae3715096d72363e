package com.quavenia.anfang.bean;

/**
 * The account as the login reply carries it in its data: {id, phone, email, pwd, ip, username,
 * token}. Filled by Gson; a field the reply lacks stays null.
 */
public class UserInfo {
	private String id;
	private String phone;
	private String email;
	private String pwd;
	private String ip;
	private String username;
	private String token;

	public String getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getPwd() {
		return pwd;
	}

	public String getIp() {
		return ip;
	}

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}
}
