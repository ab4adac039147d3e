// Stand-in for the chat SDK's TextMessageBody (com.easemob.chat, not available here): the text of a
// text message in the in-memory chat replacement in stubs/.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
