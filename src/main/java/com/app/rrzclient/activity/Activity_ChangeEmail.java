/*
 * Binds a new email: the user requests a verification code for the typed address (action 1), and a
 * server "200" reply starts a 120-second countdown on the code button. Save re-checks the address
 * and the code, then posts them with `update_flg` "5" (action 0), closing the screen on success.
 * `runnable` and `handler` share `recLen`: each run decrements it and posts a message, and message
 * 0 calls `reset`, which stops the countdown. Pending countdown work is removed in `onDestroy`.
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.Constants;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_ChangeEmail extends BaseActivity implements
		RequestManager.RequestListener {
	public int[] ids = { R.id.tv_titlebar_left, R.id.tv_changeemail_code,
			R.id.btn_changeemail_save };
	private EditText et_meinfo_changeemail;
	private EditText et_changeemail_code;
	private TextView tv_changeemail_code;
	/**
	 * Seconds left before another code may be requested; `reset` restores it to 120.
	 */
	private int recLen = 120;// 不再发送验证码限制时间
	private String terminal;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_email);
		init();
	}

	private void init() {
		TextView tv_titlebar_title = (TextView) findView(R.id.tv_titlebar_title);
		tv_titlebar_title.setText("绑定电子邮箱");
		et_meinfo_changeemail = (EditText) findView(R.id.et_meinfo_changeemail);
		et_changeemail_code = (EditText) findView(R.id.et_changeemail_code);
		tv_changeemail_code = (TextView) findView(R.id.tv_changeemail_code);
	}

	/**
	 * Removes the pending tick, restores the count and label, and re-enables the button for
	 * another request.
	 */
	public void reset() {
		handler.removeCallbacks(runnable);
		recLen = 120;
		tv_changeemail_code.setText(R.string.info_regetcode);
		tv_changeemail_code.setClickable(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.tv_changeemail_code:
			// The address is read separately here and at save, so the saved email is whatever is
			// typed at save time.
			terminal = et_meinfo_changeemail.getText().toString().trim();
			if (TextUtils.isEmpty(terminal)) {
				BaseToast.showText(Activity_ChangeEmail.this, R.string.msg_null_email).show();
				return;
			} else if (!InputValidator.isValidEmail(terminal)) {
				BaseToast.showText(Activity_ChangeEmail.this, R.string.msg_error_email)
						.show();
				return;
			}
			JSONObject json1 = new JSONObject();
			try {
				json1.put("terminal", terminal);
				json1.put("category", Constants.changeBindingCodeCategory);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Disabled before posting so repeated taps do not send twice; it is enabled again on a
			// non-"200" reply or on a network error.
			tv_changeemail_code.setClickable(false);
			postJson(ApiUrls.verifyCodeUrl, json1, this, 1);
			break;
		case R.id.btn_changeemail_save:
			terminal = et_meinfo_changeemail.getText().toString().trim();
			if (CommonUtils.isBlank(terminal)) {
				BaseToast.showText(Activity_ChangeEmail.this,
						getString(R.string.msg_null_email)).show();
				return;
			} else if (!InputValidator.isValidEmail(terminal)) {
				BaseToast.showText(Activity_ChangeEmail.this,
						getString(R.string.msg_error_email)).show();
				return;
			} else if (CommonUtils.isBlank(et_changeemail_code.getText()
					.toString().trim())) {
				BaseToast.showText(Activity_ChangeEmail.this,
						getString(R.string.msg_null_vericode)).show();
				return;
			}
            // Closed by `onSuccess` or `onError`.
            LoadingDialog.showLoadingWithMessage(Activity_ChangeEmail.this, getString(R.string.msg_info_commit));
			JSONObject json = new JSONObject();
			try {
				json.put("update_flg", "5");
				json.put("email", terminal);
				json.put("code", et_changeemail_code.getText().toString()
						.trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postJson(ApiUrls.userUpdateUrl, json, this, 0);
			break;
		default:
			break;
		}
	}

	// 系统定时任务 验证码
	final Handler handler = new Handler() {

		// Message 1 refreshes the countdown label; message 0, sent when the count reaches zero,
		// calls `reset`.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// handler 执行的最后一个方法
				reset();
				break;
			case 1:
				tv_changeemail_code.setText(recLen
						+ getString(R.string.info_sregetcode));
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 验证码倒计时
	private Runnable runnable = new Runnable() {
		// Trace: starting from 120, the first run (one second after the send succeeds) makes 119
		// and sends 1. The run that reaches 0 sends 0 and reposts itself, but the handler then
		// processes 0 and `reset` removes that repost, so ticking stops.
		public void run() {

			Message message = new Message();
			message.what = 1;
			recLen--;
			if (recLen == 0) {
				message.what = 0;
			}
			handler.sendMessage(message); // 发送消息
			tv_changeemail_code.setText(recLen
					+ getString(R.string.info_sregetcode));
			// 每允许1000ms递归执行一次
			handler.postDelayed(this, 1000);
		}

	};

	@Override
	public void onRequest() {
	}

	@Override
	public void onSuccess(Object obj, ResponseInfo responseInfo,
			String url, int action) {
		LoadingDialog.dismissLoading();
		// The server message is shown whether or not the status is "200".
		BaseToast.showText(this, responseInfo.getMsg()).show();
		if (responseInfo.getStatus().equals("200")) {
			if (action == 0) {
				finish();
			}
			if (action == 1) {
				// The countdown starts only after the server accepts the send request; the first
				// tick is one second later.
				handler.postDelayed(runnable, 1000);
			}
		} else {
			if (action == 1) {
				tv_changeemail_code.setClickable(true);
			}
			
		}
	}

	@Override
	public void onError(VolleyError error, String url, int action) {
		LoadingDialog.dismissLoading();
		// Only a failed code request re-enables the code button; a failed save leaves it as it
		// was.
		if (action == 1) {
			tv_changeemail_code.setClickable(true);
		}
		BaseToast.showText(this,
				ErrorMessages.getErrorMessage(error, this),
				Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 页面关闭时停止倒计时
		handler.removeCallbacksAndMessages(null);
	}
}
