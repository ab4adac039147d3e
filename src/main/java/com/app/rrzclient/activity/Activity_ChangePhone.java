/*
 * Checks that the typed number is non-empty and a valid phone number, then opens the code screen
 * with it as the "terminal" extra and closes itself.
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.utils.InputValidator;

public class Activity_ChangePhone extends BaseActivity {
	public int[] ids = { R.id.tv_titlebar_left, R.id.btn_changephone_next };
	private EditText et_meinfo_changephone;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_phone);
		init();
	}

	private void init() {
		TextView tv_titlebar_title = (TextView) findView(R.id.tv_titlebar_title);
		tv_titlebar_title.setText("更换绑定手机");
		et_meinfo_changephone = (EditText) findView(R.id.et_meinfo_changephone);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.btn_changephone_next:
			String terminal = et_meinfo_changephone.getText().toString()
					.trim();
			if (TextUtils.isEmpty(terminal)) {
				BaseToast.showText(Activity_ChangePhone.this, R.string.msg_null_phone).show();
				return;
			} else if (!InputValidator.isValidPhone(terminal)) {
				BaseToast.showText(Activity_ChangePhone.this,
						R.string.msg_error_format).show();
				return;
			}
			// Finishing after the start removes this screen from the back stack, so leaving the
			// code screen does not return to the number entry.
			Intent intent = new Intent(this, Activity_ChangePhone_GetCode.class);
			intent.putExtra("terminal", terminal);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
