/*
 * Carries the result of an update check: whether an update exists, the new version, its notes, a
 * forced-update flag and a download location, all held as Strings with plain accessors.
 */
package com.app.rrzclient.bean;

/**
 * No field has a default, so each stays null until set, and the update flags are text that callers
 * must compare themselves. Unlike the other beans, this class is not Serializable.
 */
public class VersionBean {
	// 是否有更新
	private String is_update;
	// 版本号
	private String version_update;

	// 版本更新内容
	private String content_update;

	// 是否需要强制更新
	private String force_update;

	// 下载地址
	private String url_update;

	public String getIs_update() {
		return is_update;
	}

	public void setIs_update(String is_update) {
		this.is_update = is_update;
	}

	public String getVersion_update() {
		return version_update;
	}

	public void setVersion_update(String version_update) {
		this.version_update = version_update;
	}

	public String getContent_update() {
		return content_update;
	}

	public void setContent_update(String content_update) {
		this.content_update = content_update;
	}

	public String getForce_update() {
		return force_update;
	}

	public void setForce_update(String force_update) {
		this.force_update = force_update;
	}

	public String getUrl_update() {
		return url_update;
	}

	public void setUrl_update(String url_update) {
		this.url_update = url_update;
	}

}
