// Stand-in for the chat SDK's HttpFileManager (com.easemob.cloud, not available here): fetches the
// file of a chat message from where the chat replacement in stubs/ keeps it (a file: URL under
// EMChatConfig's store, or any URL), relative URLs taken against the store's URL, into a local path.
// It works in the calling thread, reporting progress in percent.
package com.easemob.cloud;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class HttpFileManager {

	private final String baseUrl;

	public HttpFileManager(Context context, String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void downloadFile(String remoteUrl, String localPath, Map<String, String> headers,
			CloudOperationCallback callback) {
		InputStream in = null;
		OutputStream out = null;
		try {
			URLConnection connection = new URL(new URL(baseUrl), remoteUrl).openConnection();
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			int length = connection.getContentLength();
			in = connection.getInputStream();
			File file = new File(localPath);
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				if (length > 0) {
					callback.onProgress((int) (done * 100 / length));
				}
			}
			out.close();
			out = null;
			callback.onSuccess(localPath);
		} catch (Exception e) {
			callback.onError(e.getMessage());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				// nothing more to do
			}
		}
	}
}
