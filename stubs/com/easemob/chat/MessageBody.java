// Stand-in for the chat SDK's MessageBody (com.easemob.chat, not available here): the content of
// a chat message (text, or a file such as a voice clip or a picture) in the in-memory chat
// replacement in stubs/.
package com.easemob.chat;

public abstract class MessageBody {
}
