// Stand-in for the chat SDK's EMGroupManager (com.easemob.chat, not available here): the chat groups
// of the in-memory chat replacement in stubs/, kept for the whole process. A group comes into being
// with the first message sent to its id; nobody is invited, removed or refused here, so the group
// change listeners are kept but never called.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private final List<GroupChangeListener> groupChangeListeners = new ArrayList<GroupChangeListener>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public synchronized void addGroupChangeListener(GroupChangeListener listener) {
		groupChangeListeners.add(listener);
	}

	public synchronized void removeGroupChangeListener(GroupChangeListener listener) {
		groupChangeListeners.remove(listener);
	}

	/** Groups are kept in memory all along, so there is nothing to load. */
	public void loadAllGroups() {
	}

	/** The groups the user logged in belongs to. */
	public synchronized List<EMGroup> getAllGroups() {
		List<EMGroup> mine = new ArrayList<EMGroup>();
		String user = EMChatManager.getInstance().currentUser;
		for (EMGroup group : groups.values()) {
			if (group.members.contains(user)) {
				mine.add(group);
			}
		}
		return mine;
	}

	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	synchronized EMGroup joinGroup(String groupId, String user) {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			group = new EMGroup(groupId);
			groups.put(groupId, group);
		}
		group.members.add(user);
		return group;
	}
}
