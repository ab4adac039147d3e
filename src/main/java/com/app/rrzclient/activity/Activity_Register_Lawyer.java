/*
 * Registers a lawyer account by lawyer number, phone and SMS code, with no password. The phone
 * watcher enables the code button at 11 characters, and the agreement checkbox enables the next
 * button. Both clicks validate the lawyer number and phone before posting. A code request (action
 * id 1) sends only the phone and category, and on success starts the resend countdown. The
 * registration (action id 0) sends number, phone and code, then stores the returned user, sets the
 * push alias and chat credentials, logs into chat and opens the main screen. The loading dialog
 * opens in onRequest and closes in onSuccess or onError.
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.rrzclient.MainActivity;
import com.app.rrzclient.R;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseApplication;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.bean.UserBean;
import com.app.rrzclient.jpush.JPushManager;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.Constants;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.SmsCodeCountdown;
import com.app.rrzclient.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册 律师注册界面
 */
public class Activity_Register_Lawyer extends BaseActivity implements
		RequestManager.RequestListener {
	/** 标题栏 */
	private TextView tv_titlebar_left, tv_titlebar_title;
	/** 验证码 律师号 手机号 */
	private EditText et_register_code, et_register_number, et_register_phone;
	/** 用户协议 */
	private CheckBox cb_register_agree;
	/** 下一步 用户协议 获取验证码 */
	private TextView tv_register_next, tv_register_agree, tv_register_code;
	/**
	 * Created only after a code request succeeds, replaced on each later success, and reset in
	 * onDestroy if it exists.
	 */
	private SmsCodeCountdown countdown;
	/**
	 * Re-read from the inputs at the start of every click; phone is also updated by the text
	 * watcher for the sent-code toast.
	 */
	private String number, phone, code;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		// 隐藏软键盘 并随键盘调整布局大小
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_register_lawyer_test);
		init();
	}

	private void init() {
		tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
		tv_register_next = (TextView) findViewById(R.id.tv_register_next);
		tv_register_agree = (TextView) findViewById(R.id.tv_register_agree);
		tv_register_code = (TextView) findViewById(R.id.tv_register_code);
		et_register_code = (EditText) findViewById(R.id.et_register_code);
		et_register_number = (EditText) findViewById(R.id.et_register_number);
		et_register_phone = (EditText) findViewById(R.id.et_register_phone);
		cb_register_agree = (CheckBox) findViewById(R.id.cb_register_agree);
		tv_titlebar_title.setText(R.string.title_register_L);
		tv_register_agree.setOnClickListener(this);
		tv_register_code.setOnClickListener(this);
		tv_register_next.setOnClickListener(this);
		tv_titlebar_left.setOnClickListener(this);
		// 默认验证码不可用 等手机号填写无误
		tv_register_code.setEnabled(false);
		// The next button follows the checkbox, but onClick still checks isChecked before posting.
		cb_register_agree
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							tv_register_next.setEnabled(true);
						} else {
							tv_register_next.setEnabled(false);
						}
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		et_register_phone.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Disabled before every edit and set again after it, so the button reflects only
				// the final text.
				tv_register_code.setEnabled(false);
			}

			public void afterTextChanged(Editable s) {
				phone = et_register_phone.getText().toString().trim();
				// Only the trimmed length is tested; for example 10 digits keep the code button
				// disabled and 11 enable it. The format is checked on click.
				if (phone.length() < 11) {
					tv_register_code.setEnabled(false);
				} else {
					tv_register_code.setEnabled(true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// All inputs are read before the switch, so every branch sees current values.
		number = et_register_number.getText().toString().trim();
		phone = et_register_phone.getText().toString().trim();
		code = et_register_code.getText().toString().trim();
		switch (v.getId()) {
		case R.id.tv_register_next:// 验证验证码 进行下一步 完善信息
			// Registration checks run in order: number, number format, phone, phone format, code,
			// agreement. The first failure shows its toast and returns.
			if (TextUtils.isEmpty(number)) {
				BaseToast.showText(this, R.string.msg_null_number).show();
				return;
			}
			if (!InputValidator.isValidLawyerNumber(number)) {
				BaseToast.showText(this, R.string.msg_error_lawyerNumber)
						.show();
				return;
			}
			if (TextUtils.isEmpty(phone)) {
				BaseToast.showText(this, R.string.msg_null_phone).show();
				return;
			}
			if (!InputValidator.isValidPhone(phone)) {
				BaseToast.showText(this, R.string.msg_error_phone).show();
				return;
			}
			if (TextUtils.isEmpty(code)) {
				BaseToast.showText(this, R.string.msg_null_code).show();
				return;
			}
			if (!cb_register_agree.isChecked()) {
				BaseToast.showText(this, R.string.msg_info_argeement).show();
				return;
			}
			JSONObject json = new JSONObject();
			try {
				json.put("lawyer_number", number);
				json.put("phone", phone);
				json.put("code", code);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Action id 0 tells onSuccess to treat the reply as the new user.
			postJson(ApiUrls.integrationNoPasswordUrl, json, this, 0);
			break;
		case R.id.tv_titlebar_left:// 返回
			onBackPressed();
			break;
		case R.id.tv_register_code:// 获取验证码
			// The code request checks phone before lawyer number, the reverse of the next button,
			// so an empty form gets the phone message first. The number is validated but not sent.
			if (TextUtils.isEmpty(phone)) {
				BaseToast.showText(this, R.string.msg_null_phone).show();
				return;
			}
			if (!InputValidator.isValidPhone(phone)) {
				BaseToast.showText(this, R.string.msg_error_format).show();
				return;
			}
			if (TextUtils.isEmpty(number)) {
				BaseToast.showText(this, R.string.msg_null_number).show();
				return;
			}
			if (!InputValidator.isValidLawyerNumber(number)) {
				BaseToast.showText(this, R.string.msg_error_lawyerNumber)
						.show();
				return;
			}
			JSONObject codeJson = new JSONObject();
			try {
				codeJson.put("terminal", phone);
				codeJson.put("category", Constants.registerCodeCategory);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The button stays unclickable while the request runs. A "200" reply starts the
			// countdown; a failed status or a network error makes it clickable again.
			tv_register_code.setClickable(false);
			postJson(ApiUrls.verifyCodeUrl, codeJson, this, 1);
			break;
		case R.id.tv_register_agree:// 注册协议
			Intent intent = new Intent(this, Activity_Agreement.class);
			// indexType 0 is passed here, while the personal and enterprise screen passes 1.
			intent.putExtra("indexType", 0);
			startActivity(intent);
			break;

		}

	}

	@Override
	public void onRequest() {

		LoadingDialog.showLoadingWithMessage(this, "");

	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismissLoading();
		// Status is compared as the string "200"; any other status shows the server message, and a
		// failed code request also re-enables the button.
		if (rInfo.getStatus().equals("200")) {
			if (actionId == 0) {
				// 保存用户信息 并进入首页
				UserBean bean = CommonUtils.fromJsonObject(object,
						UserBean.class);
				// Saved before any field of the bean is read for the push alias, chat credentials
				// or the intent extras.
				UserUtils.saveUser(bean);
				// The intent is built before the IM credentials are cached. It is only started
				// after loginChat has been called.
				JPushManager.getInstance(this).setAlias(bean.getId());
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("userId", bean.getIm_usr());
				intent.putExtra("chatType", 1);
				BaseApplication.getInstance().setUserName(bean.getIm_usr());
				BaseApplication.getInstance().setPassword(bean.getIm_pwd());
				BaseApplication.getInstance().setNick(bean.getNick());
				UserUtils.loginChat(bean.getIm_usr(), bean.getIm_pwd());
				startActivity(intent);
			}
			if (actionId == 1) {
				BaseToast.showText(this, "验证码已经发送到" + phone,
						Toast.LENGTH_LONG).show();
				countdown = new SmsCodeCountdown(tv_register_code, this);
				countdown.start();
			}
			// Shown for both action ids on status "200"; for a code request it follows the
			// sent-code toast.
			BaseToast.showText(this, rInfo.getMsg()).show();
		} else {

			if (actionId == 1) {
				tv_register_code.setClickable(true);
			}
			BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismissLoading();
		// Only a code request re-enables the button; registration errors just show the message.
		if (actionId == 1) {
			tv_register_code.setClickable(true);
		}
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this),
				Toast.LENGTH_LONG).show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 页面关闭时停止倒计时
		if (countdown != null) {
			countdown.reset();
		}
	}
}
