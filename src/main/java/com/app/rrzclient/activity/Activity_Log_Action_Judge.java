/*
 * Collects the name and contact of the executing judge for a debt record and posts them as entry
 * type "7" to the same endpoint the execution log uses. debt_id and record_id come from the
 * launching intent. Submitting shows a loading dialog that onSuccess or onError dismisses. The
 * screen closes only when the server replies with status "200", and the server's message is shown
 * as a toast either way.
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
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
import com.app.rrzclient.utils.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Log_Action_Judge extends BaseActivity implements RequestManager.RequestListener {
	public int[] ids = new int[] { R.id.tv_titlebar_left, R.id.bt_judge_submit};
	private EditText et_judge_name,et_judge_contact;
	public static final int REQUEST_CODE_SELECT_VIDEO = 23;
	public static final int REQUEST_CODE_SELECT_FILE = 24;
	private String name,contact,debt_id,record_id;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_log_action_judge);
		init();
	}

	
	private void init(){
		((TextView)findView(R.id.tv_titlebar_title)).setText("执行法官");
		et_judge_name = (EditText) findView(R.id.et_judge_name);
		et_judge_contact = (EditText) findView(R.id.et_judge_contact);
		debt_id = getIntent().getStringExtra("debt_id");
		record_id = getIntent().getStringExtra("record_id");
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.bt_judge_submit:
			// The name is checked untrimmed and the contact trimmed, so a name of only spaces is
			// accepted only if CommonUtils.isBlank accepts it.
			name = et_judge_name.getText().toString();
			contact = et_judge_contact.getText().toString().trim();
			// The first empty field shows its toast and stops the submit before any request is
			// made.
			if (CommonUtils.isBlank(name)) {
				BaseToast.showText(this, "很抱歉,您还未填写执行法官喔！").show();
				return;
			}
			if (CommonUtils.isBlank(contact)) {
				BaseToast.showText(this, "很抱歉,您还未填写联系方式喔！").show();
				return;
			}
			LoadingDialog.showLoadingWithMessage(this, getString(R.string.msg_info_commit));
			JSONObject jsonObject = new JSONObject();
			 try {
				jsonObject.put("debt_id", debt_id);
				jsonObject.put("debt_record_id", record_id);
				jsonObject.put("phone", contact);
				jsonObject.put("contact_name", name);
				jsonObject.put("type", "7");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Action id 0. The reply arrives in onSuccess or onError.
			postJson(ApiUrls.addDeclarePaymentUrl, jsonObject, this, 0);
			break;

		default:
			break;
		}
	}
	@Override
	public void onRequest() {}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
		// Any other status keeps the form open so the user can correct it and submit again.
		if (rInfo.getStatus().equals("200")) {
			finish();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG).show();
	}
	
}
