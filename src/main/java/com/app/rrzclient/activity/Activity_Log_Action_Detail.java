/*
 * Shows one saved execution log entry, a PaymentBean passed in the intent under "bean", with its
 * date, process, summary and an attachment grid. Tapping a thumbnail opens Activity_H5ShowBigPic
 * with every attachment URL and the tapped index.
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.adapter.AttachmentGridAdapter;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.bean.PaymentBean;

import java.util.ArrayList;

public class Activity_Log_Action_Detail extends BaseActivity {
	public int[] ids = new int[] { R.id.tv_titlebar_left,R.id.tv_titlebar_title };
	private GridView gv_logDetail_photo;
	private TextView tv_logDetail_date,tv_logDetail_desc,tv_logDetail_process;
	private AttachmentGridAdapter adapter;
	private PaymentBean bean;
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm, Bundle savedInstanceState) {
		setContentView(R.layout.activity_log_action_detail);
		init();
	}
	
	
	
	private void init(){
		((TextView)findView(R.id.tv_titlebar_title)).setText("执行日志详情");
		// This may be null, and putData2View then leaves the views empty.
		bean = (PaymentBean) getIntent().getSerializableExtra("bean");
		tv_logDetail_date = (TextView) findView(R.id.tv_logDetail_date);
		tv_logDetail_desc = (TextView) findView(R.id.tv_logDetail_desc);
		tv_logDetail_process = (TextView) findView(R.id.tv_logDetail_process);
		gv_logDetail_photo = (GridView) findView(R.id.gv_logDetail_photo);
		gv_logDetail_photo.setOnItemClickListener(this);
		putData2View(bean);
	}
	
	private void putData2View(PaymentBean bean){
		// The grid adapter is set only when a bean exists, so item clicks, which read bean, can
		// only occur with one.
		if (bean!=null) {
			adapter =new AttachmentGridAdapter(this, bean.getAttachmentUrl());
			gv_logDetail_photo.setAdapter(adapter);
			tv_logDetail_date.setText(new StringBuilder().append(bean.getReceive_date()).toString());
			tv_logDetail_process.setText("执行过程："+bean.getProcess());
			tv_logDetail_desc.setText("执行纪要："+bean.getContent());
		}
		
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;

		default:
			break;
		}
	}
	 @Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent=new Intent();
			intent.setClass(this, Activity_H5ShowBigPic.class);
			// The cast requires the bean's attachment list to be an ArrayList at runtime. The
			// viewer gets the whole list plus the start position.
			intent.putStringArrayListExtra("picurls", (ArrayList<String>) bean.getAttachmentUrl());
			intent.putExtra("pos", position);
			startActivity(intent);
		}
}
