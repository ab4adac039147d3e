/*
 * Lets the user write clue content for a debt record and submit it. init reads the record_id
 * extra, loads a contract page into the WebView with the record, user id and token as query pairs,
 * and binds the input box. The commit button checks the trimmed text, shows a loading dialog and
 * posts record_id and clue_content. The RequestListener callbacks dismiss that dialog, show a
 * toast, and close the screen only when the status is "200".
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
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
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签署线索合同
 */
public class Activity_Debt_DealContract extends BaseActivity implements RequestManager.RequestListener {
	private EditText et_contract_detial;
	
	/**
	 * record_id comes from the launching Intent and is used both in the page URL and in the posted
	 * body; contratc_detial holds the text taken at the last commit press.
	 */
	private String record_id,contratc_detial;
	private WebView webView;
	
	/**
	 * The view ids that onClick switches on.
	 */
	public int[] ids=new int[]{R.id.tv_titlebar_left,
			R.id.btn_contract_commit
	};
	
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		// 设置隐藏软件盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_debt_deal_contract);
		init();
	}
	
	private void init(){
		((TextView) findView(R.id.tv_titlebar_title)).setText("签署线索合同");
		
		record_id=getIntent().getStringExtra("record_id");
		
		webView=(WebView) findView(R.id.webview_contract);
		// The pairs are appended with no separator of their own, so the base string supplies
		// whatever comes before recordId; a missing extra becomes the literal text "recordId=null"
		// by Java string concatenation.
		String url=ApiUrls.confirmRewardDebtPage+"recordId="+record_id+
				"&userId="+UserUtils.loadUser().getId()+"&token="+UserUtils.loadUser().getToken();
		webView.loadUrl(url);
		
		et_contract_detial=(EditText) findView(R.id.et_contract_detial);
	}
	
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.btn_contract_commit:
			contratc_detial=et_contract_detial.getText().toString().trim();
			// Blank is tested before format, so each failure shows its own message and returns
			// before any dialog or request.
			if(CommonUtils.isBlank(contratc_detial)){
				BaseToast.showText(this, getString(R.string.msg_null_contratc_detial)).show();
				return;
			}
			if(!InputValidator.isValidText(contratc_detial)){
				BaseToast.showText(this, getString(R.string.msg_error_contratc_detial)).show();
				return;
			}
			
			// This loading dialog stays up until onSuccess or onError dismisses it.
			LoadingDialog.showLoadingWithMessage(this, getString(R.string.msg_info_commit));
			JSONObject json=new JSONObject();
			try {
				json.put("record_id", record_id);
				json.put("clue_content", contratc_detial);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// actionId 0 comes back in both callbacks; this screen sends one kind of request, so
			// neither callback reads it.
			postJson(ApiUrls.provideRewardClueContentUrl,json,this,0);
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
		BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
		// Any status other than "200" keeps the screen open with the typed text, so the user can
		// edit and retry after reading the server message.
		if(rInfo.getStatus().equals("200")){
			finish();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		// A network failure also keeps the screen open; only the toast reports it.
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error,this), Toast.LENGTH_LONG).show();
	}
	
}
