/*
 * Lets the user look up lawyers by name, by law firm or by area, lists the matches in a pull-down
 * list, and returns the tapped lawyer's user id and name to the calling activity as its result.
 * The condition sheet sets type, which decides both which input is shown and which fields
 * requestData sends. The search button checks that input, empties the list and posts the first
 * page. The request callbacks drive a loading dialog and append each page, and onMore asks for the
 * next page with the last row's update time, held in lastTime, as the cursor.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.adapter.ClueLawyerListAdapter;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.LawyerInfo;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.ActionSheetDialog;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.view.PullDownView;
import com.zensavia.addresspicker.AddressPickerWithAll;
import com.zensavia.addresspicker.PickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Lawyer_Search extends BaseActivity implements RequestManager.RequestListener,PullDownView.OnPullDownListener{
	/**
	 * Area codes from the address picker; they are empty until a pick is made, and requestData
	 * blanks them again for name and firm searches.
	 */
	private String provinceId = "", cityId = "", districtId = "";
	private AddressPickerWithAll addressPicker;
	private TextView tv_search_condition;
	private TextView tv_search_query;
	private ListView lv_search_list;
	private EditText et_search_query;
	private ClueLawyerListAdapter adapter_lawyer_search;
	/**
	 * Labels for the condition sheet, loaded from R.array.condition; their order must match the
	 * type codes, since sheet index 0, 1 and 2 become name, law firm and area search.
	 */
	private String[] conditions;
	private String lawfirm = "";
	private String name = "";
	/**
	 * Paging cursor sent as last_time: empty for the first page, then the update_time of the last
	 * row shown.
	 */
	private String lastTime = "";
	private PullDownView mPullDownView;
	/**
	 * Search mode: 0 is name, 1 is law firm and 2 is area; it keeps its value until the condition
	 * sheet changes it.
	 */
	private int type = 0;
	/**
	 * Backing list shared with the adapter, so rows are changed in place and the adapter is
	 * notified; the list object is never replaced.
	 */
	private List<LawyerInfo> lawyerList = null;
	public int[] ids = { R.id.tv_titlebar_left, R.id.lv_search_list, R.id.tv_search_condition,
			R.id.tv_search_query, R.id.ib_search_search, R.id.et_search_query };
	
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm, Bundle savedInstanceState) {
		setContentView(R.layout.activity_lawyer_search);
		init();
	}

	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("搜索律师");
		tv_search_condition = (TextView) findViewById(R.id.tv_search_condition);
		tv_search_query = (TextView) findViewById(R.id.tv_search_query);
		et_search_query = (EditText) findViewById(R.id.et_search_query);

		conditions = getResources().getStringArray(R.array.condition);

		mPullDownView = (PullDownView) findView(R.id.lv_search_list);
		mPullDownView.setOnPullDownListener(this);
		lv_search_list = mPullDownView.getListView();
		
		lv_search_list.setDivider(null);
		lv_search_list.setFocusable(false);
		lv_search_list.setOnItemClickListener(this);
		// The null_data layout is added to the list's parent and set as the empty view, so it
		// shows whenever the list has no rows, including right after a search clears it.
		View view = LayoutInflater.from(this).inflate(R.layout.null_data, null);
		((ViewGroup)lv_search_list.getParent()).addView(view);
		lv_search_list.setEmptyView(view);

		lawyerList = new ArrayList<LawyerInfo>();
		adapter_lawyer_search = new ClueLawyerListAdapter(this, lawyerList);
		lv_search_list.setAdapter(adapter_lawyer_search);
		
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setHideHeader();
		mPullDownView.notifyDidMore();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// Positions run one ahead of lawyerList indexes, so tapping position 3 returns the lawyer
		// at index 2; the two extras carry that lawyer's user id and name back to the caller.
		intent.putExtra("appoint_lawyer", lawyerList.get(position-1).getUser_id());
		intent.putExtra("lawyer", lawyerList.get(position-1).getUser_name());
		setResult(RESULT_OK,intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			onBackPressed();
			break;
		case R.id.tv_search_condition:
			new ActionSheetDialog(Activity_Lawyer_Search.this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItems(conditions, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_search_condition.setText(conditions[which]);
							// Sheet index 0 and 1 both take free text from the edit box, while
							// index 2 swaps it for the address field that opens the picker.
							if (which == 0) {
								type = 0;
								et_search_query.setVisibility(View.VISIBLE);
								tv_search_query.setVisibility(View.GONE);
							} else if (which == 1) {
								type = 1;
								et_search_query.setVisibility(View.VISIBLE);
								tv_search_query.setVisibility(View.GONE);
							} else if (which == 2) {
								type = 2;
								et_search_query.setVisibility(View.GONE);
								tv_search_query.setVisibility(View.VISIBLE);
							}
						}
					}).show();
			break;
		case R.id.tv_search_query:
			// A picker already on screen is left alone, so repeated taps do not stack pickers.
			if (addressPicker == null || !addressPicker.isShowing()) {
				addressPicker = AddressPickerWithAll.getInstance();
				addressPicker.show(Activity_Lawyer_Search.this, new PickListener() {
					@Override
					public void onPick() {
						// The codes are copied only when a pick is made; closing the picker
						// without one keeps the previous codes.
						provinceId = addressPicker.getProvinceCode();
						cityId = addressPicker.getCityCode();
						districtId = addressPicker.getDistrictCode();
					}
				}, tv_search_query);
			}
			break;
		case R.id.ib_search_search:
			if (type == 0) {
				name = et_search_query.getText().toString();
				lawfirm = "";
				if (CommonUtils.isBlank(name)){
					BaseToast.showText(Activity_Lawyer_Search.this, R.string.msg_null_lawyer_name).show();
					return;
				}
			} else if (type == 1) {
				lawfirm = et_search_query.getText().toString();
				name = "";
				if (CommonUtils.isBlank(lawfirm)) {
					BaseToast.showText(Activity_Lawyer_Search.this, R.string.msg_null_lawyer_company).show();
					return;
				}
			} else if (type == 2){
				// An area search is refused only when all three codes are "0"; any other
				// combination is sent.
				if ("0".equals(provinceId) && "0".equals(cityId) && "0".equals(districtId)) {
					BaseToast.showText(Activity_Lawyer_Search.this, R.string.msg_null_lawyer_address).show();
					return;
				}
			}
			// The list is emptied first because onSuccess appends, so a new search replaces the
			// old results; the adapter is told at once, so a failed search leaves no old row.
			lawyerList.clear();
			adapter_lawyer_search.notifyDataSetChanged();
			lastTime = "";
			requestData();
			break;
		}
	}
	
	private void requestData() {
		JSONObject jsonObject = new JSONObject();
		try {
			// The query is read again from the edit box, so a page fetched through onMore uses
			// whatever the box holds at that moment; fields the current mode does not use are
			// blanked, so only one condition is filled in.
			if (type == 0) {
				name = et_search_query.getText().toString();
				lawfirm = "";
				provinceId = "";
				cityId = "";
				districtId = "";
			} else if (type == 1) {
				lawfirm = et_search_query.getText().toString();
				name = "";
				provinceId = "";
				cityId = "";
				districtId = "";
			} else if (type == 2) {
				name = "";
				lawfirm = "";
			}
			jsonObject.put("province", provinceId);
			jsonObject.put("city", cityId);
			jsonObject.put("district", districtId);
			jsonObject.put("lawfirm", lawfirm);
			jsonObject.put("name", name);
			jsonObject.put("last_time", lastTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Action id 0 is the only one this class sends, and the callbacks below do not look at it.
		postJson(ApiUrls.searchLawyerUserUrl, jsonObject, Activity_Lawyer_Search.this, 0);
	}
	
	@Override
	public void onRequest() {
		LoadingDialog.showLoadingWithMessage(this, "请稍后...");
	}
	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
		LoadingDialog.dismissLoading();
		// Rows are appended only for status "200"; any other status leaves the list unchanged but
		// still dismisses the dialog and ends the fetch.
		if (rInfo.getStatus().equals("200")) {
			lawyerList.addAll(CommonUtils.jsonArrayToList((JSONArray) object, LawyerInfo.class));
			adapter_lawyer_search.notifyDataSetChanged();
		}
		// This runs on success and on error alike, so the pull-down view hears of the end of every
		// request.
		mPullDownView.notifyDidMore();
	}
	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(Activity_Lawyer_Search.this, ErrorMessages.getErrorMessage(error, Activity_Lawyer_Search.this), Toast.LENGTH_LONG).show();
		mPullDownView.notifyDidMore();
	}
	@Override
	public void onRefresh() {
	}
	@Override
	public void onMore() {
		// The cursor is the update_time of the last row held, so if that row was updated at time
		// T, the next page is asked for with last_time T. This reads the last element, so it
		// relies on the list holding at least one row.
		lastTime = lawyerList.get(lawyerList.size() - 1).getUpdate_time();
		requestData();
	}
}
