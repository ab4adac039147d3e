/*
 * Shows one chat conversation in a list and sends text messages into it. onCreate reads the chat
 * type and id from the intent, opens the matching conversation and builds an adapter that reads
 * messages straight from it. Because of that, refresh only has to notify the adapter and scroll to
 * the end. Between onResume and onStop the screen listens for new messages: ones for this
 * conversation redraw the list and others are passed to the notifier. Send callbacks and events
 * hop to the UI thread through runOnUiThread before any view is touched.
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.adapter.VoiceMessagePlayer;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.chat.HxSdkHelper;
import com.app.rrzclient.image.LoadImageTask;
import com.app.rrzclient.utils.SmileUtils;
import com.app.rrzclient.utils.UserUtils;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.easemob.util.FileUtils;

import java.io.File;
import java.util.Date;

/**
 * 聊天：与一个用户（userId）或一个群组（chatType 2，groupId）的会话
 */
public class Activity_Chat extends BaseActivity implements EMEventListener {

	/** 正在播放的语音消息id */
	public String playMsgId;
	/**
	 * Holds the group id for a group chat and the other user's id otherwise; it is the
	 * conversation key and the receipt of every sent message.
	 */
	private String toChatUsername;
	private boolean isGroup;
	private EMConversation conversation;
	private ListView lv_chat;
	private EditText et_chat_input;
	private MessageAdapter adapter;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager, Bundle savedInstanceState) {
		setContentView(R.layout.activity_chat);
		// Any chatType other than 2, including a missing extra (default 1), means a one-to-one
		// chat.
		isGroup = getIntent().getIntExtra("chatType", 1) == 2;
		toChatUsername = getIntent().getStringExtra(isGroup ? "groupId" : "userId");
		// The raw id is shown as the title when the contact has no nickname.
		String title = UserUtils.getContact(toChatUsername).getNick();
		((TextView) findView(R.id.tv_titlebar_title)).setText(title != null ? title : toChatUsername);
		findView(R.id.tv_titlebar_left).setOnClickListener(this);
		findView(R.id.btn_chat_send).setOnClickListener(this);
		et_chat_input = (EditText) findView(R.id.et_chat_input);
		lv_chat = (ListView) findView(R.id.lv_chat);
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter = new MessageAdapter();
		lv_chat.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The messages are on screen from here on, so the unread count is cleared on every resume.
		conversation.resetUnreadMsgCount();
		refresh();
		// Registered here and removed in onStop, so messages that arrive while the screen is
		// stopped are not handled by it.
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
	}

	@Override
	protected void onStop() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			onBackPressed();
			break;
		case R.id.btn_chat_send:
			String text = et_chat_input.getText().toString();
			// Input that is only whitespace sends nothing and stays in the box; otherwise the
			// untrimmed text is sent.
			if (!TextUtils.isEmpty(text.trim())) {
				sendText(text);
				et_chat_input.setText("");
			}
			break;
		}
	}

	private void sendText(String text) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (isGroup) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(text));
		message.setReceipt(toChatUsername);
		// 对方据此显示我的昵称和头像
		message.setAttribute("nick", UserUtils.loadUser().getNick());
		message.setAttribute("avatar", UserUtils.loadUser().getFace_uri());
		// Both outcomes redraw the list so the row picks up the message's final status, for
		// example the failure label added in getView.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				refreshOnUiThread();
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BaseToast.showText(Activity_Chat.this, "发送失败").show();
						refresh();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// Redraws right after handing the message to the SDK; the callbacks redraw again once the
		// result is known.
		refresh();
	}

	/**
	 * 新消息：本会话的显示出来并记为已读，其他会话的发通知
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		EMMessage message = (EMMessage) event.getData();
		// A group message is keyed by its recipient (the group id) and a single-chat message by
		// its sender, matching how toChatUsername was chosen.
		String username = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
		if (toChatUsername.equals(username)) {
			conversation.resetUnreadMsgCount();
			refreshOnUiThread();
		} else {
			HxSdkHelper.getInstance().getNotifier().onNewMsg(message);
		}
	}

	private void refreshOnUiThread() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	private void refresh() {
		adapter.notifyDataSetChanged();
		lv_chat.setSelection(adapter.getCount() - 1);
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter keeps no copy: the count and items are read live from the conversation,
			// which is why notifyDataSetChanged alone shows new messages.
			return conversation.getMsgCount();
		}

		@Override
		public EMMessage getItem(int position) {
			return conversation.getAllMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 图片异步加载，每行新建，避免复用的行显示别的图片
			View view = getLayoutInflater().inflate(R.layout.row_chat_message, parent, false);
			final EMMessage message = getItem(position);
			boolean received = message.direct == EMMessage.Direct.RECEIVE;
			((LinearLayout) view).setGravity(received ? Gravity.LEFT : Gravity.RIGHT);
			String time = DateUtils.getTimestampString(new Date(message.getMsgTime()));
			if (received && isGroup) {
				String nick = message.getStringAttribute("nick", null);
				// A received group message is labeled with the sender's "nick" attribute, which
				// sendText sets on the sending side, or with the sender id when it is missing,
				// e.g. "Ann  " followed by the time.
				time = (nick != null ? nick : message.getFrom()) + "  " + time;
			} else if (message.status == EMMessage.Status.FAIL) {
				time = time + "  发送失败";
			}
			((TextView) view.findViewById(R.id.tv_chat_time)).setText(time);
			TextView tv_chat_content = (TextView) view.findViewById(R.id.tv_chat_content);
			// 收到的消息白底，发出的绿底
			tv_chat_content.setBackgroundColor(received ? 0xFFFFFFFF : 0xFFC5E1A5);
			switch (message.getType()) {
			case TXT:
				tv_chat_content.setText(SmileUtils.getSmiledText(Activity_Chat.this,
						((TextMessageBody) message.getBody()).getMessage()), TextView.BufferType.SPANNABLE);
				tv_chat_content.setVisibility(View.VISIBLE);
				break;
			case IMAGE:
				FileMessageBody image = (FileMessageBody) message.getBody();
				ImageView iv_chat_picture = (ImageView) view.findViewById(R.id.iv_chat_picture);
				iv_chat_picture.setVisibility(View.VISIBLE);
				new LoadImageTask().execute(image.getLocalUrl(), image.getLocalUrl(), image.getRemoteUrl(),
						message.getChatType(), iv_chat_picture, Activity_Chat.this, message);
				break;
			case VOICE:
				ImageView iv_chat_voice = (ImageView) view.findViewById(R.id.iv_chat_voice);
				ImageView iv_chat_voice_unread = (ImageView) view.findViewById(R.id.iv_chat_voice_unread);
				iv_chat_voice.setImageResource(received ? R.drawable.chatfrom_voice_playing : R.drawable.chatto_voice_playing);
				// The unread mark shows only on received voice messages not yet listened to;
				// INVISIBLE keeps its space so rows line up.
				iv_chat_voice_unread.setVisibility(received && !message.isListened() ? View.VISIBLE : View.INVISIBLE);
				view.findViewById(R.id.ll_chat_voice).setVisibility(View.VISIBLE);
				iv_chat_voice.setOnClickListener(new VoiceMessagePlayer(message, iv_chat_voice, iv_chat_voice_unread,
						this, Activity_Chat.this, toChatUsername));
				break;
			case FILE:
				final FileMessageBody file = (FileMessageBody) message.getBody();
				// The label uses the file name from the local path.
				tv_chat_content.setText(getString(R.string.file) + " " + new File(file.getLocalUrl()).getName());
				tv_chat_content.setVisibility(View.VISIBLE);
				tv_chat_content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 本地已有的文件直接打开，否则先下载
						File local = new File(file.getLocalUrl());
						if (local.exists()) {
							FileUtils.openFile(local, Activity_Chat.this);
						} else {
							startActivity(new Intent(Activity_Chat.this, ShowNormalFileActivity.class)
									.putExtra("msgbody", file));
						}
					}
				});
				break;
			default:
				break;
			}
			return view;
		}
	}
}
