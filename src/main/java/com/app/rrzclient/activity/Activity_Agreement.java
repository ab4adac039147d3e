/*
 * Shows an agreement or rule page in a WebView, chosen by the "indexType" intent extra, with the
 * matching title above it. onCreate reads the extras, then initData finds the views and sets up
 * the WebView, and setListner picks the title and URL. Links are loaded inside the same WebView, a
 * load error shows a network toast, and both the left title-bar button and the back key finish the
 * activity.
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.app.rrzclient.R;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;

public class Activity_Agreement extends BaseActivity {
	
	private TextView tv_left,tv_right,tv_title;
	private WebView wv_content;
	/**
	 * Static, so any value set here carries over to every later instance; only the value 1 is
	 * checked, and it hides the right title-bar button.
	 */
	public static int type=0;
	private int indexType;
	private String url="";
	
	/**
	 * Set in onCreate to the newest instance, so the field always points at the most recently
	 * created agreement screen.
	 */
	public static Activity_Agreement activity_Agreement=null;
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_agreement);
		activity_Agreement=this;
		indexType=getIntent().getIntExtra("indexType", 0);
		url=getIntent().getStringExtra("url");
		this.init();
	}
	
	protected void init() {
		initData();
	}
	private void initData(){
		tv_left=(TextView)findViewById(R.id.tv_titlebar_left);
		tv_right=(TextView)findViewById(R.id.tv_titlebar_right);
		tv_title=(TextView)findViewById(R.id.tv_titlebar_title);
		wv_content=(WebView)findViewById(R.id.wv_agreement_content);
		if (type==1) {
			tv_right.setVisibility(View.GONE);
		}
		WebSettings webSettings = wv_content.getSettings(); 
		webSettings.setLoadWithOverviewMode(true); 
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		// This client makes links open in wv_content itself and shows a toast when a page fails to
		// load.
		wv_content.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(Activity_Agreement.this,
						getString(R.string.msg_error_network),
						Toast.LENGTH_SHORT).show();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			// Returning true after loading the URL here keeps tapped links inside this screen
			// rather than handing them to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		setListner();
	}
	private void setListner(){
		tv_right.setVisibility(View.GONE);
		tv_left.setOnClickListener(this);
		// Several indexType values share one page: 0 and 1 show the registration agreement, 2 and
		// 4 the reward rules, and 3 and 5 the entrust rules. Any value outside 0 to 6 loads
		// nothing and leaves the title unset.
		switch (indexType) {
		case 0:
		case 1:
		    tv_title.setText("注册协议");
		    wv_content.loadUrl(ApiUrls.registerAgreementUrl);
			break;
		case 2:
		case 4:
			tv_title.setText("强执悬赏交易规则");
			wv_content.loadUrl(ApiUrls.rewardRuleUrl);
			
			break;
		case 3:
		case 5:
			tv_title.setText("委托追债交易规则");
			wv_content.loadUrl(ApiUrls.entrustRuleUrl);
			
			break;
		case 6:
			tv_title.setText("委托追债合同");
			// Only this case uses the "url" extra, as a relative path appended to ApiUrls.webBase.
			wv_content.loadUrl(ApiUrls.webBase + url);
			break;

		default:
			break;
		}
	}
	 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left://后退
			finish();
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
