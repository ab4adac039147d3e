/*
 * Rejects null or empty input, then matches the whole alias against one anchored regex, where \w
 * means ASCII letters, digits and underscore only.
 */
package com.app.rrzclient.jpush;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 极光推送别名校验：不能为空，只能由字母、数字、下划线、汉字及 @!#$&*+=.| 组成
 */
public class AliasValidator {

	private static final Pattern ALIAS = Pattern.compile("^[\u4E00-\u9FA5\\w@!#$&*+=.|]+$");

	public static boolean isValid(String alias) {
		return !TextUtils.isEmpty(alias) && ALIAS.matcher(alias).matches();
	}
}
