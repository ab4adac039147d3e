// Stand-in for the chat SDK's EMContact (com.easemob.chat, not available here): someone one can chat
// with; a group (EMGroup) is one too. Its nick is the name shown for it, null when it has none.
package com.easemob.chat;

public class EMContact {

	String nick;

	public String getNick() {
		return nick;
	}
}
