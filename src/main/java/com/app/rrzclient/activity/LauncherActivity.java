/*
 * Runs the start-up chain each time the screen resumes: it checks the network, asks the server for
 * version info, may offer an update, then logs in the saved user or a visitor. Visitors, and users
 * whose address_status is "1", then wait for a location report before moving on; other users go
 * straight to the main screen. Each server reply reaches onSuccess with an action id (1 version, 0
 * user detail, 2 visitor), and the last successful id stays in actionId so the location callback
 * knows which exit to take. A downloaded update is installed only when its package name and
 * signing certificates match the installed app. locationBound records whether the service is held,
 * so onDestroy unbinds only when needed.
 */
package com.app.rrzclient.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.app.rrzclient.MainActivity;
import com.app.rrzclient.R;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseApplication;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.bean.UserBean;
import com.app.rrzclient.bean.VersionBean;
import com.app.rrzclient.callback.LocationListener;
import com.app.rrzclient.callback.ResultCallback;
import com.app.rrzclient.jpush.JPushManager;
import com.app.rrzclient.network.DownloadTask;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.service.LocationService;
import com.app.rrzclient.utils.AccountRedirect;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.CustomAlertDialog;
import com.app.rrzclient.utils.FileUtils2;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.LogUtils;
import com.app.rrzclient.utils.ChatUtils;
import com.app.rrzclient.utils.SharedPrefs;
import com.app.rrzclient.utils.UserUtils;
import com.e.a.b_2;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

// 起始页面
public class LauncherActivity extends BaseActivity implements RequestManager.RequestListener {

    private SharedPreferences sharedPreferences;
    /**
     * Preferences file holding the "is_first" flag; separate from sp, which comes from onCreate.
     */
    private static final String SP_NAME = "config_first";
    /**
     * User from the latest action 0 or 2 reply; jumpMain and visitor_JumpMain read it, so it must
     * be set before the location callback fires.
     */
    private UserBean bean;
    /**
     * Message code handler treats as download progress, with arg1 read as a percent.
     */
    public static final int PROCESS_DOWN = 209;
    /**
     * Set by createProgressDialog, which runs before the download starts.
     */
    private TextView txt_progress;

    /**
     * Given by onCreate; autoLoad reads "autoupload" from it.
     */
    private SharedPreferences sp;

    /**
     * Download folder set in autoLoad; the package lands at path + "rrzclient.apk", e.g. "/x/app/"
     * gives "/x/app/rrzclient.apk".
     */
    private String path = "";

    /**
     * Updated only by replies with status "200"; the location callback compares it with 2.
     */
    private int actionId = 0;


    private LocationService locationService;
    // Whether conn holds the location service, from bindService until it is unbound.
    private boolean locationBound = false;
    /**
     * Created on the main thread, so the progress text is changed on the UI thread.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PROCESS_DOWN:
                    // E.g. arg1 45 shows "正在下载: 45 %".
                    txt_progress.setText("正在下载: " + msg.arg1 + " %");
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager manager, Bundle savedInstanceState) {
        // Start-up work is left to onResume, so it runs again each time the screen comes back to
        // the foreground.
        setContentView(R.layout.laucher);

        this.sp = sp;
        b_2.b(true);
        b_2.a(true);


    }

    private boolean is_First() {
        // Defaults to true, so a fresh install reads true until visitor_JumpMain stores false.
        return getBoolean(this, "is_first", true);
    }

    /**
     * 获取文件路径，判断网络，网络请求
     */
    private void autoLoad() {

        // An instance is built before getAppDirectory is read; the instance itself is not kept.
        new FileUtils2(this);
        path = FileUtils2.getAppDirectory();

        // "autoupload" defaults to true, so the chain runs unless false was stored; without
        // network only the no-network dialog appears and the chain stops here.
        if (ChatUtils.isNetworkAvailable(this) && sp.getBoolean("autoupload", true)) {
            // The version check (action 1) comes first. It leads to user info (0) or visitor
            // login (2), then to binding LocationService, and the location callback finally
            // leaves this screen.
            postJson(ApiUrls.commonPropertyUrl, new JSONObject(), this, 1);
            LoadingDialog.showLoadingWithMessage(this, "");
        } else {
            LoadingDialog.showNoNetworkDialog(this);

        }

    }

