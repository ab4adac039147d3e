/*
 * Lists clue records for a debt using ZhuiDebtRecordAdapter, with the same first-page and onMore
 * paging and the same actionId dispatch in onSuccess. Row actions open chat, contract and
 * evaluation screens. onMake_contract first compares two ratios and may refuse with a toast.
 * onDeal_acount asks for an amount and the pay password and posts actionId 2 to
 * confirmClueAmountUrl. onPayment first requires a pay status of "2", then posts actionId 1 to
 * confirmCluePaymentUrl. Both of these actions reload the list from the first page when they
 * succeed.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.adapter.ZhuiDebtRecordAdapter;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.DebtRecordBean;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.RequestManager.RequestListener;
import com.app.rrzclient.callback.DebtActionListener;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.pay.activity.Activity_Paypwd;
import com.app.rrzclient.utils.BigDecimalUtils;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.CustomAlertDialog;
import com.app.rrzclient.utils.Digest;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.UserUtils;
import com.app.rrzclient.view.PullDownView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬赏线索列表
 */
public class Activity_DebtRecord_List_Zhui extends BaseActivity implements RequestListener, DebtActionListener, PullDownView.OnPullDownListener {
	/**
	 * Shared with the adapter. It is cleared in requestData and appended to in onSuccess, always
	 * followed by notifyDataSetChanged.
	 */
	private List<DebtRecordBean> drList = null;
	private PullDownView mPullDownView;
	private ListView lv_search_list;
	private ZhuiDebtRecordAdapter adapter_debtRecord_list;
	/**
	 * Cursor sent with the next list request. onMore sets it and each request resets it, so the
	 * reload in onResume starts from the first page.
	 */
	private String last_time = "";// 分页效果
	private String url;
	private String debt_id;
	public int[] ids = new int[] { R.id.tv_titlebar_left };

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm, Bundle savedInstanceState) {
		setContentView(R.layout.activity_lawyerlist);
		init();
	}

	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("悬赏线索列表");
		// 获得数据
		url = getIntent().getStringExtra("url");
		debt_id = getIntent().getStringExtra("debt_id");
		// Written to the static user_vip field, so every instance of this class sees the last
		// value set.
		user_vip = getIntent().getStringExtra("user_vip");
		// 初始化
		mPullDownView = (PullDownView) findView(R.id.lv_lawyer_list);
		mPullDownView.setOnPullDownListener(this);
		lv_search_list = mPullDownView.getListView();
		lv_search_list.setDivider(null);
		lv_search_list.setFocusable(false);
		drList = new ArrayList<DebtRecordBean>();
		adapter_debtRecord_list = new ZhuiDebtRecordAdapter(this, drList);
		adapter_debtRecord_list.setOnDebtRecordListener(this);
		lv_search_list.setAdapter(adapter_debtRecord_list);
		mPullDownView.enableAutoFetchMore(true, 1);// 开启拉到底部同步获取数据
		mPullDownView.setHideFooter();
		mPullDownView.setHideHeader();// 不显示刷新头部（效果）

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume fetches the first page again.
		requestData();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		default:
			break;
		}
	}

	/** 获取数据 */
	private void requestData() {
		// A first-page fetch replaces the rows. A page reached through onMore is added to them.
		if (drList != null && !drList.isEmpty() && last_time.length() == 0) {
			// Emptied before the request, so a failed first-page fetch leaves an empty list on
			// screen.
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
		LoadingDialog.showLoadingWithMessage(this, "正在获取已提供线索列表，请稍后...");
		postJson(ApiUrls.rewardDebtRecordListAllUrl, jsonObject, this, 0);
	}

	@Override
	public void onRequest() {
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
		LoadingDialog.dismissLoading();
		// A status other than "200" only shows the message, and notifyDidMore is not called.
		if (rInfo.getStatus().equals("200")) {
			switch (actionId) {
			case 0:
				drList.addAll(CommonUtils.jsonArrayToList((JSONArray) object, DebtRecordBean.class));
				// A page with zero entries hides the footer, and a page with entries shows it
				// again.
				if (((JSONArray) object).length() == 0) {
					mPullDownView.setHideFooter();
				} else {
					mPullDownView.setShowFooter();
				}
				if (drList.isEmpty() && lv_search_list.getEmptyView() == null) {
					View emptyView = LayoutInflater.from(this).inflate(R.layout.null_data, null);
					((ViewGroup) lv_search_list.getParent()).addView(emptyView);
					lv_search_list.setEmptyView(emptyView);
				}
				adapter_debtRecord_list.notifyDataSetChanged();// 通知数据适配器，数据刷新
				mPullDownView.notifyDidMore();
				break;
			// Payment confirmed (actionId 1). The list is reloaded from the first page.
			case 1:
				BaseToast.showText(this, rInfo.getMsg()).show();
				requestData();
				break;
			// Amount confirmed (actionId 2). The list is reloaded the same way.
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
		// Only the list fetch has a pending PullDownView load to end.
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
		// Needs a non-empty list. The last row's last_time becomes the cursor for the next page.
		last_time = drList.get(drList.size() - 1).getLast_time();
		requestData();
	}

	/** 发起聊天 */
	@Override
	public void onContact(String userId) {
		// A null or empty userId opens nothing.
		if (!TextUtils.isEmpty(userId)) {
			Intent intent = new Intent(this, Activity_Chat.class);
			intent.putExtra("userId", userId);
			intent.putExtra("debt_id", debt_id);
			intent.putExtra("url", url);
			intent.putExtra("from", 2);
			startActivity(intent);
		}

	}

	/** 拟定合同 */
	@Override
	public void onMake_contract(String record_id, String contract_ratio, String clue_bond_amount, String contract_special) {
		// Both strings are parsed as integers. If either is not an integer, the
		// NumberFormatException is caught and the contract screen opens without the check. For
		// example, special "20" and ratio "30" shows the toast and returns, while "30" and "30"
		// proceeds.
		try {
			//拟定合同前先检测赏金比例是否满足要求
			if(Integer.parseInt(contract_special) < Integer.parseInt(contract_ratio)){
				BaseToast.showText(this, "您设置的赏金比例（"+contract_special+"%）不满足追客要求的赏金比例（"+contract_ratio+"%），请调整佣金比例后再来委托该追客").show();
				return;
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Only the record id, ratio and bond are forwarded. contract_special is used only in the
		// check above.
		Intent intent = new Intent(this, Activity_Debt_DealContract_Lawyer.class);
		intent.putExtra("record_id", record_id);
		intent.putExtra("contract_ratio", contract_ratio);
		intent.putExtra("clue_bond_amount", clue_bond_amount);
		startActivity(intent);
	}

	public void onMake_contract(String userId, String contract_ratio, String clue_bond_amount) {
	}

	/** 查看合同 */
	@Override
	public void onCheck_contract(String record_id) {
		Intent intent = new Intent();
		intent.setClass(this, CustomWebViewActivity.class);
		String url = ApiUrls.rewardContractsDetailPage + "recordId=" + record_id + "&userId=" + UserUtils.loadUser().getId() + "&token="
				+ UserUtils.loadUser().getToken();
		intent.putExtra("fromType", 0);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/** 收款确认 */
	@Override
	public void onConfirm_Collection(String record_id) {
	}

	@Override
	public void onDeal_acount(final DebtRecordBean bean) {
		try {
			// 应付金额
			BigDecimal clue_pay_amount = new BigDecimal(bean.getClue_pay_amount());
			BigDecimal clue_bond_amount = new BigDecimal(bean.getClue_bond_amount());
			// 可用金额
			BigDecimal clue_deposit_amount = BigDecimalUtils.subtractScale2(clue_bond_amount, clue_pay_amount);
			String rewardAmount = "";
			// A negative difference is clamped to zero. For example, a bond of 100.00 and a due
			// amount of 120.00 gives -20.00, which becomes 0.
			if (clue_deposit_amount.compareTo(BigDecimal.ZERO) < 0) {
				clue_deposit_amount = BigDecimal.ZERO;
			}
			rewardAmount = String.valueOf(clue_deposit_amount);

		} catch (Exception e) {
		}
		// This layout asks for both an amount and the pay password.
		final CustomAlertDialog actionAlertDialog = new CustomAlertDialog(this).useTwoInputLayout();
		actionAlertDialog.setTitle("支付赏金").setMessage("请填写要支付的赏金金额").setInputHint("请输入赏金金额").setRightText("元").setNegativeButton("取消", null)
				.setPositiveButton("确认", new View.OnClickListener() {
					public void onClick(View v) {
						// Checks run in order: empty amount, then an amount rejected by
						// isValidAmount, then an empty password. Only the first failure is shown.
						if (actionAlertDialog.getInput().isEmpty()) {
							BaseToast.showText(Activity_DebtRecord_List_Zhui.this, getString(R.string.msg_null_dealcount)).show();
						} else if (!InputValidator.isValidAmount(actionAlertDialog.getInput())) {
							BaseToast.showText(Activity_DebtRecord_List_Zhui.this, getString(R.string.msg_error_tuoguan_regex)).show();
						} else if (actionAlertDialog.getPassword().isEmpty()) {
							BaseToast.showText(Activity_DebtRecord_List_Zhui.this, getString(R.string.msg_error_input_ensure_pwd)).show();
						} else {
							LoadingDialog.showLoadingWithMessage(Activity_DebtRecord_List_Zhui.this, "提交中，请稍后...");
							JSONObject json = new JSONObject();
							try {
								json.put("clue_id", bean.getRecord_id());
								json.put("clue_amount", actionAlertDialog.getInput());
								// The typed password leaves this screen only as Digest.digest
								// output.
								json.put("pay_password", Digest.digest(actionAlertDialog.getPassword()));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// actionId 2, so onSuccess shows the message and reloads the list.
							postJson(ApiUrls.confirmClueAmountUrl, json, Activity_DebtRecord_List_Zhui.this, 2);
						}
					}
				}).show();

	}

	@Override
	public void onEvaluation(String recordId) {
		Intent intent = new Intent(this, Activity_Evaluation.class);
		intent.putExtra("debt_id", debt_id);
		intent.putExtra("record_id", recordId);
		startActivity(intent);
	}

	/** 支付确认 */
	public void onPayment(final String record_id, final String acount) {
		// Any pay status other than "2" opens a prompt to set the pay password, and confirming it
		// starts Activity_Paypwd.
		if (!"2".equals(UserUtils.loadUser().getPay_status())) {
			new CustomAlertDialog(this).useDefaultLayout().setTitle("提示").setMessage("您还没有设置密码，请先设置支付密码！").setNegativeButton("取消", null)
					.setPositiveButton("确认", new View.OnClickListener() {
						public void onClick(View v) {
							startActivity(Activity_Paypwd.class);
						}
					}).show();
		} else {
			final CustomAlertDialog actionAlertDialog = new CustomAlertDialog(this).usePasswordLayout();
			actionAlertDialog.setTitle("支付赏金").setMessage("需支付赏金:" + acount + "元").setNegativeButton("取消", null).setPositiveButton("确认",
					new View.OnClickListener() {
						public void onClick(View v) {
							if (actionAlertDialog.getPassword().isEmpty()) {
								BaseToast.showText(Activity_DebtRecord_List_Zhui.this, "密码不能为空，请重新输入!").show();
								// An empty password shows a toast and opens a fresh password
								// dialog by calling onPayment again with the same arguments.
								onPayment(record_id, acount);
							} else {
								LoadingDialog.showLoadingWithMessage(Activity_DebtRecord_List_Zhui.this, "提交中，请稍后...");
								JSONObject json = new JSONObject();
								try {
									json.put("clue_id", record_id);
									// As in onDeal_acount, only the Digest.digest value of the
									// password is sent.
									json.put("pay_password", Digest.digest(actionAlertDialog.getPassword()));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// actionId 1, so a successful payment reloads the list.
								postJson(ApiUrls.confirmCluePaymentUrl, json, Activity_DebtRecord_List_Zhui.this, 1);
							}
						}
					}).show();
		}

	}

	/** 行动 */
	@Override
	public void onMake_action(String recordId) {
		Intent intent = new Intent();
		intent.setClass(this, Activity_Log_Action_List.class);
		intent.putExtra("debt_id", debt_id);
		intent.putExtra("record_id", recordId);
		// from=0 here, while the other clue list passes 1.
		intent.putExtra("from", 0);
		startActivity(intent);
	}

	/** 修改比例 */
	public void onChangeComission(String userId, String clue_comission_ratio, String clue_bond_amount, boolean isVip) {
		}
		
	/** 是不是VIP */
	public static String user_vip;
}
