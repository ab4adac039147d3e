// Stand-in for the chat SDK's EMGroup (com.easemob.chat, not available here): a chat group of the
// in-memory chat replacement in stubs/. Whoever sends a message to the group becomes a member and
// gets every later message sent to it.
package com.easemob.chat;

import java.util.LinkedHashSet;
import java.util.Set;

public class EMGroup extends EMContact {

	private final String groupId;
	final Set<String> members = new LinkedHashSet<String>();

	EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return nick;
	}
}
