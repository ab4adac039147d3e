/*
 * Mutable, serializable holder for the status part of a server reply; all four values are strings.
 */
package com.app.rrzclient.bean;

import java.io.Serializable;

/**
 * 服务器应答的状态部分：status、code、msg、timestamp
 */
public class ResponseInfo implements Serializable {

	/**
	 * Held as text, so compare status and code with equals, not as numbers.
	 */
	private String status;
	private String code;
	private String msg;
	private String timestamp;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
