// Stand-in for the chat SDK's EMChatConfig (com.easemob.chat, not available here): where the
// in-memory chat replacement in stubs/ keeps the files sent in messages (its file store, one folder
// per process, given as a file: URL) and where each user's received files are put on this device.
package com.easemob.chat;

import java.io.File;

public class EMChatConfig {

	private static final EMChatConfig instance = new EMChatConfig();

	private final File root = new File(System.getProperty("java.io.tmpdir"), "emchat-" + System.nanoTime());
	final File storageDir = new File(root, "storage");

	public static EMChatConfig getInstance() {
		return instance;
	}

	public String getStorageUrl() {
		storageDir.mkdirs();
		return storageDir.toURI().toString();
	}

	/** The folder on this device that holds the files user received. */
	File getLocalDir(String user) {
		return new File(new File(root, "local"), user);
	}
}
