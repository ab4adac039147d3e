/*
 * Installs its own WebViewClient and WebChromeClient and keeps any client a caller sets in a
 * field. Each handled callback goes first to the Listener and then to that client. Page JSON
 * arrives on the bridge thread, is parsed and prepared there, and is then posted to the main
 * thread. A file request from the page leaves its callback in fileUploadCallback until the host
 * activity passes the picker result to onActivityResult.
 */
package com.app.rrzclient.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.rrzclient.bean.JsClickInfo;
import com.app.rrzclient.callback.JsClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * WebView 加上与网页的 JS 桥。
 * <p>
 * 网页调用 {@code window.android.onJSClick(JSON.stringify({category: "set_title", title: "..."}))}：
 * JSON 的键就是 JsClickInfo 的字段名（category、debtId、publisherId、imageData、index ...），
 * 填好后调用 init() 得出各标志，再在主线程交给 setJSClickListener 设的监听者。
 * <p>
 * setListener 设的 Listener 收到页面开始/结束/出错、下载和外部链接的通知；页面的 &lt;input type="file"&gt;
 * 通过该 Activity 打开文件选择，结果由 Activity 的 onActivityResult 转交给本控件。
 * 调用方自己设的 WebViewClient / WebChromeClient 照常生效（本控件在外面包一层）。
 */
public class AdvancedWebView extends WebView {
	/** 网页里 JS 桥对象的名字 */
	public static final String JS_BRIDGE_NAME = "android";
	private static final String TAG = "AdvancedWebView";
	/**
	 * The request code that onActivityResult checks to tell the picker's result apart from the
	 * activity's other results.
	 */
	private static final int REQUEST_CODE_FILE_PICKER = 51426;

	private Activity activity;
	private Listener listener;
	private JsClickListener jsClickListener;
	private WebViewClient customWebViewClient;
	private WebChromeClient customWebChromeClient;
	/**
	 * At most one page callback waits here, from onShowFileChooser until onActivityResult answers
	 * it.
	 */
	private ValueCallback<Uri[]> fileUploadCallback;
	/**
	 * Bridge calls arrive off the main thread, so listener calls are posted through this handler.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public AdvancedWebView(Context context) {
		super(context);
		init();
	}

	public AdvancedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addJavascriptInterface(new JsBridge(), JS_BRIDGE_NAME);
		// Calling super skips the overrides below, which would only store the inner clients as if
		// a caller had set them.
		super.setWebViewClient(new InnerWebViewClient());
		super.setWebChromeClient(new InnerWebChromeClient());
		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				if (listener != null) {
					listener.onDownloadRequested(url, userAgent, contentDisposition, mimetype, contentLength);
				}
			}
		});
	}

	public void setListener(Activity activity, Listener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void setJSClickListener(JsClickListener jsClickListener) {
		this.jsClickListener = jsClickListener;
	}

	/**
	 * The caller's client is stored, not installed, so only the four callbacks InnerWebViewClient
	 * overrides reach it.
	 */
	@Override
	public void setWebViewClient(WebViewClient client) {
		customWebViewClient = client;
	}

	/**
	 * Likewise, only onProgressChanged, onJsAlert, onCreateWindow and onShowFileChooser are passed
	 * on to the caller's client.
	 */
	@Override
	public void setWebChromeClient(WebChromeClient client) {
		customWebChromeClient = client;
	}

	/** 把文件选择的结果交给网页；不是本控件发起的请求则忽略 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode != REQUEST_CODE_FILE_PICKER || fileUploadCallback == null) {
			return;
		}
		Uri[] result = null;
		// A cancelled picker, or one that returns no Uri, gives the page null instead of an array.
		if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
			result = new Uri[] { intent.getData() };
		}
		fileUploadCallback.onReceiveValue(result);
		// Cleared so that a repeated result with the same code is ignored.
		fileUploadCallback = null;
	}

	/** 网页可调用的对象（在 JS 线程被调用） */
	private class JsBridge {
		@JavascriptInterface
		public void onJSClick(String json) {
			final JsClickInfo info;
			try {
				// Malformed JSON is logged and dropped, and input that parses to null is dropped
				// below.
				info = new Gson().fromJson(json, JsClickInfo.class);
			} catch (JsonParseException e) {
				Log.w(TAG, "bad JS click: " + json, e);
				return;
			}
			if (info == null) {
				return;
			}
			// init() runs on the bridge thread before posting, so the listener gets the flags
			// already worked out.
			info.init();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// The listener is read when the post runs, so the one set at that moment
					// receives the click, and none does if it was cleared in between.
					if (jsClickListener != null) {
						jsClickListener.onJSClick(info);
					}
				}
			});
		}
	}

	private class InnerWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The Listener is told before the caller's client in all three page callbacks.
			if (listener != null) {
				listener.onPageStarted(url, favicon);
			}
			if (customWebViewClient != null) {
				customWebViewClient.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (listener != null) {
				listener.onPageFinished(url);
			}
			if (customWebViewClient != null) {
				customWebViewClient.onPageFinished(view, url);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if (listener != null) {
				listener.onPageError(errorCode, description, failingUrl);
			}
			if (customWebViewClient != null) {
				customWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
			}
		}

		/**
		 * 调用方的 WebViewClient 先决定；没有时 http/https 在本控件打开，其他链接交给 Listener.onExternalPageRequest。
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (customWebViewClient != null) {
				return customWebViewClient.shouldOverrideUrlLoading(view, url);
			}
			String scheme = Uri.parse(url).getScheme();
			// The scheme is compared ignoring case, so "HTTPS" links also stay in this view.
			// Returning false lets the WebView load them. A URL without a scheme gets a null
			// scheme and goes to the Listener.
			if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
				return false;
			}
			if (listener != null) {
				listener.onExternalPageRequest(url);
			}
			// Returning true stops the WebView from trying to load a scheme it was not given.
			return true;
		}
	}

	private class InnerWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (customWebChromeClient != null) {
				customWebChromeClient.onProgressChanged(view, newProgress);
			}
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			if (customWebChromeClient != null) {
				return customWebChromeClient.onJsAlert(view, url, message, result);
			}
			// Returning false leaves the alert to the WebView's default handling.
			return false;
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			if (customWebChromeClient != null) {
				return customWebChromeClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
			}
			return false;
		}

		/** 调用方没有处理时，通过 setListener 给的 Activity 打开文件选择 */
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			// The caller's client goes first, and only when it returns false does this view open
			// its own picker.
			if (customWebChromeClient != null
					&& customWebChromeClient.onShowFileChooser(webView, filePathCallback, fileChooserParams)) {
				return true;
			}
			// Without an activity from setListener, returning false tells the WebView no picker
			// was shown.
			if (activity == null) {
				return false;
			}
			// A callback that is still waiting is answered with null before it is replaced, so the
			// page is not left waiting on it.
			if (fileUploadCallback != null) {
				fileUploadCallback.onReceiveValue(null);
			}
			fileUploadCallback = filePathCallback;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			// The result comes back through the activity's onActivityResult, which has to call
			// this view's onActivityResult.
			activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE_FILE_PICKER);
			return true;
		}
	}

	/**
	 * 页面事件
	 */
	public interface Listener {
		void onPageStarted(String url, Bitmap favicon);

		void onPageFinished(String url);

		void onPageError(int errorCode, String description, String failingUrl);

		/**
		 * Only the Listener receives download requests, and the view does not start a download
		 * itself.
		 */
		void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength);

		void onExternalPageRequest(String url);
	}
}
