/*
 * Shows the paged list of clue records for one debt and lets the user act on each row. The list
 * comes from rewardDebtRecordListAllUrl, keyed by the debt_id passed in the launching intent.
 * onResume loads the first page, and PullDownView's onMore loads later pages using the last row's
 * last_time as the cursor. DebtRecordAdapter reports row actions back through the
 * DebtActionListener methods. Every postJson call names this activity as listener, and its
 * actionId tells onSuccess which call answered: 0 for the list, 1 for confirming collection, 2 for
 * editing the commission, with 1 and 2 reloading the list from the first page.
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.adapter.DebtRecordAdapter;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.DebtRecordBean;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.RequestManager.RequestListener;
import com.app.rrzclient.callback.DebtActionListener;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.CustomAlertDialog;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.UserUtils;
import com.app.rrzclient.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已提供线索列表
 */
public class Activity_DebtRecord_List extends BaseActivity implements RequestListener, DebtActionListener, PullDownView.OnPullDownListener {
	/**
	 * Rows backing the adapter, created once in init. requestData clears this list and onSuccess
	 * appends to it, and each change is followed by notifyDataSetChanged.
	 */
	private List<DebtRecordBean> drList = null;
	private PullDownView mPullDownView;
	private ListView lv_search_list;
	private DebtRecordAdapter adapter_debtRecord_list;
	/**
	 * Paging cursor sent with the next list request. onMore copies the last row's last_time into
	 * it; each request resets it, so later reloads, including the one in onResume, start from the
	 * first page.
	 */
	private String last_time = "";
	private String url;
	private String debt_id;
	public int[] ids = new int[] { R.id.tv_titlebar_left };
 
