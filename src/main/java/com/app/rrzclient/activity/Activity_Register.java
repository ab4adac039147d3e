/*
 * Registers a personal or enterprise account by phone and SMS code, with no password. The
 * "category" extra picks the mode: "2" gives the personal title, any other value shows the name
 * field, and only "3" makes the name required and checked. The phone watcher enables the code
 * button once 11 characters are typed, and the agreement checkbox enables the next button. Clicks
 * post either a code request (action id 1) or the registration (action id 0). onSuccess branches
 * on that id: registration stores the user, sets push alias and chat login, then opens the main
 * screen; a code request starts the resend countdown.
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
 * 个人注册界面 企业注册界面
 */
public class Activity_Register extends BaseActivity implements
		RequestManager.RequestListener {
	/** 标题栏 */
	private TextView tv_titlebar_left, tv_titlebar_title;
	/** 下一步 用户协议 获取验证码 */
	private TextView tv_register_next, tv_register_agree, tv_register_code;
	/**
	 * Created only after a code request succeeds, replaced on each later success, and reset in
	 * onDestroy if it exists.
	 */
	private SmsCodeCountdown countdown;
	/** 验证码 手机号 姓名 */
	private EditText et_register_code, et_register_phone, et_register_name;
	/** 用户协议 */
	private CheckBox cb_register_agree;

	/**
	 * Refreshed from the inputs at the start of every click; phone is also updated by the text
	 * watcher and used in the sent-code toast.
	 */
	private String name, phone, code;
	/**
	 * Value of the "category" extra, sent as "type" with the registration and tested against "2"
	 * and "3" for the layout and name checks.
	 */
	private String type;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		// 隐藏软键盘 并随键盘调整布局大小
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_register_test);
		init();
	}

	private void init() {
		// If the extra is missing, type is null, TextUtils.equals returns false for "2", and the
		// enterprise layout is shown.
		type = getIntent().getStringExtra("category");
		tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
		tv_register_next = (TextView) findViewById(R.id.tv_register_next);
		tv_register_agree = (TextView) findViewById(R.id.tv_register_agree);
		tv_register_code = (TextView) findViewById(R.id.tv_register_code);
		et_register_code = (EditText) findViewById(R.id.et_register_code);
		et_register_phone = (EditText) findViewById(R.id.et_register_phone);
		et_register_name = (EditText) findViewById(R.id.et_register_name);
		cb_register_agree = (CheckBox) findViewById(R.id.cb_register_agree);
		tv_register_agree.setOnClickListener(this);
		tv_register_code.setOnClickListener(this);
		tv_register_next.setOnClickListener(this);
		tv_titlebar_left.setOnClickListener(this);
		// 默认验证码不可用 等手机号填写无误
		tv_register_code.setEnabled(false);
		if (TextUtils.equals("2", type)) {// 注册个人用户
			tv_titlebar_title.setText(R.string.title_register_P);
		} else {// 注册企业用户
			tv_titlebar_title.setText(R.string.title_register_C);
			et_register_name.setVisibility(View.VISIBLE);
			et_register_phone.setHint("联系人手机号");
		}

		// The next button follows the checkbox, but onClick still checks isChecked, so the
		// agreement is enforced on its own.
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
		// 监听手机号输入框 判断获取验证码按钮是否可用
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
				// Only the trimmed length is tested here; for example 10 digits keep the button
				// disabled and 11 enable it. The format is checked later by nullJudge on click.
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
		// All three inputs are read before the switch, so every branch sees current values.
		name = et_register_name.getText().toString().trim();
		phone = et_register_phone.getText().toString().trim();
		code = et_register_code.getText().toString().trim();
		switch (v.getId()) {
		case R.id.tv_register_next:// 验证验证码 进行下一步 完善信息
			// Name (when type is "3") and phone are checked first, then the code, then the
			// agreement; each failure shows one toast and stops.
			if (nullJudge()) {
				if (TextUtils.isEmpty(code)) {
					BaseToast.showText(this, R.string.msg_null_code).show();
					return;
				}
				if (!cb_register_agree.isChecked()) {
					BaseToast.showText(this, R.string.msg_info_argeement)
							.show();
					return;
				}
				JSONObject json = new JSONObject();
				try {
					json.put("real_name", name);
					json.put("phone", phone);
					json.put("code", code);
					json.put("type", type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				postJson(ApiUrls.registerNoPasswordUrl, json, this, 0);
			}
			break;
		case R.id.tv_titlebar_left:// 返回
			finish();
			break;
		case R.id.tv_register_code:// 获取验证码
			if (nullJudge()) {
				JSONObject json = new JSONObject();
				try {
					json.put("terminal", phone);
					json.put("category", Constants.registerCodeCategory);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The button stays unclickable while the request runs. A "200" reply starts the
				// countdown; a failed status or a network error makes it clickable again.
				tv_register_code.setClickable(false);
				postJson(ApiUrls.verifyCodeUrl, json, this, 1);
			}
			break;
		case R.id.tv_register_agree:// 注册协议
			Intent intent = new Intent(this, Activity_Agreement.class);
			// indexType 1 is passed here, while the lawyer screen passes 0.
			intent.putExtra("indexType", 1);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 校验公司名（企业注册时）与手机号是否为空及格式是否正确
	 */
	private boolean nullJudge() {
		// Checks run in order and stop at the first failure, which shows its toast; true is
		// returned only when every check passes. When type is not "3", both name checks are
		// skipped.
		if (TextUtils.equals("3", type) && TextUtils.isEmpty(name)) {
			BaseToast.showText(this, R.string.msg_null_company).show();

		} else if (TextUtils.equals("3", type) && !InputValidator.isValidName(name)) {
			BaseToast.showText(this, R.string.msg_error_format).show();

		} else if (TextUtils.isEmpty(phone)) {
			BaseToast.showText(this, R.string.msg_null_phone).show();

		} else if (!InputValidator.isValidPhone(phone)) {
			BaseToast.showText(this, R.string.msg_error_format).show();
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onRequest() {
		// The empty-message dialog is closed at the top of both onSuccess and onError.
		LoadingDialog.showLoadingWithMessage(this, "");
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismissLoading();
		// Status is compared as the string "200"; any other status only shows the server message
		// and re-enables the code button for a code request.
		if (rInfo.getStatus().equals("200")) {
			if (actionId == 0) {
				UserBean bean = CommonUtils.fromJsonObject(object,
						UserBean.class);
				UserUtils.saveUser(bean);
				// The user is saved before the push alias and chat credentials are read from the
				// bean.
				JPushManager.getInstance(this).setAlias(bean.getId());
				BaseApplication.getInstance().setUserName(bean.getIm_usr());
				BaseApplication.getInstance().setPassword(bean.getIm_pwd());
				BaseApplication.getInstance().setNick(bean.getNick());
				UserUtils.loginChat(bean.getIm_usr(), bean.getIm_pwd());
				Intent intent = new Intent();
				// With CLEAR_TOP, if MainActivity is already in the task, the activities above it
				// are closed.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("userId", bean.getIm_usr());
				intent.putExtra("chatType", 1);
				intent.setClass(this, MainActivity.class);
				startActivity(intent);

				BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG)
						.show();
			}
			if (actionId == 1) {
				BaseToast
						.showText(this, "验证码已经发送到" + phone, Toast.LENGTH_LONG)
						.show();
				countdown = new SmsCodeCountdown(tv_register_code, this);
				countdown.start();
				tv_register_code.setClickable(false);
			}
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
