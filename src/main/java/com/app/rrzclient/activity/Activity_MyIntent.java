/*
 * Collects a purchase intent for one debt item and posts it. init reads the debt id, real name and
 * phone from the launching Intent and pre-fills the contact and phone fields. onClick on submit
 * then validates the three fields in order and sends them together with the debt id. The loading
 * dialog is opened right before postJson and closed in onSuccess or onError. A "200" status closes
 * the screen.
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我有债权意向 购买意向
 */
public class Activity_MyIntent extends BaseActivity implements
		RequestManager.RequestListener {

	public int[] ids = { R.id.tv_titlebar_left, R.id.tv_titlebar_title,
			R.id.tv_myintent_submit, R.id.et_myintent_content,
			R.id.et_myintent_contact, R.id.et_myintent_phone };

	private EditText et_myintent_content;
	private EditText et_myintent_contact;
	private EditText et_myintent_phone;

	private TextView tv_myintent_submit;
	/**
	 * Comes from the caller's "debt_id" extra and is sent back unchanged so the server knows which
	 * debt the intent is for.
	 */
	private String debt_id;
	private String content;
	private String contact;
	private String telephone;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_myintent);
		init();
	}

	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("我有购买意向");
		// If reading the extras throws, both values fall back to empty strings. A missing extra,
		// by contrast, leaves null here.
		try {
			debt_id = getIntent().getStringExtra("debt_id");
			contact = getIntent().getStringExtra("realName");
		} catch (Exception e) {
			debt_id = "";
			contact = "";
		}
		// Read outside the try, so no empty-string fallback applies to the phone.
		telephone = getIntent().getStringExtra("phone");
		et_myintent_content = (EditText) findView(R.id.et_myintent_content);
		et_myintent_contact = (EditText) findView(R.id.et_myintent_contact);
		// 类型为"3"的用户不预填联系人
		if (!"3".equals(UserUtils.loadUser().getType())) {
			// For other user types the name is only a pre-fill. What gets sent is whatever the
			// field holds at submit time.
			et_myintent_contact.setText(contact);
		}
		et_myintent_phone = (EditText) findView(R.id.et_myintent_phone);

		tv_myintent_submit = (TextView) findView(R.id.tv_myintent_submit);
		et_myintent_phone.setText(telephone);
		tv_myintent_submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every view, then the cases below add this screen's own
		// handling.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_myintent_submit:
			// These trimmed values overwrite the ones taken from the Intent, so user edits to
			// contact or phone are what get sent.
			content = et_myintent_content.getText().toString().trim();
			contact = et_myintent_contact.getText().toString().trim();
			telephone = et_myintent_phone.getText().toString().trim();
			// Order is content empty, content invalid, contact empty, contact invalid, phone
			// empty. Only the first failure is toasted and nothing is posted. The phone needs only
			// to be non-empty.
			if (TextUtils.isEmpty(content)) {
				BaseToast.showText(this,
						getString(R.string.msg_null_buy_intent)).show();
			} else if (!InputValidator.isValidText(content)) {
				BaseToast.showText(this,
						getString(R.string.msg_error_buy_intent)).show();
			} else if (TextUtils.isEmpty(contact)) {
				BaseToast.showText(this,
						getString(R.string.msg_null_buy_contact)).show();
			} else if (!InputValidator.isValidText(contact)) {
				BaseToast.showText(this,
						getString(R.string.msg_error_buy_contact)).show();
			} else if (TextUtils.isEmpty(telephone)) {
				BaseToast.showText(this, getString(R.string.msg_null_telephone))
						.show();
			} else {
				// The dialog opens here because onRequest is empty. onSuccess and onError both
				// close it.
				LoadingDialog.showLoadingWithMessage(this,
						getString(R.string.msg_info_commit));
				JSONObject json = new JSONObject();
				try {
					json.put("transfer_content", content);
					json.put("transfer_contact", contact);
					json.put("transfer_telephone", telephone);
					// With org.json, putting a null value removes the key, so a missing "debt_id"
					// extra leaves the key out of the body.
					json.put("debt_id", debt_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				postJson(ApiUrls.orderTransferDebtUrl, json,
						Activity_MyIntent.this, 0);

			}
			break;
		case R.id.tv_titlebar_left:

			super.onBackPressed();
			break;

		default:
			break;
		}

	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, rInfo.getMsg()).show();
		// Any other status keeps the filled form open so the user can submit again after reading
		// the message.
		if (rInfo.getStatus().equals("200")) {
			finish();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismissLoading();
		// Uses Toast.LENGTH_LONG, unlike the success message, so the error text stays longer.
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onRequest() {

	}

}
