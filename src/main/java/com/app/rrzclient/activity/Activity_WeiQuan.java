/*
 * Shows a web page for collective rights actions in an AdvancedWebView and turns a payment request
 * raised by that page into a native WeChat or Alipay payment. A JavaScript click reaches
 * onJSClick, which posts the trade number to the server with action 0 (WeChat) or 1 (Alipay).
 * onSuccess parses the reply as WxPay and passes it to wxPay or alPay according to that action.
 * The Alipay result comes back from a worker thread through mHandler, which on status 9000 sends
 * the web view to the rights list page. Back walks the web view's history before leaving; the
 * right title button closes the screen at once.
 */
package com.app.rrzclient.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.alipay.sdk.app.PayTask;
import com.app.rrzclient.R;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.bean.JsClickInfo;
import com.app.rrzclient.bean.PayResult;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.bean.WxPay;
import com.app.rrzclient.callback.JsClickListener;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.view.AdvancedWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集体维权界面
 */
public class Activity_WeiQuan extends BaseActivity implements JsClickListener,
        RequestManager.RequestListener {

    private TextView tvTitle, tv_titlebar_right;

    private ProgressBar web_src_loadProgress;

    private AdvancedWebView webView;

    // 上传文件
    private ValueCallback<Uri> mUploadMessage;

    /**
     * The same two title bar ids that onClick switches on.
     */
    public int[] ids = new int[]{R.id.tv_titlebar_left, R.id.tv_titlebar_right};

    /**
     * Start page that init loads into webView.
     */
    private String url = ApiUrls.weixinRightsGuidePage;

    /**
     * Created in onCreate; wxPay hands its request to it, so onCreate must have run before any
     * WeChat payment reply arrives.
     */
    private com.d.a.b.g.a_2 api;

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager manager,
                            Bundle savedInstanceState) {
        // Must come before init, whose findView lookups search this layout.
        setContentView(R.layout.webview_test);
        api = com.d.a.b.g.c_2.a(this, "YOUR_WX_APP_ID");
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 清理存储数据
     */
    public void clearCache() {
        // Removes two WebView database files; any failure is only printed, so the call never
        // throws.
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {

        webView = (AdvancedWebView) findView(R.id.webview_1);
        tvTitle = (TextView) findView(R.id.tv_titlebar_title);
        tv_titlebar_right = (TextView) findView(R.id.tv_titlebar_right);
        web_src_loadProgress = (ProgressBar) findView(R.id.web_src_loadProgress);

        tvTitle.setText("集体维权");

        tv_titlebar_right.setText("关闭");
        // 加载需要显示的网页
        webView.loadUrl(url);

        webView.setJSClickListener(this);

        // Appends a marker to the default user agent, e.g. "...Mobile Safari/537.36" becomes
        // "...Mobile Safari/537.36; appclient".
        String ua = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(ua + "; appclient");// userAgent ,可自定义
        // Together with the next two settings, lets page script open windows, which reaches
        // onCreateWindow below.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs on every page start, redirects included; checking visibility first avoids
                // needless view updates.
                if (web_src_loadProgress.getVisibility() == View.GONE) {
                    web_src_loadProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (web_src_loadProgress.getVisibility() == View.VISIBLE) {
                    web_src_loadProgress.setVisibility(View.GONE);
                }
                // Image loading is switched on again after each finished page, so a block set
                // elsewhere lasts only until a page completes.
                webView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Every load error gives the same network toast; the default error handling still
                // runs through super.
                Toast.makeText(Activity_WeiQuan.this,
                        getString(R.string.msg_error_network), Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //在webview内打开
                view.loadUrl(url);
                return true;
            }

        });

        // Returning true means this method supplied the new window. The transport must carry a
        // view, and resultMsg must be sent, or the page's window-open request never completes. The
        // new AdvancedWebView is not attached to any layout: the page it is sent to loads in
        // webView instead.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {

                AdvancedWebView newWebView = new AdvancedWebView(Activity_WeiQuan.this);
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        webView.loadUrl(url);
                        return true;
                    }
                });
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
        });

        //-------------在html中写了js 去点击某个按钮，在这里获取result-----------------------
        webView.setJSClickListener(this);

    }

    /**
     * 取消选择文件时回传空值
     */
    public void onOpenFileCancle() {
        // Passing null tells the pending file chooser that nothing was picked; clearing the field
        // afterwards means each callback gets at most one value.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadMessage = null;
    }

    //---------------监听重写返回键,使之返回时返回到WebView再上一页面,而不是退出----------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through back(), so it steps through web history first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }

    private void back() {
        // Goes one page back while history remains; only with empty history does the activity's
        // own back handling run.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                back();
                break;
            // Closes the screen at once, whatever web history remains.
            case R.id.tv_titlebar_right:
                finish();
                break;
        }

    }

    @Override
    public void onJSClick(JsClickInfo jsInfo) {
        // Only rights registration payment clicks act. payFlg "1" picks WeChat; any other value,
        // null included, picks Alipay, since TextUtils.equals("1", null) is false.
        if (jsInfo.isRights_register_pay()) {
            String payFlg = jsInfo.getPayFlg();
            String tradeNo = jsInfo.getTradeNo();
            if (TextUtils.equals("1", payFlg)) {
                getWXpayInfo(tradeNo); // 微信支付
            } else {
                getALpayInfo(tradeNo); // 支付宝支付
            }
        }
    }

    /**
     * 获取服务器信息
     */
    private void getWXpayInfo(String tradeNo) {

        // Request body is {"debt_record_id": tradeNo}. A JSONException is only printed, and the
        // request is still posted.
        JSONObject json = new JSONObject();
        try {
            json.put("debt_record_id", tradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Action 0 tells onSuccess to route the reply to wxPay.
        postJson(ApiUrls.customWxpayParameterUrl, json, this, 0);
    }

    /**
     * 获取服务器信息
     */
    private void getALpayInfo(String tradeNo) {

        JSONObject json = new JSONObject();
        try {
            json.put("debt_record_id", tradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Action 1 tells onSuccess to route the reply to alPay.
        postJson(ApiUrls.customAlipayParameterUrl, json, this, 1);
    }

    /**
     * 微信支付
     */
    private void wxPay(WxPay bean) {
        // A null bean, e.g. a reply that failed to parse, does nothing. Otherwise the request
        // fields are filled from the server reply and a toast is shown before the request goes to
        // api.
        if (bean != null) {
            com.d.a.b.f.a_2 req = new com.d.a.b.f.a_2();
            req.c = bean.getAppId();
            req.d = bean.getPartnerId();
            req.e = bean.getPrepayId();
            req.f = bean.getNonceStr();
            req.g = bean.getTimeStamp();
            req.h = bean.getPackageValue();
            req.i = bean.getSign();
            req.j = "app data";
            Toast.makeText(Activity_WeiQuan.this, "正常调起支付", Toast.LENGTH_SHORT).show();
            api.a(req);
        }
    }

    /**
     * 支付宝支付
     */
    private void alPay(WxPay bean) {
        // A null bean does nothing. PayTask.pay blocks until the user finishes, so it runs on a
        // new thread and its result reaches the UI only through mHandler.
        if (bean != null) {
            final String payInfo = bean.getPayInfo();
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(Activity_WeiQuan.this);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(payInfo, true);

                    // Carries the raw result string; SDK_PAY_FLAG lets handleMessage recognise it.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * 支付宝支付参数
     */
    public static String PARTNER = "";
    public static String SELLER = "";
    public static String RSA_PRIVATE = "";
    public static final String RSA_PUBLIC = "";

    /**
     * Tag for Alipay results on mHandler; no other message code is handled there.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string. "9000" shows success and loads the rights
                    // list page, "8000" shows that the result is pending, and any other status
                    // shows nothing.
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(Activity_WeiQuan.this, "支付成功", Toast.LENGTH_SHORT).show();

                        // 确认交易支付状态
                        webView.loadUrl(ApiUrls.weixinMyRightsListPage);
                    } else {
                        // "8000"代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(Activity_WeiQuan.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    // ---------------------- 支付信息 请求数据回调 ------------------
    @Override
    public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
        // Only status "200" acts; other statuses are dropped silently. Both payment kinds parse
        // the same WxPay class, and actionId decides which payment starts.
        if (rInfo.getStatus().equals("200") == true) {

            WxPay bean = CommonUtils.fromJsonObject(object, WxPay.class);

            switch (actionId) {
                case 0: // 微信
                    wxPay(bean);
                    break;
                case 1: // 支付宝
                    alPay(bean);
                    break;
            }

        }
    }

    /**
     * A failed payment info request leaves the page as it is, with no message.
     */
    @Override
    public void onError(VolleyError error, String url, int actionId) {
    }

    @Override
    public void onRequest() {

    }
}
