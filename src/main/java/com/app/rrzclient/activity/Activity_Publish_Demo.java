/*
 * Shows a web intro page for one of three order kinds, chosen by the "type" extra (1, 2 or 3),
 * with buttons to publish or take orders of that kind. findViewById binds the views, then
 * switchType sets the title and the bottom bar, initWeb installs the clients that drive the
 * progress bar, setListner attaches the clicks, and the page URL is built from a base address plus
 * the saved user's id and token and the type. The left button opens the publish screen only when
 * UserUtils.checkAttestation passes, and the right one opens the order list. Both pass the type as
 * a "debt_type" string and close this screen.
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.utils.UserUtils;
import com.e.a.b_2;

public class Activity_Publish_Demo extends BaseActivity {
	private WebView webView;
	private ProgressBar web_src_loadProgress;
	private TextView tv_titlebar_left, tv_titlebar_title;
	private Button btn_webview_bottom;
	private Button btn_webview_left, btn_webview_right;
	private int type;// 类型1追 2赏 3转
	private LinearLayout webView_bottomlayout1;
	private LinearLayout webView_bottomlayout2;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager, Bundle savedInstanceState) {
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_publish_demo);
		init();
	}

	protected void init() {
		// With no extra the type is 0: switchType matches no case, and the page is still loaded
		// with indexType=0.
		type = getIntent().getIntExtra("type", 0);
		findViewById();
	}

	/**
	 * This no-argument method sits beside the framework's findViewById(int). It binds every view
	 * before switchType, initWeb and setListner use them.
	 */
	protected void findViewById() {
		webView_bottomlayout2 = (LinearLayout) findViewById(R.id.webView_bottomlayout2);
		webView_bottomlayout1 = (LinearLayout) findViewById(R.id.webView_bottomlayout1);
		btn_webview_right = (Button) findViewById(R.id.btn_webview_right);
		btn_webview_bottom = (Button) findViewById(R.id.btn_webview_bottom);
		btn_webview_left = (Button) findViewById(R.id.btn_webview_left);
		tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
		tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		webView = (WebView) findViewById(R.id.wv_debt_detial);
		web_src_loadProgress = (ProgressBar) findView(R.id.pb_debt_detial);
		switchType();
		initWeb();
		setListner();
		// For example, type 2 and a user with id 5 give a URL ending in
		// "&userId=5&token=…&indexType=2".
		lodaUrl(ApiUrls.publicPublishedHomePage + "&userId=" + UserUtils.loadUser().getId() + "&token=" + UserUtils.loadUser().getToken() + "&indexType=" + type);
	}

	private void switchType() {
		switch (type) {
		case 1:
			webView_bottomlayout1.setVisibility(View.GONE);
			webView_bottomlayout2.setVisibility(View.VISIBLE);
			btn_webview_left.setText("我要发单");
			btn_webview_right.setText("我要接单");
			tv_titlebar_title.setText("追");
			break;
		case 2:
			webView_bottomlayout1.setVisibility(View.GONE);
			webView_bottomlayout2.setVisibility(View.VISIBLE);
			btn_webview_left.setText("我要发单");
			btn_webview_right.setText("我要接单");
			tv_titlebar_title.setText("赏");
			break;
		case 3:
			webView_bottomlayout1.setVisibility(View.GONE);
			webView_bottomlayout2.setVisibility(View.VISIBLE);
			btn_webview_left.setText("我要发单");
			btn_webview_right.setText("我要接单");
			tv_titlebar_title.setText("转");
			break;
		}
	}

	protected void setListner() {
		tv_titlebar_left.setOnClickListener(this);
		btn_webview_bottom.setOnClickListener(this);
		btn_webview_left.setOnClickListener(this);
		btn_webview_right.setOnClickListener(this);
	}

	private void lodaUrl(String url) {
		// An empty or null URL is skipped, so the web view stays blank.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}

	}

	private void initWeb() {
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The progress bar is shown again at the start of each page load.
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
				// Network images are allowed once a page has finished loading.
				webView.getSettings().setBlockNetworkImage(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

				handler.cancel(); // 证书无效时不加载网页
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar follows the page's load progress from 0 to 100.
				web_src_loadProgress.setProgress(newProgress);// 当进度不断改变时
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			finish();
			break;
		case R.id.btn_webview_left:
			toPulish(true, false);
			break;
		case R.id.btn_webview_right:
			toPulish(false, true);
			break;
		}
	}

	/**
	 * onClick passes exactly one true flag, so only one of the branches below runs for a given
	 * type.
	 */
	private void toPulish(boolean left, boolean right) {
		switch (type) {
		case 1:// 追
			if (left) {
				b_2.a(this, "renrenzhui_id6");
				// If the check fails, no screen is started and this screen stays open.
				if (UserUtils.checkAttestation(this)) {
					Intent intent = new Intent();
					intent.setClass(this, Activity_Entrust_Publish.class);
					intent.putExtra("debt_type", "1");
					startActivity(intent);
					finish();
				}
			}
			// Taking orders needs no attestation check, unlike publishing.
			if (right) {
				b_2.a(this, "renrenzhui_id7");
				Intent intent = new Intent();
				intent.setClass(this, Activity_OrderList.class);
				intent.putExtra("debt_type", "1");
				startActivity(intent);
				finish();
			}
			break;
		case 2:// 赏
			if (left) {
				b_2.a(this, "renrenzhui_id8");
				if (UserUtils.checkAttestation(this)) {
					Intent intent = new Intent();
					intent.setClass(this, Activity_Entrust_Publish.class);
					intent.putExtra("debt_type", "2");
					startActivity(intent);
					finish();
				}
			}
			if (right) {
				b_2.a(this, "renrenzhui_id9");
				Intent intent = new Intent();
				intent.setClass(this, Activity_OrderList.class);
				intent.putExtra("debt_type", "2");
				startActivity(intent);
				finish();
			}
			break;
		case 3:// 转
			if (left) {
				b_2.a(this, "renrenzhui_id10");
				if (UserUtils.checkAttestation(this)) {
					Intent intent = new Intent();
					intent.setClass(this, Activity_Entrust_Publish.class);
					intent.putExtra("debt_type", "3");
					startActivity(intent);
					finish();
				}
			}
			if (right) {
				b_2.a(this, "renrenzhui_id11");
				Intent intent = new Intent();
				intent.setClass(this, Activity_OrderList.class);
				intent.putExtra("debt_type", "3");
				startActivity(intent);
				finish();
			}
			break;
		}

	}

}
