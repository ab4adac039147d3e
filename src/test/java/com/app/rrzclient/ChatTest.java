package com.app.rrzclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import apiserver.AccountApi;
import apiserver.ChatApi;

import com.app.rrzclient.activity.Activity_Chat;
import com.app.rrzclient.activity.Activity_Help;
import com.app.rrzclient.activity.Activity_Login;
import com.app.rrzclient.activity.Activity_Setting;
import com.app.rrzclient.activity.LauncherActivity;
import com.app.rrzclient.activity.ShowBigImage;
import com.app.rrzclient.activity.ShowNormalFileActivity;
import com.app.rrzclient.base.BaseApplication;
import com.app.rrzclient.bean.UserBean;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.UserUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatService;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends AppTest {

	private static final EMCallBack NONE = new EMCallBack() {
		public void onSuccess() {
		}

		public void onError(int code, String message) {
		}

		public void onProgress(int progress, String status) {
		}
	};

	/** The chat replacement lives as long as the JVM, while the server hands out the same chat accounts in each test. */
	@Before
	public void freshChat() throws Exception {
		EMChatManager.getInstance().logout();
		for (String name : new String[] { "accounts", "conversations", "listeners" }) {
			clear(EMChatManager.getInstance(), name);
		}
		clear(EMGroupManager.getInstance(), "groups");
		BaseApplication.hxSDKHelper.setContactList(null);
	}

	private static void clear(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		((Map<?, ?>) f.get(owner)).clear();
	}

	private JSONObject user(String nick) throws Exception {
		return server.module(AccountApi.class).newUser("2").put("nick", nick);
	}

	/** Another client: logs into chat as from and sends; back (if any) is the user logged in again before it arrives. */
	private static void send(JSONObject from, JSONObject to, EMMessage.Type type, MessageBody body, JSONObject back) {
		EMChatManager.getInstance().login(from.optString("im_usr"), from.optString("im_pwd"), NONE);
		EMMessage message = EMMessage.createSendMessage(type);
		message.addBody(body);
		message.setReceipt(to.optString("im_usr"));
		message.setAttribute("nick", from.optString("nick"));
		EMChatManager.getInstance().sendMessage(message, NONE);
		if (back != null) {
			EMChatManager.getInstance().login(back.optString("im_usr"), back.optString("im_pwd"), NONE);
		}
		pump();
	}

	private static void sendText(JSONObject from, JSONObject to, String text, JSONObject back) {
		send(from, to, EMMessage.Type.TXT, new TextMessageBody(text), back);
	}

	/** The user's own conversation with other, as the user's client sees it after logging in. */
	private static EMConversation conversationOf(JSONObject user, JSONObject other) {
		EMChatManager.getInstance().login(user.optString("im_usr"), user.optString("im_pwd"), NONE);
		return EMChatManager.getInstance().getConversation(other.optString("im_usr"));
	}

	private static String lastText(EMConversation conversation) {
		return ((TextMessageBody) conversation.getLastMessage().getBody()).getMessage();
	}

	/** The user saved on the device, as after an earlier login. */
	private static void saveUser(JSONObject user) {
		UserUtils.saveUser(CommonUtils.fromJsonObject(user, UserBean.class));
	}

	/** Starts the app with the user saved and returns its main screen (the chat login runs on the way). */
	private static MainActivity launchAs(JSONObject user) {
		saveUser(user);
		final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		waitFor(() -> {
			advance(500);
			return shadowOf(launcher).peekNextStartedActivity() != null;
		});
		MainActivity main = (MainActivity) follow(launcher);
		pump();
		return main;
	}

	private static ListView openMessageTab(final MainActivity main) {
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
		waitFor(() -> main.findViewById(R.id.lv_chat_history) != null);
		return (ListView) main.findViewById(R.id.lv_chat_history);
	}

	/** The number on the message tab's badge, "" when hidden. */
	private static String badge(MainActivity main) {
		List<String> shown = texts((ViewGroup) ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3));
		shown.remove(main.getString(R.string.tab_msg));
		return shown.isEmpty() ? "" : shown.get(0);
	}

	private static List<String> texts(ViewGroup group) {
		List<String> out = new java.util.ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().length() > 0) {
				out.add(((TextView) v).getText().toString());
			} else if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
				out.addAll(texts((ViewGroup) v));
			}
		}
		return out;
	}

	private static int rowOf(ListView list, JSONObject user) {
		int i = 0;
		while (!((EMConversation) list.getAdapter().getItem(i)).getUserName().equals(user.optString("im_usr"))) {
			i++;
		}
		return i;
	}

	private static void type(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
		chat.findViewById(R.id.btn_chat_send).performClick();
		pump();
	}

	@Test
	public void textReachesTheAddresseeWhoFindsItOnTheMessageTabReadsAndAnswers() throws Exception {
		JSONObject me = user("张三"), li = user("李四");
		JSONObject notices = new JSONObject().put("im_usr", "item_new_friends").put("im_pwd", "x").put("nick", "");
		sendText(li, me, "你好", null);
		sendText(notices, me, "认证已通过", null);
		EMChatManager.getInstance().logout();

		MainActivity main = launchAs(me);
		assertEquals("2", badge(main));
		ListView list = openMessageTab(main);
		List<String> shown = texts(main);
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("李四", "你好", "申请与通知", "1")));

		shadowOf(list).performItemClick(rowOf(list, li));
		Activity chat = follow(main);
		assertEquals("李四", ((TextView) chat.findViewById(R.id.tv_titlebar_title)).getText().toString());
		assertTrue(texts(chat).contains("你好"));
		type(chat, "您好，请讲");
		assertTrue(texts(chat).contains("您好，请讲"));
		main.onResume();
		assertEquals("1", badge(main));

		assertEquals("您好，请讲", lastText(conversationOf(li, me)));
		assertEquals(1, conversationOf(li, me).getUnreadMsgCount());
	}

	@Test
	public void messageArrivingOnTheTabNotifiesBadgesAndStaysInTheFilteredList() throws Exception {
		JSONObject me = user("张三"), li = user("李四"), wang = user("王五");
		sendText(wang, me, "在吗", null);
		MainActivity main = launchAs(me);
		final ListView list = openMessageTab(main);
		EditText filter = (EditText) main.findViewById(R.id.et_chat_search);
		filter.setText("王");
		waitFor(() -> list.getAdapter().getCount() == 1);

		sendText(li, me, "你好", me);
		List<Notification> notes = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals("李四: [消息]你好", shadowOf(notes.get(0)).getContentText());
		assertEquals("2", badge(main));
		filter.setText("");
		waitFor(() -> list.getAdapter().getCount() == 2);
	}
}
