/*
 * Changes the pay password. The user enters the old password and the new one twice, the form is
 * checked field by field, and if every check passes, the old and new values are sent digested in
 * one request. The forget link starts a call intent to a fixed number, and the title's back view
 * closes the screen. The single request uses actionId 0; a 200 status closes the screen, and the
 * server's message is shown whatever the status.
 */
package com.app.rrzclient.pay.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.Digest;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Modify_Paypwd extends BaseActivity implements RequestManager.RequestListener {

	private TextView tv_titlebar_left;
	private TextView tv_titlebar_title;
	private TextView tv_modify_paypwd_forget;
	private TextView tv_modify_paypwd_submit;
	private EditText et_modify_paypwd_old;
	private EditText et_modify_paypwd_new;
	private EditText et_modify_paypwd_sure;
	private String oldPassword;
	private String newPassword;
	private String surePassword;

	@Override
	public void onCreate(final SharedPreferences sp, final FragmentManager fragmentManager, final Bundle savedInstanceState) {
		setContentView(R.layout.activity_modfiy_paypwd);
		init();
	}

	private void init() {
		findViewById();
	}

	protected void findViewById() {
		tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
		tv_modify_paypwd_forget = (TextView) findViewById(R.id.tv_modify_paypwd_forget);
		tv_modify_paypwd_submit = (TextView) findViewById(R.id.tv_modify_paypwd_submit);
		et_modify_paypwd_old = (EditText) findViewById(R.id.et_modify_paypwd_old);
		et_modify_paypwd_new = (EditText) findViewById(R.id.et_modify_paypwd_new);
		et_modify_paypwd_sure = (EditText) findViewById(R.id.et_modify_paypwd_sure);
		setListner();
	}

	private void setListner() {
		tv_titlebar_title.setText("修改支付密码");
		tv_titlebar_left.setOnClickListener(this);
		tv_modify_paypwd_forget.setOnClickListener(this);
		tv_modify_paypwd_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.tv_modify_paypwd_forget:
			// ACTION_CALL places the call directly instead of opening the dialer with the number
			// filled in.
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
			startActivity(intent);
			break;
		case R.id.tv_modify_paypwd_submit:
			sendData();
			break;
		}
	}

	/*request data*/
	private void sendData() {
		// Inputs are trimmed, so leading or trailing spaces never reach the checks or the digest.
		oldPassword = et_modify_paypwd_old.getText().toString().trim();
		newPassword = et_modify_paypwd_new.getText().toString().trim();
		surePassword = et_modify_paypwd_sure.getText().toString().trim();

		// Checks run in order and stop at the first failure: old password present, new present,
		// new matches the pay-password rule, confirmation present, then confirmation equal to the
		// new one.
		if (TextUtils.isEmpty(oldPassword)) {
			BaseToast.showText(this, getString(R.string.msg_null_old_pwd)).show();
		} else if (TextUtils.isEmpty(newPassword)) {
			BaseToast.showText(this, getString(R.string.msg_null_pay_newpwd)).show();
		} else if (!InputValidator.isValidPayPassword(newPassword)) {
			BaseToast.showText(this, getString(R.string.msg_error_rule_pay_pwd)).show();
		} else if (TextUtils.isEmpty(surePassword)) {
			BaseToast.showText(this, getString(R.string.msg_error_input_ensure_pwd)).show();
		} else if (!newPassword.equals(surePassword)) {
			BaseToast.showText(this, getString(R.string.msg_error_ensure_password)).show();
			// On a mismatch both new-password fields are cleared so they must be typed again,
			// while the old password is kept.
			et_modify_paypwd_new.setText("");
			et_modify_paypwd_sure.setText("");
		} else {
			JSONObject jsonObject = new JSONObject();
			try {
				// Uses the same Digest.digest as the withdrawal screen, so the server receives
				// both values in digested form.
				jsonObject.put("old_password", Digest.digest(oldPassword));
				jsonObject.put("password", Digest.digest(newPassword));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postJson(ApiUrls.customZhuipayPasswordResetUrl, jsonObject, this, 0);
		}
	}

	@Override
	public void onRequest() {
		// The loading dialog opened here is dismissed in both onSuccess and onError.
		LoadingDialog.showLoadingWithMessage(this,"");
	}

	@Override
	public void onSuccess(final Object object, final ResponseInfo rInfo, final String url, final int actionId) {
		LoadingDialog.dismissLoading();
		// Only a 200 response for actionId 0 closes the screen; the toast below runs for every
		// status, so failures also show the server's message.
		if ("200".equals(rInfo.getStatus())) {
			switch (actionId) {
			case 0:
				this.finish();
				break;
			}
		}
		BaseToast.showText(this, rInfo.getMsg()).show();
	}

	@Override
	public void onError(final VolleyError error, final String url, final int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this)).show();
	}
}
