/*
 * Shows a paged list of execution log entries for one debt record, keyed by the debt_id and
 * record_id extras. Every load posts those ids and a last_time cursor to the same list endpoint
 * under action 0. onSuccess appends the returned beans, and onMore takes the next cursor from the
 * declare_time of the last loaded entry. onResume always restarts from an empty cursor, so coming
 * back from an add screen reloads the first page. The title-bar add button opens a two-choice
 * sheet of add screens, and only type "5" rows open a detail screen.
 */
package com.app.rrzclient.activity;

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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.adapter.PaymentLogAdapter;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.PaymentBean;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.ActionSheetDialog;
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
 * 声明执行日志列表
 */
public class Activity_Log_Action_List extends BaseActivity implements RequestManager.RequestListener, PullDownView.OnPullDownListener {

	private ListView lv_log_list;
	private String debt_id, record_id;
	private List<PaymentBean> paymentList = null;
	private PaymentLogAdapter adapter_payment_list;
	/**
	 * Paging cursor sent as last_time: the empty string asks for the first page, otherwise it
	 * holds the declare_time of the last loaded entry.
	 */
	private Object lastTime;
	private PullDownView mPullDownView;
	private String publish_type;
	/**
	 * Selects the rule isCanAdd uses for the add button; 0 when the extra is absent.
	 */
	private int from = 0;
	/**
	 * Beans from the latest response; onMore treats a non-empty temp as a sign that another page
	 * may follow.
	 */
	private List<PaymentBean> temp;
	private ActionSheetDialog actionSheetDialog ;
	private String[] categorys;
	private TextView tv_titlebar_right;
	