    /**
     * 更新应用对话框
     */
    protected void showUpdateDialog(final VersionBean version) {

        // Declining skips the update and continues the login chain; accepting downloads the
        // package.
        new CustomAlertDialog(this).useDefaultLayout().setTitle("新版本:" + version.getVersion_update()) // 版本号
                .setMessage(version.getContent_update()) // 版本内容
                .setNegativeButton("", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toConnectServer(); // 稍后更新，启动连接服务器判断用户信息，再判断跳转登录还是游客跳转
            }
        }).setPositiveButton("", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Creates txt_progress before any progress message can arrive.
                createProgressDialog();

                DownloadTask.download(path, "rrzclient.apk", version.getUrl_update(), handler, new ResultCallback() {

                    @Override
                    public void onGetResult(Object result, int iError) throws Exception {
                        LoadingDialog.dismissLoading();
                        String apkPath = path + "rrzclient.apk";
                        // Installs only a package that passes the signature check; otherwise a
                        // toast is shown and login continues as if the update had been declined.
                        if (isSignedLikeThisApp(apkPath)) {
                            installApk(apkPath);
                        } else {
                            BaseToast.showText(LauncherActivity.this, "安装包校验失败", Toast.LENGTH_LONG).show();
                            toConnectServer();
                        }
                    }
                });

            }
        }).show();
    }

    /**
     * Reads the downloaded archive. It returns false if the archive is unreadable, has no
     * signatures or names another package. Signatures are compared as sets: order does not matter,
     * but every certificate must be in both, so an archive with one extra certificate fails.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Set<Signature> expected = new HashSet<Signature>(Arrays.asList(installed.signatures));
            Set<Signature> actual = new HashSet<Signature>(Arrays.asList(archive.signatures));
            return expected.equals(actual);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void createProgressDialog() {
        View view = getLayoutInflater().inflate(R.layout.loading_dialog, null);
        txt_progress = (TextView) view.findViewById(R.id.tipTextView);
        LoadingDialog.showCustomDialog(this, view);
    }

    /**
     * 服务器连接，判断用户是否缓存，是获取个人信息
     */
    private void toConnectServer() {

        // A saved user counts as logged in only if id and token are non-empty and type is not "4";
        // e.g. type "4" with a token still goes to the visitor login (action 2).
        JSONObject jsonObject = new JSONObject();

        // 判断是否登录，否则调用游客接口
        if (!TextUtils.isEmpty(UserUtils.loadUser().getId())
                && !TextUtils.isEmpty(UserUtils.loadUser().getToken())
                && !TextUtils.equals("4", UserUtils.loadUser().getType())) {
            postJson(ApiUrls.userDetailUrl, jsonObject, this, 0);
        } else {
            postJson(ApiUrls.visitorLoginUrl, jsonObject, this, 2);
        }

    }

    private void toConnectEMChat(String currentUsername, String currentPassword) {
        // Login runs in the background. On success, groups and conversations are loaded; if that
        // fails, the method returns before the nickname update.
        EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtils.error("LUN环信", "环信登录成功!");
                // 加载所有群组和会话
                try {
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // 更新当前用户的nickname
                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(BaseApplication.currentUserNick.trim());
                // The nickname result is only logged; a failure does not stop anything.
                if (!updatenick) {
                    LogUtils.error("LUN环信", "昵称更新失败！");
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, final String message) {
                // runOnUiThread puts the toast and finish on the main thread, whatever thread the
                // callback uses.
                runOnUiThread(new Runnable() {
                    public void run() {
                        BaseToast.showText(getApplicationContext(),
                                "登录失败!" + message).show();
                        finish();

                    }
                });
            }


        });
    }


    @Override
    public void onRequest() {

    }

    @Override
    public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {


        if (rInfo.getStatus().equals("200")) {

            // Recorded before the switch so a later location report can tell a visitor login from
            // a user login.
            this.actionId = actionId;
            switch (actionId) {
                case 0: // 获取数据

                    bean = CommonUtils.fromJsonObject(object, UserBean.class);
                    if (bean != null) {
                        //根据address_status进行定位服务
                        if ("1".equals(bean.getAddress_status())) {
                            //开启定位服务
                            Intent intent = new Intent(this, LocationService.class);
                            // The bind result is kept so onDestroy unbinds only a binding that was
                            // made.
                            locationBound = bindService(intent, conn, Context.BIND_AUTO_CREATE);
                        } else {
                            jumpMain();
                        }

                    }
                    break;
                case 1:  //检查更新

                    VersionBean version = CommonUtils.fromJsonObject(object, VersionBean.class);
                    // is_update "2" offers the update; any other value continues the login chain.
                    if (TextUtils.equals("2", version.getIs_update())) { //有新版本
                        showUpdateDialog(version);
                    } else {
                        toConnectServer(); // 启动连接服务器判断用户信息，再判断跳转登录还是游客跳转
                    }

                    break;
                case 2:  //游客

                    bean = CommonUtils.fromJsonObject(object, UserBean.class);
                    if (bean != null) {

                        //开启定位服务
                        Intent intent = new Intent(this, LocationService.class);
                        // Visitors always bind, with no address_status check; the callback then
                        // exits through visitor_JumpMain because actionId is 2.
                        locationBound = bindService(intent, conn, Context.BIND_AUTO_CREATE);
                    }
                    break;
                case 10:

                    LogUtils.debug("testpost=", object.toString());

                default:
                    break;
            }
        } else {

            // Non-200 replies: a failed user detail request falls back to visitor login, a failed
            // version check still continues login, and any other action only shows the message,
            // leaving the chain stopped on this screen.
            switch (actionId) {
                case 0: // 获取用户信息失败后进行游客登录
                    JSONObject jsonObject = new JSONObject();
                    postJson(ApiUrls.visitorLoginUrl, jsonObject, this, 2);

                    break;
                case 1:
                    toConnectServer(); // 启动连接服务器判断用户信息，再判断跳转登录还是游客跳转
                    BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
                    break;
            }
        }

    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {

        // Any network error, at any step, opens MainActivity and closes this screen, skipping
        // login and location.
        startActivity(MainActivity.class);
        finish();
        BaseToast.makeText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG).show();

    }

    /**
     * Needs bean set. Saves the user, starts the chat login, sets the push alias to the user id
     * and stores the chat name, password and nickname before opening the main screen.
     */
    private void jumpMain() {

        LoadingDialog.dismissLoading();
        toConnectEMChat(bean.getIm_usr(), bean.getIm_pwd());
        JPushManager.getInstance(this).setAlias(bean.getId());
        UserUtils.saveUser(bean);
        BaseApplication.getInstance().setUserName(bean.getIm_usr());
        BaseApplication.getInstance().setPassword(bean.getIm_pwd());
        BaseApplication.getInstance().setNick(bean.getNick());
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    // 游客
    private void visitor_JumpMain() {
        // Visitor alias joins the two strings, e.g. id "12" and account id "abc" give "12abc".
        JPushManager.getInstance(this).setAlias(bean.getId() + AccountRedirect.getAccountId(this));
        UserUtils.saveUser(bean);
        // The guide screen is shown once: the flag is saved as false before leaving, so later
        // launches go to MainActivity.
        if (is_First()) {

            saveBoolean(this, "is_first", false);
            Intent intent = new Intent(this, Activity_Guide.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }

    }


    private void saveBoolean(Context context, String key, boolean value) {
        // The preferences file is opened on first use by either helper and then reused.
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        // commit writes at once, so the flag is stored before the guide screen starts.
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    private boolean getBoolean(Context context, String key, boolean defValue) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        return sharedPreferences.getBoolean(key, defValue);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with JPushInterface.onPause below.
        JPushInterface.onResume(this);
        // Clears any dialog left over before autoLoad may show another; since autoLoad runs on
        // each resume, coming back here restarts the chain from the version check.
        LoadingDialog.dismissLoading();

        autoLoad();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        LoadingDialog.dismissLoading();
        // Left before the location report came: the service is let go, so no late report leaves
        // this screen for the next one.
        if (locationBound) {
            unbindService(conn);
        }
    }

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // The cast works only for the in-process binder that LocationService returns.
            locationService = ((LocationService.LocationBinder) service).getService();
            locationService.setLocationListener(new LocationListener() {
                @Override
                public void loactionChange(String province, String city, String district) {
                    // The location is saved only when all three parts are non-blank; the screen
                    // moves on either way.
                    if (!CommonUtils.isBlank(city)
                            && !CommonUtils.isBlank(province)
                            && !CommonUtils.isBlank(district)) {
                        SharedPrefs.saveLocation(LauncherActivity.this, new String[]{province, city, district});
                    }

                    if (actionId == 2) { // action_id = 2 为游客登录成功后的回调
                        visitor_JumpMain();
                    } else { // 正常登录
                        jumpMain();
                    }
                    // Unbinding after the first report lets only one report leave this screen, and
                    // clearing locationBound keeps onDestroy from unbinding a second time.
                    unbindService(conn);
                    locationBound = false;
                }
            });
        }
    };
}
