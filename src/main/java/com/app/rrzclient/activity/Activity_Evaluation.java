/*
 * Collects a star rating and an optional text review for a debt record and posts them as JSON to
 * ApiUrls.debtEvaluationUrl. debt_id and record_id come from intent extras. The
 * RequestManager.RequestListener callbacks close the loading dialog and show either the server
 * message or an error. The page finishes only when the server reports status "200".
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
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
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Evaluation extends BaseActivity implements RequestManager.RequestListener {

	/**
	 * 评价内容
	 */
	private EditText et_evaluation;

	/**
	 * 评价星级
	 */
	private RatingBar ratingBar;

	private String debt_id;

	private String record_id;

	public int[] ids = { R.id.tv_titlebar_left, R.id.btn_evaluation_commit};

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm, Bundle savedInstanceState) {
		// 进入页面时隐藏输入法
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_evaluation);
		init();

		// A missing extra is null, and JSONObject.put with a null value removes that key, so such
		// a field is left out of the request.
		debt_id = getIntent().getStringExtra("debt_id");
		record_id = getIntent().getStringExtra("record_id");
	}

	/**
	 * 加载视图
	 */
	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("评价");
		et_evaluation = (EditText) findView(R.id.et_evaluation);
		ratingBar = (RatingBar) findView(R.id.rb_evaluate);
		// The bar's range is 10, and the click handler doubles the rating into an integer score.
		ratingBar.setMax(10);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
			// 点击事件
		case R.id.btn_evaluation_commit: {
			String strEvaluation = et_evaluation.getText().toString().trim();
			// Doubling and truncating with intValue turns 3.5 stars into "7" and 2.5 stars into
			// "5"; a zero rating gives "0", which is rejected below.
			String score = String.valueOf(new Float( ratingBar.getRating() * 2).intValue());
			if ("0".equals(score)) {
				BaseToast.showText(this, getString(R.string.msg_null_rating)).show();
				break;
			}
			// The text is optional and is validated only when non-empty.
			if (!strEvaluation.isEmpty() && !InputValidator.isValidText(strEvaluation)) {
				BaseToast.showText(this, getString(R.string.msg_error_evaluation)).show();
				break;
			}
			LoadingDialog.showLoadingWithMessage(this, getString(R.string.msg_info_commit));
			JSONObject json = new JSONObject();
			try {
				json.put("debt_id", debt_id);
				json.put("record_id", record_id);
				json.put("evaluation", score);
				json.put("evaluation_content", strEvaluation);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Action id 0 matches the case in onSuccess that finishes the page.
			postJson(ApiUrls.debtEvaluationUrl, json, this, 0);
		}
		break;
		default:
			break;
		}

	}

	@Override
	public void onRequest() {

	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, rInfo.getMsg()).show();
		// Any status other than "200" keeps the page open after the message is shown.
		if (rInfo.getStatus().equals("200")) {
			switch (actionId) {
				case 0:
					finish();
					break;
			}
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error,this), Toast.LENGTH_LONG).show();
	}

}
