/*
 * Lists the repayment declarations and follow-up records of one debt, paged by the declare_time of
 * the last loaded entry. onResume resets the cursor and reloads, and onMore asks for the page
 * after the last loaded entry; both post with action 0, and each response is appended to
 * paymentList, which the adapter displays. Tapping an unconfirmed declaration either reopens
 * Activity_Payment_Add for editing or offers a confirm dialog whose post, answered as action 1,
 * triggers a full reload. The right title-bar button opens a sheet leading to the screens that add
 * new records.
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
import com.app.rrzclient.adapter.PaymentListAdapter;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.PaymentBean;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.ActionSheetDialog;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.CustomAlertDialog;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.UserUtils;
import com.app.rrzclient.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申报回款列表
 */
public class Activity_Payment_List extends BaseActivity implements
		 RequestManager.RequestListener, PullDownView.OnPullDownListener {
	public int[] ids = new int[] {
			R.id.tv_titlebar_left, 
			R.id.tv_titlebar_right
		};
	private PaymentListAdapter adapter_payment_list;
	/**
	 * Shared with the adapter, so it is cleared and appended in place, never replaced, and each
	 * change is followed by notifyDataSetChanged.
	 */
	private List<PaymentBean> paymentList = null;
	/**
	 * Paging cursor sent as last_time: "" asks for the first page, otherwise it holds the
	 * declare_time of the last loaded entry.
	 */
	private Object lastTime;

	private ActionSheetDialog actionSheetDialog;
	
	private ListView lv_log_list;
	private PullDownView mPullDownView;
	/**
	 * The last page received; onMore uses whether it was non-empty to decide if more pages may
	 * follow.
	 */
	private List<PaymentBean> temp;
	private String debt_id;
	private String[] categorys;
	
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_payment_list);
		
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from the add or edit screen lands here, so the list restarts from the first
		// page and shows the changes.
		lastTime = "";
		requestData();
	}		

	private void init(){
		((TextView) findView(R.id.tv_titlebar_title)).setText("查看追收日志");
		debt_id=getIntent().getStringExtra("debt_id");
		mPullDownView = (PullDownView) findView(R.id.lv_lawyer_list);
		mPullDownView.setOnPullDownListener(this);
		lv_log_list = mPullDownView.getListView();
		lv_log_list.setDivider(null);
		lv_log_list.setOnItemClickListener(this);
		lv_log_list.setFocusable(false);

		paymentList = new ArrayList<PaymentBean>();
		adapter_payment_list = new PaymentListAdapter(this, paymentList);
		lv_log_list.setAdapter(adapter_payment_list);

		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setHideHeader();
		mPullDownView.notifyDidMore();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Adapter positions run one ahead of list indices, e.g. tapping position 3 reads
		// paymentList.get(2).
		PaymentBean bean=paymentList.get(position-1);
		// Only type "1" entries are declarations; any other type is a follow-up record and opens
		// the detail screen.
		if(TextUtils.equals(bean.getType(), "1")){
			// Status "1" marks a confirmed declaration, and taps on it do nothing.
			if(!TextUtils.equals("1", paymentList.get(position-1).getStatus())){
				// The user who created the declaration edits it directly; any other user is asked
				// to confirm it or request changes.
				if(TextUtils.equals(UserUtils.loadUser().getId(), paymentList.get(position-1).getUser_id())){
					Intent intent=new Intent(Activity_Payment_List.this,Activity_Payment_Add.class);
					intent.putExtra("bean", paymentList.get(position-1));
					intent.putExtra("debt_id", debt_id);
					intent.putExtra("from", 1);
					startActivity(intent);
				}else{
					saveDialog(paymentList.get(position-1));
				}
			}
		}else{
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
	
	/**
	 * Both lists are emptied before the request, and the adapter is told at once.
	 */
	private void requestData() {
		if (paymentList != null && !paymentList.isEmpty()) {
			paymentList.clear();
			adapter_payment_list.notifyDataSetChanged();
		}
		if (temp != null && temp.size() > 0) {
			temp.clear();
		}
		// Both callers set lastTime to "" first, so this always fetches the first page into an
		// emptied list.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("debt_id", debt_id);
			jsonObject.put("last_time", lastTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postJson(ApiUrls.declarePaymentListUrl, jsonObject, this, 0);
	}

	@Override
	public void onRequest() {
		LoadingDialog.showLoadingWithMessage(this, "正在获取回款记录，请稍后...");
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismissLoading();
		if (rInfo.getStatus().equals("200")) {
			switch (actionId) {

			case 0:
				// addAll copies the parsed items into paymentList, so clearing temp later does not
				// remove displayed rows.
				temp = CommonUtils.jsonArrayToList((JSONArray) object,
						PaymentBean.class);

				if (temp != null && temp.size() > 0) {
					paymentList.addAll(temp);
				}
				// The empty view is inflated and attached to the list's parent once; the
				// getEmptyView check stops later empty responses from adding another.
				if (paymentList.isEmpty() && lv_log_list.getEmptyView() == null) {
					View emptyView = LayoutInflater.from(this).inflate(
							R.layout.null_data, null);
					((ViewGroup) lv_log_list.getParent())
							.addView(emptyView);
					lv_log_list.setEmptyView(emptyView);
				}
				adapter_payment_list.notifyDataSetChanged();
				break;

			case 1:
				// Action 1 answers the confirmation post from saveDialog; the list is reloaded
				// from the first page so the new status shows.
				lastTime = "";
				requestData();
				break;
			default:
				break;
			}
		} else {
			// A non-200 response leaves the list as it was and shows the server message.
			BaseToast.showText(this, rInfo.getMsg()).show();
		}

		// Called on every outcome so the pull-down view leaves its loading state even when the
		// page failed.
		mPullDownView.notifyDidMore();
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(this,
				ErrorMessages.getErrorMessage(error, this),
				Toast.LENGTH_LONG).show();
		mPullDownView.notifyDidMore();
	}

	/**
	 * Pull-to-refresh does nothing; reloading happens only in onResume and after a confirmation.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {
		if (!paymentList.isEmpty()) {
			// Example: with 20 entries loaded, last_time becomes entry 20's declare_time, so the
			// next page starts after it.
			lastTime = paymentList.get(paymentList.size() - 1).getDeclare_time();
		} else {
			lastTime = "";
		}
		// A next page is requested only if the previous one had entries; once a page comes back
		// empty or fails, the next call hides the footer instead of posting.
		if (temp != null && temp.size() > 0) {
			if (temp != null && temp.size() > 0) {
				// Cleared before the request so that a failed request leaves temp empty and the
				// following onMore stops paging.
				temp.clear();
			}
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("debt_id", debt_id);
				jsonObject.put("last_time", lastTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postJson(ApiUrls.declarePaymentListUrl, jsonObject, this, 0);
		} else {
			mPullDownView.setHideFooter();
		}
	}
	
	/**
	 * 是否确认修改弹出框
	 */
	protected void saveDialog(final PaymentBean bean) {
		new CustomAlertDialog(this)
		.useDefaultLayout()
		.setTitle("确认申报内容")
		.setMessage("请确认您对申报内容是否有异议？确认后该申报内容不可再修改")
		.setNegativeButton("修改申报内容",
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Editing needs an existing declare_id; without one the button starts
						// nothing.
						if(!CommonUtils.isBlank(bean.getDeclare_id())){
							Intent intent=new Intent(Activity_Payment_List.this,Activity_Payment_Add.class);
							intent.putExtra("bean", bean);
							intent.putExtra("debt_id", debt_id);
							intent.putExtra("from", 1);
							startActivity(intent);
						}
						
					}
				})
		.setPositiveButton("确认无异议",
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Resends the stored declaration unchanged except for status "1", which
						// confirms it; the reply arrives in onSuccess as action 1.
						JSONObject json=new JSONObject();
						try {
							json.put("debt_id", debt_id );
							json.put("receive_date", bean.getReceive_date()  );
							json.put("receive_amount", bean.getReceive_amount() );
							json.put("receive_name", bean.getReceive_name() );
							json.put("pay_name", bean.getPay_name() );
							json.put("type", "1" );
							json.put("status", "1" );
							json.put("declare_id", bean.getDeclare_id() );
						} catch (JSONException e) {
							e.printStackTrace();
						}
						postJson(ApiUrls.addDeclarePaymentUrl, json, Activity_Payment_List.this, 1);
					}
				}).show();
	}
	/**
	 * 添加追收记录
	 */
	public void logAdd() {
		// A new sheet is built on each press unless one is still showing, which keeps two sheets
		// from opening at once.
		if (actionSheetDialog == null || !actionSheetDialog.isShowing()) {
			categorys = getResources().getStringArray(R.array.log);
			actionSheetDialog = new ActionSheetDialog(this);
			actionSheetDialog
					.builder()
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItems(categorys,
							new ActionSheetDialog.OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {
									Intent intent = new Intent();
									// The indexes must match the item order in R.array.log: 0
									// opens the declaration form, 1 Activity_Log_Letter, 2
									// Activity_Log_Phone and 3 Activity_Log_Home, each given the
									// debt_id.
									switch (which) {
									case 0:
										intent.setClass(
												Activity_Payment_List.this,
												Activity_Payment_Add.class);
										intent.putExtra("debt_id",debt_id);
										startActivity(intent);
										break;
									case 1:// 律议
										intent.setClass(
												Activity_Payment_List.this,
												Activity_Log_Letter.class);
										intent.putExtra("debt_id",debt_id);
										startActivity(intent);
										break;

									case 2:// 电话催办
										intent.setClass(
												Activity_Payment_List.this,
												Activity_Log_Phone.class);
										intent.putExtra("debt_id",debt_id);
										startActivity(intent);
										break;

									case 3:// 走访

										intent.setClass(
												Activity_Payment_List.this,
												Activity_Log_Home.class);
										intent.putExtra("debt_id",debt_id);
										startActivity(intent);
										break;
									default:
										break;
									}
								}
							}).show();
		}
	}
	/**
	 * Used for entries whose type is not "1"; the bean is passed whole, so the detail screen gets
	 * the entry as it was loaded here.
	 */
	private void toDetail(PaymentBean bean){
		Intent intent=new Intent(Activity_Payment_List.this,Activity_Log_Detail.class);
		intent.putExtra("bean", bean);
		startActivity(intent);
	}

}
