/*
 * Shows the bill records for one debt, identified by the "debt_id" extra, in a list that loads
 * further pages as the user scrolls. Each request sends the debt id and last_time, which is empty
 * for the first page and then the last_time of the final loaded bill. Replies are appended to
 * bills, and the footer is shown only when a page added rows. When "from" is 0, tapping a bill
 * opens that debt's detail page in CustomWebViewActivity. Pull-to-refresh is unused: the header is
 * hidden and onRefresh does nothing.
 */
package com.app.rrzclient.pay.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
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
import com.app.rrzclient.pay.adapter.BillAdapter;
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

public class Activity_Bill extends BaseActivity implements RequestManager.RequestListener,
		PullDownView.OnPullDownListener {
	private TextView tv_titlebar_left, tv_titlebar_title;
	private ListView lv_bill;
	private List<BillBean> bills = new ArrayList<BillBean>();
	private BillAdapter adapter;
	/**
	 * lastTime starts empty so the first request fetches the first page; onMore then sets it to
	 * the last loaded bill's time.
	 */
	private String debt_id, lastTime = "";
	private int from; // 为0时点击账单可查看债务详情
	private PullDownView mPullDownView;

	@Override
	public void onCreate(SharedPreferences sp,
			FragmentManager fragmentManager, Bundle savedInstanceState) {
		setContentView(R.layout.activity_bill);
		init();
	}

	private void init() {
		debt_id = getIntent().getStringExtra("debt_id");
		from = getIntent().getIntExtra("from", 0);
		findViewById();
		// The first page is requested only after the list and its adapter are set up.
		requestData();
	}

	protected void findViewById() {
		tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
		mPullDownView = (PullDownView) findViewById(R.id.lv_bill);
		setListner();
	}

	private void setListner() {
		tv_titlebar_title.setText("账单");
		tv_titlebar_left.setOnClickListener(this);
		lv_bill = mPullDownView.getListView();
		adapter = new BillAdapter(this, bills);
		lv_bill.setAdapter(adapter);
		lv_bill.setDivider(null);
		lv_bill.setFocusable(false);
        // Item taps are handled by this activity's own onItemClick.
        lv_bill.setOnItemClickListener(this);
        mPullDownView.enableAutoFetchMore(true, 1);
        mPullDownView.setHideHeader();
        mPullDownView.setOnPullDownListener(this);
        mPullDownView.notifyDidMore();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (from == 0) {
			HomeListViewInfo order = new HomeListViewInfo();
			// Bills are indexed with position minus one, so list position 1 maps to bills[0]. Rows
			// whose debt id or type is empty are ignored.
			String debt_id = bills.get(position - 1).getDebt_id();
			String debt_type = bills.get(position - 1).getDebt_type();
			if(TextUtils.isEmpty(debt_id)||TextUtils.isEmpty(debt_type)){
				return;
			}
			order.setDebt_id(bills.get(position - 1).getDebt_id());
			order.setDebt_type(bills.get(position - 1).getDebt_type());
			Intent intent = new Intent();
			intent.setClass(Activity_Bill.this, CustomWebViewActivity.class);
			intent.putExtra("order", order);
			// The detail URL appends the debt id, the current user's id and token as query
			// parameters, and the order extra carries the debt id and type.
			String url = ApiUrls.publishedDebtDetailPage +
					"debtId=" + bills.get(position - 1).getDebt_id()
					+ "&userId=" + UserUtils.loadUser().getId()
					+ "&token=" + UserUtils.loadUser().getToken();
			intent.putExtra("url", url);
			startActivity(intent);

		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {
		// With no bills loaded, lastTime keeps its current value, empty at start, so the first
		// page is requested again.
		if (!bills.isEmpty()) {
			lastTime = bills.get(bills.size() - 1).getLast_time();
		}
		requestData();
	}

	private void requestData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("debt_id", debt_id);
			jsonObject.put("last_time", lastTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only action id 0 is used, since this screen makes just this one kind of request.
		postJson(ApiUrls.customZhuipayBillUrl, jsonObject, this, 0);
	}

	@Override
	public void onRequest() {
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
		LoadingDialog.dismissLoading();
        int oldCount = 0;
		if ("200".equals(rInfo.getStatus())) {
            try {
                // oldCount is taken before appending, so the difference is this page's size: 10
                // bills before and 15 after gives 5, and the footer is shown.
                oldCount = bills.size();
                bills.addAll(CommonUtils.jsonArrayToList((JSONArray) object,
                        BillBean.class));
                adapter.notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
                View emptyView = LayoutInflater.from(Activity_Bill.this).inflate(R.layout.null_data, null);
                ((ViewGroup)lv_bill.getParent()).addView(emptyView);
                lv_bill.setEmptyView(emptyView);
            }
            showFooterIfAdded(bills.size() - oldCount);
		} else {
			BaseToast.showText(this, rInfo.getMsg()).show();
		}
        // notifyDidMore runs after every reply here and in onError as well, so the PullDownView
        // learns the fetch has finished whatever the outcome.
        mPullDownView.notifyDidMore();
    }

	@Override
	public void onError(VolleyError error, String url, int actionId) {
        mPullDownView.notifyDidMore();
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this))
				.show();
	}

    private void showFooterIfAdded(int addedCount) {
        // An added count of zero hides the footer, as when a page comes back with no bills.
        if (addedCount > 0) {
            mPullDownView.setShowFooter();
        } else {
            mPullDownView.setHideFooter();
        }
    }

}
