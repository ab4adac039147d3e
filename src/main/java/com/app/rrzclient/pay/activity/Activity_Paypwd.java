/*
 * Lets the user set a payment password by typing it twice. `sendData` checks the entries in a
 * fixed order and posts a digest of the password only when all checks pass. On a "200" reply for
 * action 0, the pay status is saved as "2" and the screen closes, so `Activity_Pay` sends the next
 * tap to the modify screen until its own refresh replaces the status.
 */
package com.app.rrzclient.pay.activity;

import android.content.SharedPreferences;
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
import com.app.rrzclient.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码界面
 */
public class Activity_Paypwd extends BaseActivity implements
		RequestManager.RequestListener {
	/*标题*/
	private TextView tv_titlebar_left;
	private TextView tv_titlebar_title;
	/*提交*/
	private TextView tv_paypwd_submit;
	/*输入密码与确认密码*/
	private EditText et_paypwd_password;
	private EditText et_paypwd_sure;
	
	/**
	 * Both entries are reread from the edit fields on each submit; they are kept only for the
	 * checks in `sendData`.
	 */
	private String password;
	private String surePassword;
	@Override
	public void onCreate(SharedPreferences savedInstanceState,
			FragmentManager fragmentManager, Bundle savedInstanceStatestate) {
		setContentView(R.layout.activity_paypwd);
		init();
	}

	private void init() {
		findViewById();
	}

	protected void findViewById() {
		tv_titlebar_left = (TextView)findViewById(R.id.tv_titlebar_left);
		tv_titlebar_title = (TextView)findViewById(R.id.tv_titlebar_title);
		tv_paypwd_submit = (TextView)findViewById(R.id.tv_paypwd_submit);
		et_paypwd_password = (EditText)findViewById(R.id.et_paypwd_password);
		et_paypwd_sure=(EditText)findViewById(R.id.et_paypwd_sure);
		setListner();
	}

	private void setListner() {
		tv_titlebar_title.setText("设置支付密码");
		tv_titlebar_left.setOnClickListener(this);
		tv_paypwd_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		/*标题*/
		case R.id.tv_titlebar_left:
			onBackPressed();
			break;
		case R.id.tv_paypwd_submit:
			sendData();
			break;
		}
	}
	/**
	 * 提交支付密码
	 */
	private void sendData(){
		// Leading and trailing spaces are trimmed before the checks, so "  " counts as empty and "
		// 1234 " is compared as "1234".
		password=et_paypwd_password.getText().toString().trim();
		surePassword=et_paypwd_sure.getText().toString().trim();
		// Checks run in order and stop at the first failure, with one toast and no request: empty
		// password, rule failure from `InputValidator`, empty confirmation, then mismatch.
		if (TextUtils.isEmpty(password)) {
			BaseToast.showText(this, getString(R.string.msg_null_pay_newpwd)).show();
		} else if (!InputValidator.isValidPayPassword(password)) {
			BaseToast.showText(this, getString(R.string.msg_error_rule_pay_pwd)).show();
		}
		else if (TextUtils.isEmpty(surePassword)) {
			BaseToast.showText(this, getString(R.string.msg_error_input_ensure_pwd)).show();
		}else if (!password.equals(surePassword)) {
			BaseToast.showText(this, getString(R.string.msg_error_ensure_password)).show();
			// On a mismatch only the confirmation field is cleared; the first entry is kept for a
			// retry.
			et_paypwd_sure.setText("");
		}
		else{
			JSONObject jsonObject = new JSONObject();
			try {
				// The request body carries the Digest.digest result, not the typed text.
				jsonObject.put("password", Digest.digest(password));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postJson(ApiUrls.customZhuipayPasswordSetUrl, jsonObject, this, 0);
		}
	}
	@Override
	public void onRequest() {
		// The loading dialog opened here is dismissed in both `onSuccess` and `onError`.
		LoadingDialog.showLoadingWithMessage(this, "");
	}

	@Override
	public void onSuccess(Object data, ResponseInfo responseInfo,
			String message, int actionId) {
		LoadingDialog.dismissLoading();
		// The server message is shown whatever the status, so failed attempts also show the
		// server's reason.
		BaseToast.showText(this, responseInfo.getMsg()).show();
		if ("200".equals(responseInfo.getStatus())) {
			switch (actionId) {
			case 0:
				// "2" is not "1", so `Activity_Pay` will open the modify screen rather than this
				// one.
				UserUtils.savePayStatus("2");
				Activity_Paypwd.this.finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onError(VolleyError requestError, String message, int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast
				.showText(this,
						ErrorMessages.getErrorMessage(requestError, this))
				.show();
	}
}
