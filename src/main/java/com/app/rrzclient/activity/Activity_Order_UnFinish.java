/*
 * Lists locally stored unfinished published cases read from DebtDao, reloading them on every
 * resume so edits made on other screens appear on return. Tapping a case opens
 * Activity_Entrust_Publish with that case and its type so it can be continued. A static delete
 * method lets other classes remove a case through the static DAO set in init.
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.adapter.UnfinishOrderAdapter;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.bean.CaseBean;
import com.app.rrzclient.db.DebtDao;
import com.app.rrzclient.utils.LogUtils;

import java.util.List;

public class Activity_Order_UnFinish extends BaseActivity {
	private ListView lv_unfnish;
	private TextView tv_titlebar_title,tv_titlebar_left;
	private static UnfinishOrderAdapter adapter;
	private static List<CaseBean> list;
	/**
	 * This field is static so the static delete method can reach it. It is assigned in init, so
	 * delete relies on this screen having been created.
	 */
	public static DebtDao rewardDao;
	
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_unfinish);
		init();
	}

	private void init() {
		rewardDao=new DebtDao(Activity_Order_UnFinish.this);
		
		lv_unfnish=(ListView) findViewById(R.id.lv_unfnish);
		tv_titlebar_title=(TextView) findViewById(R.id.tv_titlebar_title);
		tv_titlebar_left=(TextView) findViewById(R.id.tv_titlebar_left);
		tv_titlebar_title.setText("未完成发单");
		
		setListner();
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		// The list is read again from the database each time, and a new adapter is bound to it.
		list = getAll();
		LogUtils.debug("数据", list.toString());
		adapter=new UnfinishOrderAdapter(Activity_Order_UnFinish.this, list);
		lv_unfnish.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	/**
	 * 添加监听
	 */
	private void setListner() {
		tv_titlebar_left.setOnClickListener(this);
		lv_unfnish.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_titlebar_left:
			this.finish();
			break;
		default:
			break;
		}

	}

	
	/**
	 * 删除单条数据
	 */
	public static int delete(long rid) {
		// The result is whatever DebtDao.deleteCase returns for the given id.
		return rewardDao.deleteCase(rid);

	}

	/**
	 * 条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the list directly, with no offset.
		long debt_id=list.get(position).getDebt_id();
		String debt_type=list.get(position).getDebt_type();
		// Type "3" is passed on as "1". All other types are forwarded unchanged.
		if (TextUtils.equals(debt_type, "3")) {
			debt_type="1";
		}
		Intent intent=new Intent();
		intent.putExtra("debt_id", debt_id);
		intent.putExtra("from", 1);
		intent.putExtra("bean", list.get(position));
		intent.putExtra("debt_type", debt_type);
		intent.setClass(this, Activity_Entrust_Publish.class);
		startActivity(intent);
	}

	/**
	 * 获取所有数据
	 */
	private List<CaseBean> getAll() {
		return rewardDao.listCases();

	}

}
