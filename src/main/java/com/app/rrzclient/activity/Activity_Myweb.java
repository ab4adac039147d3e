/*
 * Shows a lawyer's profile page in an AdvancedWebView. getIntentData builds the page address from
 * the lawyer id in the Intent plus the signed-in user's id and token. initData configures the
 * WebView, attaches page and Chrome clients, and loads that address. A progress bar follows
 * loading: the Chrome client feeds it the percentage, and the page start and finish callbacks show
 * and hide it. A JavaScript click on the page that asks to contact the lawyer opens the chat
 * screen for that lawyer.
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.rrzclient.R;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.bean.JsClickInfo;
import com.app.rrzclient.callback.JsClickListener;
import com.app.rrzclient.utils.CustomAlertDialog;
import com.app.rrzclient.utils.UserUtils;
import com.app.rrzclient.view.AdvancedWebView;

public class Activity_Myweb extends BaseActivity implements JsClickListener,
		AdvancedWebView.Listener {
	private ProgressBar web_src_loadProgress;
	private AdvancedWebView webView;
	/**
	 * Built by getIntentData and loaded by initData, so it must be set before initData runs.
	 */
	private String url = "";

	private String userId = "";

	// 以下是成员变量
	private TextView tv_left;
	private TextView tv_right;
	private TextView tv_title;

	protected ValueCallback<Uri[]> mFileUploadCallbackSecond;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		// The layout must be set first so that init's view lookups find the title bar, progress
		// bar and WebView.
		setContentView(R.layout.webview_test);
		getIntentData();
		init();
	}

	protected void init() {
		tv_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_right = (TextView) findViewById(R.id.tv_titlebar_right);
		tv_title = (TextView) findViewById(R.id.tv_titlebar_title);
		web_src_loadProgress = (ProgressBar) findView(R.id.web_src_loadProgress);
		// The progress bar and WebView have to be found here, before initData and the page
		// callbacks use them.
		webView = (AdvancedWebView) findView(R.id.webview_1);
		tv_title.setText("律师主页");
		getIntentData();
		initData();
		setListner();
	}

	private void getIntentData() {

		// Each part goes through Uri.encode, so an id such as "a b" becomes "a%20b". For lawyer
		// "42" the result is lawyerInformationPage + "42.html?userId=" + user id + "&token=" +
		// token.
		userId = getIntent().getStringExtra("userId");
		// 拼接律师主页地址
		url = ApiUrls.lawyerInformationPage + Uri.encode(userId) + ".html"
				+ "?userId=" + Uri.encode(UserUtils.loadUser().getId())
				+ "&token=" + Uri.encode(UserUtils.loadUser().getToken());
	}

	private void initData() {
		// 得到专门用来设置WebView的Setting对象
		WebSettings webSettings = webView.getSettings();
		// 布局方式
		webSettings.setLoadWithOverviewMode(true);
		// 字体
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		// 添加JS支持
		webSettings.setJavaScriptEnabled(true);

		// The start and finish callbacks change the bar only when its visibility differs, so
		// repeated events leave it in the right state.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (web_src_loadProgress.getVisibility() == View.GONE) {
					web_src_loadProgress.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (web_src_loadProgress.getVisibility() == View.VISIBLE) {
					web_src_loadProgress.setVisibility(View.GONE);
				}
				// 恢复加载网络图片
				webView.getSettings().setBlockNetworkImage(false);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(Activity_Myweb.this,
						getString(R.string.msg_error_network),
						Toast.LENGTH_SHORT).show();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links are loaded in this same WebView. Returning true tells the WebView the
				// navigation is already handled, so pages stay inside this screen.
				view.loadUrl(url);
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// newProgress runs from 0 to 100 and is written straight to the bar.
				web_src_loadProgress.setProgress(newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// The page's alert text appears in the app's own dialog instead of the WebView
				// default. Returning true marks the alert as handled.
				CustomAlertDialog actionAlertDialog = new CustomAlertDialog(
						Activity_Myweb.this).useDefaultLayout();
				actionAlertDialog.setMessage(message)
						.setPositiveButton("确认",
								null)
						.show();
				result.confirm();// 按钮没有绑定事件，直接confirm
				return true;
			}

			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {

				return true;
			}
		});

		// 加载需要显示的网页
		webView.loadUrl(url);

		// Routes clicks reported by the page's JavaScript to onJSClick.
		webView.setJSClickListener(this);
	}

	private void setListner() {
		// The right-hand title button is hidden on this screen, so only the left one gets a click
		// listener.
		tv_right.setVisibility(View.GONE);
		tv_left.setOnClickListener(this);
		webView.setJSClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onJSClick(JsClickInfo jsInfo) {

		// Only clicks flagged as contact-lawyer act. The chat screen receives the lawyer id under
		// "userId" and a "from" value of 0.
		if (jsInfo.isContact_lawyer()) {
			Intent intent = new Intent(Activity_Myweb.this, Activity_Chat.class);
			intent.putExtra("userId", jsInfo.getLawyerId());
			intent.putExtra("from", 0);
			startActivity(intent);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onPageStarted(String url, Bitmap favicon) {
		// Same show and hide rule as the WebViewClient's onPageStarted, applied for the
		// AdvancedWebView.Listener callback.
		if (web_src_loadProgress.getVisibility() == View.GONE) {
			web_src_loadProgress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageFinished(String url) {
		// Hides the bar once loading ends, mirroring the WebViewClient's onPageFinished above.
		if (web_src_loadProgress.getVisibility() == View.VISIBLE) {
			web_src_loadProgress.setVisibility(View.GONE);
		}
		// 恢复加载网络图片
		webView.getSettings().setBlockNetworkImage(false);
	}

	@Override
	public void onPageError(int errorCode, String description, String failingUrl) {

	}

	@Override
	public void onDownloadRequested(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {

	}

	@Override
	public void onExternalPageRequest(String url) {

	}

}
