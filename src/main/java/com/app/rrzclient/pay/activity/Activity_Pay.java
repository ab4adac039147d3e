/*
 * Shows the payment account's total, available and held amounts, and routes taps to the recharge,
 * collect, held-funds, bank, bill and payment-password screens. Account data is requested each
 * time the screen resumes, and `onSuccess` fills the text views and the cached `balance`,
 * `frozen`, `password_status` and `real_name` fields. The click handler reads those cached fields,
 * so taps made before the first successful reply pass null extras and open the password-modify
 * screen.
 */
package com.app.rrzclient.pay.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.pay.bean.PayBean;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.UserUtils;

import org.json.JSONObject;

/**
 * 追付宝界面
 */
public class Activity_Pay extends BaseActivity implements
		RequestManager.RequestListener {
	/*标题*/
	private TextView tv_titlebar_left;
	private TextView tv_titlebar_title;
	/*追付宝信息*/
	private TextView tv_pay_total; // 账户总额
	private TextView tv_pay_balance; //可用余额
	private TextView tv_pay_custody; // 已托管
	/*tagView*/
	private TextView tv_pay_recharge;
	private TextView tv_pay_collect;
	private TextView tv_pay_check;
	private TextView tv_pay_bank;
	private TextView tv_pay_bill;
	private TextView tv_pay_pwd;

	//支付密码状态
	private String password_status;
	
	private String real_name;
	
	/**
	 * Available amount as the server sent it, before thousands formatting, so the collect screen
	 * receives the raw value; null until a reply arrives.
	 */
	private String balance;
	
	/**
	 * Held amount as received, passed unformatted to the held-funds screen; null until a reply
	 * arrives.
	 */
	private String frozen;
	@Override
	public void onCreate(SharedPreferences savedInstanceState,
			FragmentManager fragmentManager, Bundle savedInstanceStatestate) {
		setContentView(R.layout.activity_pay);
		init();
	}

	private void init() {
		findViewById();
	}

	/**
	 * Every view must be looked up before `setListner` runs, because it sets text and listeners on
	 * these fields at once.
	 */
	protected void findViewById() {
		tv_titlebar_left = (TextView)findViewById(R.id.tv_titlebar_left);
		tv_titlebar_title = (TextView)findViewById(R.id.tv_titlebar_title);
		tv_pay_balance = (TextView)findViewById(R.id.tv_pay_balance);
		tv_pay_bank = (TextView)findViewById(R.id.tv_pay_bank);
		tv_pay_bill = (TextView)findViewById(R.id.tv_pay_bill);
		tv_pay_check = (TextView)findViewById(R.id.tv_pay_check);
		tv_pay_collect = (TextView)findViewById(R.id.tv_pay_collect);
		tv_pay_custody = (TextView)findViewById(R.id.tv_pay_custody);
		tv_pay_pwd = (TextView)findViewById(R.id.tv_pay_pwd);
		tv_pay_recharge = (TextView)findViewById(R.id.tv_pay_recharge);
		tv_pay_total = (TextView)findViewById(R.id.tv_pay_total);
		setListner();
	}

	private void setListner() {
		tv_titlebar_title.setText("追付宝");
		tv_titlebar_left.setOnClickListener(this);
		tv_pay_bank.setOnClickListener(this);
		tv_pay_bill.setOnClickListener(this);
		tv_pay_check.setOnClickListener(this);
		tv_pay_collect.setOnClickListener(this);
		tv_pay_pwd.setOnClickListener(this);
		tv_pay_recharge.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here rather than in `onCreate` refreshes totals and password status whenever
		// the user comes back from a sub-screen, such as after setting a password.
		requestData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		/*标题*/
		case R.id.tv_titlebar_left:
			onBackPressed();
			break;
		case R.id.tv_pay_recharge:
			startActivity(Activity_Recharge.class);
			break;
		case R.id.tv_pay_collect:
			Intent intent = new Intent(this, Activity_Collect.class);
			intent.putExtra("balance", balance);
			startActivity(intent);
			break;
		case R.id.tv_pay_check:
			Intent intent2 = new Intent(this, Activity_Frozen.class);
			intent2.putExtra("frozen", frozen);
			startActivity(intent2);
			break;
		case R.id.tv_pay_bank:
			startActivity(Activity_Bank.class);
			break;
		case R.id.tv_pay_bill:
			startActivity(Activity_Bill.class);
			break;
		case R.id.tv_pay_pwd:
			// `TextUtils.equals` accepts null, so with no status yet (null) or any value other
			// than "1" the tap opens the modify screen; only "1" opens the set-password screen.
			if(TextUtils.equals("1", password_status)){
				startActivity(Activity_Paypwd.class);
			}else{
				startActivity(Activity_Modify_Paypwd.class);
			}
			break;
		}
	}
	/**
	 * 请求追付宝信息
	 */
	private void requestData(){
		JSONObject jsonObject = new JSONObject();
		// The body is an empty JSON object and the action id is 0; `onSuccess` here does not check
		// the id because this is the only request.
		postJson(ApiUrls.customZhuipayAccountUrl, jsonObject, this, 0);
	}

	@Override
	public void onRequest() {
		
	}

	@Override
	public void onSuccess(Object data, ResponseInfo responseInfo,
			String message, int actionId) {
		LoadingDialog.dismissLoading();
		if("200".equals(responseInfo.getStatus())){
			PayBean payBean = null;
			try {
				payBean = new PayBean();
				// The `PayBean` built on the line above is replaced at once. If any call in this
				// block throws, the catch ends the update silently, and views and fields not yet
				// set keep their old values.
				payBean = CommonUtils.fromJsonObject(data, PayBean.class);
				//总金额
				tv_pay_total.setText(CommonUtils.formatThousands(payBean.getAmount()));
				// 可用余额
				tv_pay_balance.setText(CommonUtils.formatThousands(payBean.getAvailable_amount())+"元");
				//已托管
				tv_pay_custody.setText(CommonUtils.formatThousands(payBean.getFrozen_amount())+"元");
				
				// Stored both in the field for the click handler and through `UserUtils`, which
				// `Activity_Paypwd` also writes after a successful set.
				password_status=payBean.getPassword_status();
				UserUtils.savePayStatus(password_status);
				balance=payBean.getAvailable_amount();
				frozen = payBean.getFrozen_amount();
				real_name=payBean.getReal_name();
				UserUtils.saveName(real_name);
			} catch (Exception e) {
			}
		}else{
			// A non-"200" status leaves views and cached fields as they were and only shows the
			// server's message.
			BaseToast.showText(this, responseInfo.getMsg()).show();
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
