/*
 * Lists the lawyer entries passed to it in the "list" intent extra, titled "关注". When the extra
 * holds no list, a null_data view is added next to the ListView and shown as its empty view.
 * Otherwise the entries are handed to an AttentionAdapter and this activity becomes the item-click
 * listener. The left title-bar button goes back.
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.adapter.AttentionAdapter;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.bean.AttationBean;
import com.app.rrzclient.view.PullDownView;

import java.util.List;

/**
 * <关注我的> 律师列表
 * 
 */

public class Activity_Attation extends BaseActivity implements
		PullDownView.OnPullDownListener {

	private ListView listView;
	private List<AttationBean> list;

	private AttentionAdapter adapter;

	public int[] ids = new int[] { R.id.tv_titlebar_left };

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_attation);
		init();
	}

	private void init() {
		TextView title = (TextView) findView(R.id.tv_titlebar_title);
		title.setText("关注");
		// The extra is cast to List<AttationBean> without a check, so the sender must put a list
		// of AttationBean under "list".
		list = (List<AttationBean>) this.getIntent().getExtras().get("list");

		listView = (ListView) findView(R.id.lv_lawyer_list);

		listView.setDivider(null);
		// The empty view has to be attached to the ListView's parent before setEmptyView, or the
		// ListView would have nothing on screen to show in its place.
		if (list == null) {
			View empty_view = LayoutInflater.from(this).inflate(
					R.layout.null_data, null);
			((ViewGroup) listView.getParent()).addView(empty_view);
			listView.setEmptyView(empty_view);
		} else {
			listView.setFocusable(false);

			listView.setOnItemClickListener(this);
			adapter = new AttentionAdapter(Activity_Attation.this, list);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {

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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);

	}

}
