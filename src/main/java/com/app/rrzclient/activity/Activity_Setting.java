/*
 * Settings screen with a new-message notification switch, cache clearing, feedback and FAQ
 * screens, logout, and an update check. The switch keeps its state in isCheck, which is read from
 * the chat SDK options when the activity object is built and written back through
 * setNotificationEnable on each tap. The update check posts to the common property URL with action
 * id 1. onSuccess parses the reply into a VersionBean, and if an update is flagged,
 * showUpdateDialog downloads the package into the directory that autoLoad stored in path. Progress
 * is reported through handler, and the package is installed when the download callback reports
 * 200.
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
import com.app.rrzclient.bean.VersionBean;
import com.app.rrzclient.callback.ResultCallback;
import com.app.rrzclient.chat.HxSdkHelper;
import com.app.rrzclient.network.DownloadTask;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.AccountRedirect;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.CustomAlertDialog;
import com.app.rrzclient.utils.FileUtils2;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.ChatUtils;
import com.app.rrzclient.utils.UserUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;

import org.json.JSONObject;

/**
 * 描述:设置界面
 */
public class Activity_Setting extends BaseActivity implements
        RequestManager.RequestListener {
    private TextView tv_left, tv_title, tv_push;
    private TextView tv_suggestion, tv_setting_clear, tv_setting_versions,
            txt_progress, tv_exit;
    private RelativeLayout rl_suggestion, rl_question, rl_versions;
    private EMChatOptions chatOptions;
    private ImageView iv_setting_remind;
    private HxSdkHelper model;
    /**
     * Read from the chat SDK options during construction, before onCreate runs; lastChecked then
     * keeps it in step with each toggle.
     */
    private boolean isCheck = EMChatManager.getInstance().getChatOptions().getNotificationEnable();
    private SharedPreferences sp;

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager manager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        this.sp = sp;
        init();
    }

    private void init() {
        findViewById();
        // model backs SettingMsgSound and SettingMsgVibrate, so those calls need init to have run
        // first.
        model = HxSdkHelper.getInstance().getModel();
    }

    /**
     * 初始化组件
     */
    private void findViewById() {
        tv_left = (TextView) findViewById(R.id.tv_titlebar_left);
        tv_title = (TextView) findViewById(R.id.tv_titlebar_title);
        tv_exit = (TextView) findViewById(R.id.tv_setting_exit);
        tv_setting_clear = (TextView) findViewById(R.id.tv_setting_clear);
        iv_setting_remind = (ImageView) findViewById(R.id.iv_setting_remind);
        tv_setting_versions = (TextView) findViewById(R.id.tv_setting_versions);
        tv_suggestion = (TextView) findViewById(R.id.tv_setting_suggestion);
        rl_suggestion = (RelativeLayout) findViewById(R.id.rl_setting_suggestion);
        rl_versions = (RelativeLayout) findViewById(R.id.rl_setting_versions);
        rl_question = (RelativeLayout) findViewById(R.id.rl_setting_question);
        tv_title.setText(getString(R.string.title_setting));
        /**
         * 判断身份,隐藏退出按钮
         */
        if (TextUtils.equals(UserUtils.loadUser().getType(), "4")) {
            tv_exit.setVisibility(View.GONE);
        }
        setListner();
    }

    /**
     * 设置监听
     */
    private void setListner() {
        tv_setting_versions.setText(AccountRedirect.getVersionName());
        tv_left.setOnClickListener(this);
        rl_suggestion.setOnClickListener(this);
        rl_versions.setOnClickListener(this);
        rl_question.setOnClickListener(this);
        tv_setting_clear.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
        iv_setting_remind.setOnClickListener(this);
        // Type 0 only paints the switch to match the stored state and writes nothing.
        lastChecked(isCheck, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                onBackPressed();
                break;
            case R.id.iv_setting_remind:
                lastChecked(isCheck, 1);
                break;
            case R.id.rl_setting_suggestion: // 意见反馈
                suggestions();
                break;
            case R.id.tv_setting_clear: // 缓存清理
                AccountRedirect.clearCache(this);
                BaseToast.showText(this, "缓存已清除！").show();
                break;
            case R.id.rl_setting_versions:// 版本更新
                autoLoad();
                break;
            case R.id.rl_setting_question:// 常见问题
                question();
                break;
            case R.id.tv_setting_exit:// 退出登录
                AccountRedirect.logout(this);
                break;
        }
    }

    /**
     * 意见反馈
     */
    public void suggestions() {
        Intent intent = new Intent(this, Activity_Suggestions.class);
        startActivity(intent);
    }

    /**
     * 问题反馈
     */
    public void question() {
        Intent intent = new Intent(this, Activity_Question.class);
        startActivity(intent);
    }

    /**
     * 刷新提醒开关图标，type 为 1 时切换开关状态
     */
    public void lastChecked(boolean isOn, int type) {
        // Type 1 flips the state. With isCheck true, a tap shows off_btn, sets isCheck to false
        // and calls setNotificationEnable(false). Any type other than 0 or 1 does nothing.
        switch (type) {
            case 0:
                if (isOn) {
                    iv_setting_remind.setImageResource(R.drawable.on_btn);
                } else {
                    iv_setting_remind.setImageResource(R.drawable.off_btn);
                }
                break;
            case 1:
                if (isOn) {
                    iv_setting_remind.setImageResource(R.drawable.off_btn);
                    isCheck = false;
                } else {
                    iv_setting_remind.setImageResource(R.drawable.on_btn);
                    isCheck = true;
                }
                setNotificationEnable(isCheck);
                break;
            default:
                break;
        }
    }

    /**
     * Download directory, filled in by autoLoad before the version request. showUpdateDialog reads
     * it, so the update dialog depends on autoLoad having run first.
     */
    private String path = "";

    private void autoLoad() {
        FileUtils2 file = new FileUtils2(Activity_Setting.this);
        path = file.getAppDirectory();
        // The request is sent only when the network is up and the "autoupload" preference is on,
        // which it is when unset. If either condition fails, the no-network dialog is shown
        // instead.
        if (ChatUtils.isNetworkAvailable(this) && sp.getBoolean("autoupload", true)) {
            JSONObject jsonObject = new JSONObject();
            // Empty request body; action id 1 lets onSuccess recognize the reply as a version
            // check.
            postJson(ApiUrls.commonPropertyUrl, jsonObject, this, 1);
        } else {
            LoadingDialog.showNoNetworkDialog(this);
        }
    }

    @SuppressWarnings("rawtypes")
    protected void showUpdateDialog(final VersionBean version) {
        new CustomAlertDialog(this)
                .useDefaultLayout()
                .setTitle("新版本:" + version.getVersion_update())
                .setMessage(version.getContent_update())
                .setNegativeButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(UserUtils.loadUser().getId())) {
                            TextUtils.isEmpty(UserUtils.loadUser().getToken());
                        }
                    }
                })
                .setPositiveButton("", new View.OnClickListener() {
                    public void onClick(View v) {
                        // The progress dialog is created before the download starts because it
                        // assigns txt_progress, which handler writes on each progress message.
                        createProgressDialog();
                        DownloadTask.download(path, "rrzclient.apk",
                                version.getUrl_update(), handler,
                                new ResultCallback() {

                                    @Override
                                    public void onGetResult(Object result,
                                                            int iError) throws Exception {
                                        LoadingDialog.dismissLoading();
                                        // Any code but 200 means the package was not saved.
                                        if (iError != 200) {
                                            BaseToast.showText(Activity_Setting.this, "下载失败").show();
                                            return;
                                        }
                                        // Installs from the same directory and file name that were
                                        // given to the download.
                                        installApk(path + "rrzclient.apk");
                                    }
                                });
                    }

                }).show();
    }

    private void createProgressDialog() {
        View v = getLayoutInflater().inflate(R.layout.loading_dialog, null);
        txt_progress = (TextView) v.findViewById(R.id.tipTextView);
        LoadingDialog.showCustomDialog(this, v);
    }

    /**
     * Messages with what PROCESS_DOWN put arg1 into the dialog text as a percentage; all other
     * codes are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PROCESS_DOWN:
                    txt_progress.setText("正在下载: " + msg.arg1 + " %");
                    break;
                default:
                    break;
            }
        };
    };
    /**
     * Message code that handler matches for download progress.
     */
    public static final int PROCESS_DOWN = 0xd1;

    /**
     * 新消息提醒
     */
    public void setNotificationEnable(boolean on) {
        // Fetches the options fresh from the chat manager on every call and sets the notification
        // flag on them.
        chatOptions = EMChatManager.getInstance().getChatOptions();
        if (on) {
            chatOptions.setNotificationEnable(true);
        } else {
            chatOptions.setNotificationEnable(false);
        }
    }

    /**
     * 声音提醒
     */
    public void SettingMsgSound(boolean on) {
        // Forwards the sound preference to the HxSdkHelper model obtained in init;
        // SettingMsgVibrate does the same for vibration.
        if (on) {
            model.setSettingMsgSound(true);
        } else {
            model.setSettingMsgSound(false);
        }
    }

    /**
     * 震动提醒
     */
    public void SettingMsgVibrate(boolean on) {
        if (on) {
            model.setSettingMsgVibrate(true);
        } else {
            model.setSettingMsgVibrate(false);
        }
    }

    /**
     * Nothing is shown while the version request is pending.
     */
    @Override
    public void onRequest() {
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
        // The server message is toasted for every reply, including successful ones that carry no
        // update.
        BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
        if (rInfo.getStatus().equals("200")) {
            // Only action 1, the version check, is handled. An is_update of "2" opens the update
            // dialog; any other value does nothing further.
            if (actionId == 1) {
                VersionBean version = CommonUtils.fromJsonObject(object, VersionBean.class);
                if (TextUtils.equals("2", version.getIs_update())) { // 是否更新
                    showUpdateDialog(version);
                }
            }
        }
    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {
        // Volley failures are turned into a readable message by ErrorMessages before being shown.
        BaseToast.makeText(this, ErrorMessages.getErrorMessage(error, this),
                Toast.LENGTH_LONG).show();
    }
}
