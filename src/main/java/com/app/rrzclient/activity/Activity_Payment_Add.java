/*
 * Collects one repayment declaration (date, amount, payer name, receiver name) and posts it for
 * the debt named by the "debt_id" extra. When started with "from" equal to 1, the form is
 * prefilled from the "bean" extra and its declare_id is sent with the post, so the same screen
 * both adds and edits declarations. Submitting checks the fields in order, shows the loading
 * dialog, then posts; onSuccess or onError dismisses the dialog, and only a "200" status closes
 * the screen.
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.PaymentBean;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;
import com.zensavia.datepicker.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申报回款
 */
public class Activity_Payment_Add extends BaseActivity implements RequestManager.RequestListener {
	private String receive_date;
	private String receive_amount;
	private String pay_name;
	private String receive_name;
	public int[] ids = new int[] {
		R.id.tv_titlebar_left,
		R.id.tv_receive_date,
		R.id.btn_payment, 
	};
	private DatePickerDialog datePicker;
	private EditText et_receive_amount;
	private EditText et_pay_name;
	private EditText et_receive_name;
	private TextView tv_receive_date;
	/**
	 * Passed in by the list screen and sent with every post; it is not checked here.
	 */
	private String debt_id;
	private PaymentBean bean;
	/**
	 * 1 means edit an existing declaration; the default 0 means a new one.
	 */
	private int from;
	/**
	 * Set only by putData2View, so it stays null unless from is 1 and a bean was passed.
	 */
	private String declare_id;
	
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_payment);
		
		init();
	}
	private void init(){
		((TextView) findView(R.id.tv_titlebar_title)).setText("申报回款");
		debt_id=getIntent().getStringExtra("debt_id");
		bean=(PaymentBean) getIntent().getSerializableExtra("bean");
		from =getIntent().getIntExtra("from", 0);
		et_receive_amount=(EditText) findView(R.id.et_receive_amount);
		et_pay_name=(EditText) findView(R.id.et_pay_name);
		et_receive_name=(EditText) findView(R.id.et_receive_name);
		tv_receive_date=(TextView) findView(R.id.tv_receive_date);
		// Prefill happens only in edit mode; a bean passed without from=1 is ignored.
		if(from==1){
			putData2View(bean);
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_receive_date:
			// Created on the first tap and reused on later ones.
			if (datePicker == null) {
				datePicker = new DatePickerDialog(Activity_Payment_Add.this);
			}

			SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
			// Opens on today's date in yyyy-MM-dd form and writes the choice into tv_receive_date,
			// which the submit branch reads back.
			datePicker.showDatePicker(tv_receive_date, formate.format(new Date()));
			break;
		case R.id.btn_payment:
			
			// The date is taken as shown, untrimmed and unchecked, unlike the three text fields
			// below.
			receive_date =tv_receive_date.getText().toString();
			receive_amount =et_receive_amount.getText().toString().trim();
			pay_name =et_pay_name.getText().toString().trim();
			receive_name =et_receive_name.getText().toString().trim();
			// Each check that fails shows its own message and breaks out of the switch, so only
			// the first problem is reported and nothing is posted.
			if (CommonUtils.isBlank(receive_amount)) {
				BaseToast.showText(this, getString(R.string.msg_null_returned_money)).show();
				break;
			}
			if(!InputValidator.isValidAmount(receive_amount)){
				BaseToast.showText(this, getString(R.string.msg_error_tuoguan_regex)).show();
				break;
			}
			if (CommonUtils.isBlank(pay_name)) {
				BaseToast.showText(this, getString(R.string.msg_null_pay_name)).show();
				break;
			}
			if(!InputValidator.isValidName(pay_name)){
				BaseToast.showText(this, getString(R.string.msg_error_pay_name)).show();
				break;
			}
			
			
			if (CommonUtils.isBlank(receive_name)) {
				BaseToast.showText(this, getString(R.string.msg_null_receive_name)).show();
				break;
			}
			if(!InputValidator.isValidName(receive_name)){
				BaseToast.showText(this, getString(R.string.msg_error_receive_name)).show();
				break;
			}
			// The dialog is shown here because onRequest is empty; both onSuccess and onError
			// dismiss it.
			LoadingDialog.showLoadingWithMessage(Activity_Payment_Add.this,
					getString(R.string.msg_info_commit));
			JSONObject json=new JSONObject();
			try {
				json.put("debt_id", debt_id);
				json.put("receive_date", receive_date);
				json.put("receive_amount", receive_amount);
				json.put("receive_name", receive_name);
				json.put("pay_name", pay_name);
				
				// Type "1" marks a repayment declaration, and status "0" leaves it unconfirmed, so
				// the list screen still lets it be edited or confirmed.
				json.put("type", "1");
				if(from==1){
					// Sending declare_id is the only difference between the add and edit bodies.
					json.put("declare_id", declare_id);
				}
				json.put("status", "0");
				
			} catch (JSONException e) {
				// A failed put is only logged; the request still goes out with whatever keys were
				// set.
				e.printStackTrace();
			}
			postJson(ApiUrls.addDeclarePaymentUrl, json, this, 0);
			break;

		case R.id.tv_titlebar_left:
			super.onBackPressed();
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
		// The server message is shown for every status; on anything other than "200" the form
		// stays filled for another try.
		BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
		if(rInfo.getStatus().equals("200")){
			finish();
		}
	}
	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(this,
				ErrorMessages.getErrorMessage(error, this),
				Toast.LENGTH_LONG).show();
	}
	/**
	 * Copies the bean's fields into the form and keeps its declare_id for the edit post; a null
	 * bean leaves the form empty and declare_id null.
	 */
	private void putData2View(PaymentBean bean){
		if(bean!=null){
			et_receive_amount.setText(bean.getReceive_amount());
			et_receive_name.setText(bean.getReceive_name());
			et_pay_name.setText(bean.getPay_name());
			tv_receive_date.setText(bean.getReceive_date());
			declare_id=bean.getDeclare_id();
		}
	}

}
