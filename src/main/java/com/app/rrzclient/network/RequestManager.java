/*
 * Sends JSON requests through one Volley queue held by a lazily created singleton, wrapping each
 * business payload with device, user and version fields and a digest. The request overloads fill
 * in defaults and then call requestWithCallback, which builds the request, applies headers and a
 * retry policy, and queues it. Response bytes are parsed into a ResponseInfo plus the "value"
 * field and handed to the RequestListener. init must run before any request, or
 * requestWithCallback throws.
 */
package com.app.rrzclient.network;

import android.content.Context;

import com.a.a.e_2;
import com.a.a.f;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.utils.AccountRedirect;
import com.app.rrzclient.utils.Digest;
import com.app.rrzclient.utils.LogUtils;
import com.app.rrzclient.utils.UserUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求管理类
 */
public class RequestManager {

	private RequestQueue requestQueue = null;

	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built object to other
	 * threads.
	 */
	private volatile static RequestManager instance = null;

	private RequestManager() {
	}

	/**
	 * 初始化请求队列
	 */
	public void init(Context context) {
		requestQueue = Volley.newRequestQueue(context);
	}

	/**
	 * 使用单例获取RequestManager对象
	 */
	public static RequestManager getInstance() {
		if (instance == null) {
			synchronized (RequestManager.class) {
				if (instance == null) {
					instance = new RequestManager();
				}
			}
		}
		return instance;
	}

	public com.a.a.d_2 request(String url, Object business, RequestListener requestListener, int actionId) {
		// Defaults: no caching, a 10000 ms timeout and 3 retries.
		return request(url, business, requestListener, false, 10000, 3, actionId);
	}

	public com.a.a.d_2 request(String url, Object business, RequestListener listener, boolean cachePolicy, int timeout, int retry, int actionId) {
		// Method 1 is Volley's POST, sent with no extra headers.
		return request(1, url, business, null, listener, cachePolicy, timeout, retry, actionId);
	}

	public com.a.a.d_2 request(int method, String url, Object business, Map<String, String> headers, final RequestListener requestListener, boolean cachePolicy, int timeout, int retry, int actionId) {
		return requestWithCallback(method, url, business, headers, new e_2() {

			@Override
			public void a() {
				requestListener.onRequest();
			}

			@Override
			public void a(byte[] response, String url, int actionId) {

				String responseJson = null;
				try {
					responseJson = new String(response, "UTF-8");
					LogUtils.debug("RequestManager", "url=" + url);
					LogUtils.debug("RequestManager", "ResponseJson=" + responseJson);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				ResponseInfo responseInfo = new ResponseInfo();
				Object value = null;

				JSONObject jsonObject = null;
				try {
					// Fields are read in order with getString, which throws on a missing key, so
					// the first missing one ends parsing. For a body without "code", only the
					// status is set and value stays null, yet onSuccess is still called.
					jsonObject = new JSONObject(responseJson);

					if (jsonObject.getString("status") != null) {
						responseInfo.setStatus(jsonObject.getString("status"));
					}
					if (jsonObject.getString("code") != null) {
						responseInfo.setCode(jsonObject.getString("code"));
					}
					if (jsonObject.getString("msg") != null) {
						responseInfo.setMsg(jsonObject.getString("msg"));
					}
					if (jsonObject.getString("timestamp") != null) {
						responseInfo.setTimestamp(jsonObject.getString("timestamp"));
					}
					if (jsonObject.get("value") != null) {
						value = jsonObject.get("value");
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				try {
					// Exceptions from the listener are printed and swallowed here.
					requestListener.onSuccess(value, responseInfo, url, actionId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void a(VolleyError error, String url, int actionId) {
				requestListener.onError(error, url, actionId);
			}
		}, cachePolicy, timeout, retry, actionId);
	}

	public interface RequestListener {

		public void onRequest();

		public void onSuccess(Object value, ResponseInfo responseInfo, String url, int actionId);

		public void onError(VolleyError error, String url, int actionId);
	}

	public com.a.a.d_2 requestWithCallback(int method, String url, Object business, Map<String, String> headers, final e_2 requestListener, boolean cachePolicy, int timeout, int retry, int actionId) {
		if (null == requestListener) {
			throw new NullPointerException();
		}

		com.a.a.b_2 loadControler = new com.a.a.b_2(requestListener, actionId);

		JSONObject jsonObject = null;
		// With a null business, the request carries a null JSON body and no device or user fields.
		if (business != null) {
			jsonObject = new JSONObject();
			try {
				jsonObject.put("model", AccountRedirect.getModel());
				jsonObject.put("serial", AccountRedirect.getSerial());
				jsonObject.put("token", UserUtils.loadUser().getToken());
				jsonObject.put("user", UserUtils.loadUser().getId());
				jsonObject.put("version", AccountRedirect.getVersion());
				jsonObject.put("type", "3");
				jsonObject.put("business", business.toString());
				jsonObject.put("digest", Digest.digest(business.toString() + "_" + AccountRedirect.getModel() + "_" + AccountRedirect.getSerial() + "_" + UserUtils.loadUser().getToken() + "_3"
						+ "_" + UserUtils.loadUser().getId() + "_" + AccountRedirect.getVersion()));

				LogUtils.debug("RequestManager", "RequestBusiness=" + business.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Request<?> request = null;
		// A business of type f is always sent with method 1 and caching off, overriding the method
		// and cachePolicy arguments.
		if (business != null && business instanceof f) {
			request = new com.a.a.c_2(1, url, jsonObject, loadControler, loadControler);
			request.setShouldCache(false);// 禁用缓存
		} else {
			request = new com.a.a.c_2(method, url, jsonObject, loadControler, loadControler);
			request.setShouldCache(cachePolicy);
		}

		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		// This writes into the caller's map, so a map passed in gains this entry.
		headers.put("content-tpye", "application/json");// 表单数据类型
		try {
			request.getHeaders().putAll(headers);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}

		// 设置请求失败重试
		RetryPolicy retryPolicy = new DefaultRetryPolicy(timeout, retry, 1.0f);
		request.setRetryPolicy(retryPolicy);

		loadControler.a(request);
		// onRequest fires only when the request is actually queued.
		if (null != requestQueue) {
			requestListener.a();
			requestQueue.add(request);
		} else {
			throw new NullPointerException();
		}
		return loadControler;
	}
}
