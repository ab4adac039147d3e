/*
 * Lets the user change their password. onClick reads the three fields, trims them and stores them
 * in the fields below. It checks them in a fixed order and stops at the first failure with a
 * toast. Only when every check passes does requestData build the JSON body from those stored
 * values and post it, with this activity as the listener. The listener callbacks show and dismiss
 * a loading dialog and toast the server's message. They close the screen only on status "200".
 */
package com.app.rrzclient.activity;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password change screen. It checks the three fields locally, then posts the old and new
 * passwords, both passed through Digest.digest.
 */
public class Activity_ModifyPwd extends BaseActivity implements
		RequestManager.RequestListener {
	public int[] ids = { R.id.tv_titlebar_left, R.id.tv_passwordmodify_save };
	// 原密码
	private EditText et_old;
	// 新密码
	private EditText et_new;
	// 确认密码
	private EditText et_sure;

	/**
	 * Set from the trimmed input in onClick just before requestData reads it, so requestData is
	 * only meaningful after the checks have run.
	 */
	private String oldPassword;

	private String newPassword;

	private String surePassword;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_pswdmodify);
		init();
	}

	protected void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("修改密码");
		findViewById();

	}

	public void findViewById() {
		et_old = (EditText) findViewById(R.id.et_passwordmodify_old);
		et_new = (EditText) findViewById(R.id.et_passwordmodify_new);
		et_sure = (EditText) findViewById(R.id.et_passwordmodify_sure);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.tv_passwordmodify_save:
			/*
			 * 输入检测 原密码和新密码是否为空 新密码和确认密码是否一致,弹出错误信息
			 */
			oldPassword = et_old.getText().toString().trim();
			newPassword = et_new.getText().toString().trim();
			surePassword = et_sure.getText().toString().trim();
			// Checks return at the first failure, so only one toast shows per tap. Values were
			// trimmed first, so "  abc " is checked and sent as "abc", and a field of only spaces
			// counts as empty.
			if (TextUtils.isEmpty(oldPassword)) {
				BaseToast.showText(this, getString(R.string.msg_null_old_pwd))
						.show();
				return;
			} else if (TextUtils.isEmpty(newPassword)) {
				BaseToast.showText(this, getString(R.string.msg_null_new_pwd))
						.show();
				return;
			} else if (!InputValidator.isValidPassword(newPassword)) {
				BaseToast.showText(this, R.string.msg_error_password).show();
				return;
			} else if (TextUtils.isEmpty(surePassword)) {
				BaseToast.showText(this, getString(R.string.msg_null_ensure_pwd))
						.show();
				return;
			} else if (!newPassword.equals(surePassword)) {

				BaseToast.showText(this,
						getString(R.string.msg_error_ensure_password)).show();
				// On a mismatch both new-password fields are cleared so the user retypes them as a
				// pair, while the old password is kept.
				et_new.setText("");
				et_sure.setText("");
				// 清空数据
				return;
			}
			// Reached only when all five checks above passed.
			requestData();
			break;
		default:
			break;
		}
	}

	/**
	 * 请求网络 修改密码
	 */
	private void requestData() {

		JSONObject jsonObject = new JSONObject();
		// If a put throws, the exception is only printed and the post below still runs with
		// whatever keys were added.
		try {
			// Neither password is sent as typed. Both go through Digest.digest first.
			jsonObject.put("old_password", Digest.digest(oldPassword));
			jsonObject.put("password", Digest.digest(newPassword));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 开始请求
		postJson(ApiUrls.systemUpdatePasswordUrl, jsonObject,
				Activity_ModifyPwd.this, 0);
	}

	@Override
	public void onRequest() {
		// Shows the loading text, which onSuccess and onError each dismiss before toasting.
		LoadingDialog.showLoadingWithMessage(this, "修改中,请稍后...");

	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, rInfo.getMsg()).show();
		// With the literal first, a null status just leaves the screen open. Any status other than
		// "200" also keeps the form so the user can retry after reading the message.
		if ("200".equals(rInfo.getStatus())) {
			finish();
		}

	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismissLoading();
		// ErrorMessages turns the Volley failure into readable text, and the typed fields are left
		// as they were.
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this))
				.show();
	}

}
