/*
 * Holds the chat session's client-side state. The username and password persist in the default
 * shared preferences. Nickname, avatar, contacts, the sound, vibrate and speaker switches, and the
 * list of foreground activities live only in memory. init must run before any preference access,
 * because getPrefs uses the application context it stores. Incoming messages go to the inner
 * Notifier, which posts a tappable notification that opens the chat screen and plays sound or
 * vibration only while no activity is registered.
 */
package com.app.rrzclient.chat;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.app.rrzclient.activity.Activity_Chat;
import com.app.rrzclient.base.BaseApplication;
import com.app.rrzclient.bean.User;
import com.app.rrzclient.utils.ChatUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天帮助类：当前聊天账号（用户名、密码、昵称、头像）、联系人、聊天设置、正在显示的页面，以及新消息通知。
 * The one instance is BaseApplication.hxSDKHelper.
 */
public class HxSdkHelper {

	/**
	 * Preference keys for the persisted chat credentials.
	 */
	private static final String PREF_USERNAME = "username";
	private static final String PREF_PWD = "pwd";
	private static final String CHANNEL_ID = "chat";
	/**
	 * Every notification uses this id, so a new message replaces the previous notification instead
	 * of stacking.
	 */
	private static final int NOTIFY_ID = 341;

	private Context appContext;
	private Map<String, User> contactList;
	private String nick;
	private String avatar;
	private boolean settingMsgSound = true;
	private boolean settingMsgVibrate = true;
	private boolean settingMsgSpeaker = true;
	/** 正在前台显示的页面 */
	private List<Activity> activityList = new ArrayList<Activity>();
	private Notifier notifier = new Notifier();

	public static HxSdkHelper getInstance() {
		// Reads the static field on BaseApplication; no instance is created here.
		return BaseApplication.hxSDKHelper;
	}

	public void init(Context context) {
		// Only the application context is kept, so a passed activity is not held after it is
		// destroyed.
		appContext = context.getApplicationContext();
	}

	public Map<String, User> getContactList() {
		// Created lazily, so callers get an empty map instead of null, even after logout clears
		// the contacts.
		if (contactList == null) {
			contactList = new HashMap<String, User>();
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public void saveContact(User user) {
		// Keyed by username, so saving a user with the same name replaces the earlier entry.
		getContactList().put(user.getUsername(), user);
	}

	public String getUserName() {
		return getPrefs().getString(PREF_USERNAME, null);
	}

	public void setUserName(String username) {
		// commit writes synchronously and blocks the calling thread until the value is stored.
		getPrefs().edit().putString(PREF_USERNAME, username).commit();
	}

	public String getPassword() {
		return getPrefs().getString(PREF_PWD, null);
	}

	public void setPassword(String password) {
		getPrefs().edit().putString(PREF_PWD, password).commit();
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * 退出聊天账号，清除密码和联系人；用户名保留
	 */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		// Putting null removes the key, so getPassword returns null afterwards.
		setPassword(null);
		setContactList(null);
		if (callback != null) {
			// Only onSuccess is ever called, synchronously on the calling thread.
			callback.onSuccess();
		}
	}

	/** 聊天设置 */
	public HxSdkHelper getModel() {
		// Returns itself, because the setting switches live on this object.
		return this;
	}

	public void setSettingMsgSound(boolean on) {
		settingMsgSound = on;
	}

	public void setSettingMsgVibrate(boolean on) {
		settingMsgVibrate = on;
	}

	/** 语音消息用扬声器播放 */
	public boolean getSettingMsgSpeaker() {
		return settingMsgSpeaker;
	}

	public void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			// The newest activity goes first, and the contains check keeps a second add from
			// creating a duplicate entry.
			activityList.add(0, activity);
		}
	}

	public void removeActivity(Activity activity) {
		// Each screen that registers must call this when it leaves the foreground, or sound and
		// vibration stay suppressed.
		activityList.remove(activity);
	}

	public Notifier getNotifier() {
		return notifier;
	}

	private SharedPreferences getPrefs() {
		// appContext is null until init runs.
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	/**
	 * 新消息通知：在通知栏显示发送人和消息摘要，点击打开该会话。
	 * 应用页面在前台时不响铃、不振动。
	 */
	public class Notifier {

		public void onNewMsg(EMMessage message) {
			// Returns before any intent is built when the chat SDK's notification switch is off.
			if (!EMChatManager.getInstance().getChatOptions().getNotificationEnable()) {
				return;
			}
			boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
			Intent intent = new Intent(appContext, Activity_Chat.class);
			if (group) {
				// Group chats open by group id and single chats by sender; chatType 2 marks the
				// group case.
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", message.getTo());
			} else {
				intent.putExtra("userId", message.getFrom());
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
			// replaced by the latest message's. FLAG_IMMUTABLE stops the receiver from altering
			// them.
			PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// Uses the message's "nick" attribute and falls back to the sender's username.
			String sender = message.getStringAttribute("nick", message.getFrom());
			String title = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
			NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder;
			// API 26 and above require a channel. Creating an existing channel id again does not
			// reset the user's settings for it, so calling it for every message is allowed.
			if (Build.VERSION.SDK_INT >= 26) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
						NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(appContext, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(appContext);
			}
			int defaults = 0;
			// With defaults left at 0, the notification is posted silently.
			if (activityList.isEmpty()) {
				if (settingMsgSound) {
					defaults |= Notification.DEFAULT_SOUND;
				}
				if (settingMsgVibrate) {
					defaults |= Notification.DEFAULT_VIBRATE;
				}
			}
			builder.setSmallIcon(appContext.getApplicationInfo().icon)
					.setContentTitle(title)
					.setContentText(sender + ": " + ChatUtils.getMessageDigest(message, appContext))
					.setTicker(sender + "发来一条消息")
					.setWhen(message.getMsgTime())
					.setDefaults(defaults)
					.setAutoCancel(true)
					.setContentIntent(pendingIntent);
			// getNotification is the older name for build() and returns the same notification.
			manager.notify(NOTIFY_ID, builder.getNotification());
		}
	}
}
