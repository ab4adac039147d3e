/*
 * Displays one purchase intent: content, contact and telephone are read from the launching
 * intent's extras and written, each after a fixed label, into three text views, and the title
 * bar's left button goes back.
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.base.BaseActivity;

/**
 * 我的购买意向
 */
public class Activity_Intent extends BaseActivity {

	// 按钮ID
	public int[] ids = { R.id.tv_titlebar_left, R.id.tv_titlebar_title,
			R.id.tv_intent_content, R.id.tv_intent_contact,
			R.id.tv_intent_telphone };

	private TextView tv_intent_content;
	private TextView tv_intent_contact;
	private TextView tv_intent_telphone;
	private String content;
	private String contact;
	private String telephone;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_intent);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		content = getIntent().getStringExtra("content");
		contact = getIntent().getStringExtra("contact");
		telephone = getIntent().getStringExtra("telephone");
		((TextView) findView(R.id.tv_titlebar_title)).setText("我的购买意向");
		tv_intent_content = (TextView) findView(R.id.tv_intent_content);
		tv_intent_contact = (TextView) findView(R.id.tv_intent_contact);
		tv_intent_telphone = (TextView) findView(R.id.tv_intent_telphone);
		// A missing extra is concatenated as the text "null", because Java string concatenation
		// renders a null reference that way.
		tv_intent_content.setText("购买意向:" + content);
		tv_intent_contact.setText("联系人:" + contact);
		tv_intent_telphone.setText("联系方式:" + telephone);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Only the back button is handled; clicks on the other ids fall through with no action.
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		}
	}

}
