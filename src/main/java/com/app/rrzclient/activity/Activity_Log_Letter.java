/*
 * Form that adds one collection log entry to a debt, shared by three screens that differ only in
 * type. init sets the title and the field visibility from type. Submit checks the fields, posts
 * them all as JSON to the log endpoint and waits for the RequestListener callbacks. Those
 * callbacks close the loading dialog; the screen finishes only on status "200".
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.LoadingDialog;
import com.zensavia.datepicker.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加追收日志：发函催收（type "3"）。Activity_Log_Phone（"2"）和 Activity_Log_Home（"4"）用同一张表单，
 * 只改 type；电话一栏只在电话催收时显示，地址一栏在发函和上门时显示，沟通时长在电话和上门时显示。
 */
public class Activity_Log_Letter extends BaseActivity implements RequestManager.RequestListener {
	public int[] ids = new int[] { R.id.tv_titlebar_left, R.id.tv_log_date, R.id.bt_log_submit };
	/** 2 电话催收，3 发函催收，4 上门催收 */
	protected String type = "3";
	private TextView tv_log_date;
	private EditText et_log_contact, et_log_phone, et_log_address, et_log_times, et_log_content;
	private Spinner sp_log_relation;
	private DatePickerDialog datePicker;
	private String debt_id;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		// The keyboard stays hidden when the form opens, until a field is tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_log_contact);
		init();
	}

	private void init(){
		((TextView)findView(R.id.tv_titlebar_title)).setText("2".equals(type) ? "电话催收" : "3".equals(type) ? "发函催收" : "上门催收");
		tv_log_date = (TextView) findView(R.id.tv_log_date);
		et_log_contact = (EditText) findView(R.id.et_log_contact);
		sp_log_relation = (Spinner) findView(R.id.sp_log_relation);
		et_log_phone = (EditText) findView(R.id.et_log_phone);
		et_log_address = (EditText) findView(R.id.et_log_address);
		et_log_times = (EditText) findView(R.id.et_log_times);
		et_log_content = (EditText) findView(R.id.et_log_content);
		findView(R.id.ll_log_phone).setVisibility("2".equals(type) ? View.VISIBLE : View.GONE);
		findView(R.id.ll_log_address).setVisibility("2".equals(type) ? View.GONE : View.VISIBLE);
		findView(R.id.ll_log_times).setVisibility("3".equals(type) ? View.GONE : View.VISIBLE);
		// If the extra is missing this is null, and JSONObject.put with a null value leaves
		// debt_id out of the request.
		debt_id = getIntent().getStringExtra("debt_id");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.tv_log_date:
			// Created on first tap and reused after that.
			if (datePicker == null) {
				datePicker = new DatePickerDialog(this);
			}
			// Gets the date field and today's date as a yyyy-MM-dd string.
			datePicker.showDatePicker(tv_log_date, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			break;
		case R.id.bt_log_submit:
			String date = tv_log_date.getText().toString();
			String name = et_log_contact.getText().toString().trim();
			String phone = et_log_phone.getText().toString().trim();
			String address = et_log_address.getText().toString().trim();
			String times = et_log_times.getText().toString().trim();
			String content = et_log_content.getText().toString().trim();
			// Checks run in this order and stop at the first failure, so only one toast shows per
			// tap.
			if (CommonUtils.isBlank(date)) {
				BaseToast.showText(this, "很抱歉,您还未选择日期喔！").show();
				return;
			}
			// Compared with today in the same yyyy-MM-dd pattern; for example, tomorrow's date is
			// rejected.
			if (!CommonUtils.isDateNotAfter(date, new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
				BaseToast.showText(this, "很抱歉，日期不能大于今天喔!").show();
				return;
			}
			if (CommonUtils.isBlank(name)) {
				BaseToast.showText(this, "很抱歉,您还未填写联系人喔！").show();
				return;
			}
			// Only the fields shown for the type are required: phone for "2", address for every
			// type but "2", duration for every type but "3". This matches the visibility set in
			// init.
			if ("2".equals(type) && CommonUtils.isBlank(phone)) {
				BaseToast.showText(this, "很抱歉,您还未填写联系电话喔！").show();
				return;
			}
			if (!"2".equals(type) && CommonUtils.isBlank(address)) {
				BaseToast.showText(this, "很抱歉,您还未填写联系地址喔！").show();
				return;
			}
			if (!"3".equals(type) && CommonUtils.isBlank(times)) {
				BaseToast.showText(this, "很抱歉,您还未填写沟通时长喔！").show();
				return;
			}
			if (CommonUtils.isBlank(content)) {
				BaseToast.showText(this, "很抱歉,您还未填写催收纪要喔！").show();
				return;
			}
			// Stays up until onSuccess or onError dismisses it.
			LoadingDialog.showLoadingWithMessage(this, getString(R.string.msg_info_commit));
			JSONObject jsonObject = new JSONObject();
			// Hidden fields are still sent with whatever text they hold, usually empty.
			try {
				jsonObject.put("debt_id", debt_id);
				jsonObject.put("receive_date", date);
				jsonObject.put("contact_name", name);
				// contacts 中的第几项，从 "1" 起
				jsonObject.put("contact_relation", String.valueOf(sp_log_relation.getSelectedItemPosition() + 1));
				jsonObject.put("phone", phone);
				jsonObject.put("address", address);
				jsonObject.put("times", times);
				jsonObject.put("content", content);
				jsonObject.put("type", type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Action id 0; the outcome arrives in onSuccess or onError below.
			postJson(ApiUrls.addDeclarePaymentUrl, jsonObject, this, 0);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRequest() {}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
		// Only status "200" closes the form; any other status shows the server message and keeps
		// the input so the user can try again.
		if (rInfo.getStatus().equals("200")) {
			finish();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		// The form stays open with its input after a network error.
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG).show();
	}
}
