// Stand-in for the chat SDK's EMConversation (com.easemob.chat, not available here): the messages a
// user exchanged with one other user or in one group, and how many of them are unread, as kept by
// the in-memory chat replacement in stubs/.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	EMConversation(String userName) {
		this.userName = userName;
	}

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			unreadMsgCount++;
		}
	}

	synchronized EMMessage getMessage(String msgId) {
		for (EMMessage message : messages) {
			if (message.msgId.equals(msgId)) {
				return message;
			}
		}
		return null;
	}

	/** The other user's name, or the group id. */
	public String getUserName() {
		return userName;
	}

	public synchronized int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	/** Marks every message of the conversation read. */
	public synchronized void resetUnreadMsgCount() {
		unreadMsgCount = 0;
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** The messages, oldest first; the list grows as messages come and go. */
	public List<EMMessage> getAllMessages() {
		return messages;
	}
}
