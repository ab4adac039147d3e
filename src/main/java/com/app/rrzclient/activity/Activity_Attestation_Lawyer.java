/*
 * Shows a lawyer verification form. On start it fetches the current user's details (action 1) and
 * fills the form with them. On "next" it checks every field in order, uploads the front photo and
 * then the back photo one at a time through OssUploader, and posts the form with both photo URLs
 * (action 0). Upload callbacks are passed through mHandler, which chains the second upload and the
 * final submit. The click handler, picker callback, onActivityResult and handler share state
 * through `type`, the two bitmaps, `lawyer_address`, `lawyer_code` and the `url` list.
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.bean.UserBean;
import com.app.rrzclient.network.RequestManager.RequestListener;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.callback.UploadListener;
import com.app.rrzclient.network.OssUploader;
import com.app.rrzclient.utils.ActionSheetDialog;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.ImagePicker;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.UserUtils;
import com.zensavia.addresspicker.AddressPicker;
import com.zensavia.addresspicker.PickListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 律师认证页面
 *
 */
public class Activity_Attestation_Lawyer extends BaseActivity implements UploadListener  , RequestListener{

	private TextView tv_titlebar_left, tv_titlebar_title, tv_register_next,
			tv_register_address,tv_register_failed;
	private EditText et_register_email, et_register_number, et_register_id,
			et_register_realName, et_register_company, et_register_detial;
	private ImageView iv_register_front,iv_register_back;
	private RelativeLayout rl_register_front,rl_register_back;

	private ActionSheetDialog actionSheetDialog; //自定义照片选择框

	/**
	 * Holds province, city and district names joined by "#", so the picker text "A-B-C" becomes
	 * "A#B#C"; getUserInfo also builds it from the saved profile.
	 */
	private String lawyer_address = "";// 律所省市区（以#分隔）

	private AddressPicker addressPicker;// 省市区选择器

	private Bitmap bitmap_1,bitmap_2;
	
	/**
	 * Stays 0 until a photo area is tapped; onActivityResult uses it to decide which bitmap and
	 * ImageView receive the result.
	 */
	private int type = 0; //当前选择的照片（1正面，2背面）

	private ImagePicker imgUtil;

	/**
	 * Filled from the trimmed inputs on each "next" click; lawyer_code holds the three region
	 * codes joined by "#".
	 */
	private String lawyer_code, number, realName, email, identify, commpany,lawyer_detail_address;
	
