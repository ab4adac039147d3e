/*
 * Reuses the letter form for home visits by setting type to "4" before onCreate reads it.
 */
package com.app.rrzclient.activity;

/**
 * 添加追收日志：上门催收（type "4"），表单见 Activity_Log_Letter
 */
public class Activity_Log_Home extends Activity_Log_Letter {

	public Activity_Log_Home() {
		type = "4";
	}
}
