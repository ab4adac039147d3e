/*
 * Reacts to any broadcast it is registered for by logging a debug line and, when the saved user
 * has a non-empty chat user name and password, logging in to chat with them and starting
 * EMChatService with the extra reason set to boot.
 */
package com.app.rrzclient.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.app.rrzclient.utils.LogUtils;
import com.app.rrzclient.utils.UserUtils;
import com.easemob.chat.EMChatService;

public class BootBroadcastReceiver extends BroadcastReceiver {

	private String serviceClassName = "com.app.rrzclient.service.Service1";
	
	@Override
	public void onReceive(Context context, Intent intent) {
			LogUtils.debug("测试新的方法解决常驻进程" , "成功了！");
			// TextUtils.isEmpty treats null and "" alike, so a missing name or password skips both
			// the login and the service start.
			if(!TextUtils.isEmpty(UserUtils.loadUser().getIm_usr())&& !TextUtils.isEmpty(UserUtils.loadUser().getIm_pwd())){
				UserUtils.loginChat(UserUtils.loadUser().getIm_usr(),UserUtils.loadUser().getIm_pwd());
				Intent serviceIntent = new Intent(context, EMChatService.class);
				 serviceIntent.putExtra("reason", "boot");
				context.startService(serviceIntent);
			}
	}
}
