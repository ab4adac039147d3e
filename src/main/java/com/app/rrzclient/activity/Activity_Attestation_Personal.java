/*
 * Runs the personal real-name verification screen: on open it fetches the user's details to
 * prefill the form and, for auth value "3", shows the failure reason. The user picks a front and a
 * back ID photo, and `type` records which slot the next picker result belongs to. On submit the
 * fields are checked in a fixed order. The front bitmap is uploaded first; its success callback,
 * routed through `mHandler`, uploads the back, and the second success posts both addresses with
 * the form data. Request results come back to `onSuccess`, where `action` 1 means the detail fetch
 * and 0 means the submission.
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
import com.app.rrzclient.callback.UploadListener;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.OssUploader;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.ImagePicker;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.UserUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Attestation_Personal extends BaseActivity implements
		UploadListener, RequestManager.RequestListener {
	private TextView tv_titlebar_left;
	private TextView tv_titlebar_title;
	private TextView tv_register_next;
	/**
	 * Shown only when the fetched user has auth "3", with the server's failure reason as its text.
	 */
	private TextView tv_register_failed;
	// 已上传图片的地址列表
	private ArrayList<String> url = new ArrayList<>();
	// 用来区分是上传哪张图片
	private int type = 0;
	// 图片选择器
	private ImagePicker imgUtil;
	private EditText et_register_realName;
	private EditText et_register_id;
	private EditText et_register_email;
	private ImageView iv_register_front;
	private ImageView iv_register_back;
	private RelativeLayout rl_register_front;
	private RelativeLayout rl_register_back;
	// 两张图片
	private Bitmap bitmap_1;
	private Bitmap bitmap_2;
	/**
	 * Captured from the inputs at submit time, because `sendData` reads them only after both
	 * asynchronous uploads finish.
	 */
	private String identify;
	private String realName;
	private String email;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager,
			Bundle savedInstanceState) {
		// Resize lets the keyboard shrink the layout instead of covering the inputs, and the
		// hidden state keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_attestation_personal);
		init();
	}

	private void init() {
		tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
		tv_register_next = (TextView) findViewById(R.id.tv_register_next);
		tv_register_failed = (TextView) findViewById(R.id.tv_register_failed);
		et_register_realName = (EditText) findViewById(R.id.et_register_realName);
		et_register_id = (EditText) findViewById(R.id.et_register_id);
		et_register_email = (EditText) findViewById(R.id.et_register_email);
		iv_register_front = (ImageView) findViewById(R.id.iv_register_front);
		iv_register_back = (ImageView) findViewById(R.id.iv_register_back);
		rl_register_front = (RelativeLayout) findViewById(R.id.rl_register_front);
		rl_register_back = (RelativeLayout) findViewById(R.id.rl_register_back);
		rl_register_front.setOnClickListener(this);
		rl_register_back.setOnClickListener(this);
		tv_titlebar_left.setOnClickListener(this);
		tv_titlebar_title.setText(R.string.title_realName_P);
		tv_register_next.setOnClickListener(this);
		// The detail request sends an empty body, and action 1 sends the reply to `getUserInfo`
		// through `onSuccess`.
		JSONObject json = new JSONObject();
		postJson(ApiUrls.userDetailUrl, json, this, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_register_front:
			// `onActivityResult` switches on this value, not on the request code, so it must be
			// set before the picker opens.
			type = 1;
			imgUtil = new ImagePicker(this, 2);
			imgUtil.showPickDialog();
			break;
		case R.id.rl_register_back:
			type = 2;
			imgUtil = new ImagePicker(this, 2);
			imgUtil.showPickDialog();
			break;
		case R.id.tv_register_next:
			// The fields are re-read on every tap, so edits made after a failed attempt are used
			// on the next one.
			identify = et_register_id.getText().toString().trim();
			realName = et_register_realName.getText().toString().trim();
			email = et_register_email.getText().toString().trim();
			upLoadPictrue();
			break;
		case R.id.tv_titlebar_left:
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// While `type` is still 0 (no picker opened yet), a result is ignored.
		switch (type) {
		case 1:
			// A null result overwrites any earlier pick, so the slot shows its sample image again
			// and submit will stop at the missing-photo check.
			bitmap_1 = imgUtil.handleResult(requestCode, resultCode,
					data);
			if (bitmap_1 != null) {
				BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap_1);
				// 加载图片 以Drawable的形式
				iv_register_front.setBackground(bd);
			} else {
				iv_register_front.setBackgroundResource(R.drawable.example_lawyer);
			}
			break;
		case 2:
			bitmap_2 = imgUtil.handleResult(requestCode, resultCode,
					data);
			if (bitmap_2 != null) {
				BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap_2);
				// 加载图片 以Drawable的形式
				iv_register_back.setBackground(bd);
			} else {
				iv_register_back.setBackgroundResource(R.drawable.example_lawyer2);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Also reached from `onSuccess` after a successful submission to close the screen.
		this.finish();
	}

	/**
	 * 提交资料
	 */
	private void sendData(ArrayList<String> list) {
		JSONObject json = new JSONObject();
		try {
			json.put("real_name", realName);
			json.put("identify_number", identify);
			json.put("email", email);
			// Index 0 must be the front and index 1 the back, which holds because the front is
			// uploaded first and the back only after its address is stored.
			json.put("identify_front_uri", list.get(0));
			json.put("identify_back_uri", list.get(1));
			// Action 0 makes `onSuccess` save the returned user and close the screen.
			postJson(ApiUrls.attestNoPasswordUrl, json, this, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 判断数据是否合格，上传图片并提交认证信息
	private void upLoadPictrue() {
		// The first failing check shows its message and returns, so one tap reports one problem;
		// for example, an empty name and an empty ID number report only the name.
		if (TextUtils.isEmpty(realName)) {
			BaseToast.showText(
					Activity_Attestation_Personal.this,
					getResources().getString(R.string.msg_null_realName)).show();
			return;
		} else if (!InputValidator.isValidName(realName)) {
			BaseToast.showText(Activity_Attestation_Personal.this,
					R.string.msg_error_realName).show();
			return;
		} else if (TextUtils.isEmpty(identify)) {
			BaseToast.showText(Activity_Attestation_Personal.this,
					R.string.msg_null_id).show();
			return;
		} else if (!InputValidator.isValidIdNumber(identify)) {
			BaseToast.showText(Activity_Attestation_Personal.this,
					R.string.msg_error_identify).show();
			return;
		} else if (TextUtils.isEmpty(email)) {
			BaseToast.showText(Activity_Attestation_Personal.this,
					R.string.msg_null_email).show();
			return;
		} else if (!InputValidator.isValidEmail(email)) {
			BaseToast.showText(Activity_Attestation_Personal.this,
					R.string.msg_error_email).show();
			return;
		} else if (bitmap_1 == null) {
			BaseToast.showText(Activity_Attestation_Personal.this,
					R.string.msg_null_photo_P_front).show();
			return;
		} else if (bitmap_2 == null) {
			BaseToast.showText(Activity_Attestation_Personal.this,
					R.string.msg_null_photo_P_back).show();
			return;
		} else {
			// The dialog stays up across both uploads and the submission; it is closed by
			// `onSuccess`, `onError` or an upload failure.
			LoadingDialog.showLoadingWithMessage(this,
					getString(R.string.msg_info_commit));
			// 重新提交时清空之前上传的图片地址
			url.clear();
			// Only the front is started here; the back is chained from `mHandler` once the front's
			// address arrives.
			upLoadPictrue(bitmap_1);
		}
	}

	// oss上传工具上传图片
	private void upLoadPictrue(Bitmap bitmap) {
		// A null bitmap, or one recycled when the screen was closed, starts no upload, so no
		// callback follows.
		if (bitmap != null && !bitmap.isRecycled()) {
			// The activity is passed as both context and listener, so results arrive in
			// `onUploadSuccess` or `onUploadFailure`.
			OssUploader ossUpload = new OssUploader(this, this);
			ossUpload.uploadBitmap(bitmap);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				String[] strs = (String[]) msg.obj;
				// The size check caps the list at two. Trace: first success gives size 1, so the
				// back is uploaded; second success gives size 2, so the data is sent. A further
				// success adds nothing.
				if (url.size() < 2) {
					url.add(strs[0]);
				}
				// 正面上传完再上传反面，两张都上传后提交资料
				if (url.size() < 2) {
					upLoadPictrue(bitmap_2);
				} else if (url.size() == 2) {
					sendData(url);
				}
				break;
			case 400:
				// A failure of either image ends the attempt; addresses already stored stay until
				// the next submit clears the list.
				LoadingDialog.dismissLoading();
				BaseToast.showText(Activity_Attestation_Personal.this,
						R.string.msg_error_upload_failed).show();
				break;
			}
		}
	};

	@Override
	public void onUploadSuccess(String[] picUrl) {
		// The address array travels in `msg.obj` and is read as `strs[0]` in the handler.
		mHandler.obtainMessage(200, picUrl)
				.sendToTarget();
	}

	@Override
	public void onUploadFailure(String[] picUrl) {
		// The array argument is not used; only the failure code is sent.
		mHandler.obtainMessage(400)
				.sendToTarget();
	}

	@Override
	public void onRequest() {
		
	}

	@Override
	public void onSuccess(Object obj, ResponseInfo responseInfo,
			String codeStr, int action) {
		// Runs for both actions, including the detail fetch, which opened no dialog.
		LoadingDialog.dismissLoading();
		if (responseInfo.getStatus().equals("200")) {
			// Parsed before the switch, so both actions use the same `UserBean` conversion of the
			// payload.
			UserBean userBean = CommonUtils.fromJsonObject(obj, UserBean.class);
			switch (action) {
			// 信息提交成功
			case 0:
				BaseToast.showText(this, responseInfo.getMsg(), Toast.LENGTH_LONG).show();
				UserUtils.saveUser(userBean);
				onBackPressed();
				break;
				//获取用户信息
			case 1:
				getUserInfo(userBean);
				break;
			}

		} else {
			// Any status other than "200" shows the server's message, and the form stays as it
			// was.
			BaseToast.showText(this, responseInfo.getMsg(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onError(VolleyError error, String codeStr, int action) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(this,
				ErrorMessages.getErrorMessage(error, this),
				Toast.LENGTH_LONG).show();
	}

	
	/**
	 * Missing values become empty text through `nullToEmpty`, and a null bean leaves the form
	 * untouched.
	 */
	private void getUserInfo(UserBean userBean){
		if (userBean != null) {
			et_register_realName.setText(CommonUtils.nullToEmpty(userBean
					.getName()));
			et_register_id.setText(CommonUtils.nullToEmpty(userBean
					.getId_number()));
			et_register_email.setText(CommonUtils.nullToEmpty(userBean
					.getEmail()));
			// For any other auth value the failure label keeps whatever visibility the layout
			// gives it.
			if (TextUtils.equals("3", userBean.getAuth())) {
				tv_register_failed.setVisibility(View.VISIBLE);
				tv_register_failed.setText(userBean.getFailure_reason());
			}
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After recycling, `upLoadPictrue` skips a recycled bitmap, so an upload chain still
		// running at close starts no new upload.
		if (bitmap_1 != null) {
			bitmap_1.recycle();
		}
		if (bitmap_2 != null) {
			bitmap_2.recycle();
		}
	}

}
