/*
 * Serializable, getter-only holder for one news entry's text and time string.
 */
package com.app.rrzclient.bean;

import java.io.Serializable;

/**
 * 首页最新动态
 */
public class LatestNewsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private String time;

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
