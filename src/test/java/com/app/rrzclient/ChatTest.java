/*
 * Exercises the in-app chat through the chat manager singleton. Helpers log in as another user's
 * client to send text, voice, image or file messages, and launchAs then boots the app through its
 * launcher as the recipient. Tests check the message tab's badge and conversation list, the chat
 * screen, notifications, and what the other side's conversation received. Because one login is
 * shared by everything, every helper logs in before it acts, and the login in force is whichever
 * ran last. Tests that send after launch pass the app's user as back.
 */
package com.app.rrzclient;

import static org.junit.Assert.assertEquals;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

public class ChatTest extends AppTest {

	/**
	 * Ignores success, error and progress, so logins and sends report nothing here; any failure
	 * shows up only in later assertions.
	 */
	private static final EMCallBack NONE = new EMCallBack() {
		public void onSuccess() {
		}

		public void onError(int code, String message) {
		}

		public void onProgress(int progress, String status) {
		}
	};

	/** The chat replacement lives as long as the JVM, while the server hands out the same chat accounts in each test. */
	private JSONObject user(String nick) throws Exception {
		// The nick set here is what send attaches to each message and what the conversation list
		// and chat title show.
		return server.module(AccountApi.class).newUser("2").put("nick", nick);
	}

	/** Another client: logs into chat as from and sends; back (if any) is the user logged in again before it arrives. */
	private static void send(JSONObject from, JSONObject to, EMMessage.Type type, MessageBody body, JSONObject back) {
		// Switches the shared login to the sender, which also takes it away from the app's user if
		// one was logged in.
		EMChatManager.getInstance().login(from.optString("im_usr"), from.optString("im_pwd"), NONE);
		EMMessage message = EMMessage.createSendMessage(type);
		message.addBody(body);
		message.setReceipt(to.optString("im_usr"));
		message.setAttribute("nick", from.optString("nick"));
		EMChatManager.getInstance().sendMessage(message, NONE);
		// Restoring the recipient's login before pump lets the running app receive the message as
		// its own user.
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
		// Leaves the shared login on user, so tests call this after they are done with the app's
		// own chat.
		return EMChatManager.getInstance().getConversation(other.optString("im_usr"));
	}

	private static String lastText(EMConversation conversation) {
		// Casts the last message to a text body, so it suits only conversations whose last message
		// is text.
		return ((TextMessageBody) conversation.getLastMessage().getBody()).getMessage();
	}

	/** Starts the app with the user saved and returns its main screen (the chat login runs on the way). */
	private static MainActivity launchAs(JSONObject user) {
		use(user);
		// The launcher starts the next screen after a delay, so each poll advances the clock 500
		// ms until a start is queued.
		final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		waitFor(() -> {
			advance(500);
			return shadowOf(launcher).peekNextStartedActivity() != null;
		});
		MainActivity main = (MainActivity) follow(launcher);
		// pump runs the chat login and message loading that the main screen starts.
		pump();
		return main;
	}

	private static ListView openMessageTab(final MainActivity main) {
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
		// The list may not be in the view tree right after the tab click, so the helper waits for
		// it.
		waitFor(() -> main.findViewById(R.id.lv_chat_history) != null);
		return (ListView) main.findViewById(R.id.lv_chat_history);
	}

