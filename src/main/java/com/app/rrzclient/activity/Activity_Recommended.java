/*
 * Lets the user enter a referrer's phone number and save it to the server. Tapping the right
 * title-bar button trims and checks the input, shows a saving dialog and posts an update request.
 * The response callbacks close that dialog and toast the server or error message. On status "200"
 * they also close the screen and store the number locally. The introduce_phone field carries the
 * typed value from the click to the success callback.
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推介人手机号
 */
public class Activity_Recommended extends BaseActivity implements
		RequestManager.RequestListener {
	/**
	 * 推荐人联系方式
	 */
	private EditText et_recommended_phone;
	/**
	 * Set on each save tap and read again in onSuccess, so the number stored locally is the one
	 * that was sent.
	 */
	private String introduce_phone;
	public int[] ids = { R.id.tv_titlebar_left, R.id.tv_titlebar_right };

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_recommended);
		init();
	}

	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("推介人手机号");
		((TextView) findView(R.id.tv_titlebar_right)).setText("保存");
		et_recommended_phone = (EditText) findView(R.id.et_recommended_phone);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:// 返回
			super.onBackPressed();
			break;
		case R.id.tv_titlebar_right:// 保存手机号
			// Blank input is rejected before the format check, so an empty field gets the
			// null-phone message rather than the format error.
			introduce_phone = et_recommended_phone.getText().toString().trim();
			if (CommonUtils.isBlank(et_recommended_phone.getText().toString()
					.trim())) {
				BaseToast.showText(this, getString(R.string.msg_null_phone))
						.show();
				return;
			}
			if (!InputValidator.isValidPhone(introduce_phone)) {
				BaseToast.showText(this, getString(R.string.msg_error_phone))
						.show();
				return;
			}
			// The dialog is shown here because onRequest is empty; onSuccess and onError both
			// dismiss it.
			LoadingDialog.showLoadingWithMessage(this,
					getString(R.string.msg_info_saving));
			JSONObject json = new JSONObject();
			try {
				json.put("update_flg", "7");
				json.put("introduce_phone", introduce_phone);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Action id 0 is the only request this screen sends, so the callbacks never check
			// actionId.
			postJson(ApiUrls.userUpdateUrl, json, this, 0);
			break;
		}
	}

	@Override
	public void onRequest() {

	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
		if (rInfo.getStatus().equals("200")) {
			// finish() only marks the activity to close, so the local save on the next line still
			// runs.
			finish();
			UserUtils.saveIntroducePhone(introduce_phone);
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this),
				Toast.LENGTH_LONG).show();
	}

}
