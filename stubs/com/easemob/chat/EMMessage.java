// Stand-in for the chat SDK's EMMessage (com.easemob.chat, not available here): one chat message as
// kept by the in-memory chat replacement in stubs/. The sender and the addressee each keep their own
// copy, with the same id.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
	}

	public Direct direct;
	public Status status;
	/** On the sender's copy: the addressee has read it. On the addressee's: the read receipt went out. */
	public boolean isAcked;

	Type type;
	ChatType chatType = ChatType.Chat;
	MessageBody body;
	String msgId;
	String from;
	/** The addressee's user name, or the group id of a group message. */
	String to;
	long msgTime;
	boolean listened;
	Map<String, Object> attributes = new HashMap<String, Object>();

	EMMessage() {
	}

	/** A new message from the user logged in, to be filled and handed to EMChatManager.sendMessage. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage();
		message.type = type;
		message.direct = Direct.SEND;
		message.msgId = UUID.randomUUID().toString();
		message.from = EMChatManager.getInstance().currentUser;
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getStringAttribute(String name, String defaultValue) {
		Object value = attributes.get(name);
		return value instanceof String ? (String) value : defaultValue;
	}

	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		Object value = attributes.get(name);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public MessageBody getBody() {
		return body;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public boolean isListened() {
		return listened;
	}
}
