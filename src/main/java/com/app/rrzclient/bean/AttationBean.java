/*
 * Serializable holder for one follower with getters only. Having no setters, its values arrive
 * only through deserialization or reflection.
 */
package com.app.rrzclient.bean;

import java.io.Serializable;

/**
 * 关注者：昵称、关注时间、头像
 */
public class AttationBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nick;
	private String time;
	private String face_uri;

	public String getNick() {
		return nick;
	}

	public String getTime() {
		return time;
	}

	public String getFace_uri() {
		return face_uri;
	}
}