	/** The number on the message tab's badge, "" when hidden. */
	private static String badge(MainActivity main) {
		List<String> shown = texts((ViewGroup) ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3));
		// remove drops only the tab's own label, leaving the badge count if one is shown.
		shown.remove(main.getString(R.string.tab_msg));
		return shown.isEmpty() ? "" : shown.get(0);
	}

	private static List<String> texts(ViewGroup group) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			// Only visible views count; a hidden group hides its whole subtree. Empty texts are
			// skipped so blank labels do not appear.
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
		// Scans from row 0 until a conversation's user name equals the user's chat account, so
		// that user must already have a conversation in the list.
		while (!((EMConversation) list.getAdapter().getItem(i)).getUserName().equals(user.optString("im_usr"))) {
			i++;
		}
		return i;
	}

	private static void type(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
		chat.findViewById(R.id.btn_chat_send).performClick();
		// pump delivers the sent message before the caller looks for it.
		pump();
	}

	@Test
	public void textReachesTheAddresseeWhoFindsItOnTheMessageTabReadsAndAnswers() throws Exception {
		JSONObject me = user("张三"), li = user("李四");
		// A message from this account is shown in the list as 申请与通知 with its own unread count of
		// 1.
		JSONObject notices = new JSONObject().put("im_usr", "item_new_friends").put("im_pwd", "x").put("nick", "");
		sendText(li, me, "你好", null);
		sendText(notices, me, "认证已通过", null);
		// Logging out leaves launchAs to perform the app's own chat login.
		EMChatManager.getInstance().logout();

		MainActivity main = launchAs(me);
		// The badge is the total unread across both conversations: 1 + 1 = 2.
		assertEquals("2", badge(main));
		ListView list = openMessageTab(main);
		List<String> shown = texts(main);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("李四", "你好", "申请与通知", "1")));

		shadowOf(list).performItemClick(rowOf(list, li));
		Activity chat = follow(main);
		assertEquals("李四", ((TextView) chat.findViewById(R.id.tv_titlebar_title)).getText().toString());
		assertTrue(texts(chat).contains("你好"));
		type(chat, "您好，请讲");
		assertTrue(texts(chat).contains("您好，请讲"));
		main.onResume();
		// Reading and answering clears the first conversation, leaving only the notice unread.
		assertEquals("1", badge(main));

		assertEquals("您好，请讲", lastText(conversationOf(li, me)));
		// On the other side the reply is the single unread message.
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
		// The filter leaves only the conversation whose nick contains 王.
		waitFor(() -> list.getAdapter().getCount() == 1);

		sendText(li, me, "你好", me);
		List<Notification> notes = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals("李四: [消息]你好", shadowOf(notes.get(0)).getContentText());
		assertEquals("2", badge(main));
		// The newcomer must not slip past the 王 filter into the list.
		waitFor(() -> list.getAdapter().getCount() == 1);
		filter.setText("李");
		waitFor(() -> list.getAdapter().getCount() == 1);
		filter.setText("");
		waitFor(() -> list.getAdapter().getCount() == 2);
	}

	private static File file(String name, String content) throws Exception {
		// Each file gets its own temporary directory, so repeated names in other tests cannot
		// collide.
		File f = new File(Files.createTempDirectory("sent").toFile(), name);
		Files.write(f.toPath(), content.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void voicePictureAndFileFromAnotherClientShowAndOpen() throws Exception {
		JSONObject me = user("张三"), li = user("李四");
		send(li, me, EMMessage.Type.VOICE, new VoiceMessageBody(file("voice.amr", "#!AMR")), null);
		send(li, me, EMMessage.Type.IMAGE, new FileMessageBody(file("photo.jpg", "JPEG")), null);
		send(li, me, EMMessage.Type.FILE, new FileMessageBody(file("合同.txt", "合同正文")), null);
		MainActivity main = launchAs(me);
		ListView list = openMessageTab(main);
		shadowOf(list).performItemClick(0);
		final Activity_Chat chat = (Activity_Chat) follow(main);
		final ListView rows = (ListView) chat.findViewById(R.id.lv_chat);
		// All three messages come from one sender, so they share one conversation and show as
		// three rows.
		assertEquals(3, rows.getChildCount());

		// Gives every media source a 1000 ms duration so the voice message can start playing.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		View voice = rows.getChildAt(0);
		assertEquals(View.VISIBLE, voice.findViewById(R.id.iv_chat_voice_unread).getVisibility());
		voice.findViewById(R.id.iv_chat_voice).performClick();
		assertNotNull(chat.playMsgId);
		assertEquals(View.INVISIBLE, voice.findViewById(R.id.iv_chat_voice_unread).getVisibility());
		voice.findViewById(R.id.iv_chat_voice).performClick();
		// A second tap stops playback and clears the playing id.
		assertNull(chat.playMsgId);

		final ImageView picture = (ImageView) rows.getChildAt(1).findViewById(R.id.iv_chat_picture);
		waitFor(() -> picture.getDrawable() != null);
		picture.performClick();
		final ShowBigImage big = (ShowBigImage) follow(chat);
		waitFor(() -> ((ImageView) ((ViewGroup) big.findViewById(R.id.fl_big_image)).getChildAt(0)).getDrawable() != null);

		TextView file = (TextView) rows.getChildAt(2).findViewById(R.id.tv_chat_content);
		assertEquals("[文件] 合同.txt", file.getText().toString());
		file.performClick();
		final Activity fetch = follow(chat);
		assertTrue(fetch instanceof ShowNormalFileActivity);
		// The file screen fetches the file, starts a viewer for the local copy, and finishes
		// itself.
		waitFor(() -> fetch.isFinishing());
		Intent open = shadowOf(fetch).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("合同正文", new String(Files.readAllBytes(new File(open.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void consultFromHelpOpensAConversationWithThePlatform() throws Exception {
		JSONObject me = user("张三");
		MainActivity main = launchAs(me);
		main.findViewById(R.id.tv_titlebar_right).performClick();
		final Activity help = follow(main);
		assertTrue(help instanceof Activity_Help);
		help.findViewById(R.id.tv_help_online_1).performClick();
		waitFor(() -> shadowOf(help).peekNextStartedActivity() != null);
		Activity chat = follow(help);
		JSONObject platform = server.module(ChatApi.class).platform();
		assertEquals(platform.getString("im_usr"), ((TextView) chat.findViewById(R.id.tv_titlebar_title)).getText().toString());
		type(chat, "  ");
		// A message of spaces only is not sent, so the chat list stays empty.
		assertEquals(0, ((ListView) chat.findViewById(R.id.lv_chat)).getAdapter().getCount());
		type(chat, "我想咨询");
		assertTrue(texts(chat).contains("我想咨询"));

		EMConversation received = conversationOf(platform, me);
		assertEquals("我想咨询", lastText(received));
		// The sender's nick travels as a message attribute and is read back on the receiving side.
		assertEquals("张三", received.getLastMessage().getStringAttribute("nick", null));
	}

	@Test
	public void bootLogsIntoChatAndLogoutLeavesIt() throws Exception {
		JSONObject me = user("张三"), li = user("李四");
		sendText(li, me, "你好", null);
		EMChatManager.getInstance().logout();
		use(me);
		// The boot broadcast must start the chat service and log in the saved user, which brings
		// in the one unread message.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		pump();
		assertEquals(EMChatService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals(1, EMChatManager.getInstance().getUnreadMsgsCount());

		Activity setting = Robolectric.buildActivity(Activity_Setting.class).setup().get();
		setting.findViewById(R.id.tv_setting_exit).performClick();
		// Exiting from settings logs out of chat, so no unread messages remain visible.
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
		assertEquals(Activity_Login.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}
}
