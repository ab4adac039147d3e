/*
 * Shows the chat conversation list tab. findViews sets up the list, its adapter and a search box.
 * refresh rebuilds the shared conversationList from the chat SDK, newest first, then notifies the
 * adapter and reapplies any search text; it runs at view setup, on resume and on tab change. While
 * reading conversations, it records each one-to-one partner's nickname and avatar as a contact
 * through the application. A tap opens the chat screen in group or single mode, depending on
 * whether the name is a known group.
 */
package com.app.rrzclient.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.activity.Activity_Chat;
import com.app.rrzclient.adapter.ConversationListAdapter;
import com.app.rrzclient.base.BaseApplication;
import com.app.rrzclient.base.BaseFragment;
import com.app.rrzclient.bean.User;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment:消息（会话列表）
 */
public class ChatAllHistoryFragment extends BaseFragment {

	private ListView listView;
	private EditText et_chat_search;
	private ConversationListAdapter adapter;
	/** 有消息的会话，最近的在前 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();

	@Override
	public View onCreateView(LayoutInflater inflater, SharedPreferences sp, Bundle savedInstanceState) {
		// Inflated without a parent, so layout params on the root view are ignored.
		return inflater.inflate(R.layout.fragment_chat_history, null);
	}

	@Override
	public void findViews() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("消息");
		listView = (ListView) findView(R.id.lv_chat_history);
		listView.setEmptyView(findView(R.id.tv_chat_empty));
		listView.setOnItemClickListener(this);
		adapter = new ConversationListAdapter(context, R.layout.row_chat_history, conversationList);
		listView.setAdapter(adapter);
		et_chat_search = (EditText) findView(R.id.et_chat_search);
		et_chat_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Refilters on every change, including deletion back to empty text.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The first load happens here, after the adapter exists, so the list is filled at once.
		refresh();
	}

	/**
	 * 读取有消息的会话，按最后一条消息的时间排序；从对方发来的消息记下联系人的昵称和头像
	 */
	@Override
	public void initData() {
		conversationList.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Empty conversations are skipped, so the sort's getLastMessage calls only see
			// conversations that have messages.
			if (conversation.getMsgCount() > 0) {
				conversationList.add(conversation);
				saveContact(conversation);
			}
		}
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// b minus a sorts descending: times 200 for a and 100 for b give -100, so a comes
				// first. The long is mapped to -1/0/1 because casting the difference to int could
				// overflow and flip its sign.
				long diff = b.getLastMessage().getMsgTime() - a.getLastMessage().getMsgTime();
				return diff > 0 ? 1 : diff < 0 ? -1 : 0;
			}
		});
	}

	private void saveContact(EMConversation conversation) {
		List<EMMessage> messages = conversation.getAllMessages();
		// Scans from the newest message backwards and stops at the first received one-to-one
		// message that carries a nick, so the latest nickname wins.
		for (int i = messages.size() - 1; i >= 0; i--) {
			EMMessage message = messages.get(i);
			String nick = message.getStringAttribute("nick", null);
			if (message.direct == EMMessage.Direct.RECEIVE && nick != null
					&& message.getChatType() == EMMessage.ChatType.Chat) {
				User user = new User(message.getFrom());
				user.setNick(nick);
				// Null when that message has no avatar attribute.
				user.setAvatar(message.getStringAttribute("avatar", null));
				BaseApplication.getInstance().saveContact(user);
				return;
			}
		}
	}

	@Override
	public void onTabChange() {
		refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads whenever the fragment resumes, picking up messages that arrived in the meantime.
		refresh();
	}

	/**
	 * 刷新会话列表
	 */
	public void refresh() {
		initData();
		// 页面还未建立时只读取数据
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			// 筛选框有字时，新列表也按它筛选
			if (et_chat_search.length() > 0) {
				adapter.getFilter().filter(et_chat_search.getText());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is read through the adapter, which decides what the list currently shows.
		String username = adapter.getConversation(position).getUserName();
		Intent intent = new Intent(context, Activity_Chat.class);
		// A name known to the group manager is treated as a group id. chatType 2 matches what the
		// notification intent sends.
		if (EMGroupManager.getInstance().getGroup(username) != null) {
			intent.putExtra("chatType", 2);
			intent.putExtra("groupId", username);
		} else {
			intent.putExtra("userId", username);
		}
		startActivity(intent);
	}
}
