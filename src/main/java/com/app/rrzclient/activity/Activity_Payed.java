/*
 * Shows the user's paid orders, fetched from payOrderListUrl in pages that use the creation time
 * of the last loaded row as the cursor. init requests the first page, and each load-more request
 * appends its results to List_publish. Each successful response rebinds the list, scrolls to the
 * first new row and shows or hides the load-more footer depending on whether anything was added.
 * Tapping a row opens the order's web detail page.
 */
package com.app.rrzclient.activity;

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
import com.app.rrzclient.adapter.HomeListAdapter;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.HomeListViewInfo;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.UserUtils;
import com.app.rrzclient.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Payed extends BaseActivity implements RequestManager.RequestListener,
		PullDownView.OnPullDownListener {
	public int[] ids = new int[] { R.id.tv_titlebar_left, R.id.order_listView,
			R.id.btn_order_receive, R.id.btn_order_publish };
	private ListView home_listView;
	// 需要显示的数据
	private List<HomeListViewInfo> List_publish = null;
	private HomeListAdapter customListViewAdapter = null;
	// 上一次更新的时间
	private String lastTime = "";
	private int type= 0;
	// 下拉刷新
	private PullDownView mPullDownView;
	
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_payed);

		init();
	}

	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("已支付订单");
		
		mPullDownView = (PullDownView) findView(R.id.order_listView);
		mPullDownView.setOnPullDownListener(this);
		// 获取ListView对象
		home_listView = mPullDownView.getListView();
		// 去掉ListView中的分割线
		home_listView.setDivider(null);
		// 将ListView的焦点释放，以便获得ScrollView的焦点
		home_listView.setFocusable(false);

		// 为ListView设置监听器
		home_listView.setOnItemClickListener(this);

		// List_publish only grows: every successful response is appended to it, and nothing in
		// this class clears it.
		List_publish = new ArrayList<HomeListViewInfo>();
		
		home_listView.setAdapter(customListViewAdapter);
		
		mPullDownView.enableAutoFetchMore(true, 1);

		// The header is hidden here, so this screen is driven by load-more only.
		mPullDownView.setHideHeader();
		mPullDownView.notifyDidMore();
		
		// The first page is requested once, when the screen is created, and is not reloaded on
		// resume.
		requestData();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	  Intent intent = new Intent(this, CustomWebViewActivity.class);
			
	    // The row index is position - 1, so position 1 maps to the first order.
	    intent.putExtra("order", List_publish.get(position-1));
		String url=ApiUrls.publishedDebtDetailPage+"debtId="+List_publish.get(position-1).getDebt_id()+"&userId="+UserUtils.loadUser().getId()+"&token="+UserUtils.loadUser().getToken();
		   intent.putExtra("url",url);
		    // The page is opened for a result with request code 200.
		    startActivityForResult(intent, 200);
			
	}
	
	// 当界面下拉时回调
	@Override
	public void onRefresh() {

	}

	// 当界面上拉时回调

	@Override
	public void onMore() {
		// The cursor is the creation time of the last loaded order. It is "" when nothing has been
		// loaded yet.
		if(!List_publish.isEmpty()){
			lastTime = List_publish.get(List_publish.size() - 1).getDebt_create_time();
		}else{
			lastTime ="";
		}
		requestData();
	}
	
	
	/**
	 * 点击返回和设置
	 */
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

	private void requestData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("last_time", lastTime);
			// debt_type is always sent as an empty string, so no type is requested.
			jsonObject.put("debt_type", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// actionId 0 is the value that both onSuccess and its failure branch switch on.
		postJson(ApiUrls.payOrderListUrl, jsonObject, this, 0);
	}

	@Override
	public void onRequest() {
		LoadingDialog.showLoadingWithMessage(this, "数据获取中,请稍后...");
	}

	@Override
	public void onSuccess(Object response, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismissLoading();

		if ("200".equals(rInfo.getStatus())) {
			switch (actionId) {
			case 0:
				// pos is the size before the append, so size - pos is the number of new rows. For
				// example, 10 before and 15 after gives 5, which keeps the footer visible.
				int pos=List_publish.size();
				List_publish.addAll(CommonUtils.jsonArrayToList(
						(JSONArray) response, HomeListViewInfo.class));
				showFooterIfAdded(List_publish.size()-pos);

				if (List_publish.isEmpty()) {// 显示空
					LayoutInflater inflater = LayoutInflater
							.from(this);
					View view = inflater.inflate(
							R.layout.null_data, null);
					((ViewGroup) home_listView
							.getParent()).addView(view);
					home_listView.setEmptyView(view);
				}
				// A new adapter is bound on each response, over the same growing list.
				customListViewAdapter = new HomeListAdapter(this, List_publish);
				home_listView.setAdapter(customListViewAdapter);
				mPullDownView.notifyDidMore();
				// The selection moves to pos, which is the first appended row. For example, with
				// 10 earlier rows the list scrolls to index 10.
				home_listView.setSelection(pos);

				break;
			default:
				break;
			}
		} else {
              // On a non-200 status, the server message is shown and the load-more state is ended.
              BaseToast.showText(this, rInfo.getMsg()).show();
			switch (actionId) {
			case 0:
				mPullDownView.notifyDidMore();
			default:
				break;
			}
		}

	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismissLoading();
		mPullDownView.notifyDidMore();
		// This adapter is only created after the first successful response, so the null check
		// covers an error on the very first request.
		if (customListViewAdapter != null) {
			customListViewAdapter.notifyDataSetChanged();
		}
		
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this))
				.show();

	}
	
	/**
	 * 控制加载更多是否显示
	 */
	private void showFooterIfAdded(int addedCount) {
		// addedCount is the number of rows just appended. Any new rows keep the load-more footer; none
		// hides it.
		if (addedCount > 0) {
			mPullDownView.setShowFooter();
		} else {
			mPullDownView.setHideFooter();
		}
	}

}
