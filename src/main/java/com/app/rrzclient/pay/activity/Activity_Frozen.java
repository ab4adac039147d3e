/*
 * Shows the frozen amount passed in the "frozen" extra above a paged list of bills loaded from the
 * frozen-bill endpoint. Paging is keyed by time: requestData sends lastTime, which onMore sets
 * from the last loaded bill, and each response appends to bills, the list that FrozenBillAdapter
 * draws. The PullDownView supplies the list, asks for more through onMore and is told after every
 * response or error that loading has ended. Tapping a bill opens its detail page in
 * CustomWebViewActivity.
 */
package com.app.rrzclient.pay.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.activity.CustomWebViewActivity;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.HomeListViewInfo;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.pay.adapter.FrozenBillAdapter;
import com.app.rrzclient.pay.bean.BillBean;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.UserUtils;
import com.app.rrzclient.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询履约保证金
 */
public class Activity_Frozen extends BaseActivity implements RequestManager.RequestListener, PullDownView.OnPullDownListener {
	private PullDownView mPullDownView;
	private TextView tv_titlebar_left;
	private TextView tv_titlebar_title;
	private TextView tv_frozen_frozen;
	private ListView lv_frozen;
	/**
	 * Shared with the adapter, so pages are appended in place and the adapter is notified rather
	 * than replaced.
	 */
	private List<BillBean> bills = new ArrayList<BillBean>();
	/**
	 * Time of the last loaded bill, sent as last_time; an empty value asks for the first page.
	 */
	private String lastTime = "";
	private String frozen = "";
	private FrozenBillAdapter adapter;

	@Override
	public void onCreate(final SharedPreferences sp, final FragmentManager fragmentManager, final Bundle savedInstanceState) {
		setContentView(R.layout.activity_frozen);
		init();
	}

	private void init() {
		frozen = getIntent().getStringExtra("frozen");
		findViewById();
	}

	protected void findViewById() {
		tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
		tv_frozen_frozen = (TextView) findViewById(R.id.tv_frozen_frozen);
		mPullDownView = (PullDownView) findViewById(R.id.lv_frozen);
		setListner();
		// The first page is requested once setListner has set up the list, the adapter and the
		// pull listener.
		requestData();
	}

	private void setListner() {
		tv_titlebar_title.setText("履约保证金");
		tv_titlebar_left.setOnClickListener(this);
		tv_frozen_frozen.setText(CommonUtils.formatThousands(frozen)+"元");

		lv_frozen = mPullDownView.getListView();
		adapter = new FrozenBillAdapter(Activity_Frozen.this, bills);
		lv_frozen.setAdapter(adapter);
		lv_frozen.setDivider(null);
		lv_frozen.setFocusable(false);
		lv_frozen.setOnItemClickListener(this);

		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setHideHeader();
		mPullDownView.setOnPullDownListener(Activity_Frozen.this);
		mPullDownView.notifyDidMore();
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final HomeListViewInfo order = new HomeListViewInfo();
		// The tapped row maps to bills at position - 1, and that bill's debt id and type travel in
		// the order extra.
		order.setDebt_id(bills.get(position - 1).getDebt_id());
		order.setDebt_type(bills.get(position - 1).getDebt_type());
		final Intent intent = new Intent();
		intent.setClass(this, CustomWebViewActivity.class);
		intent.putExtra("order", order);
		// The detail URL carries the debt id and the user's id and token as query parameters.
		String url = ApiUrls.publishedDebtDetailPage + "debtId=" + bills.get(position - 1).getDebt_id() + "&userId=" + UserUtils.loadUser().getId() + "&token=" + UserUtils.loadUser().getToken();
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {
		// Paging continues from the last_time of the last bill held; with none loaded it asks
		// again from the start.
		if (!bills.isEmpty()) {
			lastTime = bills.get(bills.size() - 1).getLast_time();
		} else {
			lastTime = "";
		}
		requestData();
	}

	private void requestData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("last_time", lastTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postJson(ApiUrls.customZhuipayFrozenBillUrl, jsonObject, this, 0);
	}


	@Override
	public void onRequest() {
	}

	@Override
	public void onSuccess(final Object object, final ResponseInfo rInfo, final String url, final int actionId) {
		LoadingDialog.dismissLoading();
		if ("200".equals(rInfo.getStatus())) {
			int oldCount = 0;
			try {
				oldCount = bills.size();
				// If object is not a JSONArray or cannot be converted, nothing is appended and the
				// catch shows the null_data view as the list's empty view.
				bills.addAll(CommonUtils.jsonArrayToList((JSONArray) object, BillBean.class));
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				View emptyView = LayoutInflater.from(this).inflate(R.layout.null_data, null);
				((ViewGroup) lv_frozen.getParent()).addView(emptyView);
				lv_frozen.setEmptyView(emptyView);
			}
			// The footer is shown only when this page added bills: 10 before and 15 after shows
			// it, while an empty or failed page hides it.
			showFooterIfAdded(bills.size() - oldCount);
		} else {
			BaseToast.showText(this, rInfo.getMsg()).show();
		}
		// Runs for every status, so the pull view leaves its loading state even when the server
		// rejects the request.
		mPullDownView.notifyDidMore();
	}

	@Override
	public void onError(final VolleyError error, final String url, final int actionId) {
		mPullDownView.notifyDidMore();
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this)).show();
	}

	private void showFooterIfAdded(final int addedCount) {
		if (addedCount > 0) {
			mPullDownView.setShowFooter();
		} else {
			mPullDownView.setHideFooter();
		}
	}
}
