/*
 * Sets a new password at the end of the forgot-password flow, using the phone and code passed in
 * as the "phone" and "code" intent extras. The next button checks that the new password is filled
 * in and valid and that the repeat matches. It then posts username, digested password and code
 * with action id 0. On status "200" the returned user is saved and the login screen is opened with
 * CLEAR_TOP. The server message is toasted for any status, and network errors toast an error
 * message.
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.bean.UserBean;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.Digest;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.UserUtils;

import org.json.JSONObject;

/**
 * 忘记密码-重设密码
 */

public class Activity_Reset extends BaseActivity implements
        RequestManager.RequestListener {

    /**
     * 标题栏
     */
    private TextView tv_titlebar_left, tv_titlebar_title;
    /**
     * 重置密码
     */
    private EditText et_reset_pwd, et_reset_rePwd;
    private TextView tv_reset_next;
    /**
     * phone and code are set once in init; pwd and rePwd are re-read on each next tap.
     */
    private String phone, code, pwd, rePwd;

    public int[] ids = new int[]{
            R.id.tv_reset_next, R.id.tv_titlebar_title, R.id.tv_titlebar_left,
            R.id.et_reset_pwd, R.id.et_reset_rePwd};

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager fm,
                         Bundle savedInstanceState) {
        setContentView(R.layout.activity_reset);
        init();

    }

    private void init() {
        // If an extra is missing its value is null, and JSONObject.put with a null value leaves
        // that key out of the request.
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");

        tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
        tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
        et_reset_pwd = (EditText) findViewById(R.id.et_reset_pwd);
        et_reset_rePwd = (EditText) findViewById(R.id.et_reset_rePwd);
        tv_titlebar_title.setText(R.string.title_reset);

        tv_reset_next = (TextView) findViewById(R.id.tv_reset_next);
        tv_reset_next.setOnClickListener(this);
        tv_titlebar_left.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                finish();
                break;
            case R.id.tv_reset_next:
                pwd = et_reset_pwd.getText().toString().trim();
                rePwd = et_reset_rePwd.getText().toString().trim();

                // Checks run in order and stop at the first failure. Only pwd goes through
                // isValidPassword; rePwd must be non-empty and equal to pwd, which makes it valid
                // as well.
                if (TextUtils.isEmpty(pwd)) {
                    BaseToast.showText(this, getString(R.string.msg_null_new_pwd))
                            .show();
                    return;
                }
                if (!InputValidator.isValidPassword(pwd)) {
                    BaseToast.showText(this, R.string.msg_error_password).show();
                    return;
                }
                if (TextUtils.isEmpty(rePwd)) {
                    BaseToast.showText(this, R.string.msg_null_repass).show();
                    return;
                }
                if (!pwd.equals(rePwd)) {
                    BaseToast.showText(this, R.string.msg_error_different).show();
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("username", phone);
                    // Only the value returned by Digest.digest is sent, never the typed text.
                    json.put("password", Digest.digest(pwd));
                    json.put("code", code);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                postJson(ApiUrls.resetPasswordUrl, json, this, 0);
                break;

        }

    }

    @Override
    public void onRequest() {

    }

    @Override
    public void onSuccess(Object object, ResponseInfo rInfo, String url,
                          int actionId) {

        // Status is compared as the string "200"; only then is the user saved and the login screen
        // opened.
        if (rInfo.getStatus().equals("200")) {
            // 保存用户信息 并进入登录界面
            UserBean bean = CommonUtils.fromJsonObject(object, UserBean.class);
            UserUtils.saveUser(bean);
            // With CLEAR_TOP, if Activity_Login is already in the task, the activities above it,
            // including this one, are closed.
            Intent intent = new Intent(this, Activity_Login.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Shown for every status, so a failed reset still shows the server's reason.
        BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();

    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {
        // Closes any loading dialog before the network error message is shown.
        LoadingDialog.dismissLoading();
        BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this),
                Toast.LENGTH_LONG).show();
    }
}
