// Stand-in for the chat SDK's EMChatService (com.easemob.chat, not available here): the SDK's
// background service that keeps the chat connection. The in-memory chat replacement in stubs/ needs
// no connection, so this service only runs.
package com.easemob.chat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class EMChatService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
