/*
 * Opens the FAQ page in a WebView under a title bar whose back button finishes the screen.
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;

/**
 * 常见问题：在 WebView 中打开问题列表页
 */
public class Activity_Question extends BaseActivity {
	public int[] ids = new int[] { R.id.tv_titlebar_left };

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_question);
		((TextView) findView(R.id.tv_titlebar_title)).setText("常见问题");
		WebView wv_question = (WebView) findView(R.id.wv_question);
		// 页面内的链接仍在本 WebView 中打开
		wv_question.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true tells the WebView the URL was handled here, by loading it in this
				// same view instead of handing it to another app.
				return true;
			}
		});
		// The page address comes from ApiUrls, so changing it needs no change here.
		wv_question.loadUrl(ApiUrls.weixinQuestionListPage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left:// 返回
			finish();
			break;
		}
	}
}
