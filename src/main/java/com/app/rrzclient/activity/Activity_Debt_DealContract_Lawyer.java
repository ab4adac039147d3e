/*
 * Sends an offer for a debt record together with an optional special-agreement text. init reads
 * record_id and clue_bond_amount from the Intent and loads the contract page into the WebView the
 * same way as the clue contract screen. On commit, once UserUtils.checkAttestation passes and the
 * text passes InputValidator, the bond amount picks the path: above zero leads to a
 * payment-password dialog, otherwise to a plain confirm dialog. Both paths post debt_record_id and
 * clue_special_agreement to the same URL, the password path adding pay_password. The callbacks
 * close the screen on status "200".
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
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
import com.app.rrzclient.pay.activity.Activity_Paypwd;
import com.app.rrzclient.utils.CustomAlertDialog;
import com.app.rrzclient.utils.Digest;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.UserUtils;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送要约
 */
public class Activity_Debt_DealContract_Lawyer extends BaseActivity implements RequestManager.RequestListener {
	private EditText et_contract_special;
	
	/**
	 * contract_special and pay_password are filled in just before posting and read inside dialog
	 * listeners; clue_bond_amount stays a string so it can be shown verbatim in the password
	 * dialog.
	 */
	private String pay_password,record_id,contract_special,clue_bond_amount;
	private WebView webView;
	
	public int[] ids=new int[]{R.id.tv_titlebar_left,
			R.id.btn_contract_commit
	};
	
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_debt_deal_contract_lawyer);
		init();
	}
	
	private void init(){
		((TextView) findView(R.id.tv_titlebar_title)).setText("发送要约");
		
		record_id=getIntent().getStringExtra("record_id");
		// The bond amount arrives as text; it is parsed only at commit time, to compare with zero.
		clue_bond_amount=getIntent().getStringExtra("clue_bond_amount");
		
		webView=(WebView) findView(R.id.webview_contract);
		String url=ApiUrls.confirmRewardDebtPage+"recordId="+record_id+
				"&userId="+UserUtils.loadUser().getId()+"&token="+UserUtils.loadUser().getToken();
		webView.loadUrl(url);
		
		et_contract_special=(EditText) findView(R.id.et_contract_special);
	}
	
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.btn_contract_commit:
			// When the attestation check fails, nothing else runs here and the break is reached
			// without a dialog or request.
			if(UserUtils.checkAttestation(this)){
				contract_special=et_contract_special.getText().toString().trim();
				// Only the format check runs here, with no blank check. An empty agreement is sent
				// whenever isValidText accepts it.
				if(!InputValidator.isValidText(contract_special)){
					BaseToast.showText(this, getString(R.string.msg_error_contract_special_lawyer)).show();
					return;
				}
				// compareTo ignores scale, so 0.00 counts as zero like 0: a bond of "0.00" gives 0
				// and goes to dialogInfo, while "500" gives 1 and goes to the password dialog.
				BigDecimal bondAmount=CommonUtils.toDecimal(clue_bond_amount);
				if(bondAmount.compareTo(BigDecimal.ZERO)>0){
					dialogPay_commission();
				}else{
					dialogInfo();
				}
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
		BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
		// Only "200" closes the screen; any other status leaves both the text and the chosen path
		// for another try.
		if(rInfo.getStatus().equals("200")){
			finish();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error,this), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Confirm dialog for the no-bond path: cancel posts nothing, and confirm shows the loading
	 * dialog and posts without a password.
	 */
	private void dialogInfo() {
		 new CustomAlertDialog(Activity_Debt_DealContract_Lawyer.this)
		.useDefaultLayout()
		.setTitle("提示")
		.setMessage("您确认要签署线索合同？")
		.setNegativeButton("取消", null)
		.setPositiveButton("确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadingDialog.showLoadingWithMessage(Activity_Debt_DealContract_Lawyer.this, getString(R.string.msg_info_commit));
				JSONObject json = new JSONObject();
				try {
					json.put("debt_record_id", record_id);
					json.put("clue_special_agreement", contract_special);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Same URL and actionId as the password path, so onSuccess handles both paths
				// alike.
				postJson(ApiUrls.inviteRewardDebtRecordUrl, json, Activity_Debt_DealContract_Lawyer.this, 0);
			}
		}).show();
    }
	 
	 //~~~~~~~~~~~~~ 支付密码dialog ~~~~~~~~~~~~~~~~~~~~~
	 private void dialogPay_commission() {
	    	// Comparing on the literal makes a null pay status fall into this branch too; any
	    	// value but "2" sends the user to set a password, and nothing is posted.
	    	if(!"2".equals(UserUtils.loadUser().getPay_status())){
	    		new CustomAlertDialog(Activity_Debt_DealContract_Lawyer.this)
				.useDefaultLayout()
				.setTitle("提示")
				.setMessage("您还没有设置密码，请先设置支付密码！")
				.setNegativeButton("取消", null)
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Setting the password does not resume the offer; the user has to press
						// commit again afterwards.
						startActivity(Activity_Paypwd.class);
					}
				}).show();
	    	}else{
				 // Declared final so the positive-button listener can read the password typed into
				 // this same dialog.
				 final CustomAlertDialog actionAlertDialog = new CustomAlertDialog(Activity_Debt_DealContract_Lawyer.this)
					.usePasswordLayout();
					actionAlertDialog
					.setTitle("签署线索合同")
					.setMessage("请确保该强执悬赏单的可用履约保证金不小于该条线索要求的履约保证金"+clue_bond_amount+"元")
					.setNegativeButton("取消", null)
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pay_password = actionAlertDialog.getPassword();
							// A blank password only shows a toast and leaves the dialog flow
							// without posting.
							if(CommonUtils.isBlank(pay_password)){
								BaseToast.showText(Activity_Debt_DealContract_Lawyer.this, getString(R.string.msg_null_password)).show();
							}else{
								LoadingDialog.showLoadingWithMessage(Activity_Debt_DealContract_Lawyer.this, getString(R.string.msg_info_commit));
								JSONObject json = new JSONObject();
								try {
									json.put("debt_record_id", record_id);
									json.put("clue_special_agreement", contract_special);
									// The same body as dialogInfo, with the password passed
									// through Digest.digest.
									json.put("pay_password", Digest.digest(pay_password));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								postJson(ApiUrls.inviteRewardDebtRecordUrl, json, Activity_Debt_DealContract_Lawyer.this, 0);
							}
						}
					}).show();
	    	}
	    }
	 
}