	/**
	 * Collects upload result URLs in arrival order: index 0 is the front photo and index 1 the
	 * back, which is the order sendData reads them.
	 */
	private ArrayList<String> url  =  new ArrayList<String>();// 图片url

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager,
			Bundle savedInstanceState) {

		// 输入框不弹出
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
								| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		setContentView(R.layout.activity_attestation_lawyer);
		
		// init calls findViewById, so it must run after setContentView or every view lookup
		// returns null.
		init();

	}

	/**
	 * 页面初始化
	 */
	private void init() {
		tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
		tv_register_next = (TextView) findViewById(R.id.tv_register_next);
		tv_register_address = (TextView) findViewById(R.id.tv_register_address);
		tv_register_failed  = (TextView) findViewById(R.id.tv_register_failed);

		et_register_id = (EditText) findViewById(R.id.et_register_id);
		et_register_realName = (EditText) findViewById(R.id.et_register_realName);
		et_register_company = (EditText) findViewById(R.id.et_register_company);
		et_register_email = (EditText) findViewById(R.id.et_register_email);
		et_register_detial = (EditText) findViewById(R.id.et_register_detial);

		iv_register_front = (ImageView) findViewById(R.id.iv_register_front);
		iv_register_back = (ImageView) findViewById(R.id.iv_register_back);
		rl_register_front = (RelativeLayout) findViewById(R.id.rl_register_front);
		rl_register_back = (RelativeLayout) findViewById(R.id.rl_register_back);

		tv_titlebar_left.setOnClickListener(this);
		rl_register_front.setOnClickListener(this);
		rl_register_back.setOnClickListener(this);

		tv_titlebar_title.setText(R.string.title_realName_L);

		// Bound after the click listeners are set, but still before any click can read it in the
		// "next" branch.
		et_register_number = (EditText) findViewById(R.id.et_register_number);

		tv_register_next.setOnClickListener(this);
		tv_register_address.setOnClickListener(this);

		//获取律师信息
		JSONObject json = new JSONObject();
		
		// The empty body is enough to ask for the current user's details; actionId 1 sends the
		// response to getUserInfo in onSuccess.
		postJson(ApiUrls.userDetailUrl, json, this, 1);
	}



	@Override
	public void onClick(View v) {
		// Clicks are ignored while the photo sheet or region picker is open, so a second dialog
		// cannot be stacked on top.
		if (actionSheetDialog != null) {
			if (actionSheetDialog.isShowing()) {
				return;
			}
		}

		if (addressPicker != null) {
			if (addressPicker.isShowing()) {
				return;
			}
		}

		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			finish();
			break;
		case R.id.rl_register_front:
			// Set before the picker opens so that the result arriving later in onActivityResult is
			// stored as the front photo.
			type = 1;
			imgUtil = new ImagePicker(Activity_Attestation_Lawyer.this, 2);
			imgUtil.showPickDialog();
			break;
			
		case R.id.rl_register_back:
			type = 2 ;
			imgUtil = new ImagePicker(Activity_Attestation_Lawyer.this, 2);
			imgUtil.showPickDialog();
			break;

		case R.id.tv_register_address:// 地点选择器
			addressPicker = AddressPicker.getInstance();
			addressPicker.show(this, new PickListener() {

				@Override
				public void onPick() {
					if (addressPicker != null) {
						// Builds the code string as province code, "#", city code, "#", district
						// code. For codes 11, 1101 and 110101 the result is "11#1101#110101"; a
						// "#" is added only once the buffer is non-empty.
						StringBuffer strBuf1 = new StringBuffer();
						strBuf1.append(addressPicker.getProvinceCode());
						if (!"".equals(strBuf1.toString())) {
							strBuf1.append("#");
						}
						strBuf1.append(addressPicker.getCityCode());
						if (!"".equals(strBuf1.toString())) {
							strBuf1.append("#");
						}
						strBuf1.append(addressPicker.getDistrictCode());

						lawyer_code = strBuf1.toString();
						
						// The picker writes its choice into tv_register_address, the view passed
						// to show; if that text is empty, lawyer_address keeps its earlier value.
						String address = tv_register_address.getText().toString().trim();
						
						if(!TextUtils.isEmpty(address))
						lawyer_address = address.replace("-", "#");

					} else {
						// With no picker, the code is cleared so that the later check reports a
						// missing region.
						lawyer_code = "";
					}

				}
				
			},tv_register_address);// 弹出AddressPicker,传入上下文
			break;
		case R.id.tv_register_next:// 点击下一步
			// Inputs are read at click time, so edits made after a failed check are picked up on
			// the next attempt.
			number = et_register_number.getText().toString().trim();
			realName = et_register_realName.getText().toString().trim();
			email = et_register_email.getText().toString().trim();
			identify = et_register_id.getText().toString().trim();
			commpany = et_register_company.getText().toString().trim();
			lawyer_detail_address = et_register_detial.getText().toString().trim();
			upLoadPictrue();
			break;

		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// When `type` is still 0, the result is ignored. A null result puts the example image back
		// and leaves that bitmap null, so the photo must be picked again before it passes the
		// check.
		switch (type) {
		case 1:
			bitmap_1 = imgUtil.handleResult(requestCode, resultCode, data);
			if(bitmap_1 != null)
			{
				BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap_1);
				iv_register_front.setBackground(bd);
			}else  iv_register_front.setBackgroundResource(R.drawable.example_lawyer);
			break;
		case 2:
			bitmap_2 = imgUtil.handleResult(requestCode, resultCode, data);
			if (bitmap_2 != null) {
				BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap_2);
				iv_register_back.setBackground(bd);
			}else  iv_register_back.setBackgroundResource(R.drawable.example_lawyer2);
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
		// The status is compared as the string "200". The bean is parsed once, before the branch,
		// and used by both actions.
		if (rInfo.getStatus().equals("200")) {
			UserBean bean = CommonUtils.fromJsonObject(object, UserBean.class);
			switch (actionId) {
			case 0:
				// 提交成功，显示提示信息
				BaseToast.showText(Activity_Attestation_Lawyer.this, rInfo.getMsg(),
						1).show();
                   
			   //更新用户信息
				UserUtils.saveUser(bean);
				// After a successful submit, the returned user replaces the stored one and the
				// screen closes.
				onBackPressed();
				break;
				
			case 1:
				getUserInfo(bean);
				break;
			}

		} else {
			// Any other status shows the server message; the loading dialog was already dismissed
			// above, so the user can try again.
			BaseToast.showText(Activity_Attestation_Lawyer.this, rInfo.getMsg(),
					1).show();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(Activity_Attestation_Lawyer.this, ErrorMessages.getErrorMessage(error, Activity_Attestation_Lawyer.this),
				1).show();
			
	}
	
	
	
	/**
	 * 校验输入并开始上传照片
	 */
	private void upLoadPictrue() {
		
		// The checks run in a fixed order, and the first failure shows its toast and stops, so
		// nothing is uploaded until every field passes.
		if(TextUtils.isEmpty(number)){
			BaseToast.showText(Activity_Attestation_Lawyer.this, R.string.msg_null_number).show();
		}else if (!InputValidator.isValidLawyerNumber(number)){
			BaseToast.showText(Activity_Attestation_Lawyer.this, R.string.msg_error_number).show();
		}else if(TextUtils.isEmpty(realName)){
			BaseToast.showText(Activity_Attestation_Lawyer.this, getResources().getString(R.string.msg_null_realName)).show();
		}else if (!InputValidator.isValidName(realName)){
			BaseToast.showText(Activity_Attestation_Lawyer.this, R.string.msg_error_realName).show();
		}else if(TextUtils.isEmpty(identify)){
			BaseToast.showText(Activity_Attestation_Lawyer.this, R.string.msg_null_id).show();
		}else if(!InputValidator.isValidIdNumber(identify)){
			BaseToast.showText(Activity_Attestation_Lawyer.this, R.string.msg_error_identify).show();
		}else if(TextUtils.isEmpty(commpany)){
			BaseToast.showText(Activity_Attestation_Lawyer.this, R.string.msg_null_lawyer_lawyerName).show();
		}else if(!InputValidator.isValidText(commpany)){
			BaseToast.showText(Activity_Attestation_Lawyer.this, R.string.msg_error_LawyerName).show();
		}else if(TextUtils.isEmpty(email)){
			BaseToast.showText(Activity_Attestation_Lawyer.this, R.string.msg_null_email).show();
		}else if(!InputValidator.isValidEmail(email)){
			BaseToast.showText(Activity_Attestation_Lawyer.this, R.string.msg_error_email).show();
		}else if(lawyer_address.equals("") || TextUtils.equals(lawyer_address, "##")){
			BaseToast.showText(Activity_Attestation_Lawyer.this, R.string.msg_null_city).show();
			// Cleared so the next attempt fails again unless a region is picked afresh through the
			// picker.
			lawyer_address = "";
		}else if (TextUtils.equals(lawyer_address, "不限")) {
			BaseToast.showText(Activity_Attestation_Lawyer.this, "很抱歉，省市区不能选择不限喔！").show();
		}else if(TextUtils.isEmpty(lawyer_code) || TextUtils.equals(lawyer_code, "##")){
			BaseToast.showText(Activity_Attestation_Lawyer.this, R.string.msg_null_city).show();
			lawyer_code = "";
		}else if (lawyer_code.equals("0#0#0")) {
			BaseToast.showText(Activity_Attestation_Lawyer.this, "很抱歉，省市区不能选择不限喔！").show();
			lawyer_code = "";
		}else if(TextUtils.isEmpty(lawyer_detail_address)){
			BaseToast.showText(Activity_Attestation_Lawyer.this, R.string.msg_null_address).show();
		}else if (!InputValidator.isValidText(lawyer_detail_address)){
			BaseToast.showText(Activity_Attestation_Lawyer.this, R.string.msg_error_address).show();
		}else if(bitmap_1 == null){
			BaseToast.showText(Activity_Attestation_Lawyer.this, R.string.msg_null_photo_L_front).show();
		}else if (bitmap_2 == null) {
			BaseToast.showText(Activity_Attestation_Lawyer.this, R.string.msg_null_photo_L_back).show();
		}else{
			// Clearing drops URLs left over from an earlier attempt that failed halfway. Only the
			// front photo is uploaded here; the back is chained from mHandler after the first
			// success.
			url.clear();
			LoadingDialog.showLoadingWithMessage(Activity_Attestation_Lawyer.this,
					getString(R.string.msg_info_commit));
			upLoadPictrue(bitmap_1);
		}
	}
	
	/**
	 * 照片上传
	 * @param bitmap
	 */
	private void upLoadPictrue(Bitmap bitmap){
		// A null bitmap, or one recycled when the screen was closed, starts no upload, so no
		// success or failure callback follows.
		if(bitmap != null && !bitmap.isRecycled()){
			// A new uploader is made for each image with this activity as its listener, so results
			// come back through onUploadSuccess or onUploadFailure.
			OssUploader ossUpload = new OssUploader(Activity_Attestation_Lawyer.this,
					Activity_Attestation_Lawyer.this);
			ossUpload.uploadBitmap(bitmap);
		}
	}
	
	/**
	 * Builds the request from the fields captured on the last "next" click and the two uploaded
	 * URLs. `url` must hold at least two entries, or get(1) throws IndexOutOfBoundsException.
	 */
	private void sendData(ArrayList<String>url){
		JSONObject json = new JSONObject(); 
		try {
			
			json.put("lawyer_detail_address", lawyer_detail_address);
			
			json.put("lawyer_address", lawyer_address);
			json.put("lawyer_code", lawyer_code);
			
			json.put("real_name", realName);
			
			json.put("identify_number", identify);
			json.put("lawyer_firm", commpany);
			
			json.put("email", email);
			json.put("lawyer_number", number);
			json.put("identify_front_uri", url.get(0));
			json.put("identify_back_uri", url.get(1));
			
			// actionId 0 sends the reply to the branch that saves the user and closes the screen.
			postJson(ApiUrls.attestNoPasswordUrl, json, Activity_Attestation_Lawyer.this, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onUploadSuccess(String[] strs) {
		// Only the first element of the result array is used, as the photo URL; handling is posted
		// to mHandler so that views and `url` are touched on its thread.
		mHandler.obtainMessage(200,strs).sendToTarget();
	}

	@Override
	public void onUploadFailure(String[] strs) {
		// The failure detail in strs is not passed on; the handler shows a generic upload-failure
		// message.
		mHandler.obtainMessage(400).sendToTarget();
	}
	
	
	/**
	 * Created with no Looper argument, so it runs on the thread that builds the activity and posts
	 * to it from upload callbacks.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 200:// 图片上传成功
				String[] msg_list = (String[]) msg.obj;
				// The first success stores the front URL and uploads bitmap_2; the second stores
				// the back URL and sends the form.
				if(url.size()<2){
				url.add(msg_list[0]);
				}
				if(url.size()<2){
				upLoadPictrue(bitmap_2);
				}else if(url.size() == 2){
					sendData(url);
				}
				break;

			// Any URL already added stays in `url` until the next submit clears it; the user has
			// to press "next" again.
			case 400:// 图片上传失败
				LoadingDialog.dismissLoading();
				BaseToast.showText(Activity_Attestation_Lawyer.this,
						R.string.msg_error_upload_failed).show();
				break;
			}

		};
	};
	
	/**
	 * 显示律师信息
	 * @param bean
	 */
	private void getUserInfo(UserBean bean) {
		
		// Fills the form from the fetched profile and rebuilds lawyer_address and lawyer_code, so
		// a lawyer who already has a region can submit without opening the picker.
		if(bean != null){
			
			et_register_realName.setText(CommonUtils.nullToEmpty(bean.getName()));
			et_register_company.setText(CommonUtils.nullToEmpty(bean.getLawyer_firm()));
			et_register_email.setText(CommonUtils.nullToEmpty(bean.getEmail()));
			et_register_detial.setText(CommonUtils.nullToEmpty(bean.getLawyer_detail_address()));
			et_register_id.setText(CommonUtils.nullToEmpty(bean.getId_number()));
			
			// When the province equals the city, the city is shown only once, so province "P",
			// city "P" and district "D" display as "P-D".
			if(!bean.getLawyer_firm_province().isEmpty()   && TextUtils.equals(bean.getLawyer_firm_province(), bean.getLawyer_firm_city())){
				
				tv_register_address.setText(CommonUtils.nullToEmpty(bean.getLawyer_firm_province()) + "-"  + CommonUtils.nullToEmpty(bean.getLawyer_firm_district()));
				
			}else tv_register_address.setText(CommonUtils.nullToEmpty(bean.getLawyer_firm_province()) + "-" + CommonUtils.nullToEmpty(bean.getLawyer_firm_city()) + "-" + CommonUtils.nullToEmpty(bean.getLawyer_firm_district()));
			
			// With no saved province, the address text is cleared and a hint is shown instead.
			if(bean.getLawyer_firm_province().isEmpty()){
				tv_register_address.setText("");
				tv_register_address.setHint("律所地址-省市区");
			}
			
			et_register_number.setText(CommonUtils.nullToEmpty(bean.getLawyer_num()));
			// All three names are always joined, even when the display skips the city. With all
			// three empty this gives "##", which the check in upLoadPictrue rejects.
			lawyer_address = bean.getLawyer_firm_province() + "#" + bean.getLawyer_firm_city()
					+ "#" + bean.getLawyer_firm_district();
			lawyer_code = bean.getLawyer_firm_province_code() + "#" + bean.getLawyer_firm_city_code() + "#" + bean.getLawyer_firm_district_code();
		
			// Auth "3" shows the server's failure reason; any other value leaves that view as the
			// layout defines it.
			if(TextUtils.equals("3", bean.getAuth())){
			 
				tv_register_failed.setVisibility(View.VISIBLE);
			 
			 tv_register_failed.setText(bean.getFailure_reason());
			}
		}
	 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling releases the bitmap memory; upLoadPictrue checks isRecycled, so a recycled
		// bitmap starts no upload.
		if (bitmap_1 != null)
			bitmap_1.recycle();
		if (bitmap_2 != null) {
			bitmap_2.recycle();
		}
	}
}
