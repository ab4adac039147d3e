// Stand-in for the chat SDK's EMCallBack (com.easemob, not available here): the result of a chat
// call (login, sending), reported asynchronously by the in-memory chat replacement in stubs/.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
