/*
 * Mutable, serializable row model for a menu. imgId holds an Android resource id as an int, and
 * hasNew stays false until set.
 */
package com.app.rrzclient.bean;

import java.io.Serializable;

/**
 * “我的”菜单中的一行：图标、标题、内容、是否有新消息
 */
public class MeListInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	private int imgId;
	/**
	 * Its getter is named isHasNew, following the bean convention for boolean fields.
	 */
	private boolean hasNew;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public boolean isHasNew() {
		return hasNew;
	}

	public void setHasNew(boolean hasNew) {
		this.hasNew = hasNew;
	}
}
