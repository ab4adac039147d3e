/*
 * Shows the terms the user asked for when taking an order and lets them withdraw it. Intent extras
 * fill three TextViews, and the cancel button opens a confirm dialog that posts record_id to the
 * cancel URL. onSuccess closes the screen whatever the status, while onError keeps it open.
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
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
import com.app.rrzclient.utils.CustomAlertDialog;
import com.app.rrzclient.utils.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接单信息
 */
public class Activity_Debt_Records extends BaseActivity implements RequestManager.RequestListener {
	private TextView tv_commissionRatio,tv_bondRatio,tv_reason;
	/**
	 * All four come from Intent extras; recordId is used only in the cancel request.
	 */
	private String commissionRatio, bondAmount, reason,recordId;

	public int[] ids = new int[] { R.id.tv_titlebar_left,
			R.id.btn_debt_cancle
	};
	
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_debt_records);
		init();
		// Must follow init, because initIntent writes into the TextViews that init looks up.
		initIntent();
	}
	
	private void init(){
		((TextView) findView(R.id.tv_titlebar_title)).setText("接单信息");
		
		tv_commissionRatio=(TextView) findView(R.id.tv_commissionRatio);
		tv_bondRatio=(TextView) findView(R.id.tv_bondRatio);
		tv_reason=(TextView) findView(R.id.tv_reason);
	}
	
	private void initIntent(){
		commissionRatio=getIntent().getStringExtra("commissionRatio");
		bondAmount=getIntent().getStringExtra("bondAmount");
		reason=getIntent().getStringExtra("reason");
		recordId=getIntent().getStringExtra("recordId");
		
		// Each missing extra leaves that view's layout text unchanged; for example,
		// commissionRatio "10" shows "要求佣金比例:10%".
		if(commissionRatio!=null){
			tv_commissionRatio.setText("要求佣金比例:"+commissionRatio+"%");
		}
		
		if(bondAmount!=null){
			tv_bondRatio.setText("要求履约保证金:"+bondAmount+"元");
		}
		
		if(reason!=null){
			tv_reason.setText("优势:"+reason);
		}
	}
	
	public void onClick(View v) {
		super.onClick(v);
		// There is no default case, so any other id falls through with no action.
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.btn_debt_cancle: //撤销接单
			new CustomAlertDialog(Activity_Debt_Records.this)
			.useDefaultLayout()
			.setTitle("撤销接单")
			.setMessage("您确认撤销本次接单?")
			.setNegativeButton("取消", null)
			.setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoadingDialog.showLoadingWithMessage(Activity_Debt_Records.this, getString(R.string.msg_info_commit));
					JSONObject json = new JSONObject();
					try {
						// The record id is the only field; with a missing recordId extra, the null
						// value leaves the key out of the JSON body.
						json.put("record_id", recordId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					postJson(ApiUrls.cancelOrderDebtUrl, json, Activity_Debt_Records.this, 0);
				}
			}).show();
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
		// Unlike the two contract screens, finish runs for every response, so a rejected cancel
		// still closes this screen after its toast.
		finish();
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		// A failed request keeps the screen open, so the user can press cancel again.
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error,this), Toast.LENGTH_LONG).show();
	}
	
}
