/*
 * Uploads images to an object storage bucket and reports their public URLs to an UploadListener. A
 * single bitmap goes up at once under a new key. A list is walked on a worker thread: entries
 * already starting with "http" are kept, and the rest are compressed, read and uploaded. Uploads
 * pass this object as the SaveCallback, whose synchronized onSuccess and onFailure fill a shared
 * results array and call the listener after the last counted upload. Requests are signed with a
 * token fetched from the app server inside the token generator.
 */
package com.app.rrzclient.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.callback.SelectListener;
import com.app.rrzclient.callback.UploadListener;
import com.app.rrzclient.utils.AccountRedirect;
import com.app.rrzclient.utils.BitmapUtils;
import com.app.rrzclient.utils.Digest;
import com.app.rrzclient.utils.FileUtils2;
import com.app.rrzclient.utils.ImageUtils2;
import com.app.rrzclient.utils.LogUtils;
import com.app.rrzclient.utils.UserUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OssUploader extends SaveCallback implements SelectListener {
	private static String TAG = "OssUpload";
	private UploadListener uploadListener;
	private Context context;

	private String objectKey;
	/** Public address of the bucket; a setting (system property) can point it at another server. */
	private static final String PUBLIC_BASE = System.getProperty("rrz.ossBase", "http://example-bucket.oss.example/");

	private OSSService ossService = OSSServiceProvider.getService();
	private String[] results;
	private List<String> imageUrls = null;
	private int uploadMode = 1;

	private int completedCount = 1;
	int pendingCount = 0;
	private SelectListener self;

	/**
	 * Uploads the file's bytes under whatever objectKey holds at this moment, so objectKey must be
	 * set first, as uploadAll does just before calling this.
	 */
	@Override
	public void onSelect(String path) {
		uploadBytes(FileUtils2.readBytes(new File(path)));
	}

	public OssUploader(Context context, UploadListener uploadListener) {
		this.context = context;
		this.uploadListener = uploadListener;
		self = this;
		initOss();
	}

	void initOss() {
		ossService.setApplicationContext(context.getApplicationContext());
		ossService.setGlobalDefaultHostId("oss-cn-beijing.aliyuncs.com");
		ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);
		ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);
		ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			@Override
			public String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource) {

				// The signing text joins the method, MD5, content type, date and OSS headers with
				// newlines, with no newline before the resource.
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;

				String token = "";
				try {

					HttpPost request = new HttpPost(ApiUrls.ossTokenUrl);

					JSONObject param = new JSONObject();
					param.put("content", content);

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("model", AccountRedirect.getModel());
					jsonObject.put("serial", AccountRedirect.getSerial());
					jsonObject.put("token", UserUtils.loadUser().getToken());
					jsonObject.put("user", UserUtils.loadUser().getId());
					jsonObject.put("version", AccountRedirect.getVersion());
					jsonObject.put("type", "3");
					jsonObject.put("business", param.toString());
					// The digest input joins the fields with underscores. For business
					// {"content":"c"}, model X, serial S, token T, user U and version 1, it is
					// {"content":"c"}_X_S_T_3_U_1.
					jsonObject.put("digest", Digest.digest(param.toString() + "_" + AccountRedirect.getModel() + "_" + AccountRedirect.getSerial() + "_" + UserUtils.loadUser().getToken() + "_3" + "_"
							+ UserUtils.loadUser().getId() + "_" + AccountRedirect.getVersion()));

					LogUtils.debug("RequestManager", "RequestBusiness=" + param.toString());

					StringEntity se = new StringEntity(jsonObject.toString());
					request.setEntity(se);
					HttpResponse httpResponse = new DefaultHttpClient().execute(request);
					String responseBody = EntityUtils.toString(httpResponse.getEntity());

					JSONObject result = new JSONObject(responseBody);
					JSONObject value = (JSONObject) result.get("value");
					// A failure at any step, or a status other than "200", leaves the token empty.
					if (result.getString("status").equals("200")) {
						token = value.getString("oss_token");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return token;
			}
		});
		// The service clock is set once, from the device time when the uploader is built.
		ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectTimeout(15 * 1000); // 连接超时
		conf.setSocketTimeout(15 * 1000); // socket超时
		conf.setMaxConnections(50); // 最大连接数
		ossService.setClientConfiguration(conf);
	}

	public void uploadAll(final List<String> list) {
		imageUrls = list;
		uploadMode = 2;
		// Slots follow list order. A kept URL stays as it is. An uploaded entry holds its key,
		// then PUBLIC_BASE plus the key on success, or "" on failure.
		results = new String[list.size()];
		// Counted before any upload starts, so an early completion can't meet a partial count.
		for (String path : list) {
			if (path == null || !path.startsWith("http")) {
				pendingCount++;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i) != null && list.get(i).startsWith("http")) {
						results[i] = list.get(i);
					} else {
						// objectKey is a shared field that is overwritten for each entry;
						// results[i] keeps its own copy, which is what the callbacks match
						// against.
						objectKey = ImageUtils2.createKey(context);
						results[i] = objectKey;
						try {
							String path = BitmapUtils.compressToFile(list.get(i));
							self.onSelect(path);
						} catch (IOException e) {
							// A compression failure goes through onFailure with the same key, so
							// it still counts toward completion.
							onFailure(objectKey, new OSSException(e.toString()));
						}
					}
				}
			}
		}).start();
	}

	public void uploadBitmap(Bitmap bitmap) {
		// Mode 1 makes both callbacks report only this one upload, without touching results.
		uploadMode = 1;
		objectKey = ImageUtils2.createKey(context);
		uploadBytes(ImageUtils2.toBytes(bitmap));
	}

	private void uploadBytes(byte[] bytes) {
		OSSBucket bucket = ossService.getOssBucket("example-bucket");
		OSSData data = ossService.getOssData(bucket, objectKey);
		data.setData(bytes, "image/*");
		data.uploadInBackground(this);
	}

	@Override
	public synchronized void onSuccess(String objectKey) {
		Log.d(TAG, "[onSuccess] - " + objectKey + " upload success!");
		// The matching key slot becomes the public URL. The listener fires only once the last
		// pending upload completes, and it gets the whole array: as a failure when an earlier
		// upload left its slot empty.
		if (uploadMode != 1) {
			for (int i = 0; i < results.length; i++) {
				if (results[i] != null && results[i].equals(objectKey)) {
					results[i] = PUBLIC_BASE + objectKey;
				}
			}
			// completedCount starts at 1. With pendingCount 2, the first completion sees 1 != 2;
			// the second sees 2 == 2 and notifies the listener.
			if (completedCount == pendingCount) {
				if (Arrays.asList(results).contains("")) {
					uploadListener.onUploadFailure(results);
				} else {
					uploadListener.onUploadSuccess(results);
				}
			}
			completedCount++;
		} else {
			uploadListener.onUploadSuccess(new String[] { PUBLIC_BASE + objectKey });
		}
	}

	@Override
	public void onProgress(String objectKey, int byteCount, int totalSize) {
		Log.d(TAG, "[onProgress] - current upload " + objectKey + " bytes: " + byteCount + " in total: " + totalSize);
	}

	@Override
	public synchronized void onFailure(String objectKey, OSSException ossException) {
		Log.e(TAG, "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());
		if (uploadMode != 1) {
			for (int i = 0; i < results.length; i++) {
				if (results[i] != null && results[i].equals(objectKey)) {
					// A failed slot becomes an empty string, and the batch then ends in
					// onUploadFailure, whichever upload completes last.
					results[i] = "";
				}
			}
			if (completedCount == pendingCount) {
				this.uploadListener.onUploadFailure(results);
			}
			completedCount++;
		} else {
			// In single mode the listener gets null instead of an array.
			this.uploadListener.onUploadFailure(null);
		}
	}
}
