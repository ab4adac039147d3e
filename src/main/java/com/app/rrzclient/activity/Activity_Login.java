/*
 * Signs the user in with a phone number and an SMS code instead of a password. The code and login
 * buttons turn on only once the trimmed number has at least 11 characters. getCode posts under
 * action 1 and login posts under action 0, and onSuccess and onError branch on that id. A
 * successful login either calls jumpMain at once or first binds the location service and waits for
 * one location report, which then calls jumpMain. jumpMain stores the returned user, signs into
 * chat, sets the push alias and opens the main screen.
 */
package com.app.rrzclient.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.app.rrzclient.callback.LocationListener;
import com.app.rrzclient.jpush.JPushManager;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.service.LocationService;
import com.app.rrzclient.utils.ActionSheetDialog;
import com.app.rrzclient.utils.ChatUtils;
import com.app.rrzclient.utils.Constants;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.LogUtils;
import com.app.rrzclient.utils.SharedPrefs;
import com.app.rrzclient.utils.SmsCodeCountdown;
import com.app.rrzclient.utils.UserUtils;
import com.app.rrzclient.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆页面
 * 
 * 
 */
public class Activity_Login extends BaseActivity implements RequestManager.RequestListener {
	public static final int REQUEST_CODE_SETNICK = 1;
	private EditText codeEditText;
	private EditText usernameEditText;
	private Button bt_login_login;
	private String username;
	private String code;
	/**
	 * The user from the login reply; jumpMain reads every value from it, so it must be set before
	 * either the direct jump or the location callback.
	 */
	private UserBean bean;
	private TextView tv_login_register;
	private ActionSheetDialog actionSheetDialog;
	private String[] categorys;
	private String category;
	private TextView tv_login_code;
	/**
	 * Started once a code has been sent; onDestroy resets it.
	 */
	private SmsCodeCountdown countdown;
	private LocationService locationService;
	// Whether conn holds the location service, from bindService until it is unbound.
	private boolean locationBound = false;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fragmentManager, Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		usernameEditText = (EditText) findViewById(R.id.username);
		codeEditText = (EditText) findViewById(R.id.et_login_code);
		tv_login_register = (TextView) findViewById(R.id.tv_login_register);
		tv_login_code = (TextView) findViewById(R.id.tv_login_code);
		bt_login_login = (Button) findViewById(R.id.bt_login_login);
		
