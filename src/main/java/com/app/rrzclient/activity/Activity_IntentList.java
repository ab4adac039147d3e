/*
 * Lists the purchase intents for one debt, identified by the debt_id extra, fetched from the
 * transfer-record endpoint by a single request issued in init. The pull-down view is set up with
 * header and footer hidden and auto-fetch disabled, and onRefresh and onMore do nothing. A
 * successful response is appended to tranList, which the adapter shares, and an empty result
 * installs a placeholder view. The deal action on a row opens Activity_Chat with that row's user
 * id, the url extra and from set to 3.
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.adapter.TransferIntentListAdapter;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.bean.TransferBean;
import com.app.rrzclient.callback.ContactDealListener;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的购买意向列表
 */
public class Activity_IntentList extends BaseActivity implements
		ContactDealListener, RequestManager.RequestListener,
		PullDownView.OnPullDownListener {
	// 按钮ID
	public int[] ids = { R.id.tv_titlebar_left };

	// ListView列表控件
	private ListView lv_search_list;
	// 可上拉下拉的自定义控件
	private PullDownView mPullDownView;
	// 用于存放债权集合
	private List<TransferBean> tranList = null;
	// 购买意向列表适配器
	private TransferIntentListAdapter adapter;
	/**
	 * Both come from the launching intent: debt_id is the only request parameter, and url is
	 * passed on to the chat screen in onDeal.
	 */
	private String debt_id;
	private String url;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_intentlist);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 获取跳转页面的参数
		getIntentForward();

		// 设置标题
		((TextView) findView(R.id.tv_titlebar_title)).setText("购买意向列表");
		// 初始化可拉动刷新的ListView
		mPullDownView = (PullDownView) findView(R.id.lv_intents);
		mPullDownView.setOnPullDownListener(this);
		lv_search_list = mPullDownView.getListView();
		lv_search_list.setDivider(null);
		lv_search_list.setFocusable(false);
		// The adapter receives this same list instance, so addAll followed by notifyDataSetChanged
		// in onSuccess is how rows appear.
		tranList = new ArrayList<TransferBean>();
		adapter = new TransferIntentListAdapter(this, tranList);
		adapter.setListener(this);
		lv_search_list.setAdapter(adapter);
		mPullDownView.enableAutoFetchMore(false, 1);
		mPullDownView.setHideFooter();
		mPullDownView.setHideHeader();

		// 请求数据
		requestData();
	}

	/**
	 * 获取跳转页面的参数
	 */
	private void getIntentForward() {
		try {
			debt_id = getIntent().getStringExtra("debt_id");
			url = getIntent().getStringExtra("url");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 请求购买意向列表数据
	 */
	private void requestData() {
		JSONObject jsonObject = new JSONObject();
		try {
			// If debt_id is null, org.json's put with a null value removes the key, so the request
			// goes out without it.
			jsonObject.put("debt_id", debt_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postJson(ApiUrls.orderTransferRecordListUrl, jsonObject, this, 0);
	}

	@Override
	public void onRequest() {
		// The request manager calls this before the request is sent; onSuccess and onError each
		// dismiss the dialog it opens.
		LoadingDialog.showLoadingWithMessage(this, "数据加载中，请稍后...");
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismissLoading();
		if (rInfo.getStatus().equals("200")) {
			tranList.addAll(CommonUtils.jsonArrayToList((JSONArray) object,
					TransferBean.class));
			// Checked after appending, so the placeholder appears only when the list is empty as a
			// whole; it is added to the list's parent so setEmptyView has an attached view to
			// show.
			if (tranList.isEmpty()) {
				View emptyView = LayoutInflater.from(this).inflate(
						R.layout.null_data, null);
				((ViewGroup) lv_search_list.getParent()).addView(emptyView);
				lv_search_list.setEmptyView(emptyView);
			}
			adapter.notifyDataSetChanged();
		} else {
			BaseToast.showText(this, rInfo.getMsg()).show();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG)
				.show();
		mPullDownView.notifyDidMore();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {

	}

	@Override
	public void onContact(int position) {
	}

	@Override
	public void onDeal(int position) {
		Intent intent = new Intent(this, Activity_Chat.class);
		// position is used as a direct index into tranList, with no offset.
		intent.putExtra("userId", tranList.get(position).getUser_id());
		intent.putExtra("url", url);
		intent.putExtra("from", 3);
		startActivity(intent);
	}
}
