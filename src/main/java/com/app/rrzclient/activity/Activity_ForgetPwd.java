/*
 * Runs the first step of password recovery: the user enters a phone number, asks for a
 * verification code, then submits number and code for checking before moving to the reset screen.
 * The two buttons post with action id 1 (send code) and 0 (check code), and onSuccess and onError
 * branch on those ids. A successful send starts a Runnable that ticks every second and counts
 * recLen down from 60. Each tick posts a message to handler, which updates the button text and, at
 * zero, calls reset to stop the ticks and re-enable the button.
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.Constants;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

//忘记密码
public class Activity_ForgetPwd extends BaseActivity implements RequestManager.RequestListener {
    private TextView tv_titlebar_left, tv_titlebar_title, tv_forget_code,
            tv_forget_next;
    /**
     * Read from the inputs on every click, so onSuccess forwards the values from the click that
     * sent the check.
     */
    private String account, code;
    private EditText et_forget_phone, et_forget_code;
    /**
     * Seconds left on the resend countdown; reset puts it back to 60.
     */
    private int recLen = 60;

    /**
     * Bound to the looper of the thread that builds the activity, so text updates run there.
     * Message 1 shows the seconds left, and message 0 ends the countdown.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    reset();
                    break;
                case 1:
                    tv_forget_code.setText(recLen
                            + getString(R.string.info_sregetcode));
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Each tick lowers recLen and queues message 1, or message 0 once it reaches zero, then
     * reschedules itself a second later. Example: starting at 60, the sixtieth tick sends 0.
     * Message 0 is queued ahead of the next tick, which runs a second later, so reset runs first
     * and its removeCallbacks cancels that tick.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            recLen--;
            if (recLen == 0) {
                message.what = 0;
            }
            handler.sendMessage(message);
            // Also sets the text directly, so the button shows the new count right away; at zero
            // reset then replaces it with the retry text.
            tv_forget_code.setText(recLen
                    + getString(R.string.info_sregetcode));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager fManager,
                         Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget);
        init();
    }

    private void init() {
        tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
        tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
        tv_forget_code = (TextView) findViewById(R.id.tv_forget_code);
        tv_forget_next = (TextView) findViewById(R.id.tv_forget_next);
        et_forget_code = (EditText) findViewById(R.id.et_forget_code);
        et_forget_phone = (EditText) findViewById(R.id.et_forget_phone);

        tv_titlebar_title.setText(getResources().getString(R.string.title_forget));
        tv_forget_next.setOnClickListener(this);
        tv_forget_code.setOnClickListener(this);
        tv_titlebar_left.setOnClickListener(this);
    }

    // 根据id不同 进行不同的操作
    @Override
    public void onClick(View v) {
        account = et_forget_phone.getText().toString().trim();
        code = et_forget_code.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                finish();
                break;
            case R.id.tv_forget_next:
                // Checks run in order: empty phone, phone format, empty code. The first failure
                // shows its toast and nothing is sent.
                if (TextUtils.isEmpty(account)) {
                    BaseToast.showText(this, R.string.msg_null_phone).show();
                } else if (!InputValidator.isValidPhone(account)) {
                    BaseToast.showText(this, R.string.msg_error_format).show();
                } else if (TextUtils.isEmpty(code)) {
                    BaseToast.showText(this, R.string.msg_null_code).show();
                } else { // 提交数据到服务器 进行验证
                    JSONObject json = new JSONObject();
                    try {
                        json.put("phone", account);
                        json.put("code", code);
                        json.put("category", Constants.forgetPwdCodeCategory);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Action id 0 marks the code check; only its success opens Activity_Reset.
                    postJson(ApiUrls.checkIntegrationUrl, json, this, 0);
                }
                break;
            case R.id.tv_forget_code:
                if (TextUtils.isEmpty(account)) {
                    BaseToast.showText(this, R.string.msg_null_phone).show();
                } else if (!InputValidator.isValidPhone(account)) {
                    BaseToast.showText(this, R.string.msg_error_format).show();
                } else {
                    JSONObject json1 = new JSONObject();
                    try {
                        json1.put("terminal", account);
                        json1.put("category", Constants.forgetPwdCodeCategory);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Disabled before posting, so a second tap can't send another code request.
                    // Success keeps it disabled through the countdown, while a failed status or a
                    // network error re-enables it.
                    tv_forget_code.setClickable(false);
                    postJson(ApiUrls.verifyCodeUrl, json1, this, 1);
                }
                break;
        }
    }

    @Override
    public void onRequest() {
        LoadingDialog.showLoadingWithMessage(this, "");
    }

    @Override
    public void onSuccess(Object object, ResponseInfo rInfo, String url,
                          int actionId) {
        LoadingDialog.dismissLoading();
        // On a non-200 status only the send-code request re-enables its button; a failed check
        // leaves the screen as it is, apart from the toast.
        if (rInfo.getStatus().equals("200")) {
            if (actionId == 0) {
                // 转跳新页面
                Intent intent = new Intent();
                intent.putExtra("phone", account);
                intent.putExtra("code", code);
                intent.setClass(Activity_ForgetPwd.this, Activity_Reset.class);
                startActivity(intent);
            }
            if (actionId == 1) {
                // The first tick runs one second after success, so the button first reads 59.
                handler.postDelayed(runnable, 1000);
                tv_forget_code.setClickable(false);
            }
        } else {
            if (actionId == 1) {
                tv_forget_code.setClickable(true);
            }
            BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {
        LoadingDialog.dismissLoading();
        if (actionId == 1) {
            tv_forget_code.setClickable(true);
        }
        BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Stops further ticks and restores the starting state. Message 0 calls it when the countdown
     * reaches zero.
     */
    public void reset() {
        handler.removeCallbacks(runnable);
        recLen = 60;
        tv_forget_code.setText("重新获取");
        tv_forget_code.setClickable(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面关闭时停止倒计时
        handler.removeCallbacksAndMessages(null);
    }
}
