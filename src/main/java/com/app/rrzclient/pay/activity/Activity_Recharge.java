/*
 * Shows the bank account to send recharge transfers to, plus contact options. `init` requests the
 * bank details once with action id 1, and `onSuccess` uses that id to fill the account, company,
 * bank name and logo views. A tap on the phone entry posts a separate request with action id 0,
 * and its reply only shows the server's message. The chat and call entries open the help screen or
 * dial a fixed number.
 */
package com.app.rrzclient.pay.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.activity.Activity_Help;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.pay.bean.BankBean;
import com.app.rrzclient.utils.BankIcons;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 追付宝充值界面
 */
public class Activity_Recharge extends BaseActivity implements
		RequestManager.RequestListener {
	private TextView tv_titlebar_left;
	private TextView tv_titlebar_title;
	// 充值手机号码
	private TextView tv_recharge_phone;
	// 在线客服
	private TextView tv_recharge_chat;
	// 客服电话
	private TextView tv_recharge_call;
	// 银行账号
	private TextView tv_recharge_account;
	// 公司名称
	private TextView tv_recharge_name;
	// 银行名称
	private TextView tv_recharge_bank;
	// 银行logo
	private ImageView iv_rechage_bank;
	@Override
	public void onCreate(SharedPreferences savedInstanceState,
			FragmentManager fragmentManager, Bundle savedInstanceStatestate) {
		setContentView(R.layout.activity_recharge);
		init();
	}

	private void init() {
		findViewById();
		// Views must be bound before the request, because the reply writes into them; the request
		// is made once per creation, not on resume.
		requestData();
	}

	protected void findViewById() {
		tv_titlebar_left = (TextView)findViewById(R.id.tv_titlebar_left);
		tv_titlebar_title = (TextView)findViewById(R.id.tv_titlebar_title);
		tv_recharge_phone = (TextView)findViewById(R.id.tv_recharge_phone);
		tv_recharge_chat = (TextView)findViewById(R.id.tv_recharge_chat);
		tv_recharge_call = (TextView)findViewById(R.id.tv_recharge_call);
		tv_recharge_bank=(TextView)findViewById(R.id.tv_recharge_bank);
		tv_recharge_account=(TextView)findViewById(R.id.tv_recharge_account);
		tv_recharge_name=(TextView)findViewById(R.id.tv_recharge_name);
		iv_rechage_bank=(ImageView)findViewById(R.id.iv_rechage_bank);
		setListner();
	}

	private void setListner() {
		tv_titlebar_title.setText("充值");
		tv_titlebar_left.setOnClickListener(this);
		tv_recharge_phone.setOnClickListener(this);
		tv_recharge_chat.setOnClickListener(this);
		tv_recharge_call.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		/*标题*/
		case R.id.tv_titlebar_left:
			onBackPressed();
			break;
		case R.id.tv_recharge_phone:
			sendMsg();
			break;
		case	R.id.tv_recharge_call:
			// `ACTION_CALL` starts the call directly, without the dialer confirmation step, and
			// Android requires the CALL_PHONE permission for it.
			Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
			startActivity(intent);
			break;
		case	R.id.tv_recharge_chat:
			startActivity(Activity_Help.class);
			break;
		}
	}
	private void requestData(){
		JSONObject jsonObject=new JSONObject();
		// Action id 1 is what makes `onSuccess` fill the bank views; any other id only shows a
		// toast.
		postJson(ApiUrls.customZhuipayRrzBankInfoUrl, jsonObject , this, 1);
	}
	/**
	 * 请求发送短信
	 */
	private void sendMsg(){
		JSONObject jsonObject = new JSONObject();
		try {
			// The body always carries the same constant value; nothing the user types is sent.
			jsonObject.put("account", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postJson(ApiUrls.customZhuipaySendUrl, jsonObject, this, 0);
	}

	@Override
	public void onRequest() {
		// Both requests show this same loading text.
		LoadingDialog.showLoadingWithMessage(this, "数据获取中,请稍后...");
	}

	@Override
	public void onSuccess(Object data, ResponseInfo responseInfo,
			String message, int actionId) {
		LoadingDialog.dismissLoading();
		if (responseInfo.getStatus().equals("200")) {
			// Only the bank-info reply updates views; the text-message reply (id 0) shows the
			// server's message, just as a failed status does.
			if(actionId==1){
				BankBean bankBean=CommonUtils.fromJsonObject(data, BankBean.class);
				// A null bean from the parser leaves the views as they were, with no message
				// shown.
				if(bankBean!=null){			
					// String concatenation turns the account into text; a null account shows as
					// "null".
					tv_recharge_account.setText(bankBean.getRrz_bank_account()+"");
					tv_recharge_name.setText(bankBean.getRrz_company_name());
					tv_recharge_bank.setText(bankBean.getRrz_bank_name());
					// The drawable is picked from the bank code by `BankIcons`, so the logo
					// follows the bank the server returns.
					int icon=BankIcons.getBankIcon(bankBean.getRrz_bank_code());
					iv_rechage_bank.setImageResource(icon);
				}
			}else{
				BaseToast.showText(this, responseInfo.getMsg()).show();
			}
		} else {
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
