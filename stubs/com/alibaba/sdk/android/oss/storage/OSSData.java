// Stand-in for the Aliyun OSS 1.x SDK's object upload: PUTs the bytes, signed by the app's token
// generator (Authorization header), to <oss.endpoint><bucket>/<key> when the Java system property
// oss.endpoint is set (the API server replacement), else to http://<bucket>.<hostId>/<key>.
// Uploads run one after another on one background thread, which also calls the callback. An upload
// queued from a plain thread (one without a looper, which ends when its work is done) starts only
// after that thread has ended, so every callback comes after the caller has queued all its uploads.
package com.alibaba.sdk.android.oss.storage;

import android.os.Looper;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class OSSData {
	private static final ExecutorService UPLOADS = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "oss-upload");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final OSSBucket bucket;
	private final String key;
	private final String hostId;
	private final AccessControlList acl;
	private final TokenGenerator tokenGenerator;
	private final long clockOffset;
	private final ClientConfiguration configuration;
	private byte[] data;
	private String type;

	public OSSData(OSSBucket bucket, String key, String hostId, AccessControlList acl, TokenGenerator tokenGenerator,
			long clockOffset, ClientConfiguration configuration) {
		this.bucket = bucket;
		this.key = key;
		this.hostId = hostId;
		this.acl = acl;
		this.tokenGenerator = tokenGenerator;
		this.clockOffset = clockOffset;
		this.configuration = configuration;
	}

	public void setData(byte[] data, String type) {
		this.data = data;
		this.type = type;
	}

	public void uploadInBackground(final SaveCallback callback) {
		final Thread caller = Looper.myLooper() == null ? Thread.currentThread() : null;
		UPLOADS.execute(new Runnable() {
			@Override
			public void run() {
				OSSException error;
				try {
					// (an upload queued by a callback on this thread need not wait)
					if (caller != null && caller != Thread.currentThread()) {
						caller.join();
					}
					error = put(callback);
				} catch (Exception e) {
					error = new OSSException(e.toString());
				}
				if (error == null) {
					callback.onSuccess(key);
				} else {
					callback.onFailure(key, error);
				}
			}
		});
	}

	/** Returns null when the server took the object. */
	private OSSException put(SaveCallback callback) throws Exception {
		String endpoint = System.getProperty("oss.endpoint", "");
		URL url = new URL(endpoint.length() > 0 ? endpoint + bucket.name + "/" + key
				: "http://" + bucket.name + "." + hostId + "/" + key);
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = format.format(new Date(System.currentTimeMillis() + clockOffset));
		String aclHeader = acl.name().toLowerCase(Locale.US).replace('_', '-');
		String token = tokenGenerator.generateToken("PUT", "", type, date, "x-oss-object-acl:" + aclHeader + "\n",
				"/" + bucket.name + "/" + key);

		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(configuration.getConnectTimeout());
		connection.setReadTimeout(configuration.getSocketTimeout());
		connection.setRequestMethod("PUT");
		connection.setDoOutput(true);
		connection.setFixedLengthStreamingMode(data.length);
		connection.setRequestProperty("Content-Type", type);
		connection.setRequestProperty("Date", date);
		connection.setRequestProperty("x-oss-object-acl", aclHeader);
		connection.setRequestProperty("Authorization", token);
		try {
			OutputStream out = connection.getOutputStream();
			out.write(data);
			out.close();
			callback.onProgress(key, data.length, data.length);
			int code = connection.getResponseCode();
			return code / 100 == 2 ? null : new OSSException("PUT " + url + " answered " + code);
		} finally {
			connection.disconnect();
		}
	}
}
