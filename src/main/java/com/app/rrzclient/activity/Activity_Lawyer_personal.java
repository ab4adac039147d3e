/*
 * Shows a lawyer's home page in an AdvancedWebView, using a URL built from the page base, the page
 * owner's id and the signed-in user's id and token. Links on the page's own host load in place and
 * are remembered in newUrl, other links go to an outside app, and new windows are routed back into
 * the same view. The page reports taps through onJSClick, which can set openFlag, start a chat or
 * store an upload field id. openFlag and newUrl then decide whether back closes a page popup,
 * steps back in history or leaves the activity.
 */
package com.app.rrzclient.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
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
import com.app.rrzclient.utils.UserUtils;
import com.app.rrzclient.view.AdvancedWebView;

public class Activity_Lawyer_personal extends BaseActivity implements JsClickListener, AdvancedWebView.Listener {
	private TextView tv_left, tv_right, tv_title;
	/**
	 * Last same-host URL loaded through a link; it is null until the first such link, and the back
	 * handling reads it to tell the information page apart from pages opened from it.
	 */
	private String newUrl;
	private ProgressBar web_src_loadProgress;
	private String url = "";
	private AdvancedWebView mWebView;
	private String userId = "";
	/**
	 * 0 shows the signed-in user's own page; any other value shows the page of the userId passed
	 * in the intent.
	 */
	private int from = 0;
	/**
	 * Upload field id from the last upload tap, later handed to the page by setInputId.
	 */
	private String inputId;
	private String openFlag = "0";//"1" while the page has a popup open that back should close

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm, Bundle savedInstanceState) {
		setContentView(R.layout.webview_test);
		tv_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_right = (TextView) findViewById(R.id.tv_titlebar_right);
		tv_title = (TextView) findViewById(R.id.tv_titlebar_title);
		web_src_loadProgress = (ProgressBar) findView(R.id.web_src_loadProgress);

		mWebView = (AdvancedWebView) findViewById(R.id.webview_1);
		tv_title.setText("律师主页");
		tv_left.setOnClickListener(this);

		mWebView.setListener(this, this);

		getIntentData();
	}

	private void getIntentData() {
		userId = getIntent().getStringExtra("userId");
		from = getIntent().getIntExtra("from", 0);
		setUrl();
	}

	public void setUrl() {
		// For example, from 0 with signed-in id 7 gives the base followed by
		// "7.html?userId=7&token=..."; otherwise the page id comes from the intent, while userId
		// and token still belong to the signed-in user.
		if (from == 0) {
			url = ApiUrls.lawyerInformationPage + UserUtils.loadUser().getId() + ".html?userId=" + UserUtils.loadUser().getId() + "&token=" + UserUtils.loadUser().getToken();
		} else {
			url = ApiUrls.lawyerInformationPage + userId + ".html?userId=" + UserUtils.loadUser().getId() + "&token=" + UserUtils.loadUser().getToken();
		}
		mWebView.loadUrl(url);
		mWebView.setJSClickListener(this);
		mWebView.getSettings().setSupportMultipleWindows(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Kept in a final local so that the window made in onCreateWindow can send its links
		// through the same rules.
		final WebViewClient pageClient = new WebViewClient() {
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
				// Network images are allowed again each time a page finishes loading.
				mWebView.getSettings().setBlockNetworkImage(false);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(Activity_Lawyer_personal.this, getString(R.string.msg_error_network), Toast.LENGTH_SHORT).show();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL means the WebView never moves on by itself:
				// same-host pages are loaded explicitly, and everything else leaves the app.
				if (isPageHost(url)) {
					view.loadUrl(url);
					newUrl = url;
				} else {
					openExternal(url);
				}
				return true;
			}
		};
		mWebView.setWebViewClient(pageClient);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				// A page that opens a new window gets a fresh AdvancedWebView through the
				// transport. It is never added to the layout: the page it is sent to goes through
				// pageClient into mWebView, as a link would.
				AdvancedWebView newWebView = new AdvancedWebView(Activity_Lawyer_personal.this);
				newWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						return pageClient.shouldOverrideUrlLoading(mWebView, url);
					}
				});
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(newWebView);
				resultMsg.sendToTarget();
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Each result is also passed to the web view, so results for requests it started reach it.
		mWebView.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open page popup; only when none is open does it ask leftBack, and a
		// true result lets the default back handling run.
		if(isPopupOpen())
			this.closePagePopup();
		else if(leftBack()) 
			super.onBackPressed();
	}

	/**
	 * Returns false only after stepping back in history, which holds back the default handling.
	 * When history exists but newUrl is null or contains "/app/lawyer/information", it finishes
	 * the activity and still returns true; with no history it returns true, so the default back
	 * handling closes the activity.
	 */
	private boolean leftBack() {
		if (mWebView.canGoBack()) {
			if (newUrl != null && newUrl.indexOf("/app/lawyer/information") <= -1) {
				mWebView.goBack();
				return false;
			} else {
				finish();
			}
		}
		return true;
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While openFlag is "1", any key, not only back, closes the popup, and the key is reported
		// as not handled.
		if(isPopupOpen()) {
			this.closePagePopup();
			return false;
		}
		// Works like leftBack for the hardware back key: returning true consumes the key after a
		// history step, while the finish path falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			if (newUrl != null && newUrl.indexOf("/app/lawyer/information") <= -1) {
				mWebView.goBack();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void closePagePopup() {
		// Calls the page's closePop function and resets the flag at once, without waiting for the
		// page.
		mWebView.loadUrl("javascript: closePop ()");
		openFlag = "0";
	}

	@Override
	public void onPageStarted(String url, Bitmap favicon) {
		// Both this listener and the WebViewClient toggle the progress bar, and the visibility
		// checks mean a second call for the same page changes nothing.
		if (web_src_loadProgress.getVisibility() == View.GONE) {
			web_src_loadProgress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageFinished(String url) {
		if (web_src_loadProgress.getVisibility() == View.VISIBLE) {
			web_src_loadProgress.setVisibility(View.GONE);
		}
		mWebView.getSettings().setBlockNetworkImage(false);
	}

	@Override
	public void onPageError(int errorCode, String description, String failingUrl) {

	}

	@Override
	public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

	}

	@Override
	public void onExternalPageRequest(String url) {

	}

	@Override
	public void onJSClick(JsClickInfo jsInfo) {
		// Only the first matching flag is acted on: a face-photo tap stores the page's popup flag,
		// a contact tap opens the chat screen for that lawyer, and an upload tap stores the field
		// id.
		if (jsInfo.isLawyer_open_face_uri()) {//正面照
			openFlag = jsInfo.getOpenFlg();
		} else if(jsInfo.isContact_lawyer()) {//聊天
			Intent intent = new Intent(Activity_Lawyer_personal.this, Activity_Chat.class);
			intent.putExtra("userId", jsInfo.getLawyerId());
			intent.putExtra("from", 0);
			Activity_Lawyer_personal.this.startActivity(intent);
		} else if(jsInfo.isClick_file_upload()) {
			inputId = jsInfo.getFileId();
		}
	}
	private boolean isPopupOpen() {
		return TextUtils.equals("1", openFlag);
	}
	private boolean isPageHost(String target) {
		if (target == null) {
			return false;
		}
		Uri targetUri = Uri.parse(target);
		String scheme = targetUri.getScheme();
		// Only http and https count, so a mailto: or tel: link fails here and is opened outside.
		// The host match ignores case, and a base URL without a host matches nothing.
		if (scheme == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
			return false;
		}
		String host = Uri.parse(ApiUrls.lawyerInformationPage).getHost();
		return host != null && host.equalsIgnoreCase(targetUri.getHost());
	}
	private void openExternal(String target) {
		if (target == null) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
			// BROWSABLE limits the handlers to apps that accept links from a browser; when no
			// handler exists, the exception is caught and the link is dropped.
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	public void setInputId() {
		// Passes the stored field id to the page's setBackImage function as a quoted string
		// argument.
		mWebView.loadUrl("javascript: setBackImage ('" + inputId + "')" );
	}
}