	/**
	 * Read from the intent and only forwarded to Activity_Log_Action_List in onMake_action.
	 */
	private String publish_type;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm, Bundle savedInstanceState) {
		setContentView(R.layout.activity_lawyerlist);
		init();
	}

	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("已提供线索列表");
		// 获得数据
		url = getIntent().getStringExtra("url");
		debt_id = getIntent().getStringExtra("debt_id");
		// Stored in the static user_vip field, so the value is shared by all instances of this
		// class.
		user_vip = getIntent().getStringExtra("user_vip");
		publish_type = getIntent().getStringExtra("publish_type");
		// 初始化
		mPullDownView = (PullDownView) findView(R.id.lv_lawyer_list);
		mPullDownView.setOnPullDownListener(this);
		lv_search_list = mPullDownView.getListView();
		lv_search_list.setDivider(null);
		lv_search_list.setFocusable(false);
		drList = new ArrayList<DebtRecordBean>();
		adapter_debtRecord_list = new DebtRecordAdapter(this, drList);
		adapter_debtRecord_list.setOnDebtRecordListener(this);
		lv_search_list.setAdapter(adapter_debtRecord_list);
		mPullDownView.enableAutoFetchMore(true, 1);// 开启拉到底部同步获取数据
		// The footer stays hidden until onSuccess receives a non-empty page.
		mPullDownView.setHideFooter();
		mPullDownView.setHideHeader();// 不显示刷新头部（效果）
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the chat, contract or evaluation screens shows
		// fresh rows. last_time is empty at this point, so the first page is loaded.
		requestData();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	/** 获取数据 */
	private void requestData() {
		// Dismissed in onSuccess or onError, whichever answers the request.
		LoadingDialog.showLoadingWithMessage(this, "获取数据中，请稍后...");
		// The list is emptied before a first-page request. A page loaded through onMore is appended
		// to the previous rows.
		if (drList != null && !drList.isEmpty() && last_time.length() == 0) {
			drList.clear();
			adapter_debtRecord_list.notifyDataSetChanged();
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("debt_id", debt_id);
			jsonObject.put("last_time", last_time);
			last_time = "";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// actionId 0 marks this as a list fetch for onSuccess and onError.
		postJson(ApiUrls.rewardDebtRecordListAllUrl, jsonObject, this, 0);
	}

	@Override
	public void onRequest() {
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
		LoadingDialog.dismissLoading();
		// The status is compared as the string "200". Any other status only shows the server
		// message and leaves the list and footer as they are.
		if (rInfo.getStatus().equals("200")) {
			switch (actionId) {
			case 0:
				// jsonArrayToList turns each array element into a DebtRecordBean, and the beans
				// are appended after any rows already shown.
				drList.addAll(CommonUtils.jsonArrayToList((JSONArray) object, DebtRecordBean.class));
				// An empty page hides the footer and a non-empty page shows it. For example, a
				// page with 10 rows keeps the footer, and the next page with 0 rows hides it.
				if (((JSONArray) object).length() == 0) {
					mPullDownView.setHideFooter();
				} else {
					mPullDownView.setShowFooter();
				}
				if (drList.isEmpty() && lv_search_list.getEmptyView() == null) {
					// Added once; setEmptyView shows it only while the list holds no rows.
					View emptyView = LayoutInflater.from(this).inflate(R.layout.null_data, null);
					((ViewGroup) lv_search_list.getParent()).addView(emptyView);
					lv_search_list.setEmptyView(emptyView);
				}
				adapter_debtRecord_list.notifyDataSetChanged();// 通知数据适配器，数据刷新
				// Tells PullDownView that the fetch has finished, so it can accept the next
				// onMore.
				mPullDownView.notifyDidMore();
				break;
			// Collection was confirmed. last_time is already empty, so requestData clears the rows
			// and reloads the first page.
			case 1:
				BaseToast.showText(this, rInfo.getMsg()).show();
				requestData();
				break;
			case 2:
				BaseToast.showText(this, rInfo.getMsg()).show();
				requestData();
				break;
			}
		} else {
			BaseToast.showText(this, rInfo.getMsg()).show();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG).show();
		// Only a list fetch has a PullDownView load to end. Failures of actions 1 and 2 just show
		// the toast.
		switch (actionId) {
		case 0:
			mPullDownView.notifyDidMore();
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {
		// Expects at least one row to exist. The cursor is the last_time of the last row, and
		// requestData clears the field again after sending it.
		last_time = drList.get(drList.size() - 1).getLast_time();
		requestData();
	}

	@Override
	public void onContact(String userId) {
		Intent intent = new Intent(this, Activity_Chat.class);
		intent.putExtra("userId", userId);
		intent.putExtra("debt_id", debt_id);
		intent.putExtra("url", url);
		// from=2 is passed to Activity_Chat here. onMake_action uses its own from value.
		intent.putExtra("from", 2);
		startActivity(intent);
	}

	@Override
	public void onMake_contract(String record_id, String contract_ratio, String clue_bond_amount, String contract_special) {
		// When checkAttestation returns false, no contract screen is opened.
		if (UserUtils.checkAttestation(this)) {
			Intent intent = new Intent(this, Activity_Debt_DealContract.class);
			intent.putExtra("record_id", record_id);
			intent.putExtra("contract_ratio", contract_ratio);
			intent.putExtra("clue_bond_amount", clue_bond_amount);
			intent.putExtra("contract_special", contract_special);
			startActivity(intent);
		}
	}

	/**
	 * Overload with three arguments, no body.
	 */
	public void onMake_contract(String userId, String contract_ratio, String clue_bond_amount) {
	}

	@Override
	public void onCheck_contract(String record_id) {
		Intent intent = new Intent();
		intent.setClass(this, CustomWebViewActivity.class);
		// The record id, user id and token are appended as query parameters directly after
		// rewardContractsDetailPage.
		String url = ApiUrls.rewardContractsDetailPage + "recordId=" + record_id + "&userId=" + UserUtils.loadUser().getId() + "&token="
				+ UserUtils.loadUser().getToken();
		intent.putExtra("url", url);
		intent.putExtra("fromType", 0);
		startActivity(intent);
	}

	@Override
	public void onConfirm_Collection(final String clue_id) {
		// Only the positive button posts anything. Cancel just closes the dialog.
		new CustomAlertDialog(this).useDefaultLayout().setTitle("确认收款").setMessage("确认您已收到全部赏金?").setNegativeButton("取消", null)
				.setPositiveButton("确认", new View.OnClickListener() {
					public void onClick(View v) {
						LoadingDialog.showLoadingWithMessage(Activity_DebtRecord_List.this, getString(R.string.msg_info_commit));
						JSONObject json = new JSONObject();
						try {
							json.put("clue_id", clue_id);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// actionId 1, so on success onSuccess shows the message and reloads the
						// list.
						postJson(ApiUrls.confirmClueReceivablesUrl, json, Activity_DebtRecord_List.this, 1);
					}
				}).show();
	}

	@Override
	public void onDeal_acount(DebtRecordBean bean) {
	}

	@Override
	public void onEvaluation(String recordId) {
		Intent intent = new Intent(this, Activity_Evaluation.class);
		intent.putExtra("debt_id", debt_id);
		intent.putExtra("record_id", recordId);
		startActivity(intent);

	}

	@Override
	public void onChangeComission(final String contract_id, String percent, String service_charge, boolean isVip) {
		// The single input is filled in advance with the current percent and service_charge.
		final CustomAlertDialog actionAlertDialog = new CustomAlertDialog(this).useOneInputLayout();
		actionAlertDialog.setTitle("修改赏金比例").setNegativeButton("取消", null).setInputTexts(percent, service_charge)
				.setPositiveButton("确认", new View.OnClickListener() {
					public void onClick(View v) {
						// Checks run in order. Blank input sends message 1, and "0" or a value
						// rejected by isValidPercent sends message 4. "0" is refused even if
						// isValidPercent would accept it.
						if (CommonUtils.isBlank(actionAlertDialog.getInput())) {sendEmptyMsg(1);}
						else if ("0".equals(actionAlertDialog.getInput())||(!InputValidator.isValidPercent(actionAlertDialog.getInput()))) {
							sendEmptyMsg(4);
						}else {
							LoadingDialog.showLoadingWithMessage(Activity_DebtRecord_List.this, getString(R.string.msg_info_commit));
							JSONObject json = new JSONObject();
							try {
								json.put("record_id", contract_id);
								// The bond is always sent as "0". Only the ratio comes from the
								// input.
								json.put("clue_bond_amount", "0");
								json.put("clue_comission_ratio", actionAlertDialog.getInput());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// actionId 2 reloads the list after a successful edit.
							postJson(ApiUrls.editRewardClueUrl, json, Activity_DebtRecord_List.this, 2);
						}
					}
				}).show();

	}

	/**
	 * No body in this class.
	 */
	public void onPayment(String price, String contract_id) {
	}

	/** 行动 */
	@Override
	public void onMake_action(String recordId) {
		Intent intent = new Intent();
		intent.setClass(this, Activity_Log_Action_List.class);
		intent.putExtra("debt_id", debt_id);
		intent.putExtra("record_id", recordId);
		intent.putExtra("publish_type",publish_type);
		// from=1 here. The other clue list passes 0.
		intent.putExtra("from", 1);
		startActivity(intent);
	}

	/** 是不是VIP */
	public static String user_vip;

	/** 信息 */
	public void showInfo(String msg) {
		// Short toast used by mHandler for validation messages.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 发送提示消息 */
	private void sendEmptyMsg(int what) {
		Message msg = new Message();
		msg.what = what;
		// The message is handled later by mHandler's handleMessage rather than within this call.
		mHandler.sendMessage(msg);
	}

	/** 报错信息 */
	private Handler mHandler = new Handler() {
		// Codes 1 to 4 each map to one string resource. This class only sends 1 and 4.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showInfo(getString(R.string.msg_null_reward_ratio));
			}
			if (msg.what == 2) {
				showInfo(getString(R.string.msg_null_tuoguan_commision));
			}
			if (msg.what == 3) {
				showInfo(getString(R.string.msg_error_tuoguan_regex));
			}
			if (msg.what == 4) {
				showInfo(getString(R.string.msg_error_percent));
			}
		}
	};

}
