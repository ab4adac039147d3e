// Stand-in for the chat SDK's EMEventListener (com.easemob, not available here): receives the chat
// events (a new message) that the in-memory chat replacement in stubs/ raises.
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
