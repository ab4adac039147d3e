/*
 * Read-only serializable holder. With no setters, values arrive only through deserialization or
 * reflection.
 */
package com.app.rrzclient.bean;

import java.io.Serializable;

/**
 * 首页轮播图：图片地址 path，点击打开的页面 uri
 */
public class HomeImageViewInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String path;
	private String uri;

	public String getPath() {
		return path;
	}

	public String getUri() {
		return uri;
	}
}
