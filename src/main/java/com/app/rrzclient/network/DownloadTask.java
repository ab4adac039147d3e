/*
 * Downloads one URL to path + filename on a background thread, writing in 1 KB chunks and posting
 * progress to an optional Handler. When the task ends, the listener gets the status on the main
 * thread. Any exception while connecting, reading or writing sets that status to -1.
 */
package com.app.rrzclient.network;

import android.os.AsyncTask;
import android.os.Handler;

import com.app.rrzclient.callback.ResultCallback;
import com.app.rrzclient.utils.FileUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, Void> {
	/**
	 * Builds the task, attaches the listener and starts it with the URL as the single execute
	 * argument.
	 */
	public static void download(String path, String filename, String fromUrl, Handler handler, ResultCallback listener) {
		DownloadTask task = new DownloadTask(path, filename, handler);
		task.listener = listener;
		task.execute(fromUrl);
	}

	private Handler handler;
	private ResultCallback listener;
	private int progress = 0;
	private String path;
	private String filename;
	/** 200 once the whole file is written; -1 when the download or the write failed. */
	private int status = 200;

	@Override
	protected Void doInBackground(String... params) {
		return doDownload(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		finish(result);
	}

	public DownloadTask(String path, String filename, Handler handler) {
		this.path = path;
		this.filename = filename;
		this.handler = handler;
	}

	protected Void doDownload(String... params) {
		try {
			URL url = new URL(params[0]);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();

			int length = conn.getContentLength();
			int count = 0;
			InputStream is = conn.getInputStream();

			FileUtils2.createDirectory(path);
			// The file name is appended to path with no separator, so path must already end with
			// one.
			File file = FileUtils2.createFile(path + filename);
			FileOutputStream fos = new FileOutputStream(file);
			int numread = 0;
			byte[] buf = new byte[1024];
			boolean canceled = false;

			while (true) {
				numread = is.read(buf);
				// progress is reported for the bytes received before this read
				progress = (int) (((float) count / length) * 100);
				if (handler != null) {
					// The message's what is 209, arg1 is the percent and arg2 the content length.
					// With a length of 4096 and 1024-byte reads, the third read reports 2048 /
					// 4096 * 100 = 50.
					handler.obtainMessage(209, progress, length).sendToTarget();
				}
				count += numread;
				// read returns -1 at the end of the stream, which stops the loop; a zero-length
				// read stops it too.
				if (numread <= 0) {
					break;
				}
				fos.write(buf, 0, numread);
				if (canceled) {
					break;
				}
			}
			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			status = -1;
		}
		return null;
	}

	/**
	 * The listener gets a null result and the status: 200, or -1 when the download threw.
	 */
	protected void finish(Void result) {
		super.onPostExecute(result);
		try {
			if (listener != null) {
				listener.onGetResult(null, status);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
