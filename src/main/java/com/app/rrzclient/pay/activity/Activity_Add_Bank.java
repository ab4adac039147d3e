/*
 * Collects a bank card for the signed-in user and submits it together with an SMS verification
 * code. The user's phone and display name come from the stored user at start-up. Tapping the code
 * label posts a code request with action id 0, and a 200 reply starts a 60-second countdown driven
 * by a self-reposting Runnable and the main Handler. Submitting checks the form and posts the card
 * with action id 1, and a 200 reply closes the screen. Both requests report back through the same
 * onSuccess and onError callbacks, which branch on the action id.
 */
package com.app.rrzclient.pay.activity;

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
import com.app.rrzclient.utils.ActionSheetDialog;
import com.app.rrzclient.utils.ActionSheetDialog.OnSheetItemClickListener;
import com.app.rrzclient.utils.Constants;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Add_Bank extends BaseActivity implements
		RequestManager.RequestListener {
	private TextView tv_titlebar_left, tv_titlebar_title, tv_add_bank_bank,
			tv_add_bank_phone, tv_add_bank_code, tv_add_bank_submit,
			tv_add_bank_name;
	private EditText et_add_bank_account, et_add_bank_code,
			et_add_bank_address;
	/**
	 * bank_code stays null until a bank is picked in the sheet, and sendData refuses to post while
	 * it is empty.
	 */
	private String bank_account, code, account, name, bank_code, branch_name;
	/**
	 * Bank names come from R.array.banks; the index of the chosen sheet item also decides
	 * bank_code.
	 */
	private String[] banks;
	private ActionSheetDialog actionSheetDialog;
	// 倒计时

	private int recLen = 60;

	/**
	 * Message 0 ends the countdown through reset(); message 1 redraws the remaining seconds on the
	 * code label.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				reset();
				break;
			case 1:
				tv_add_bank_code.setText(recLen
						+ getString(R.string.info_sregetcode));
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Each run subtracts one second and reposts itself one second later. Starting from 60 the
	 * first tick shows 59; on the sixtieth tick recLen reaches 0, the message becomes 0, and the
	 * handler runs reset(), which also removes the repost just queued.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			recLen--;
			if (recLen == 0) {
				message.what = 0;
			}
			handler.sendMessage(message);
			tv_add_bank_code.setText(recLen
					+ getString(R.string.info_sregetcode));
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onCreate(SharedPreferences sp,
			FragmentManager fragmentManager, Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_bank);
		init();
	}

	/**
	 * When the stored user's type is "1" the law-firm name is shown as the account name; otherwise
	 * the personal name is shown.
	 */
	private void init() {
		account = UserUtils.loadUser().getPhone();
		if (TextUtils.equals("1", UserUtils.loadUser().getType())) {
			name = UserUtils.loadUser().getLawyer_firm();
		} else {
			name = UserUtils.loadUser().getName();
		}
		banks = getResources().getStringArray(R.array.banks);
		findViewById();
	}

	protected void findViewById() {
		tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
		tv_add_bank_bank = (TextView) findViewById(R.id.tv_add_bank_bank);
		tv_add_bank_phone = (TextView) findViewById(R.id.tv_add_bank_phone);
		tv_add_bank_code = (TextView) findViewById(R.id.tv_add_bank_code);
		tv_add_bank_submit = (TextView) findViewById(R.id.tv_add_bank_submit);
		tv_add_bank_name = (TextView) findViewById(R.id.tv_add_bank_name);
		et_add_bank_account = (EditText) findViewById(R.id.et_add_bank_account);
		et_add_bank_code = (EditText) findViewById(R.id.et_add_bank_code);
		et_add_bank_address = (EditText) findViewById(R.id.et_add_bank_address);
		setListner();
	}

	private void setListner() {
		tv_titlebar_title.setText("添加银行账户");
		tv_titlebar_left.setOnClickListener(this);
		tv_add_bank_bank.setOnClickListener(this);
		tv_add_bank_code.setOnClickListener(this);
		tv_add_bank_submit.setOnClickListener(this);
		tv_add_bank_phone.setText(account);
		tv_add_bank_name.setText(name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// While the bank sheet is showing, clicks are swallowed, so no second sheet or request can
		// start behind it.
		if (actionSheetDialog != null && actionSheetDialog.isShowing()) {
		} else {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.tv_add_bank_bank:
				// A new sheet is built on each tap, and cancel and outside-touch are turned off so
				// the sheet closes only through an item.
				actionSheetDialog = new ActionSheetDialog(this).builder();
				actionSheetDialog.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.addSheetItems(banks, new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								tv_add_bank_bank.setText(banks[which]);
								// The code is the sheet index plus one, as a string: the third
								// bank (which 2) gives "3". Indices above 18 leave bank_code
								// unchanged.
								switch (which) {
								case 0:
									bank_code = "1";
									break;
								case 1:
									bank_code = "2";
									break;
								case 2:
									bank_code = "3";
									break;
								case 3:
									bank_code = "4";
									break;
								case 4:
									bank_code = "5";
									break;
								case 5:
									bank_code = "6";
									break;
								case 6:
									bank_code = "7";
									break;
								case 7:
									bank_code = "8";
									break;
								case 8:
									bank_code = "9";
									break;
								case 9:
									bank_code = "10";
									break;
								case 10:
									bank_code = "11";
									break;
								case 11:
									bank_code = "12";
									break;
								case 12:
									bank_code = "13";
									break;
								case 13:
									bank_code = "14";
									break;
								case 14:
									bank_code = "15";
									break;
								case 15:
									bank_code = "16";
									break;
								case 16:
									bank_code = "17";
									break;
								case 17:
									bank_code = "18";
									break;
								case 18:
									bank_code = "19";
									break;
								}
							}
						}).show();
				break;
			case R.id.tv_add_bank_code:
				getCode();
				break;
			case R.id.tv_add_bank_submit:
				sendData();
				break;
			case R.id.tv_titlebar_left:
				super.onBackPressed();
				break;
			}
		}
	}

	private void getCode() {
		// The phone comes from the stored user, not from an input field, so these checks fail only
		// when the saved phone is empty or not accepted by InputValidator.isValidPhone.
		if (TextUtils.isEmpty(account)) {
			BaseToast.showText(this, R.string.msg_null_phone).show();
			return;
		}
		if (!InputValidator.isValidPhone(account)) {
			BaseToast.showText(this, R.string.msg_error_format).show();
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("terminal", account);
			json.put("category", Constants.categoryCode);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Disabled before posting so repeated taps cannot send several codes. A non-200 reply or a
		// failed request enables it again, and so does reset() at the end of the countdown.
		tv_add_bank_code.setClickable(false);
		postJson(ApiUrls.verifyCodeUrl, json, this, 0);
	}

	private void sendData() {
		// Checks run in this order and stop at the first failure with its own toast: card number
		// empty, card format, no bank picked, branch empty, code empty.
		bank_account = et_add_bank_account.getText().toString().trim();
		et_add_bank_code.getText().toString().trim();
		code = et_add_bank_code.getText().toString().trim();
		branch_name = et_add_bank_address.getText().toString().trim();
		if (TextUtils.isEmpty(bank_account)) {
			BaseToast.showText(this, getString(R.string.msg_null_bankcard_code))
					.show();
			return;
		}
		if (!InputValidator.isBankCard(bank_account)) {
			BaseToast.showText(this, getString(R.string.msg_error_bankcard_code))
					.show();
			return;
		}

		if (TextUtils.isEmpty(bank_code)) {
			BaseToast.showText(this, getString(R.string.msg_null_bankname)).show();
			return;
		}
		if (TextUtils.isEmpty(branch_name)) {
			BaseToast.showText(this, getString(R.string.msg_null_bank)).show();
			return;
		}
		if (TextUtils.isEmpty(code)) {
			BaseToast.showText(this, R.string.msg_null_code).show();
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("branch_name", branch_name);
			jsonObject.put("card_number", bank_account);
			jsonObject.put("bank_code", bank_code);
			jsonObject.put("verify_code", code);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Action id 1 tells onSuccess to close the screen once the server accepts the card.
		postJson(ApiUrls.customZhuipayBankAddUrl, jsonObject, this, 1);
	}

	@Override
	public void onRequest() {
		// A loading dialog is shown for every request; both onSuccess and onError dismiss it.
		LoadingDialog.showLoadingWithMessage(this, "");
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
		LoadingDialog.dismissLoading();
		// onSuccess is also reached for replies the server rejects; only status "200" counts as
		// success.
		if (rInfo.getStatus().equals("200")) {
			if (actionId == 0) {
				// The countdown starts one second after the code request is accepted, and the
				// label stays unclickable until reset().
				handler.postDelayed(runnable, 1000);
				tv_add_bank_code.setClickable(false);
			}
			if (actionId == 1) {
				finish();
			}
		} else {
			// A rejected code request makes the label clickable again so the user can retry; a
			// rejected submission only shows the server's message.
			if (actionId == 0) {
				tv_add_bank_code.setClickable(true);
			}
			BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismissLoading();
		// As with a rejected reply, a network failure makes the code label clickable again only
		// for the code request.
		if (actionId == 0) {
			tv_add_bank_code.setClickable(true);
		}
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this))
				.show();
	}

	// 重置验证码倒计时
	public void reset() {
		// Removing the callbacks stops the countdown even if a tick is still queued, and the
		// counter goes back to 60 so the next request counts down in full.
		handler.removeCallbacks(runnable);
		recLen = 60;
		tv_add_bank_code.setText("重新获取");
		tv_add_bank_code.setClickable(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 页面关闭时停止倒计时
		handler.removeCallbacksAndMessages(null);
	}

}