	public int[] ids = { R.id.tv_titlebar_left, R.id.tv_titlebar_right };

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fragmentManager, Bundle savedInstanceState) {
		setContentView(R.layout.activity_payment_list);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cursor is reset before every load, so the list restarts from the first page rather
		// than where paging stopped.
		lastTime = "";
		requestData();
	}

	private void init() {
		tv_titlebar_right = (TextView) findView(R.id.tv_titlebar_right);
		((TextView) findView(R.id.tv_titlebar_title)).setText("查看执行日志");
		debt_id = getIntent().getStringExtra("debt_id");
		record_id = getIntent().getStringExtra("record_id");
		publish_type = getIntent().getStringExtra("publish_type");
		from = getIntent().getIntExtra("from", 0);
		// Hidden first and then possibly shown by isCanAdd, so any from value it does not match
		// keeps the button hidden.
		tv_titlebar_right.setVisibility(View.GONE);
		tv_titlebar_right.setOnClickListener(this);
		
		isCanAdd(from);
		
		mPullDownView = (PullDownView) findView(R.id.lv_lawyer_list);
		mPullDownView.setOnPullDownListener(this);
		lv_log_list = mPullDownView.getListView();
		lv_log_list.setDivider(null);
		lv_log_list.setOnItemClickListener(this);
		lv_log_list.setFocusable(false);

		paymentList = new ArrayList<PaymentBean>();
		adapter_payment_list = new PaymentLogAdapter(this, paymentList);
		lv_log_list.setAdapter(adapter_payment_list);
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setHideHeader();
		mPullDownView.notifyDidMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of paymentList indexes, so position 1 reads the first bean;
		// only type "5" entries have a detail screen.
		PaymentBean bean = paymentList.get(position - 1);
		if(TextUtils.equals("5", bean.getType())){
			toDetail(bean);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			onBackPressed();
			break;
		case R.id.tv_titlebar_right:
			logAdd();
			break;
		default:
			break;
		}
	}

	private void requestData() {
		// Emptying the list and notifying the adapter before the request keeps old rows from
		// showing while the first page loads.
		if (paymentList != null && !paymentList.isEmpty()) {
			paymentList.clear();
			adapter_payment_list.notifyDataSetChanged();
		}
		if (temp != null && temp.size() > 0) {
			temp.clear();
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("debt_id", debt_id);
			jsonObject.put("debt_record_id", record_id);
			jsonObject.put("last_time", lastTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Action 0 tells onSuccess to treat the reply as a page of entries.
		postJson(ApiUrls.declarePaymentListUrl, jsonObject, this, 0);
	}

	@Override
	public void onRequest() {
		LoadingDialog.showLoadingWithMessage(this, "正在获取数据，请稍后...");
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
		LoadingDialog.dismissLoading();
		if (rInfo.getStatus().equals("200")) {
			switch (actionId) {
			case 0:
				JSONArray array = (JSONArray) object;
				temp = CommonUtils.jsonArrayToList(array, PaymentBean.class);

				// A null or empty result adds nothing and leaves paymentList as it was.
				if (temp != null && temp.size() > 0) {
					paymentList.addAll(temp);
				}
					// The empty view is inflated and attached to the list's parent only while
					// getEmptyView is still null, so repeated empty pages do not stack copies.
					if (paymentList.isEmpty() && lv_log_list.getEmptyView() == null) {
						View emptyView = LayoutInflater.from(this).inflate(R.layout.null_data, null);
						((ViewGroup) lv_log_list.getParent()).addView(emptyView);
						lv_log_list.setEmptyView(emptyView);
					}
					adapter_payment_list.notifyDataSetChanged();
				break;
			// Action 1 reloads from the first page with an empty cursor.
			case 1:
				lastTime = "";
				requestData();
				break;
			default:
				break;
			}
		} else {
			BaseToast.showText(this, rInfo.getMsg()).show();
		}
		// Runs after every reply, and onError does the same, so the pull-down view always leaves
		// its loading-more state.
		mPullDownView.notifyDidMore();
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG).show();
		mPullDownView.notifyDidMore();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {
		if (!paymentList.isEmpty()) {
			// Example: if the last loaded entry has declare_time T, the next request sends T as
			// last_time.
			lastTime = paymentList.get(paymentList.size() - 1).getDeclare_time();
		} else {
			lastTime = "";
		}
		// When the previous response returned no beans, temp is empty, and paging ends by hiding
		// the footer instead of posting again.
		if (temp != null && temp.size() > 0) {
			if (temp != null && temp.size() > 0) {
				temp.clear();
			}
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("debt_id", debt_id);
				jsonObject.put("debt_record_id", record_id);
				jsonObject.put("last_time", lastTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postJson(ApiUrls.declarePaymentListUrl, jsonObject, this, 0);
		} else {
			mPullDownView.setHideFooter();
		}
	}
	
	public void logAdd() {
		// A new sheet is built only when none is showing, so repeated taps do not stack dialogs.
		if (actionSheetDialog == null||!actionSheetDialog.isShowing()){
			categorys = getResources().getStringArray(R.array.log_judge);
			actionSheetDialog = new ActionSheetDialog(this);
			actionSheetDialog
			.builder()
			.setCancelable(false)
			.setCanceledOnTouchOutside(false)
			.addSheetItems(categorys, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					Intent intent = new Intent();
					switch (which) {
					// Both choices pass the same debt and record ids on; when this screen comes
					// back to the front, onResume reloads the list.
					case 0:
						intent.setClass(Activity_Log_Action_List.this, Activity_Log_Action.class);
						intent.putExtra("debt_id", debt_id);
						intent.putExtra("record_id", record_id);
						startActivity(intent);
						break;
					case 1:
						intent.setClass(Activity_Log_Action_List.this, Activity_Log_Action_Judge.class);
						intent.putExtra("debt_id", debt_id);
						intent.putExtra("record_id", record_id);
						startActivity(intent);
						break;
					default:
						break;
					}
				}
			}).show();
		}

	}
	
	private void toDetail(PaymentBean bean) {
		Intent intent = new Intent(this, Activity_Log_Action_Detail.class);
		intent.putExtra("bean", bean);
		startActivity(intent);
	}
	
	/**
	 * from 0 shows the add button whenever the stored user type is "1"; from 1 also needs
	 * publish_type to differ from "1". Example: from 1 with publish_type "1" and user type "1"
	 * keeps it hidden.
	 */
	private void isCanAdd(int from){
		switch (from) {
		case 0:
			if(TextUtils.equals("1", UserUtils.loadUser().getType())){
				tv_titlebar_right.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			if (!TextUtils.equals("1", publish_type) && TextUtils.equals("1", UserUtils.loadUser().getType())) {
				tv_titlebar_right.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

}
