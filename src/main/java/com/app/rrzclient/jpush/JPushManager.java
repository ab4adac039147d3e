/*
 * Sets the device's push alias through the JPush SDK and keeps the last alias the SDK accepted in
 * shared preferences. setAlias checks the alias and posts message 1001 to a handler, which makes
 * the SDK call. The SDK reports back through aliasCallback: it saves the alias on success, posts
 * 1001 again after 60 s on a timeout, and only logs any other code. Every step uses the shared
 * static context.
 */
package com.app.rrzclient.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.utils.LogUtils;
import com.app.rrzclient.utils.SharedPrefs;

import java.util.Set;

/**
 * 极光推送管理器
 * 
 */
public class JPushManager {

	/**
	 * 我的极光推送配置保存名
	 */
	private final String configKey = "JpushConfig";
	private String logTag = "JPushManager";
	private static JPushManager instance;
	private static Context appContext;

	public JPushManager() {
	}

	public static JPushManager getInstance(Context context) {
		// Each call replaces the stored context, so later SDK calls and preference writes use
		// whatever context the most recent getInstance call passed.
		appContext = context;
		if (instance == null) {
			instance = new JPushManager();
		}
		return instance;
	}

	/**
	 * 设置标记
	 * 
	 * @param alias
	 */
	public void setAlias(String alias) {
		if (!AliasValidator.isValid(alias)) {
			BaseToast.showText(appContext, "空标记").show();
		} else {
			handler.sendMessage(handler.obtainMessage(1001, alias));
		}
	}

	/**
	 * 处理消息的handler
	 */
	private final Handler handler = new Handler() {
		// The no-argument Handler constructor runs while the manager is constructed, so the
		// handler binds to that thread's Looper. The first getInstance call must come from a
		// thread that has one.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				LogUtils.debug(logTag, "Set alias in handler.");
				JPushInterface.setAliasAndTags(appContext, (String) msg.obj,
						null, aliasCallback);
				break;
			default:
				LogUtils.debug(logTag, "Unhandled msg - " + msg.what);
			}
		}
	};

	/**
	 * 标记设置回调结果
	 */
	private final TagAliasCallback aliasCallback = new TagAliasCallback() {
		@SuppressWarnings("unused")
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				String logs = "Set tag and alias success";
				LogUtils.debug(logTag, logs);

				// 刷新已保存的Alias
				saveAlias(alias);
				break;
			// Code 6002 is a timeout: the same alias is posted again with a 60000 ms delay (1000 *
			// 60), and a retry that times out again schedules another one.
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				LogUtils.debug(logTag, logs);

				// 延迟 60 秒来调用 Handler 设置别名
				handler.sendMessageDelayed(
						handler.obtainMessage(1001, alias), 1000 * 60);
				break;
			default:
				logs = "Failed with errorCode = " + code;
				LogUtils.debug(logTag, logs);
				break;
			}
		}
	};

	/**
	 * 保存别名
	 * 
	 * @param alias
	 */
	private void saveAlias(String alias) {
		SharedPrefs.saveConfig(appContext, configKey, alias);
	}

}