		// Both buttons stay off until the watcher added in onResume sees at least 11 characters.
		tv_login_code.setEnabled(false);
		bt_login_login.setEnabled(false);
		// 设置点击监听
		tv_login_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCode(v);
			}
		});

		tv_login_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register(v);
			}
		});
	}

	/**
	 * 验证码监听
	 * 
	 * @param view
	 */

	public void getCode(View view) {
		username = usernameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			BaseToast.showText(this, R.string.msg_null_account).show();
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("terminal", username);
				json.put("category", Constants.loginCodeCategory);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postJson(ApiUrls.verifyCodeUrl, json, this, 1);
			// Clicks stay blocked while the request is pending. A successful request keeps them
			// blocked under the countdown, and a failed one opens them again.
			tv_login_code.setClickable(false);
		}

	}

	public void login(View view) {
		// The network is checked first, so an offline tap shows only the network message, even
		// when fields are empty.
		if (!ChatUtils.isNetworkAvailable(this)) {
			BaseToast.showText(this, R.string.msg_error_network).show();
		} else {
			username = usernameEditText.getText().toString().trim();
			code = codeEditText.getText().toString().trim();
			if (TextUtils.isEmpty(username)) {
				BaseToast.showText(this, R.string.msg_null_account).show();
			} else if (TextUtils.isEmpty(code)) {
				BaseToast.showText(this, R.string.msg_null_code).show();
			} else {
				toConnectServer();
			}
		}
	}

	private void toConnectServer() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", username);
			jsonObject.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Action 0 marks the reply as a login result in onSuccess.
		postJson(ApiUrls.loginNoPasswordUrl, jsonObject, this, 0);
	}

	/**
	 * 注册
	 * 
	 * @param view
	 */
	public void register(View view) {
		// A new role sheet is built only when none is showing. Item 0 opens lawyer registration;
		// items 1 and 2 open the common registration screen with category "2" or "3".
		if (actionSheetDialog == null || !actionSheetDialog.isShowing()) {
			categorys = getResources().getStringArray(R.array.role);
			actionSheetDialog = new ActionSheetDialog(this);
			actionSheetDialog.builder().setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItems(categorys, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent intent = new Intent();
							switch (which) {
							case 0:// 律师注册
								intent.setClass(Activity_Login.this, Activity_Register_Lawyer.class);
								startActivity(intent);
								break;
							case 1:
								category = "2";
								intent.setClass(Activity_Login.this, Activity_Register.class);
								intent.putExtra("category", category);
								startActivity(intent);
								break;
							case 2:
								intent.setClass(Activity_Login.this, Activity_Register.class);
								category = "3";
								intent.putExtra("category", category);
								startActivity(intent);
								break;
							default:
								break;
							}
						}
					}).show();
		}

	}

	public void forgetPwd() {
		startActivity(new Intent(this, Activity_ForgetPwd.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Left before the location report came: the service is let go, so no late report leaves
		// this screen for the main one.
		if (locationBound) {
			unbindService(conn);
		}
		// 页面关闭时停止倒计时
		if (countdown != null) {
			countdown.reset();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		usernameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Every edit turns both buttons off first; afterTextChanged then decides whether
				// they come back on.
				tv_login_code.setEnabled(false);
				bt_login_login.setEnabled(false);
			}

			@Override
			public void afterTextChanged(Editable s) {
				username = usernameEditText.getText().toString().trim();
				// Example: 10 trimmed characters keep both buttons off, and 11 or more turn them
				// on.
				if (username.length() < 11) {
					tv_login_code.setEnabled(false);
					bt_login_login.setEnabled(false);
				} else {
					tv_login_code.setEnabled(true);
					bt_login_login.setEnabled(true);
				}
			}
		});
	}

	@Override
	public void onRequest() {
		LoadingDialog.showLoadingWithMessage(this, "");
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
		LoadingDialog.dismissLoading();
		if (rInfo.getStatus().equals("200")) {
			if (actionId == 0) {
				bean = CommonUtils.fromJsonObject(object, UserBean.class);
				if (bean != null) {
					// With address_status "1", the jump waits for a location report. bindService's
					// result is kept so onDestroy unbinds only a binding that was made.
					if("1".equals(bean.getAddress_status())){
						Intent intent = new Intent(this, LocationService.class);
						locationBound = bindService(intent, conn, Context.BIND_AUTO_CREATE);
					}else{
						jumpMain();
					}

				}
			}
			if (actionId == 1) {
				// The countdown starts only after the server accepts the request, and from then on
				// it drives the code button.
				BaseToast.showText(this, "验证码已经发送到" + username, Toast.LENGTH_LONG).show();
				countdown = new SmsCodeCountdown(tv_login_code, this);
				countdown.start();
				tv_login_code.setClickable(false);
			}
		} else {
			// A rejected code request opens the button again for a retry; a rejected login only
			// shows the server message.
			if (actionId == 1) {
				tv_login_code.setClickable(true);
			}
			BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		// A failed code request fully restores the button; a failed login only shows the error.
		if (actionId == 1) {
			tv_login_code.setEnabled(true);
			tv_login_code.setClickable(true);
		}
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG).show();
	}
	
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			locationService = ((LocationService.LocationBinder) service).getService();
			locationService.setLocationListener(new LocationListener() {
				
				@Override
				public void loactionChange(String province, String city, String district) {
					// The location is saved only when province, city and district are all
					// non-blank, but jumpMain runs either way.
					if(!CommonUtils.isBlank(city)&&!CommonUtils.isBlank(province)&&!CommonUtils.isBlank(district)){
						SharedPrefs.saveLocation(Activity_Login.this, new String[]{province,city,district});
					}
					LogUtils.debug("RequestManager", "p="+ province+"--c="+city+"--d"+district);
					jumpMain();
					// Clearing locationBound right after unbinding stops onDestroy from unbinding
					// the same connection again.
					Activity_Login.this.unbindService(conn);
					locationBound = false;
				}
			});
		}
	};
	
	private void jumpMain(){
		LoadingDialog.dismissLoading();
		UserUtils.loginChat(bean.getIm_usr(), bean.getIm_pwd());
		// 设置jpush别名
		JPushManager.getInstance(Activity_Login.this).setAlias(bean.getId());
		
		// 初始化用户数据
		UserUtils.saveUser(bean);
		BaseApplication.getInstance().setUserName(bean.getIm_usr());
		BaseApplication.getInstance().setPassword(bean.getIm_pwd());
		BaseApplication.getInstance().setNick(bean.getNick());
		// The main screen gets the chat account name as userId, together with chatType 1.
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("userId", bean.getIm_usr());
        intent.putExtra("chatType", 1);
		startActivity(intent);
		// finish closes this screen, so going back from the main screen does not return to login.
		finish();
		super.onBackPressed();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits the whole app through the application object, and then the default handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((BaseApplication) getApplication()).exit();
		}
		return super.onKeyDown(keyCode, event);
	}
}
