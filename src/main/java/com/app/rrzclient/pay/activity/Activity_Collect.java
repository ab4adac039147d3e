/*
 * Runs the withdrawal screen. It loads the user's bound card, lets the user request a verification
 * code, checks the amount against the available balance and submits the withdrawal with a digested
 * pay password. The three requests share this activity as listener and are told apart by actionId:
 * 0 loads the card entry on start, 1 asks for the code and 2 submits the cash request. A code
 * request that succeeds starts a one-second countdown driven by runnable and handler, and reset
 * ends it. A submit tap goes through validation, then dialogPay, then sendData, which reads the
 * number, money and code fields saved at that tap.
 */
package com.app.rrzclient.pay.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.app.rrzclient.pay.bean.BankBean;
import com.app.rrzclient.utils.BankIcons;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.Constants;
import com.app.rrzclient.utils.CustomAlertDialog;
import com.app.rrzclient.utils.Digest;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.UserUtils;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Collect extends BaseActivity implements RequestManager.RequestListener {

	private TextView tv_titlebar_left;
	private TextView tv_titlebar_title;
	private TextView tv_collect_balance;
	private TextView tv_collect_name;
	private TextView tv_collect_add;
	private TextView tv_collect_bank;
	private TextView tv_collect_account;
	private TextView tv_collect_phone;
	private TextView tv_collect_code;
	private TextView tv_collect_submit;
	private RelativeLayout ll_bank;
	private EditText et_collect_code;
	private EditText et_collect_money;
	private ImageView iv_collect_bank;
	/**
	 * The logged-in user's phone, shown on screen and also sent as the terminal that receives the
	 * verification code.
	 */
	private String account;
	private String name;
	/**
	 * Available balance from the "balance" extra; the submit check compares the requested amount
	 * against it.
	 */
	private String balance = "";
	/**
	 * number, money and code are captured from the form on each submit tap and read later by
	 * sendData, once the password dialog confirms.
	 */
	private String number;
	private String money;
	private String code;
	/**
	 * Seconds left on the code countdown; each runnable tick takes one off and reset puts it back
	 * to 60.
	 */
	private int recLen = 60;

	/**
	 * Request code for picking a card in Activity_Bank; onActivityResult only accepts results that
	 * carry this value.
	 */
	private int requestCode = 1;

	@Override
	public void onCreate(final SharedPreferences sp,
			final FragmentManager fragmentManager, final Bundle savedInstanceState) {
		setContentView(R.layout.activity_collect);
		init();
	}

	private void init() {
		balance = getIntent().getStringExtra("balance");
		account = UserUtils.loadUser().getPhone();
		name = UserUtils.loadUser().getName();
		findViewById();
		// The card request is sent only after the views are bound, because its response writes
		// into ll_bank and the card text views.
		requestData();
	}

	protected void findViewById() {
		tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
		tv_collect_balance = (TextView) findViewById(R.id.tv_collect_balance);
		tv_collect_name = (TextView) findViewById(R.id.tv_collect_name);
		tv_collect_add = (TextView) findViewById(R.id.tv_collect_add);
		tv_collect_bank = (TextView) findViewById(R.id.tv_collect_bank);
		tv_collect_account = (TextView) findViewById(R.id.tv_collect_account);
		tv_collect_phone = (TextView) findViewById(R.id.tv_collect_phone);
		tv_collect_code = (TextView) findViewById(R.id.tv_collect_code);
		tv_collect_submit = (TextView) findViewById(R.id.tv_collect_submit);
		ll_bank = (RelativeLayout) findViewById(R.id.ll_bank);
		et_collect_code = (EditText) findViewById(R.id.et_collect_code);
		et_collect_money = (EditText) findViewById(R.id.et_collect_money);
		iv_collect_bank = (ImageView) findViewById(R.id.iv_collect_bank);
		setListner();
	}

	private void setListner() {
		tv_titlebar_title.setText("预约提现");
		tv_collect_balance.setText("可提现余额：" + CommonUtils.formatThousands(balance));
		tv_collect_name.setText("申请人：" + name);
		tv_collect_phone.setText("手机号：" + account);

		tv_titlebar_left.setOnClickListener(this);
		tv_collect_code.setOnClickListener(this);
		tv_collect_submit.setOnClickListener(this);
		tv_collect_add.setOnClickListener(this);
		ll_bank.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		// The intent is built on every click, but only the add-card and card-row branches start
		// it, with from set to 1.
		final Intent intent = new Intent(this, Activity_Bank.class);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.tv_collect_add:
		case R.id.ll_bank:
			intent.putExtra("from", 1);
			startActivityForResult(intent, requestCode);
			break;
		
		case R.id.tv_collect_code:
			getCode();
			break;
		case R.id.tv_collect_submit:
			// The card number comes from the displayed account text, which the entry response or a
			// card picked in Activity_Bank fills in; with no card it is empty and submission stops
			// here.
			number = tv_collect_account.getText().toString().trim();
			money = et_collect_money.getText().toString().trim();
			code = et_collect_code.getText().toString().trim();
			if (TextUtils.isEmpty(number)) {
				BaseToast.showText(this, getString(R.string.msg_null_choose_bankcard)).show();
				break;
			} else if (TextUtils.isEmpty(money)) {
				BaseToast.showText(this, getString(R.string.msg_null_drawmoney)).show();
				break;
			} else if (!InputValidator.isValidAmount(money)) {
				BaseToast.showText(this,"很抱歉，请填写有效的提现金额（最多两位小数）喔！").show();
				break;
			}else {
				// Balance and amount are compared as BigDecimal values rather than as strings or
				// doubles.
				BigDecimal balanceAmount = CommonUtils.toDecimal(balance);
				BigDecimal collectAmount = CommonUtils.toDecimal(money);
				if (collectAmount.compareTo(BigDecimal.ZERO) <= 0) {
					BaseToast.showText(this, getString(R.string.msg_error_amount_morethan_0)).show();
					return;
				} else if (balanceAmount.subtract(collectAmount).setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) < 0) {
					BaseToast.showText(this, getString(R.string.msg_error_over_amount)).show();
					return;
				}
			}
			// The code is checked only after the card and amount pass, so the first failing field
			// decides which message appears.
			if (TextUtils.isEmpty(code)) {
				BaseToast.showText(this, R.string.msg_null_code).show();
			} else {
				dialogPay();
			}
			break;
		}
	}

	private void getCode() {
		// The code goes to the logged-in user's stored phone, not to a field on this screen, so an
		// empty or malformed stored number blocks the request.
		if (TextUtils.isEmpty(account)) {
			BaseToast.showText(this, R.string.msg_null_phone).show();
		} else if (!InputValidator.isValidPhone(account)) {
			BaseToast.showText(this, R.string.msg_error_format).show();
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("terminal", account);
				json.put("category", Constants.collectCodeCategory);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Blocks repeated taps while the request is pending. A non-200 response or a failed
			// request for actionId 1 makes it clickable again.
			tv_collect_code.setClickable(false);
			postJson(ApiUrls.verifyCodeUrl, json, this, 1);
		}
	}
	
	/**
	 * Only the digest of the pay password goes in the body; the card, amount and code are the
	 * values saved at the last submit tap.
	 */
	private void sendData(String pwd) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("number", number);
			jsonObject.put("money", money);
			jsonObject.put("code", code);
			jsonObject.put("password", Digest.digest(pwd));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postJson(ApiUrls.customZhuipayCashUrl, jsonObject, this, 2);
	}

	private void requestData() {
		JSONObject jsonObject = new JSONObject();
		postJson(ApiUrls.customZhuipayCashEntryUrl, jsonObject, this, 0);
	}

	@Override
	public void onRequest() {
		// Each request opens the loading dialog, and onSuccess and onError both dismiss it.
		LoadingDialog.showLoadingWithMessage(this,"");
	}

	@Override
	public void onSuccess(final Object object, final ResponseInfo rInfo, final String url, final int actionId) {
		LoadingDialog.dismissLoading();
		if (rInfo.getStatus().equals("200")) {
			if(actionId==1){
				// A sent code starts the countdown one second later, and the button stays
				// unclickable until reset runs at zero.
				handler.postDelayed(runnable, 1000);
				tv_collect_code.setClickable(false);
			}
			if(actionId==2){
				// A successful withdrawal closes the screen and shows the server's message as a
				// long toast.
				this.finish();
				BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
			}
			if (actionId==0) {
				BankBean bean = CommonUtils.fromJsonObject(object, BankBean.class);
				if (bean != null) {
					// card_bind "2" shows the add-card button and "1" shows the bound card's bank,
					// number and icon; any other value leaves both views as the layout sets them.
					if(TextUtils.equals("2", bean.getCard_bind())) {
						tv_collect_add.setVisibility(View.VISIBLE);
						ll_bank.setVisibility(View.GONE);
					}else if(TextUtils.equals("1", bean.getCard_bind())) {
						ll_bank.setVisibility(View.VISIBLE);
						tv_collect_add.setVisibility(View.GONE);
						tv_collect_bank.setText(bean.getBank_name());
						tv_collect_account.setText(bean.getCard_number());
						iv_collect_bank.setBackgroundResource(BankIcons.getBankIcon(bean.getBank_code()));					}
				}
			}
		} else {
			if(actionId==1){
				tv_collect_code.setClickable(true);
			}
			 BaseToast.showText(this, rInfo.getMsg()).show();
		}
	}

	@Override
	protected void onActivityResult(final int requestCodeReturned, final int resultCode, final Intent data) {
		if (requestCodeReturned == requestCode && resultCode == RESULT_OK) {
			// Activity_Bank returns the chosen card as a serialized BankBean under "bank", and it
			// replaces the add button with the card row just as card_bind "1" does.
			BankBean bean = (BankBean) data.getSerializableExtra("bank");
			ll_bank.setVisibility(View.VISIBLE);
			tv_collect_add.setVisibility(View.GONE);
			tv_collect_bank.setText(bean.getBank_name());
			tv_collect_account.setText(bean.getCard_number());
			iv_collect_bank.setBackgroundResource(BankIcons.getBankIcon(bean.getBank_code()));
		}
	}

	@Override
	public void onError(final VolleyError error, final String url, final int actionId) {
		LoadingDialog.dismissLoading();
		if(actionId==1){
			tv_collect_code.setClickable(true);
		}
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this)).show();
	}

	/**
	 * Message what 1 redraws the countdown label and what 0 ends the countdown through reset; both
	 * run on the thread that created the handler.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				reset();
				break;
			case 1:
				tv_collect_code.setText(recLen + getString(R.string.info_sregetcode));
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Each tick takes one second off recLen and posts itself again; for example 60 becomes 59 and
	 * sends message 1. At 0 it sends message 0 instead, and since that message is handled after
	 * run returns, the removeCallbacks in reset also drops the repost queued at the end of this
	 * run.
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
			tv_collect_code.setText(recLen + getString(R.string.info_sregetcode));
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Reached through handler message 0 as well as being public; it stops any pending tick and
	 * makes the code button usable again.
	 */
	public void reset() {
		handler.removeCallbacks(runnable);
		recLen = 60;
		tv_collect_code.setText("重新获取");
		tv_collect_code.setClickable(true);
	}

	private void dialogPay() {
		// pay_status "1" sends the user to set a pay password first; any other value asks for the
		// password and submits with it.
		if (TextUtils.equals("1", UserUtils.loadUser().getPay_status())) {
			new CustomAlertDialog(this).useDefaultLayout().setTitle("提示").setMessage(getString(R.string.msg_info_set_password)).setNegativeButton("取消", null).setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					startActivity(Activity_Paypwd.class);
				}
			}).show();
		} else {
			final CustomAlertDialog actionAlertDialog = new CustomAlertDialog(Activity_Collect.this).usePasswordLayout();
			actionAlertDialog.setTitle("支付密码").setNegativeButton("取消", null).setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// An empty password only shows a toast, and a non-empty one goes to sendData
					// as typed, where it is digested.
					if (TextUtils.isEmpty(actionAlertDialog.getPassword())) {
						BaseToast.showText(Activity_Collect.this, R.string.msg_null_pay_passwrod).show();
					} else {
						sendData(actionAlertDialog.getPassword());
					}
				}
			}).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 页面关闭时停止倒计时
		handler.removeCallbacksAndMessages(null);
	}
}
