/*
 * Shows a paged list of lawyers from the recommend-lawyer endpoint. The first request sends
 * flash_type "1" with empty last_time and level; each onMore switches flash_type to "2" and sends
 * the update time and level of the last loaded lawyer as the cursor for the next page. Results are
 * appended to lawyerList, which the adapter shares, and the footer is shown only when a response
 * added rows. Tapping a row opens Activity_Myweb for that lawyer's user id, only for registered
 * users and non-blank ids.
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.adapter.LawyerListAdapter;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.LawyerInfo;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.UserUtils;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 追偿律师列表
 */
public class Activity_LawyerList extends BaseActivity implements
		RequestManager.RequestListener, PullDownView.OnPullDownListener {

	// 按钮ID
	public int[] ids = { R.id.tv_titlebar_left };

	// ListView列表控件
	private ListView lv_search_list;
	// 可上拉下拉的自定义控件
	private PullDownView mPullDownView;
	// 用于存放律师信息集合
	private List<LawyerInfo> lawyerList = null;
	// 律师列表适配器
	private LawyerListAdapter adapter_lawyerList;
	// 列表加载条目时间和精英级别
	private String lastTime = "";
	/**
	 * level and lastTime together form the paging cursor taken from the last loaded row; flashType
	 * is "1" for the first load and becomes "2" from the first onMore on.
	 */
	private String level = "";
	private String flashType = "1";

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_lawyerlist);
		init();
	}

	/**
	 * 公共页面初始化
	 */
	private void init() {
		// 设置标题
		((TextView) findView(R.id.tv_titlebar_title)).setText("追盟律师");
		// 初始化可拉动刷新的ListView
		mPullDownView = (PullDownView) findView(R.id.lv_lawyer_list);
		mPullDownView.setOnPullDownListener(this);
		lv_search_list = mPullDownView.getListView();
		lv_search_list.setDivider(null);
		lv_search_list.setFocusable(false);
		lv_search_list.setOnItemClickListener(this);
		lawyerList = new ArrayList<LawyerInfo>();
		adapter_lawyerList = new LawyerListAdapter(this, lawyerList);
		lv_search_list.setAdapter(adapter_lawyerList);
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setHideHeader();
		mPullDownView.notifyDidMore();

		// 请求数据
		requestData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if( UserUtils.isRegistered(this)){
			// Positions are shifted by one, so position 1 maps to lawyerList.get(0); the ListView
			// reports one row ahead of the data rows.
			if (CommonUtils.isBlank(lawyerList.get(position - 1).getUser_id())) {
				return;
			}
			Intent intent = new Intent(this, Activity_Myweb.class);
			intent.putExtra("userId", lawyerList.get(position - 1).getUser_id());
			intent.putExtra("from", 1);
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left:// 返回
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 请求律师列表
	 */
	private void requestData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("last_time", lastTime);
			jsonObject.put("flash_type", flashType);
			jsonObject.put("level", level);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postJson(ApiUrls.recommendLawyerListUrl, jsonObject, this, 0);
	}

	@Override
	public void onRequest() {
		LoadingDialog.showLoadingWithMessage(this, "正在获取律师信息，请稍后...");
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismissLoading();
		if (rInfo.getStatus().equals("200")) {
			// The count before appending gives how many rows this response added, e.g. 10 before
			// and 15 after is 5 added and the footer stays shown, while 10 and 10 is 0 added and
			// the footer is hidden.
			int oldCount = lawyerList.size();
			lawyerList.addAll(CommonUtils.jsonArrayToList((JSONArray) object,
					LawyerInfo.class));
			// Only a list that is empty after appending gets the placeholder, added to the list's
			// parent so setEmptyView has an attached view to show.
			if (lawyerList.isEmpty()) {
				View emptyView = LayoutInflater.from(this).inflate(
						R.layout.null_data, null);
				((ViewGroup) lv_search_list.getParent()).addView(emptyView);
				lv_search_list.setEmptyView(emptyView);
			}
			showFooterIfAdded(lawyerList.size() - oldCount);
			adapter_lawyerList.notifyDataSetChanged();
		} else {
			BaseToast.showText(this, rInfo.getMsg()).show();
		}
		// Runs after both a good and a bad status, like the call in onError, so the pull-down view
		// is told the fetch finished whatever the outcome.
		mPullDownView.notifyDidMore();
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG)
				.show();
		mPullDownView.notifyDidMore();
	}

	private void showFooterIfAdded(int addedCount) {
		if (addedCount > 0) {
			mPullDownView.setShowFooter();
		} else {
			mPullDownView.setHideFooter();
		}

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {
		flashType = "2";
		// Requires lawyerList to hold at least one row, because the next page's cursor is read
		// from its last element.
		lastTime = lawyerList.get(lawyerList.size() - 1).getUpdate_time();
		level = lawyerList.get(lawyerList.size() - 1).getLevel();
		requestData();
	}
}
