/*
 * Collects company verification details, a required front photo and an optional back photo, then
 * uploads the photos and submits everything as JSON. On start it requests the user's profile
 * (action 1) and pre-fills the form, including the region text and codes. Pressing next validates
 * the fields in a fixed order. Only when all pass does it upload the front image, then the back
 * image if one was picked, and collect the returned addresses in url. Upload callbacks reach
 * mHandler, which chains the second upload or calls sendData; the reply to that post (action 0)
 * saves the returned user and closes the screen.
 */
package com.app.rrzclient.activity;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.bean.UserBean;
import com.app.rrzclient.network.RequestManager.RequestListener;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.OssUploader;
import com.app.rrzclient.callback.UploadListener;
import com.app.rrzclient.utils.UserUtils;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.ImagePicker;
import com.app.rrzclient.utils.CommonUtils;
import com.zensavia.addresspicker.AddressPicker;
import com.zensavia.addresspicker.PickListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens both to its own network requests, told apart by actionId, and to image uploads.
 */
public class Activity_Attestation_Company extends BaseActivity implements RequestListener, UploadListener
{
	private TextView tv_titlebar_left;
	private TextView tv_titlebar_title;
	private TextView tv_realNameC_next;//下一步按钮
	private TextView tv_realNameC_address;//选择省市区
	private TextView tv_realNameC_failed;//认证失败标识
	
	private EditText et_realNameC_name;//企业（单位）名称
	private EditText et_realNameC_email;//电子邮箱
	private EditText et_realNameC_code;//社会统一信用代码
	private EditText et_realNameC_legal;//法人代表
	private EditText et_realNameC_address;//详细地址
	
	private ImageView iv_register_front;//正面图
	private ImageView iv_register_back;//反面图
	private RelativeLayout rl_register_front;
	private RelativeLayout rl_register_back;
	
	private ImagePicker imgUtil;//图片选择器
	private AddressPicker addressPicker;//地址联动
	
	/**
	 * Only address starts as an empty string; the others stay null until the next button copies
	 * the inputs, and an empty address counts as no region chosen.
	 */
	private String name,number,legal,address_detail,email,address = "";
	/**
	 * Region codes joined by '#', filled either from the profile or by the address picker.
	 */
	private String lawyer_code = "";
	
	private Bitmap bitmap_1,bitmap_2;//正面图，反面图
	/**
	 * Set to 1 or 2 just before a picker opens, so onActivityResult knows which image the result
	 * belongs to; while it is 0, results are ignored.
	 */
	private int type = 0;//判断上传的图片类型
	
