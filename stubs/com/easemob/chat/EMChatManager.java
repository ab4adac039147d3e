// Stand-in for the chat SDK's EMChatManager (com.easemob.chat, not available here): a small working
// chat service kept in this process's memory, so that every user of one process (e.g. two users in
// one test) can talk. It keeps the chat accounts (an account unknown so far is created by its first
// login, as the app's server creates them; later logins must give the same password), each user's
// conversations, and the files sent in messages (EMChatConfig). Sending stores the message in the
// sender's conversation and delivers a copy to the addressee's (to every other member for a group),
// whose unread count grows; when the addressee is the user logged in, the new-message event goes to
// the listeners. Results and events come asynchronously, posted to the main thread.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EMChatManager {

	private static final int ERROR_LOGIN = 202;
	private static final int ERROR_NOT_LOGGED_IN = 201;
	private static final int ERROR_FILE = 400;

	private static final EMChatManager instance = new EMChatManager();

	/** Chat account name to password. */
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, String> nicks = new HashMap<String, String>();
	/** User name to that user's conversations by the other user's name or the group id. */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
	private final EMChatOptions chatOptions = new EMChatOptions();
	String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, final EMCallBack callback) {
		final String error;
		synchronized (this) {
			if (username == null || username.length() == 0 || password == null || password.length() == 0) {
				error = "用户名或密码为空";
			} else if (accounts.containsKey(username) && !accounts.get(username).equals(password)) {
				error = "用户名或密码错误";
			} else {
				accounts.put(username, password);
				currentUser = username;
				error = null;
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					callback.onSuccess();
				} else {
					callback.onError(ERROR_LOGIN, error);
				}
			}
		});
	}

	public synchronized void logout() {
		currentUser = null;
	}

	/** Conversations are kept in memory all along, so there is nothing to load. */
	public void loadAllConversations() {
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		if (currentUser == null) {
			return false;
		}
		nicks.put(currentUser, nick);
		return true;
	}

	/** Nothing here depends on whether the app is in front. */
	public void activityResumed() {
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		listeners.put(listener, Arrays.asList(events));
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	/** The user logged in's conversations by the other user's name or the group id. */
	public synchronized Map<String, EMConversation> getAllConversations() {
		if (currentUser == null) {
			return Collections.emptyMap();
		}
		return new LinkedHashMap<String, EMConversation>(conversationsOf(currentUser));
	}

	/** The user logged in's conversation with username (a user or a group id), new if none yet. */
	public synchronized EMConversation getConversation(String username) {
		if (currentUser == null) {
			return new EMConversation(username);
		}
		return conversationOf(currentUser, username);
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		if (currentUser != null) {
			for (EMConversation conversation : conversationsOf(currentUser).values()) {
				count += conversation.getUnreadMsgCount();
			}
		}
		return count;
	}

	/**
	 * Stores the message in the sender's conversation at once (INPROGRESS), then delivers it and
	 * reports SUCCESS, or FAIL when nobody is logged in or a file can't be stored.
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		message.direct = EMMessage.Direct.SEND;
		synchronized (this) {
			if (currentUser == null) {
				message.status = EMMessage.Status.FAIL;
			} else {
				message.status = EMMessage.Status.INPROGRESS;
				conversationOf(message.from, message.to).addMessage(message);
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (message.status == EMMessage.Status.FAIL) {
					callback.onError(ERROR_NOT_LOGGED_IN, "未登录");
				} else if (deliver(message)) {
					message.status = EMMessage.Status.SUCCESS;
					callback.onSuccess();
				} else {
					message.status = EMMessage.Status.FAIL;
					callback.onError(ERROR_FILE, "文件发送失败");
				}
			}
		});
	}

	/** The user logged in has read the message msgId from user from: its sender's copy is acked. */
	public synchronized void ackMessageRead(String from, String msgId) {
		EMMessage sent = currentUser == null ? null : conversationOf(from, currentUser).getMessage(msgId);
		if (sent != null) {
			sent.isAcked = true;
		}
	}

	/** Fetches the file of a received message again from the file store to its local path. */
	public void asyncFetchMessage(EMMessage message) {
		if (message.body instanceof FileMessageBody) {
			FileMessageBody body = (FileMessageBody) message.body;
			message.status = copy(body.remoteUrl, body.localUrl) ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
		}
	}

	public void setMessageListened(EMMessage message) {
		message.listened = true;
	}

	private boolean deliver(EMMessage message) {
		FileMessageBody sentFile = null;
		if (message.body instanceof FileMessageBody) {
			// The file goes into the store under the message id, from where addressees fetch it.
			sentFile = (FileMessageBody) message.body;
			File stored = new File(EMChatConfig.getInstance().storageDir, message.msgId + "-" + new File(sentFile.localUrl).getName());
			if (!copy(new File(sentFile.localUrl).toURI().toString(), stored.getPath())) {
				return false;
			}
			sentFile.remoteUrl = stored.toURI().toString();
			sentFile.secret = UUID.randomUUID().toString();
		}
		List<String> addressees = new ArrayList<String>();
		if (message.chatType == EMMessage.ChatType.GroupChat) {
			addressees.addAll(EMGroupManager.getInstance().joinGroup(message.to, message.from).members);
			addressees.remove(message.from);
		} else {
			addressees.add(message.to);
		}
		for (String addressee : addressees) {
			EMMessage received = receivedCopy(message, sentFile, addressee);
			String key = message.chatType == EMMessage.ChatType.GroupChat ? message.to : message.from;
			boolean loggedIn;
			synchronized (this) {
				conversationOf(addressee, key).addMessage(received);
				loggedIn = addressee.equals(currentUser);
			}
			if (loggedIn) {
				raise(EMNotifierEvent.Event.EventNewMessage, received);
			}
		}
		return true;
	}

	/**
	 * The addressee's copy of a message. A voice clip or a picture is fetched to the addressee's
	 * folder at once; a plain file only when it is opened.
	 */
	private EMMessage receivedCopy(EMMessage message, FileMessageBody sentFile, String addressee) {
		EMMessage received = new EMMessage();
		received.type = message.type;
		received.chatType = message.chatType;
		received.msgId = message.msgId;
		received.from = message.from;
		received.to = message.to;
		received.msgTime = message.msgTime;
		received.attributes = new HashMap<String, Object>(message.attributes);
		received.direct = EMMessage.Direct.RECEIVE;
		received.status = EMMessage.Status.SUCCESS;
		received.body = message.body;
		if (sentFile != null) {
			FileMessageBody file = sentFile instanceof VoiceMessageBody ? new VoiceMessageBody() : new FileMessageBody();
			file.remoteUrl = sentFile.remoteUrl;
			file.secret = sentFile.secret;
			File local = new File(new File(EMChatConfig.getInstance().getLocalDir(addressee), message.msgId),
					new File(sentFile.localUrl).getName());
			file.localUrl = local.getPath();
			received.body = file;
			if (message.type == EMMessage.Type.VOICE || message.type == EMMessage.Type.IMAGE) {
				asyncFetchMessage(received);
			}
		}
		return received;
	}

	private void raise(EMNotifierEvent.Event event, Object data) {
		List<EMEventListener> targets = new ArrayList<EMEventListener>();
		synchronized (this) {
			for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : listeners.entrySet()) {
				if (entry.getValue().contains(event)) {
					targets.add(entry.getKey());
				}
			}
		}
		for (EMEventListener listener : targets) {
			listener.onEvent(new EMNotifierEvent(event, data));
		}
	}

	private boolean copy(String url, String path) {
		final boolean[] done = new boolean[1];
		new HttpFileManager(null, EMChatConfig.getInstance().getStorageUrl()).downloadFile(url, path, null,
				new CloudOperationCallback() {
					@Override
					public void onSuccess(String result) {
						done[0] = true;
					}

					@Override
					public void onError(String message) {
					}

					@Override
					public void onProgress(int progress) {
					}
				});
		return done[0];
	}

	private Map<String, EMConversation> conversationsOf(String user) {
		Map<String, EMConversation> map = conversations.get(user);
		if (map == null) {
			map = new LinkedHashMap<String, EMConversation>();
			conversations.put(user, map);
		}
		return map;
	}

	private EMConversation conversationOf(String user, String username) {
		Map<String, EMConversation> map = conversationsOf(user);
		EMConversation conversation = map.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			map.put(username, conversation);
		}
		return conversation;
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
