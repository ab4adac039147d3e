/*
 * Chat contact keyed by a username fixed at construction. Nickname and avatar start null and are
 * set afterwards.
 */
package com.app.rrzclient.bean;

/**
 * 聊天联系人：聊天用户名、昵称、头像
 */
public class User {

	private String username;
	private String nick;
	private String avatar;

	public User(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