	/**
	 * Upload addresses in order, index 0 front and index 1 back; cleared before each new
	 * submission.
	 */
	private ArrayList<String> url = new ArrayList<String>();//图片上传公网地址

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm, Bundle savedInstanceState)
	{
		// Keeps the keyboard hidden on entry and resizes the window when it opens, so the form
		// stays reachable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_attestation_company);
		init();
	}
	
	private void init() 
	{
		tv_titlebar_left = (TextView)findViewById(R.id.tv_titlebar_left);
		tv_titlebar_title = (TextView)findViewById(R.id.tv_titlebar_title);
		tv_realNameC_next = (TextView)findViewById(R.id.tv_realNameC_next);
		tv_realNameC_address = (TextView)findViewById(R.id.tv_realNameC_address);
		tv_realNameC_failed = (TextView)findViewById(R.id.tv_realNameC_failed);
		et_realNameC_name = (EditText)findViewById(R.id.et_realNameC_name);
		et_realNameC_email = (EditText)findViewById(R.id.et_realNameC_email);
		et_realNameC_code = (EditText)findViewById(R.id.et_realNameC_code);
		et_realNameC_legal = (EditText)findViewById(R.id.et_realNameC_legal);
		et_realNameC_address = (EditText)findViewById(R.id.et_realNameC_address);
		iv_register_front = (ImageView)findViewById(R.id.iv_register_front);
		iv_register_back = (ImageView)findViewById(R.id.iv_register_back);
		rl_register_front = (RelativeLayout)findViewById(R.id.rl_register_front);
		rl_register_back = (RelativeLayout)findViewById(R.id.rl_register_back);
		
		rl_register_front.setOnClickListener(this);
		rl_register_back.setOnClickListener(this);
		tv_realNameC_address.setOnClickListener(this);
		tv_titlebar_left.setOnClickListener(this);
		tv_realNameC_next.setOnClickListener(this);
		
		tv_titlebar_title.setText(R.string.title_realName_C);
		JSONObject json = new JSONObject();
		// An empty body fetches the current profile; actionId 1 routes the reply to getUserInfo.
		postJson(ApiUrls.userDetailUrl, json, this, 1);
	}
	
	@Override
	public void onClick(View v) 
	{
		//地址选择器显示时不响应点击
		if (addressPicker == null || !addressPicker.isShowing()) 
		{
			switch (v.getId()) 
			{
				//选择地址
				case R.id.tv_realNameC_address:
					addressPicker = AddressPicker.getInstance();
					addressPicker.show(this, new PickListener() 
					{
						@Override
						public void onPick() 
						{
							// Builds lawyer_code from the province, city and district codes with
							// '#' between them, added only when the buffer already holds text:
							// codes 11, 01, 02 give 11#01#02, while an empty province and city
							// give just 02.
							StringBuffer strBuf1 = new StringBuffer();
							strBuf1.append(addressPicker.getProvinceCode());
							
							if(!"".equals(strBuf1.toString()))
							{
								strBuf1.append("#");
							}
							
							strBuf1.append(addressPicker.getCityCode());
							
							if(!"".equals(strBuf1.toString()))
							{
								strBuf1.append("#");
							}
							
							strBuf1.append(addressPicker.getDistrictCode());
							lawyer_code = strBuf1.toString();//拼装地址编号;
							// Reads the text shown in the address view and swaps '-' for '#', so
							// A-B-C becomes A#B#C, the same joiner getUserInfo uses.
							address = tv_realNameC_address.getText().toString().trim().replace("-", "#");
						}
					},tv_realNameC_address);
					break;
					
				//正面图片
				case R.id.rl_register_front:
					type = 1;
					// A new picker on each tap replaces imgUtil, and onActivityResult decodes the
					// result with that latest one.
					imgUtil = new ImagePicker(this, 2);
					imgUtil.showPickDialog();
					break;
					
				//反面图片
				case R.id.rl_register_back:
					type = 2;
					imgUtil = new ImagePicker(this, 2);
					imgUtil.showPickDialog();
					break;
					
				//下一步按钮
				case R.id.tv_realNameC_next:
					// Copies the inputs into fields at click time; nullJugment and sendData read
					// these fields, not the views.
					name         = et_realNameC_name.getText().toString().trim();
					number       = et_realNameC_code.getText().toString().trim();
					email        = et_realNameC_email.getText().toString().trim();
					legal        = et_realNameC_legal.getText().toString().trim();
					address_detail = et_realNameC_address.getText().toString().trim();
					nullJugment();//空值判断					
					break;
					
				//返回按钮
				case R.id.tv_titlebar_left:
					onBackPressed();
					break;
			}
		}
	}

	//对动态获取图片的二次处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// A null result from handleResult also clears the stored bitmap and restores the sample
		// image, so an empty result drops any image picked before.
		switch (type) 
		{
			case 1:
				bitmap_1 = imgUtil.handleResult(requestCode, resultCode, data);
				if(bitmap_1 != null)
				{
					BitmapDrawable bd = new BitmapDrawable(getResources(),bitmap_1);
					iv_register_front.setBackground(bd);
				}else{
					iv_register_front.setBackgroundResource(R.drawable.example_company1);
				}				
				break;
				
			case 2:
				bitmap_2 = imgUtil.handleResult(requestCode, resultCode, data);
				if(bitmap_2 != null)
				{
					BitmapDrawable bd = new BitmapDrawable(getResources(),bitmap_2);
					iv_register_back.setBackground(bd);
				}else{
					iv_register_back.setBackgroundResource(R.drawable.example_company2);
				}				
				break;
		}
	}

	@Override
	public void onRequest() {}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) 
	{
		LoadingDialog.dismissLoading();
		// Any status other than "200" only shows the server message, whatever the action.
		if(rInfo.getStatus().equals("200"))
		{
			// Parsed before the switch, so both actions use the same UserBean built from the
			// response.
			UserBean user = CommonUtils.fromJsonObject(object, UserBean.class);
			switch (actionId) 
			{
				// Reply to the verification submit: the returned user replaces the saved one and
				// the screen closes.
				case 0:
					BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
					UserUtils.saveUser(user);
					onBackPressed();
					break;
										
				case 1:
					getUserInfo(user);
					break;
			}
		}else{
			BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) 
	{
		// Dismisses the dialog that the submit shows; a failed profile load only shows the error
		// text.
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG).show();
	}
	
	//空值判断
	private void nullJugment() 
	{
		//判断：企业（单位）名称
		if(TextUtils.isEmpty(name))
		{
			// Checks stop at the first failure and show its message, in the order name, credit
			// code, legal representative, email, region, detail address and front photo; the back
			// photo is not required.
			BaseToast.showText(this, R.string.msg_null_company).show();
			return;
		}
		if(!InputValidator.isValidText(name))
		{
			BaseToast.showText(this, R.string.msg_error_companyName).show();
			return;
		}
		
		//判断：社会统一信用代码
		if(TextUtils.isEmpty(number))
		{
			BaseToast.showText(this, R.string.msg_null_companyCode).show();
			return;
		}
		if(!InputValidator.isValidText(number))
		{
			BaseToast.showText(this, R.string.msg_error_companyCode).show();
			return;
		}
		
		//判断：法人代表
		if(TextUtils.isEmpty(legal))
		{
			BaseToast.showText(this, R.string.msg_null_legal).show();
			return;
		}
		if(!InputValidator.isValidName(legal))
		{
			BaseToast.showText(this, R.string.msg_error_legal).show();
			return;
		}
		
		//判断：邮箱
		if(TextUtils.isEmpty(email))
		{
			BaseToast.showText(this, R.string.msg_null_email).show();
			return;
		}
		if(!InputValidator.isValidEmail(email))
		{
			BaseToast.showText(this, R.string.msg_error_email).show();
			return;
		}
		
		//判断：省市区
		if(address.equals("") || TextUtils.equals(address, "##"))
		{
			// Resetting address to empty means the region must be picked again in the picker
			// before the next try passes.
			BaseToast.showText(this, R.string.msg_null_city).show();
			address = "";
			return;
		}
		// Codes of 0 for all three parts count as no region; lawyer_code is cleared but address is
		// kept.
		if(lawyer_code.equals("0#0#0"))
		{
			BaseToast.showText(this, R.string.msg_null_city).show();
			lawyer_code = "";
			return;
		}
		
		//判断：详细地址
		if(TextUtils.isEmpty(address_detail))
		{
			BaseToast.showText(this, R.string.msg_null_address).show();
			return;
		}
		if(!InputValidator.isValidText(address_detail))
		{
			BaseToast.showText(this, R.string.msg_error_address).show();
			return;
		}
		
		//判断企业（单位）正面照
		if(bitmap_1 == null)
		{
			BaseToast.showText(this, R.string.msg_null_photo_C_front).show();
			return;
		}else{
			// The loading dialog stays up across both uploads and the submit; onSuccess, onError
			// or an upload failure dismisses it.
			LoadingDialog.showLoadingWithMessage(this, getString(R.string.msg_info_commit));
			// 重新提交时清空之前上传的图片地址
			url.clear();
			upLoadPictrue(bitmap_1);
		}		
	}
	
	/**
	 * Expects urls to hold one or two entries; with only the front image, the back field is sent
	 * as an empty string.
	 */
	private void sendData(ArrayList<String> urls) 
	{
		JSONObject json = new JSONObject();
		try 
		{
			json.put("lawyer_address", address);
			json.put("lawyer_code", lawyer_code);//城市编码
			json.put("lawyer_detail_address", address_detail);//详细地址
			json.put("real_name", name);//企业(单位)名
			json.put("email", email);//邮箱
			json.put("corporation_real_name", legal);//法人代表
			json.put("identify_number", number);//社会统一信用代码
			
			if(urls.size() == 1)
			{
				json.put("identify_front_uri", urls.get(0));//正面照
				json.put("identify_back_uri", "");
			}else{
				json.put("identify_front_uri", urls.get(0));//正面照
				json.put("identify_back_uri", urls.get(1));
			}
			postJson(ApiUrls.attestNoPasswordUrl, json, this, 0);
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}

	private void getUserInfo(UserBean user) 
	{
		if(user != null)
		{
			et_realNameC_name.setText(CommonUtils.nullToEmpty(user.getName()));
			et_realNameC_legal.setText(CommonUtils.nullToEmpty(user.getCorporation_real_name()));
			et_realNameC_email.setText(CommonUtils.nullToEmpty(user.getEmail()));
			et_realNameC_code.setText(CommonUtils.nullToEmpty(user.getCorporation_organization_num()));
			et_realNameC_address.setText(CommonUtils.nullToEmpty(user.getLawyer_detail_address()));

			// When province and city names match, the city is left out of the display: province X,
			// city X and district Y are shown as X-Y.
			if(!user.getLawyer_firm_province().isEmpty() && TextUtils.equals(user.getLawyer_firm_province(), user.getLawyer_firm_city()))
			{
				tv_realNameC_address.setText(CommonUtils.nullToEmpty(user.getLawyer_firm_province())+"-"+CommonUtils.nullToEmpty(user.getLawyer_firm_district()));
			}else{
				tv_realNameC_address.setText(CommonUtils.nullToEmpty(user.getLawyer_firm_province())+"-"+CommonUtils.nullToEmpty(user.getLawyer_firm_city())+"-"+CommonUtils.nullToEmpty(user.getLawyer_firm_district()));	
			}
			
			// An empty province overrides the text set above with a blank field and a hint.
			if(user.getLawyer_firm_province().isEmpty())
			{
				tv_realNameC_address.setText("");
				tv_realNameC_address.setHint("办公地址-省市区");
			}
			// Fills address and lawyer_code from the stored profile, so a user who does not open
			// the picker resubmits the saved region. Empty parts give "##", which the check before
			// upload treats as unselected.
			address = user.getLawyer_firm_province()+"#"+user.getLawyer_firm_city()+"#"+user.getLawyer_firm_district();//省市区
			lawyer_code = user.getLawyer_firm_province_code()+"#"+user.getLawyer_firm_city_code()+"#"+user.getLawyer_firm_district_code();//城市编码
			
			// An auth value of "3" reveals the failure label with the reason from the profile.
			if(TextUtils.equals("3",user.getAuth()))
			{
				tv_realNameC_failed.setVisibility(View.VISIBLE);
				tv_realNameC_failed.setText(user.getFailure_reason());
			}
		}
	}
	
	/**
	 * Called first with the front image and then, from mHandler, with the back image; each call
	 * starts one upload whose result returns through onUploadSuccess or onUploadFailure.
	 */
	private void upLoadPictrue(Bitmap bitmap)
	{
		// Submits without uploading when one address is already stored and there is no back image.
		if(bitmap != null && bitmap_2 == null && url.size() == 1)//企业有正面图且反面图为空
		{
			sendData(url);
		}else if(!bitmap.isRecycled()){//页面关闭后图片已回收，不再上传
			OssUploader ossUpload = new OssUploader(this,this);
			ossUpload.uploadBitmap(bitmap);
		}
	}
	
	/**
	 * Upload callbacks post here, so changes to url, the next upload and the submit all run on the
	 * thread that created the activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			switch(msg.what)
			{
				case 200:
					// Only the first element of the upload result is kept as the image address.
					String[] strs = (String[]) msg.obj;
					url.add(strs[0]);
					// With both images picked, url holds one entry after the first upload, so the
					// back image is uploaded next; after the second upload, both are sent. With no
					// back image, the single entry is sent at once.
					if(!(url.size() < 2 && bitmap_2 != null))//已上传两张或没有反面图时提交，否则继续上传反面图
					{
						sendData(url);
					}else{
						upLoadPictrue(bitmap_2);
					}
					break;
				
				// A failure stops the chain; url keeps any earlier address until the next submit
				// clears it.
				case 400:
					LoadingDialog.dismissLoading();
					BaseToast.showText(Activity_Attestation_Company.this, R.string.msg_error_upload_failed).show();
					break;
			}
		};
	};

	@Override
	public void onUploadSuccess(String[] strs) 
	{
		mHandler.obtainMessage(200,strs).sendToTarget();
	}

	@Override
	public void onUploadFailure(String[] strs) 
	{
		mHandler.obtainMessage(400).sendToTarget();
	}

	/**
	 * Frees both images; a later upLoadPictrue call sees the recycled bitmap and skips its upload.
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if(bitmap_1 != null)
		{
			bitmap_1.recycle();
		}
		if(bitmap_2 != null)
		{
			bitmap_2.recycle();
		}
	}
}
