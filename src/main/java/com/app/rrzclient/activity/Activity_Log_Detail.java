/*
 * Shows one debt collection log entry passed in as the serialized "bean" extra. init binds the
 * text views and loads the relation labels, then putData2View fills the views. getRelation turns
 * the entry's relation code into one of those labels, and the entry's type picks the heading and
 * which rows are shown.
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.bean.PaymentBean;

/**
 * 追债日志详情
 */
public class Activity_Log_Detail extends BaseActivity {
	private TextView tv_logDetail_date;
	private TextView tv_logDetail_contacts;
	private TextView tv_logDetail_address;
	private TextView tv_logDetail_desc;
	private TextView tv_logDetail_phone;
	private TextView tv_logDetail_type;
	private TextView tv_logDetail_times;
	private PaymentBean bean;
	public int[] ids = { R.id.tv_titlebar_left, R.id.tv_titlebar_title };
	private String[] contacts;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fragmentManager, Bundle savedInstanceState) {
		setContentView(R.layout.activity_log_detail);
		init();
	}

	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("追债日志详情");
		// Null when the extra is missing; putData2View then leaves every view as laid out.
		bean = (PaymentBean) getIntent().getSerializableExtra("bean");
		tv_logDetail_date = (TextView) findView(R.id.tv_logDetail_date);
		tv_logDetail_contacts = (TextView) findView(R.id.tv_logDetail_contacts);
		tv_logDetail_address = (TextView) findView(R.id.tv_logDetail_address);
		tv_logDetail_type = (TextView) findView(R.id.tv_logDetail_type);
		tv_logDetail_phone = (TextView) findView(R.id.tv_logDetail_phone);
		tv_logDetail_times = (TextView) findView(R.id.tv_logDetail_times);
		tv_logDetail_desc = (TextView) findView(R.id.tv_logDetail_desc);
		// Has to be loaded before putData2View runs, because getRelation indexes into this array.
		contacts = getResources().getStringArray(R.array.contacts);
		putData2View(bean);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:// 返回
			super.onBackPressed();
			break;
		default:
			break;
		}
	}

	private void putData2View(PaymentBean bean) {
		if (bean != null) {
			tv_logDetail_address.setText("联系地址：" + bean.getAddress());
			tv_logDetail_contacts.setText("联系人：" + bean.getContactName() + "   债务人" + getRelation(bean.getContactRelation()));
			tv_logDetail_date.setText(bean.getReceive_date() + "");
			tv_logDetail_desc.setText("催收纪要：" + bean.getContent());
			tv_logDetail_phone.setText("联系电话：" + bean.getPhone());
			tv_logDetail_times.setText("沟通时长：" + bean.getTimes() + "分钟");
			// Type "2" (phone) shows the phone row; "3" (letter) shows the address and hides call
			// duration; "4" (visit) shows the address. Any other type keeps the layout's
			// visibility and sets no heading.
			if(TextUtils.equals("2", bean.getType())){
				tv_logDetail_phone.setVisibility(View.VISIBLE);
				tv_logDetail_type.setText("电话催收");
			}else if(TextUtils.equals("3", bean.getType())){
				tv_logDetail_address.setVisibility(View.VISIBLE);
				tv_logDetail_times.setVisibility(View.GONE);
				tv_logDetail_type.setText("发函催收");
			}else if(TextUtils.equals("4", bean.getType())){
				tv_logDetail_address.setVisibility(View.VISIBLE);
				tv_logDetail_type.setText("上门催收");
			}
		}
	}
	
	/**
	 * Codes "1" to "4" map to contacts[0] to contacts[3]; for example, "3" gives contacts[2]. Any
	 * other code, null included, gives the empty string, so the contact line ends with no
	 * relation.
	 */
	private String getRelation(String code){
		String category = "";
		if(TextUtils.equals("1", code)){
			category = contacts[0];
		}else if(TextUtils.equals("2", code)){
			category = contacts[1];
		}else if(TextUtils.equals("3", code)){
			category = contacts[2];
		}else if(TextUtils.equals("4", code)){
			category = contacts[3];
		}
		return category;
	}

}
