// Stand-in for the chat SDK's CloudOperationCallback (com.easemob.cloud, not available here): the
// progress and result of fetching a file that came in a chat message.
package com.easemob.cloud;

public interface CloudOperationCallback {

	void onSuccess(String result);

	void onError(String message);

	void onProgress(int progress);
}
