/*
 * Completes the phone change for the number passed in the "terminal" extra: the user requests an
 * SMS code (action 1), and a server "200" reply starts a 60-second countdown. Submitting the
 * entered code posts `update_flg` "4" with the number (action 0), and on success
 * `AccountRedirect.redirect` takes over. `runnable` and `handler` share `recLen` in the same way
 * as the email screen. `onRequest` opens a loading dialog with an empty message, and both result
 * callbacks close it.
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.AccountRedirect;
import com.app.rrzclient.utils.Constants;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_ChangePhone_GetCode extends BaseActivity implements
		RequestManager.RequestListener {
	public int[] ids = { R.id.tv_titlebar_left, R.id.btn_changephone_save,
			R.id.tv_changephone_code };
	private EditText et_changephone_code;
	private TextView tv_changephone_code;
	/**
	 * Seconds left before another code may be requested; `reset` restores it to 60.
	 */
	private int recLen = 60;// 不再发送验证码限制时间
	private String terminal;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_changephone_getcode);
		init();
	}

	private void init() {
		TextView tv_titlebar_title = (TextView) findView(R.id.tv_titlebar_title);
		tv_titlebar_title.setText("更换绑定手机");
		// The number comes only from the previous screen's validated input; this screen has no
		// number field.
		terminal = getIntent().getStringExtra("terminal");
		TextView tv_getCode_title = (TextView) findView(R.id.tv_getCode_title);
		tv_getCode_title.setText("请输入" + terminal + "收到的短信校验码");
		et_changephone_code = (EditText) findView(R.id.et_changephone_code);
		tv_changephone_code = (TextView) findView(R.id.tv_changephone_code);
	}

	/**
	 * Removes the pending tick, restores 60 and the label, and re-enables the code button.
	 */
	public void reset() {
		handler.removeCallbacks(runnable);
		recLen = 60;
		tv_changephone_code.setText(R.string.info_regetcode);
		tv_changephone_code.setClickable(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.tv_changephone_code:
			JSONObject json1 = new JSONObject();
			try {
				json1.put("terminal", terminal);
				json1.put("category", Constants.changeBindingCodeCategory);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Disabled until the request ends; a non-"200" reply or an error enables it again.
			tv_changephone_code.setClickable(false);
			postJson(ApiUrls.verifyCodeUrl, json1, this, 1);
			break;
		case R.id.btn_changephone_save:
			// Only the code is checked here, because the number was validated before this screen
			// opened.
			if (CommonUtils.isBlank(et_changephone_code.getText().toString()
					.trim())) {
				BaseToast.showText(Activity_ChangePhone_GetCode.this,
						getString(R.string.msg_null_vericode)).show();
				return;
			}
            LoadingDialog.showLoadingWithMessage(this, getString(R.string.msg_info_commit));
			JSONObject json = new JSONObject();
			try {
				json.put("update_flg", "4");
				json.put("mobile", terminal);
				json.put("code", et_changephone_code.getText().toString()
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

	// 系统定时任务 验证码倒计时
	final Handler handler = new Handler() {

		// Message 1 refreshes the label with the seconds left; message 0 ends the countdown
		// through `reset`.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				reset();
				break;
			case 1:
				tv_changephone_code.setText(recLen
						+ getString(R.string.info_sregetcode));
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 计时器任务
	private Runnable runnable = new Runnable() {
		// Trace: from 60, each run one second apart decrements. At 0 it sends message 0 and
		// reposts itself, and `reset`, run from that message, removes the repost.
		public void run() {

			Message message = new Message();
			message.what = 1;
			recLen--;
			if (recLen == 0) {
				message.what = 0;
			}
			handler.sendMessage(message); // 发送消息
			tv_changephone_code.setText(recLen
					+ getString(R.string.info_sregetcode));
			// 每允许1000ms递归执行一次
			handler.postDelayed(this, 1000);
		}

	};

	@Override
	public void onRequest() {
        // Uses an empty message, unlike the save path, which shows its own text first.
        LoadingDialog.showLoadingWithMessage(this, "");
	}

	@Override
	public void onSuccess(Object obj, ResponseInfo responseInfo,
			String url, int action) {
        LoadingDialog.dismissLoading();
		BaseToast.showText(this, responseInfo.getMsg()).show();
		if (responseInfo.getStatus().equals("200")) {
			if (action == 0) {
				// A successful change hands navigation to `AccountRedirect` instead of simply
				// finishing.
				AccountRedirect.redirect(this);
			}
			if (action == 1) {
				// The countdown starts only after the code request succeeds.
				handler.postDelayed(runnable, 1000);
			}
		} else {
			if (action == 1) {
				tv_changephone_code.setClickable(true);
			}
		}
	}

	@Override
	public void onError(VolleyError error, String url, int action) {
        LoadingDialog.dismissLoading();
		if (action == 1) {
			tv_changephone_code.setClickable(true);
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
