// Stand-in for the chat SDK's VoiceMessageBody (com.easemob.chat, not available here): the recorded
// clip of a voice message, a file like any other in the in-memory chat replacement in stubs/.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {

	VoiceMessageBody() {
	}

	public VoiceMessageBody(File file) {
		super(file);
	}
}
