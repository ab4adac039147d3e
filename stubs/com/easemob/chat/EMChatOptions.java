// Stand-in for the chat SDK's EMChatOptions (com.easemob.chat, not available here): the chat
// settings of the in-memory chat replacement in stubs/.
package com.easemob.chat;

public class EMChatOptions {

	private boolean notificationEnable = true;

	public void setNotificationEnable(boolean enable) {
		notificationEnable = enable;
	}

	public boolean getNotificationEnable() {
		return notificationEnable;
	}
}
