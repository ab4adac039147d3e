/*
 * Shows one category of debt orders, chosen by the "debt_type" Intent extra ("1", "2" or "3"), as
 * a paged list that supports pull-to-refresh and load-more. onRefresh and onMore set the shared
 * paging fields (lastTime, level, page, flashType) and call requestData, which posts them with the
 * stored location. onSuccess then reads flashType to either replace the active list or append to
 * it, and it updates the PullDownView footer and loading state. onResume triggers a refresh, so
 * the first load happens on resume and not in init. Tapping a row opens a web detail page for
 * registered users.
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
import com.app.rrzclient.utils.SharedPrefs;
import com.app.rrzclient.utils.UserUtils;
import com.app.rrzclient.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_OrderList extends BaseActivity implements
		RequestManager.RequestListener, PullDownView.OnPullDownListener {
	public int[] ids = new int[] { R.id.tv_titlebar_left, R.id.order_listView };
	private ListView home_listView;
	// 需要显示的数据
	private List<HomeListViewInfo> List_zhui = null;
	/**
	 * There is one list per debt_type: "1" uses List_zhui, "2" uses List_shang and "3" uses
	 * List_zhuan. Only the list that matches debt_type is ever filled and bound, so the other two
	 * stay empty.
	 */
	private List<HomeListViewInfo> List_shang = null;
	private List<HomeListViewInfo> List_zhuan = null;
	private HomeListAdapter customListViewAdapter = null;
	// 上一次更新的时间
	private String lastTime = "";
	/**
	 * The "2" default does not survive, because init overwrites this field with the Intent extra
	 * before it is used anywhere.
	 */
	private String debt_type="2";
	// 1下拉刷新，2加载更多
	private String flashType = "1";
	/**
	 * This is a paging cursor sent as "level". onMore copies it from the last loaded row, and
	 * onRefresh clears it to "".
	 */
	private String level="";
	/**
	 * page is reset to 1 by onRefresh and increases only after a successful load-more. It is sent
	 * to the server as a string.
	 */
	private int page = 1;

	// 下拉刷新
	private PullDownView mPullDownView;
	
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_list);

		init();
	}

	private void init() {
		// Everything below branches on this value. For any value other than "1", "2" or "3", no
		// title is set and no adapter is created.
		debt_type=getIntent().getStringExtra("debt_type");
		if (debt_type.equals("1")) {
			((TextView) findView(R.id.tv_titlebar_title)).setText("委托追债");
		}else if (debt_type.equals("2")) {
			((TextView) findView(R.id.tv_titlebar_title)).setText("强执悬赏");
		}else if (debt_type.equals("3")) {
			((TextView) findView(R.id.tv_titlebar_title)).setText("债权转让");
		}
		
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

		List_zhui = new ArrayList<HomeListViewInfo>();
		List_shang = new ArrayList<HomeListViewInfo>();
		List_zhuan = new ArrayList<HomeListViewInfo>();

		if (debt_type.equals("1")) {
			customListViewAdapter = new HomeListAdapter(this, List_zhui);
			home_listView.setAdapter(customListViewAdapter);
		}else if (debt_type.equals("2")) {
			customListViewAdapter = new HomeListAdapter(this, List_shang);
			home_listView.setAdapter(customListViewAdapter);
		}else if (debt_type.equals("3")) {
			customListViewAdapter = new HomeListAdapter(this, List_zhuan);
			home_listView.setAdapter(customListViewAdapter);
		}
		
		
		// These calls finish setting up the PullDownView. The list itself stays empty until the
		// first onRefresh runs from onResume.
		mPullDownView.enableAutoFetchMore(true, 1);

		mPullDownView.setShowHeader();
		mPullDownView.notifyDidMore();
		
		

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads the list anew on every resume, including the first.
		onRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//判断是否登录
		Intent intent=null;
		// Unregistered users get no navigation from this method when they tap a row.
		if (UserUtils.isRegistered(this)) {
			 intent=new Intent(this,CustomWebViewActivity.class);
			 intent.putExtra("fromType", 1);
			   
			// Type "1" also requires a passed attestation check and opens the page for a result
			// with request code 200. Types "2" and "3" open it with a plain startActivity.
			if("1".equals(debt_type)){
				//判读是否认证，认证通过才可以接单
				if (UserUtils.checkAttestation(this)) {
					// The row index is position - 1, so position 1 maps to the first element of
					// the list.
					intent.putExtra("order", List_zhui.get(position-1));
					// The detail URL is publishedDebtDetailPage followed by the debtId, userId and
					// token query parameters, all taken from the tapped row and the stored user.
					String url=ApiUrls.publishedDebtDetailPage+"debtId="+List_zhui.get(position-1).getDebt_id()+"&userId="+UserUtils.loadUser().getId()+"&token="+UserUtils.loadUser().getToken();
					   intent.putExtra("url",url);
					    startActivityForResult(intent, 200);
				}
			} else {
				if(debt_type.equals("2")){
					intent.putExtra("order", List_shang.get(position-1));
					String url=ApiUrls.publishedDebtDetailPage+"debtId="+List_shang.get(position-1).getDebt_id()+"&userId="+UserUtils.loadUser().getId()+"&token="+UserUtils.loadUser().getToken();
					intent.putExtra("url",url);
				}else if(debt_type.equals("3")){   
					intent.putExtra("order", List_zhuan.get(position-1));
					String url=ApiUrls.publishedDebtDetailPage+"debtId="+List_zhuan.get(position-1).getDebt_id()+"&userId="+UserUtils.loadUser().getId()+"&token="+UserUtils.loadUser().getToken();
					intent.putExtra("url",url);
				}
				startActivity(intent);
			}
		}
		
		
	}
	
	// 当界面下拉时回调
	@Override
	public void onRefresh() {
		// Clearing the cursor fields and setting page to 1 asks the server for the first page.
		// flashType "1" then tells onSuccess to replace the list rather than append to it.
		lastTime = "";
		flashType = "1";
		level="";
		page=1;
		requestData();
	}

	// 当界面上拉时回调

	@Override
	public void onMore() {
		// The cursor comes from the last row of the active list. For example, if that row has
		// create time T and level L, the request sends last_time T, level L and flash_type "2". An
		// empty list sends "" for both but still appends.
		if (debt_type.equals("1")) {
			if(!List_zhui.isEmpty()){
				lastTime = List_zhui.get(List_zhui.size() - 1)
						.getDebt_create_time();
				level=List_zhui.get(List_zhui.size()-1).getLevel();
			}else{
				lastTime="";
				level="";
			}
		} else  if (debt_type.equals("2")){
			if(!List_shang.isEmpty()){
				lastTime = List_shang.get(List_shang.size() - 1)
						.getDebt_create_time();
				level=List_shang.get(List_shang.size()-1).getLevel();
			}else{
				lastTime="";
				level="";
			}
		}else  if (debt_type.equals("3")){
			if(!List_zhuan.isEmpty()){
				lastTime = List_zhuan.get(List_zhuan.size() - 1)
						.getDebt_create_time();
				level=List_zhuan.get(List_zhuan.size()-1).getLevel();
			}else{
				lastTime="";
				level="";
			}
		} 
		// flashType must be set before the request, because onSuccess and onError read it when the
		// response arrives to choose between append and replace and to decide which loading state
		// to end.
		flashType = "2";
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
		// A JSONException is only logged, and the request is still posted with whatever keys were
		// put before the failure.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("last_time", lastTime);
			jsonObject.put("flash_type", flashType);
			jsonObject.put("level", level);
			jsonObject.put("debt_type", debt_type);
			jsonObject.put("page", page+"");
			// The location array is read by index: 0 is the province, 1 the city and 2 the
			// district.
			String[] locs = SharedPrefs.getLocation(this);
			jsonObject.put("debt_province", locs[0]);// 省
			jsonObject.put("debt_city", locs[1]);// 市
			jsonObject.put("debt_destrict", locs[2]);// 县
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// actionId 0 is passed back to the callbacks, but this class branches on flashType, not on
		// actionId.
		postJson(ApiUrls.recommendDebtUrl, jsonObject, this, 0);
	}

	@Override
	public void onRequest() {
		LoadingDialog.showLoadingWithMessage(this, "数据获取中,请稍后...");
	}

	@Override
	public void onSuccess(Object response, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismissLoading();
		// The status is compared as the string "200". Any other status shows the server message
		// and only ends the pending refresh or load-more.
		if ("200".equals(rInfo.getStatus())) {
			if ("1".equals(flashType)) {
				// The footer is shown again after a refresh, because an earlier load-more that
				// returned nothing may have hidden it.
				mPullDownView.setShowFooter();
				if (debt_type.equals("1")) {
					List_zhui.clear();
					List_zhui.addAll(CommonUtils.jsonArrayToList(
							(JSONArray) response, HomeListViewInfo.class));
					
					// For an empty result, the null_data layout is added to the ListView's parent
					// once and set as its empty view, so it shows in place of the rows.
					if (List_zhui.isEmpty() && home_listView.getEmptyView() == null) {// 显示空
						LayoutInflater inflater = LayoutInflater
								.from(this);
						View view = inflater.inflate(
								R.layout.null_data, null);
						((ViewGroup) home_listView
								.getParent()).addView(view);
						home_listView.setEmptyView(view);
					}
					// A new adapter is bound to the same list object on every refresh.
					customListViewAdapter = new HomeListAdapter(this, List_zhui);
					home_listView.setAdapter(customListViewAdapter);
				}else if (debt_type.equals("2")) {
					List_shang.clear();
					List_shang.addAll(CommonUtils.jsonArrayToList(
							(JSONArray) response, HomeListViewInfo.class));
					
					if (List_shang.isEmpty() && home_listView.getEmptyView() == null) {// 显示空
						LayoutInflater inflater = LayoutInflater
								.from(this);
						View view = inflater.inflate(
								R.layout.null_data, null);
						((ViewGroup) home_listView
								.getParent()).addView(view);
						home_listView.setEmptyView(view);
					}
					customListViewAdapter = new HomeListAdapter(this, List_shang);
					home_listView.setAdapter(customListViewAdapter);
				}else if (debt_type.equals("3")) {
					List_zhuan.clear();
					List_zhuan.addAll(CommonUtils.jsonArrayToList(
							(JSONArray) response, HomeListViewInfo.class));
					if (List_zhuan.isEmpty() && home_listView.getEmptyView() == null) {// 显示空
						LayoutInflater inflater = LayoutInflater
								.from(this);
						View view = inflater.inflate(
								R.layout.null_data, null);
						((ViewGroup) home_listView
								.getParent()).addView(view);
						home_listView.setEmptyView(view);
					}
					customListViewAdapter = new HomeListAdapter(this, List_zhuan);
					home_listView.setAdapter(customListViewAdapter);
				}
				
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// refreshComplete ends the pull-to-refresh state only after the list has been
				// rebound.
				mPullDownView.refreshComplete();
			} else if ("2".equals(flashType)) {
				
				// pos is the size before appending, so size - pos is the number of new items. For
				// example, 20 before and 20 after gives 0, and showFooterIfAdded hides the footer.
				int pos=0;
				if (debt_type.equals("1")) {
					pos=List_zhui.size();
					List_zhui.addAll(CommonUtils.jsonArrayToList(
							(JSONArray) response, HomeListViewInfo.class));
					showFooterIfAdded(List_zhui.size()-pos);
				}else if (debt_type.equals("2")) {
					pos=List_shang.size();
					List_shang.addAll(CommonUtils.jsonArrayToList(
							(JSONArray) response, HomeListViewInfo.class));
					showFooterIfAdded(List_shang.size()-pos);
				}else if (debt_type.equals("3")) {
					pos=List_zhuan.size();
					List_zhuan.addAll(CommonUtils.jsonArrayToList(
							(JSONArray) response, HomeListViewInfo.class));
					showFooterIfAdded(List_zhuan.size()-pos);
				}
				
				// The adapter wraps the same list that was just appended to, so notifying it is
				// enough to display the new rows.
				customListViewAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				// For example, after a refresh page is 1. The first load-more sends page 1 and
				// then raises it to 2, and the next load-more sends 2.
				page++;
				
			}
		} else {

			// The matching pull state is ended here as well, so a failed refresh or load-more does
			// not leave the view stuck in its loading state.
			BaseToast.showText(this, rInfo.getMsg()).show();
			if ("1".equals(flashType)) {
				mPullDownView.refreshComplete();
			} else if ("2".equals(flashType)) {
				mPullDownView.notifyDidMore();
			}
			customListViewAdapter.notifyDataSetChanged();
	}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		// This mirrors the failure branch of onSuccess. It shows the Volley error text and ends
		// the pull state chosen by flashType.
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this))
				.show();

		if ("1".equals(flashType)) {
			mPullDownView.refreshComplete();
		} else if ("2".equals(flashType)) {
			mPullDownView.notifyDidMore();
		}
	}
	
	/**
	 * 控制加载更多是否显示
	 */
	private void showFooterIfAdded(int addedCount) {
		// addedCount is the number of rows appended by the last load-more. A value above 0 keeps
		// the load-more footer visible, and 0 hides it.
		if (addedCount > 0) {
			mPullDownView.setShowFooter();
		} else {
			mPullDownView.setHideFooter();
		}
	}

}
