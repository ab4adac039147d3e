/*
 * Offers consultation entry points: three online-consultation buttons, a phone-call button and a
 * link to the lawyer list. Each online button goes through UserUtils.isRegistered before posting
 * an empty request to the consultation endpoint. onSuccess reads the "id" field of the response
 * and opens Activity_Chat with it as userId, forwarding the launch-time debt_id only when it is
 * non-empty. A non-200 status shows the server's message, and a network error shows the mapped
 * error text.
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.app.rrzclient.utils.UserUtils;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.CommonUtils;
import com.e.a.b_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服咨询
 *
 */
public class Activity_Help extends BaseActivity implements RequestManager.RequestListener {

	// 按钮ID
	public int[] ids = {R.id.tv_titlebar_left, R.id.tv_help_online_1,
			R.id.tv_help_online_2, R.id.tv_help_online_3, R.id.btn_help_phone,
			R.id.iv_enter_lawyer};
	/**
	 * Optional extra from the launching intent; it is put on the chat intent only when non-empty.
	 */
	private String debt_id;
	private String toChatUrl;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_help);
		init();
	}

	private void init() {
		debt_id = getIntent().getStringExtra("debt_id");
		toChatUrl = getIntent().getStringExtra("url");
		((TextView) findView(R.id.tv_titlebar_title)).setText("咨询");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:// 返回
			super.onBackPressed();
			break;
		case R.id.iv_enter_lawyer:// 点击进入追讨律师列表
			// 统计
			b_2.a(this, "renrenzhui_id33");
			startActivity(Activity_LawyerList.class);
			break;
		case R.id.tv_help_online_1:// 点击在线咨询
			// 统计
			b_2.a(this, "renrenzhui_id34");
			if (UserUtils.isRegistered(this)) {
				requestData();

			}

			break;
		case R.id.tv_help_online_2:// 点击在线咨询
			// 统计
			b_2.a(this, "renrenzhui_id35");
			if (UserUtils.isRegistered(this)) {
				requestData();

			}
			break;
		case R.id.tv_help_online_3:// 点击在线咨询

			// 统计
			b_2.a(this, "renrenzhui_id36");

			if (UserUtils.isRegistered(this)) {
				requestData();

			}
			break;
		case R.id.btn_help_phone:// 点击拨打电话按钮

			// 统计
			b_2.a(this, "renrenzhui_id37");
			// ACTION_CALL places the call directly instead of opening the dialer, which on Android
			// requires the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:4000000000"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Same registration-gated request as the three online buttons.
	 */
	private void toChat() {
		if (UserUtils.isRegistered(this)) {
			requestData();

		}
	}

	/**
	 * 请求咨询的URL
	 */
	private void requestData() {
		// The body is an empty JSON object, so the consultation endpoint is called with no
		// parameters from this screen.
		JSONObject jsonObject = new JSONObject();
		postJson(ApiUrls.consultPlatformUrl, jsonObject, this, 0);
	}

	@Override
	public void onRequest() {
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismissLoading();
		if ("200".equals(rInfo.getStatus())) {
			// Starts empty so that a missing or non-string "id" (caught as JSONException) leaves
			// it blank, and the isBlank check below then skips opening the chat.
			String uid = "";
			try {
				uid = ((JSONObject) object).getString("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!CommonUtils.isBlank(uid)) {
				Intent intent = new Intent(this, Activity_Chat.class);
				intent.putExtra("userId", uid);
				if (!TextUtils.isEmpty(debt_id)) {
					intent.putExtra("debt_id", debt_id);
				}
				startActivity(intent);
			}

		} else {
			// On any status other than "200" no chat is opened; the server's message is shown
			// instead.
			BaseToast.showText(this, rInfo.getMsg()).show();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this))
				.show();
	}
}
