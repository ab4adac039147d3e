/*
 * Same screen as the parent activity; only the log type it carries differs.
 */
package com.app.rrzclient.activity;

/**
 * 添加追收日志：电话催收（type "2"），表单见 Activity_Log_Letter
 */
public class Activity_Log_Phone extends Activity_Log_Letter {

	public Activity_Log_Phone() {
		// Set here so the value is in place before the system calls any lifecycle method.
		type = "2";
	}
}
