/*
 * Collects a clue summary for one debt and posts it to the server. The debt id, user vip,
 * publisher name and publisher ratio arrive as intent extras; the user picks a clue type from an
 * action sheet, enters a commission ratio, a property value and a description, and must tick the
 * agreement box before the submit button is enabled. On submit the inputs are checked in a fixed
 * order, the first failure shows a toast and stops, and a form that passes is sent as JSON.
 * onSuccess shows the server message and closes the screen only on status "200".
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.ActionSheetDialog;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Provide_reward_clue extends BaseActivity implements RequestManager.RequestListener {
	/**
	 * The view ids that onClick switches on besides the agreement text and the submit button,
	 * which init registers itself.
	 */
	public int[] ids = { R.id.tv_titlebar_left, R.id.tv_clue_type };
	private Button btn_provide_reward_clue;
	private CheckBox cb_clue_agree;
	private EditText et_clue_simple_content, et_clue_property_value, et_clue_debt_comission_ratio, et_clue_debt_bond;
	private LinearLayout ll_clue_reward;
	private TextView tv_clue_type, tv_clue_vip, tv_clue_agree;

	private ActionSheetDialog actionSheetDialog;// 选项列表对话框

	/**
	 * Only clue_debt_bond has an initializer; it stays "0" and is sent with that value in every
	 * request.
	 */
	private String debt_id, clue_simple_content, clue_property_value, clue_debt_comission_ratio, clue_debt_bond = "0", user_vip, publishName, ratio;
	/**
	 * Stays 0 until a type is picked; a pick at list index which sets it to which + 1.
	 */
	private int clue_type;// 线索类型
	private String[] clueCategories;// 线索类型

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager, Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden when the screen opens, until the user taps a field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_provide_reward_clue);
		init();
	}

	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("提供线索概要");
		debt_id = getIntent().getStringExtra("debt_id");
		user_vip = getIntent().getStringExtra("user_vip");
		publishName = getIntent().getStringExtra("publishName");
		ratio = getIntent().getStringExtra("ratio");
		et_clue_simple_content = (EditText) findView(R.id.et_clue_simple_content);
		et_clue_property_value = (EditText) findView(R.id.et_clue_property_value);
		et_clue_debt_comission_ratio = (EditText) findView(R.id.et_clue_debt_comission_ratio);
		tv_clue_type = (TextView) findView(R.id.tv_clue_type);
		tv_clue_agree = (TextView) findViewById(R.id.tv_clue_agree);
		cb_clue_agree = (CheckBox) findViewById(R.id.cb_clue_agree);
		ll_clue_reward = (LinearLayout) findView(R.id.ll_clue_reward);
		btn_provide_reward_clue = (Button) findViewById(R.id.btn_provide_reward_clue);
		// For example, a ratio of "10" gives the hint "发单人提供比例10%"; with no ratio the layout's own
		// hint stays.
		if (!TextUtils.isEmpty(ratio)) {
			et_clue_debt_comission_ratio.setHint("发单人提供比例" + ratio + "%");
		}
		clueCategories = getResources().getStringArray(R.array.clue_category);
		tv_clue_agree.setOnClickListener(this);
		btn_provide_reward_clue.setOnClickListener(this);
		// The submit button is enabled only while the agreement box is ticked.
		cb_clue_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					btn_provide_reward_clue.setEnabled(true);
				} else {
					btn_provide_reward_clue.setEnabled(false);
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		// The base class click handling runs before the cases below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.tv_clue_type:
			// A second tap while the sheet is open is ignored, so only one sheet is shown at a
			// time.
			if (actionSheetDialog != null && actionSheetDialog.isShowing()) {
				return;
			}
			actionSheetDialog = new ActionSheetDialog(this).builder();
			actionSheetDialog.setCancelable(false).setCanceledOnTouchOutside(false).addSheetItems(clueCategories, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					// For example, tapping the first category (which 0) sets clue_type to 1 and
					// shows that category's name.
					clue_type = which + 1;
					tv_clue_type.setText(clueCategories[which]);
				}
			}).show();
			break;
		case R.id.tv_clue_agree:
			Intent intent = new Intent(this, Activity_Agreement.class);
			intent.putExtra("indexType", 2);
			startActivity(intent);
			break;
		case R.id.btn_provide_reward_clue:
			clue_simple_content = et_clue_simple_content.getText().toString().trim();
			clue_property_value = et_clue_property_value.getText().toString().trim();
			clue_debt_comission_ratio = et_clue_debt_comission_ratio.getText().toString().trim();
			// The order of checks decides which message the user sees. "0" is rejected explicitly
			// in addition to the isValidPercent check.
			if (CommonUtils.isBlank(clue_debt_comission_ratio)) {
				BaseToast.showText(this, getString(R.string.msg_null_reward_ratio)).show();
				break;
			}
			if ("0".equals(clue_debt_comission_ratio) || !InputValidator.isValidPercent(clue_debt_comission_ratio)) {
				BaseToast.showText(this, getString(R.string.msg_error_comision_ratio)).show();
				break;
			}
			// The shown label is checked, not clue_type, so this passes once any category has been
			// picked.
			if (CommonUtils.isBlank(tv_clue_type.getText().toString().trim())) {
				BaseToast.showText(this, getString(R.string.msg_null_clue_type)).show();
				break;
			}
			if (CommonUtils.isBlank(clue_property_value)) {
				BaseToast.showText(this, getString(R.string.msg_null_property)).show();
				break;
			}
			// As with the ratio, "0" is refused before isValidAmount is asked.
			if ("0".equals(clue_property_value) || !InputValidator.isValidAmount(clue_property_value)) {
				BaseToast.showText(this, getString(R.string.msg_error_property)).show();
				break;
			}
			if (CommonUtils.isBlank(clue_simple_content)) {
				BaseToast.showText(this, getString(R.string.msg_null_simple_content)).show();
				break;
			}
			if (!InputValidator.isValidText(clue_simple_content)) {
				BaseToast.showText(this, getString(R.string.msg_error_simple_content)).show();
				break;
			}
			// The loading dialog is shown here because onRequest does nothing; onSuccess and
			// onError dismiss it.
			LoadingDialog.showLoadingWithMessage(this, getString(R.string.msg_info_commit));
			JSONObject json = new JSONObject();
			try {
				json.put("debt_id", debt_id);
				// The type is sent as a string, for example "1".
				json.put("clue_type", clue_type + "");
				json.put("clue_simple_content", clue_simple_content);
				json.put("clue_property_value", clue_property_value);
				json.put("clue_comission_ratio", clue_debt_comission_ratio);
				json.put("clue_bond_amount", clue_debt_bond);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postJson(ApiUrls.provideRewardClueUrl, json, this, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequest() {
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
		// Only status "200" closes the screen; any other status leaves the form filled in so the
		// user can fix it and resend.
		if (rInfo.getStatus().equals("200"))
			finish();
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismissLoading();
		// Shows the network error text for longer, and the form stays open.
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG).show();
	}

}
