/*
 * Feedback form where the user enters a comment and an optional contact. Tapping submit validates
 * the comment and posts both fields as JSON to the feedback URL. RequestManager drives the request
 * through this activity's listener methods: onRequest opens a loading dialog, and onSuccess or
 * onError closes it before showing the server message or the error.
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * 描述:意见反馈
 */
public class Activity_Suggestions extends BaseActivity implements RequestManager.RequestListener {
    private TextView tv_left, tv_title, tv_submit;
    private EditText et_content, et_suggestions_contact;

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager manager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_suggestion);
        init();
    }

    private void init() {
        findViewById();
    }

    /**
     * 初始化组件
     */
    private void findViewById() {
        et_content = (EditText) findViewById(R.id.et_suggestions_content);
        et_suggestions_contact = (EditText) findViewById(R.id.et_suggestions_contact);
        tv_left = (TextView) findViewById(R.id.tv_titlebar_left);
        tv_title = (TextView) findViewById(R.id.tv_titlebar_title);
        tv_submit = (TextView) findViewById(R.id.tv_suggestions_submit);
        tv_title.setText(getString(R.string.title_suggestion));
        setListner();
    }

    /**
     * 设置监听
     */
    private void setListner() {
        tv_left.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                onBackPressed();
                break;
            case R.id.tv_suggestions_submit: {
                String content = et_content.getText().toString().trim();
                String contact = et_suggestions_contact.getText().toString().trim();
                // The trimmed content must be longer than 10 characters. For example, "0123456789"
                // (10 characters) is rejected, while 11 characters pass on to the
                // special-character check.
                if (TextUtils.isEmpty(content) || content.length() <= 10) {
                    BaseToast.showText(this,
                            getString(R.string.msg_error_morethan_10)).show();
                    return;
                } else if (!InputValidator.isValidText(content)) {
                    BaseToast.showText(this,
                            getString(R.string.msg_error_special_character)).show();
                    return;
                }
                // The contact is sent as typed, empty or not; it has no validation.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("content", content);
                    jsonObject.put("contact", contact);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                postJson(ApiUrls.feedbackUrl, jsonObject, this, true, 10000, 3, 0);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRequest() {
        // Shown when RequestManager starts the feedback request; both outcome callbacks dismiss it
        // before doing anything else.
        LoadingDialog.showLoadingWithMessage(this, "");
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onSuccess(Object json, ResponseInfo rInfo, String url, int actionId) {
        LoadingDialog.dismissLoading();
        // Only status "200" closes the form. Otherwise the form stays open with the typed text, so
        // the user can resubmit after reading the message.
        if ("200".equals(rInfo.getStatus())) {
            finish();
            BaseToast.showText(Activity_Suggestions.this, rInfo.getMsg()).show();
        } else {
            BaseToast.showText(Activity_Suggestions.this, rInfo.getMsg()).show();
        }
    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {
        // The loading dialog is dismissed on failure as well, so a failed request does not leave
        // the form blocked.
        LoadingDialog.dismissLoading();
        BaseToast.showText(Activity_Suggestions.this, ErrorMessages.getErrorMessage(error, this)).show();
    }
}
