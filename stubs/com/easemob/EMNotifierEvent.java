// Stand-in for the chat SDK's EMNotifierEvent (com.easemob, not available here): one chat event,
// its kind and its data (the message), as raised by the in-memory chat replacement in stubs/.
package com.easemob;

public class EMNotifierEvent {

	public enum Event {
		EventNewMessage, EventOfflineMessage
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
