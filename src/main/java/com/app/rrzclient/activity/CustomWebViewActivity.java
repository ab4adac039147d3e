/*
 * Shows a debt-detail web page inside the app and turns the page's button events into native
 * screens, dialogs, payments and server calls. The address comes from the "url" extra. Failing
 * that, it comes from a custom-scheme data URI, and for pages on the app's own web host the user
 * id and token are appended. The debt id is read from that address or from the "order" extra.
 * onJSClick handles each page event: it starts a screen with NEEDRELOAD_REQUESTCODE so the page
 * reloads on return, or it posts JSON through postJson with a numeric action id that onSuccess
 * uses to pick the follow-up. Image uploads run from photo or the picker through upLoad2AL, the
 * OSS callbacks and addImage, sharing tempBitmap, now_num and PICTRUE_TYPE.
 */
package com.app.rrzclient.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import com.app.rrzclient.R;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.HomeListViewInfo;
import com.app.rrzclient.bean.ImageItem;
import com.app.rrzclient.bean.JsClickInfo;
import com.app.rrzclient.bean.PayResult;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.bean.WxPay;
import com.app.rrzclient.callback.JsClickListener;
import com.app.rrzclient.callback.UploadListener;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.OssUploader;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.pay.activity.Activity_Bill;
import com.app.rrzclient.pay.activity.Activity_Paypwd;
import com.app.rrzclient.utils.AccountRedirect;
import com.app.rrzclient.utils.ActionSheetDialog;
import com.app.rrzclient.utils.BigDecimalUtils;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.Constants;
import com.app.rrzclient.utils.CustomAlertDialog;
import com.app.rrzclient.utils.Digest;
import com.app.rrzclient.utils.FileUtils2;
import com.app.rrzclient.utils.ImagePicker;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.UserUtils;
import com.app.rrzclient.view.AdvancedWebView;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays three listener roles at once: the web view reports page button events to onJSClick,
 * OssUploader reports to onUploadSuccess and onUploadFailure, and every postJson call passes this
 * object so replies reach onSuccess or onError tagged with their action id.
 */
public class CustomWebViewActivity extends BaseActivity implements JsClickListener,UploadListener,RequestManager.RequestListener {
	
	/**
	 * Any result returned under this code makes onActivityResult reload the page, whatever the
	 * result code, so a screen started with it shows fresh server state when the user comes back.
	 */
	private static final int NEEDRELOAD_REQUESTCODE = 0xa1;
	/**
	 * Pending web file-chooser callback; onOpenFileCancle answers it with null and
	 * onActivityResult with the picked Uri, and each then clears it so it is answered once.
	 */
	private ValueCallback<Uri> mUploadMessage;
    public static final String RSA_PUBLIC = "";  
    public static String RSA_PRIVATE = "";  
    public static String PARTNER = "";  
    public static String SELLER = "";  
	
	/**
	 * The what code that marks a payment result message for myHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;  
	/**
	 * 相机与照片
	 */
	private ImagePicker imageChooseUtil = null;
	/**
	 * The three request codes differ (SELECT_PHOTO 256, TAKE_PICTURE 1, NEEDRELOAD_REQUESTCODE
	 * 161), so onActivityResult can tell camera, picker and reload returns apart.
	 */
	private static final int SELECT_PHOTO = 0x100;
	private static final int TAKE_PICTURE = 1;// 相机返回的图片
	private AdvancedWebView webView;
	private ProgressBar web_src_loadProgress;
	// 收藏状态：0 未收藏，1 已收藏
	private int fromType = -1;
	private TextView tvTitle;
	private TextView tv_titlebar_right;
	private HomeListViewInfo order;
	private String debt_id;

	/**
	 * Only the scheme of this URI is compared with incoming data URIs; its host and path are never
	 * checked.
	 */
	private static final Uri PROFILE_URI = Uri.parse("com.app.rrz.web://message_web_url");

	public int[] ids = { R.id.tv_titlebar_left,R.id.tv_titlebar_right};
	
	private boolean isUploadPic = false;
	
	/**
	 * The main address cut at its first '&', handed to chat and record screens; for
	 * "page.html?debtId=5&userId=1" it holds "page.html?debtId=5".
	 */
	private String url = "";
	/**
	 * 发布债权的“上传图片”的类型
	 * 1.委托债权（债权信息图片）
	 * 2.债权合同
	 */
	private int PICTRUE_TYPE = 0;
	/**
	 * init must run before initIntent, because initIntent loads the address into the web view that
	 * init finds and configures.
	 */
	@Override
	public void onCreate(final SharedPreferences sp, final FragmentManager sfm, Bundle savedInstanceState) {
		setContentView(R.layout.webview_test);

		init();
		initIntent();
	}
	
	/**
	 * 获取用户id
	 */
	private String extractUidFromUri() {
		// The address is carried in the "uid" query parameter of the launching data URI, not in
		// the URI itself; any other scheme leaves uid empty.
		Uri uri = this.getIntent().getData();
		String uid = "";
		if (uri != null && PROFILE_URI.getScheme().equals(uri.getScheme()) && uri.getQueryParameter("uid") != null) {
			uid = uri.getQueryParameter("uid");
		}

		// 添加https请求前缀
		if (uid.indexOf("www") == 0) {
			uid = "https://" + uid;
		}
		// 添加用户id与token，只给本应用的网页
		if (TextUtils.equals(Uri.parse(uid).getHost(), Uri.parse(ApiUrls.webBase).getHost())) {
			uid = uid + "&userId=" + UserUtils.loadUser().getId() + "&token="
					+ UserUtils.loadUser().getToken();
		}

		try {
			// 提取债权id
			debt_id = uid.substring(uid.indexOf("debtId=") + "debtId=".length(), uid.indexOf("&userId"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uid;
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
	 * Deletes the two WebView database files by name; a failure is only logged.
	 */
	public void clearCache() {
		try {
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A blank address is skipped, so the web view stays empty instead of loading nothing.
	 */
	private void lodaUrl(String url) {
		if (!CommonUtils.isBlank(url)) {
			webView.loadUrl(url);
		}
	}
	private void initIntent() {
		// The "url" extra takes priority; the data URI is only read when the extra is empty or
		// absent.
		String mainUrl = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(mainUrl)) {
			mainUrl = extractUidFromUri();
		}
		// For an address with no '&' the whole string is kept.
		url = mainUrl.indexOf("&") < 0 ? mainUrl : mainUrl.substring(0, mainUrl.indexOf("&"));
		lodaUrl(mainUrl);
		try {
			// When no order is passed, a placeholder order carries the debt id, taken first from
			// the id parsed in extractUidFromUri and otherwise from the address's "debtId" query
			// parameter, so the later order.getDebt_id() calls have a value.
			order = (HomeListViewInfo) getIntent().getSerializableExtra("order");
			if (order == null) {
				order = new HomeListViewInfo();
				order.setDebt_id(debt_id != null ? debt_id : Uri.parse(mainUrl).getQueryParameter("debtId"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void init() {
		tv_titlebar_right = (TextView) findView(R.id.tv_titlebar_right);
		webView = (AdvancedWebView) findView(R.id.webview_1);
		web_src_loadProgress = (ProgressBar)findView(R.id.web_src_loadProgress);
		tvTitle = (TextView) findView(R.id.tv_titlebar_title);
		// JavaScript must be on for the page's buttons to reach onJSClick.
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置WebViewClient, 以使想要进行的动作 (比如点击后退按钮时网页回退) 发生在WebView内部,
		// 而不是跳出到网页浏览器
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if(web_src_loadProgress.getVisibility() == View.GONE)
				{
					web_src_loadProgress.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(web_src_loadProgress.getVisibility() == View.VISIBLE)
				{
					web_src_loadProgress.setVisibility(View.GONE);
				}
				// Turns network image loading on once a page has finished, so images load even if
				// blocking was enabled elsewhere.
				webView.getSettings().setBlockNetworkImage(false);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl)
			{
				// Every load error shows the same network-error toast, whatever the error code.
				Toast.makeText(CustomWebViewActivity.this, getString(R.string.msg_error_network), Toast.LENGTH_SHORT).show();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 这句是收到跳转的链接后再loadurl下，否则不会跳转，下面那句是返回已处理。
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				// The new view is never attached to the layout: the page it is sent to loads in
				// webView instead.
				AdvancedWebView newWebView = new AdvancedWebView(CustomWebViewActivity.this);
				// The spare view hands its first navigation to the main webView, so a page that
				// opens a new window ends up replacing the current page.
				newWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						webView.loadUrl(url);
						return true;
					}
				});
				// The new view must be set on the transport and the message sent before the engine
				// can continue opening the window.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(newWebView);
				resultMsg.sendToTarget();
				return true;
			}

		});
		// Routes the page's button events to onJSClick.
		webView.setJSClickListener(this);

	}

	/**
	 * Answers a pending file chooser with null so the page is not left waiting after a cancel.
	 */
	public void onOpenFileCancle()
	{
		if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadMessage = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The switch handles photo returns first; the reload and file-chooser steps below still
		// run for every request code.
		switch (requestCode) {
			case TAKE_PICTURE:
				// A camera shot is kept only if the result is OK and the list is still under
				// Constants.maxImageCount minus the now_num images the page already holds.
				if (tempBitmap.size() < Constants.maxImageCount - now_num && resultCode == RESULT_OK) {
					// Rebuilds the photo's path from imageName, which photo set before launching
					// the camera; the camera wrote the picture to this same file.
					String picPath = FileUtils2.getAppDirectory() + imageName;
					if (!TextUtils.isEmpty(picPath)) {
						ImageItem takePhoto = new ImageItem();
						takePhoto.setImagePath(picPath);
						tempBitmap.add(takePhoto);
						upLoad2AL();
					} else {
						BaseToast.showText(this, "图片获取异常!").show();
					}
				}
				break;
			case SELECT_PHOTO:
				if(data != null)
				{
					// The picker returns the full selection under "tempBitmap", which replaces the
					// current list before upload.
					tempBitmap.clear();
					tempBitmap = (java.util.ArrayList<ImageItem>) data
							.getSerializableExtra("tempBitmap");
					upLoad2AL();
				}
				break;
			default:
				break;
		}
		// Screens launched for reload are only refreshed here; they never reach the file-chooser
		// step.
		if(requestCode == NEEDRELOAD_REQUESTCODE)
		{
			webView.reload();
		}
		else
		{
			try
			{
				// The chosen image is handed to the page only while a file chooser is pending and
				// isUploadPic is set; both are reset afterwards.
				if(isUploadPic)
				{
					if(mUploadMessage != null)
					{
						Uri result = imageChooseUtil.handleResultUri(requestCode, resultCode, data);
						mUploadMessage.onReceiveValue(result);
		        		mUploadMessage = null;
		        		isUploadPic = false;
					}
				}
			}
			catch (Exception e )
			{
				// Any failure while reading the picked image shows a read-failed toast instead of
				// closing the screen.
				BaseToast.showText(CustomWebViewActivity.this, getString(R.string.msg_info_readimg_failed)).show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key moves back in the page history first and only leaves the screen when there
		// is none.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 回退上一个页面
			back();
		}
		// Returns false for every key, including back after it has been handled.
		return false;
	}

	private void back() {
		// Page history is used before the activity's own back handling.
		if (webView.canGoBack()) {
			webView.goBack();// 返回前一个页面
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
		case R.id.tv_titlebar_right:
			// fromType is set from the page's favorite flag; 0 adds a favorite, 1 removes it, and
			// any other value does nothing.
			if (fromType == 0) {
				requestData();
			} else if (fromType == 1) {
				requestData_cancle_favorite();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发起会话
	 */
	private void getHelpId() {
		// The loading dialog cannot be cancelled; onSuccess or onError dismisses it when action 15
		// returns.
		LoadingDialog.showLoadingNotCancelable(this, "");
		// Action 15's reply carries the id of a support chat partner, which onSuccess opens in
		// Activity_Chat.
		postJson(ApiUrls.consultPlatformUrl, new JSONObject(), this, 15);
	}

	private void requestData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("debt_id", order.getDebt_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Action 10; on success onSuccess sets fromType to 1 and relabels the button to cancel.
		postJson(ApiUrls.addFavoriteUrl, jsonObject, this, 10);
	}

	private void requestData_cancle_favorite() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("debt_id", order.getDebt_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Action 11; on success onSuccess sets fromType to 0 and relabels the button to add.
		postJson(ApiUrls.removeFavoriteUrl, jsonObject, this, 11);
	}

	/**
	 * 网页中的按钮点击事件
	 */
	@Override
	public void onJSClick(final JsClickInfo jsInfo)
	{
		// Checks the event's flags in a fixed order and acts on the first one that is set; an
		// event with no known flag does nothing.
		if (jsInfo.isDebt_contact())
		{
			// 跟平台客服对话
			if (UserUtils.isRegistered(this))
			{
				getHelpId();
			}
		}
		else if(jsInfo.isShow_contract_detail())
		{//查看债权合同
			// Builds the contract page address from webBase, the record id and the user's
			// credentials, so the contract page is signed in like the main page.
			final String test_url = ApiUrls.webBase + "entrust_contracts_detail.html?recordId=" + jsInfo.getRecordId() + "&"+
					"userId=" + UserUtils.loadUser().getId() + "&token=" +UserUtils.loadUser().getToken();
			// Loading and title changes are posted with runOnUiThread so the views are touched on
			// the main thread whatever thread delivers the event.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(test_url);
				}
			});
		}
		else if (jsInfo.isImage())
		{//显示所有图片
			Intent intent = new Intent(CustomWebViewActivity.this, Activity_H5ShowBigPic.class);
			intent.putExtra("pos", jsInfo.getIndex());
			intent.putStringArrayListExtra("picurls", jsInfo.getImageData());
			startActivity(intent);
		}
		else if(jsInfo.isSetTitle())
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {


					tvTitle.setText(jsInfo.getTitle());
				}

			});
		}
		else if (jsInfo.isVisit_protocol())
		{//查看协议
			Intent intent = new Intent(CustomWebViewActivity.this, Activity_Agreement.class);
			intent.putExtra("indexType", 3);
			startActivity(intent);
		}
		else if (jsInfo.isContact_publisher())
		{//联系发单人
			Intent intent = new Intent(CustomWebViewActivity.this, Activity_Chat.class);
			String groupFlag = jsInfo.getGroupFlg();
			// A group flag of "1" opens a group chat (chatType 2) keyed by groupId; any other
			// value opens a one-to-one chat with the publisher.
			if (TextUtils.equals("1", groupFlag))
			{
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", jsInfo.getPublisherId());
			}
			else
			{
				intent.putExtra("userId", jsInfo.getPublisherId());
			}
			intent.putExtra("debt_id", jsInfo.getDebtId());
			intent.putExtra("url", url);
			intent.putExtra("from", 2);
			startActivity(intent);
		}
		else if (jsInfo.isReward_debt_deposit())
		{//缴纳履约保证金
			JSONObject json = new JSONObject();
			try
			{
				json.put("debt_id", order.getDebt_id());
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			// Action 0; on success onSuccess reloads the page.
			postJson(ApiUrls.requireBondUrl, json, this, 0);
		}
		else if (jsInfo.isReward_debt_provide())
		{//提供悬赏线索
			boolean isCanEnter = false;
			String publishType = jsInfo.getPublishType();
			// Entry is allowed when the publish type is "1" or the user passes checkAttestation;
			// otherwise a dialog explains why not.
			if(TextUtils.equals("1", publishType) || UserUtils.checkAttestation(this))
			{
				isCanEnter = true;
			}
			else
			{
				CanNotEnter();
			}
			if(isCanEnter)
			{
				Intent intent = new Intent(CustomWebViewActivity.this,
						Activity_Provide_reward_clue.class);
				intent.putExtra("debt_id", order.getDebt_id());
				intent.putExtra("user_vip", jsInfo.getUserVip());
				intent.putExtra("ratio", jsInfo.getComissionRatio());
				intent.putExtra("publishName", jsInfo.getPublishName());
				startActivityForResult(intent, NEEDRELOAD_REQUESTCODE);
			}
		}
		else if (jsInfo.isEntrust_debt_enter_lawyers())
		{//进入接单的律师集合列表
			Intent intent = new Intent(CustomWebViewActivity.this, Activity_Lawyer_RecordList.class);
			intent.putExtra("debt_id", order.getDebt_id());
			intent.putExtra("commissionRatio", jsInfo.getCommissionRatio());
			intent.putExtra("bondAmount", jsInfo.getBondAmount());
			startActivityForResult(intent, NEEDRELOAD_REQUESTCODE);
		}

		else if (jsInfo.isEntrust_debt_cancle())
		{//未接单取消
			dialogDebt_cancle();
		}
		else if (jsInfo.isEvaluation_info())
		{//对律师进行评价
			Intent intent = new Intent(CustomWebViewActivity.this, Activity_Evaluation.class);
			intent.putExtra("debt_id", order.getDebt_id());
			intent.putExtra("record_id", jsInfo.getDebtRecordId());
			startActivityForResult(intent, NEEDRELOAD_REQUESTCODE);
		}
		else if (jsInfo.isReport_debt())
		{//举报不实信息
			dialogReport_debt();
		}
		else if (jsInfo.isEntrust_debt_add_deposit_commission())
		{//追加履约保证金
			dialogDeposit_commission(jsInfo.getBondAcount());
		}

		else if (jsInfo.isEntrust_debt_add_commission())
		{//修改委托（佣金）比例
			// A type of "1" edits the commission ratio; any other value edits the reward ratio,
			// and both dialogs post to the same address with action 6.
			String type = jsInfo.getType();
			if (TextUtils.equals("1", type))
			{
				dialogAdd_commission(jsInfo.getCommissionAcountRatio());
			}
			else
			{
				dialogAdd_radio(jsInfo.getCommissionAcountRatio());
			}
		}
		else if (jsInfo.isEntrust_debt_pay_commission())
		{//支付委托标的物佣金
			// Commas are stripped from the price before parsing, so "10,000" reads as 10000.
			BigDecimal b0 = CommonUtils.toDecimal(jsInfo.getDebtPrice().replace(",", ""));
			BigDecimal b1 = CommonUtils.toDecimal(jsInfo.getDebtCommissionRatio());
			// Amount = price × ratio ÷ 100 with the fraction dropped by intValue; for price
			// "10,000" and ratio "5", 10000 × 5 = 50000, ÷ 100 = 500.
			int amount = BigDecimalUtils.divideScale1(BigDecimalUtils.multiplyScale2(b0, b1),BigDecimalUtils.HUNDRED).intValue();
			dialogPay_commission(amount,jsInfo.getEntrustAcount());
		}

		else if(jsInfo.isReward_debt_visit_record_process())
		{//点击线索流程
			Intent intent = new Intent(CustomWebViewActivity.this, Activity_DebtRecord_List.class);
			intent.putExtra("debt_id", order.getDebt_id());
			intent.putExtra("user_vip", jsInfo.getUserVip());
			intent.putExtra("publish_type", jsInfo.getPublishType());
			intent.putExtra("url",url);
			startActivityForResult(intent, NEEDRELOAD_REQUESTCODE);
		}

		else if(jsInfo.isTransfer_debt_order())
		{//转让债权我要意向
			if (UserUtils.canEnter(this))
			{
				Intent intent = new Intent(CustomWebViewActivity.this, Activity_MyIntent.class);
				intent.putExtra("debt_id", order.getDebt_id());
				intent.putExtra("realName", jsInfo.getRealName());
				intent.putExtra("phone", jsInfo.getPhone());
				startActivityForResult(intent, NEEDRELOAD_REQUESTCODE);
			}
		}

		else if(jsInfo.isTransfer_debt_recommend_lawyer())
		{//查看推荐律师
			startActivity(Activity_LawyerList.class);
		}
		else if(jsInfo.isTransfer_debt_end())
		{//关闭债权
			dialogDebt_finish();
		}
		else if(jsInfo.isTransfer_debt_buy_interest())
		{//查看意向买家
			Intent intent = new Intent(CustomWebViewActivity.this, Activity_IntentList.class);
			intent.putExtra("debt_id", order.getDebt_id());
			intent.putExtra("userId", jsInfo.getPublisherId());
			intent.putExtra("url",url);
			startActivityForResult(intent, NEEDRELOAD_REQUESTCODE);

		}
		else if(jsInfo.isTransfer_debt_visit_buy_interest())
		{//查看买方意向
			Intent intent = new Intent(CustomWebViewActivity.this, Activity_Intent.class);
			intent.putExtra("contact", jsInfo.getRealName());
			intent.putExtra("telephone", jsInfo.getPhone());
			intent.putExtra("content", jsInfo.getBuyInterest());
			startActivityForResult(intent, NEEDRELOAD_REQUESTCODE);
		}
		else if(jsInfo.isConfirm_entrust_lawyer())
		{//确认委托
			dialogEntrust_lawyer(jsInfo.getDebtRecordId());
		}
		else if (jsInfo.isEntrust_debt_order())
		{//接单
			// lawyerOnly returns true when the flag is not "1", and then the order screen opens at
			// once; with the flag "1" the user must also be registered.
			if(lawyerOnly(jsInfo.getLawyerOnlyFlg()))
			{
				Intent intent = new Intent(CustomWebViewActivity.this, Activity_Lawyer_OrderEnsure.class);
				intent.putExtra("debt_id", order.getDebt_id());
				intent.putExtra("publish_name", jsInfo.getPublishName());
				intent.putExtra("debt_price", jsInfo.getDebtPrice());
				intent.putExtra("user_vip", jsInfo.getUserVip());
				startActivityForResult(intent, NEEDRELOAD_REQUESTCODE);
			}
			else
			{
				if (UserUtils.isRegistered(this))
				{
					Intent intent = new Intent(CustomWebViewActivity.this, Activity_Lawyer_OrderEnsure.class);
					intent.putExtra("debt_id", order.getDebt_id());
					intent.putExtra("publish_name", jsInfo.getPublishName());
					intent.putExtra("debt_price", jsInfo.getDebtPrice());
					intent.putExtra("user_vip", jsInfo.getUserVip());
					startActivityForResult(intent, NEEDRELOAD_REQUESTCODE);
				}
				else
				{
					// An unregistered user whose type is not "1" gets a toast; a user of type "1"
					// gets no message.
					if (!"1".equals(UserUtils.loadUser().getType()))
					{
						BaseToast.showText(CustomWebViewActivity.this, R.string.tolawyer).show();
					}
				}
			}
		}
		else if(jsInfo.isReward_debt_visit_record())
		{//点击线索流程
			Intent intent = new Intent(CustomWebViewActivity.this, Activity_DebtRecord_List_Zhui.class);
			intent.putExtra("debt_id", order.getDebt_id());
			intent.putExtra("url",url);
			intent.putExtra("user_vip", jsInfo.getUserVip());
			startActivityForResult(intent, NEEDRELOAD_REQUESTCODE);
		}
		else if (jsInfo.isReward_debt_pay())
		{//支付悬赏保证金、佣金
			dialogReward_debt_pay(jsInfo.getBondAmount());
		}
		else if (jsInfo.isReward_debt_end())
		{//关闭债权
			dialogDebt_finish();
		}
		else if (jsInfo.isDebt_attations())
		{//查看关注的会员
			Intent intent = new Intent(CustomWebViewActivity.this, Activity_Attation.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("list", (Serializable) jsInfo.getAttations());
			intent.putExtras(bundle);
			startActivity(intent);
		}
		else if(jsInfo.isEntrust_debt_application_remittance())
		{//申请划款
			Intent intent = new Intent(CustomWebViewActivity.this, Activity_Payment_List.class);
			intent.putExtra("debt_id", order.getDebt_id());
			startActivity(intent);
		}
		else if(jsInfo.isEntrust_debt_records())
		{//接单的离开原因与不足之处
			Intent intent = new Intent(CustomWebViewActivity.this, Activity_Debt_Records.class);
			intent.putExtra("commissionRatio", jsInfo.getCommissionRatio());
			intent.putExtra("bondAmount", jsInfo.getBondAmount());
			intent.putExtra("reason", jsInfo.getReason());
			intent.putExtra("recordId", jsInfo.getRecordId());
			startActivityForResult(intent, NEEDRELOAD_REQUESTCODE);
		}
		else if(jsInfo.isEntrust_debt_comfirm_commission())
		{//接单的确认已收款
			dialogDebt_receivables();
		}
		else if(jsInfo.isReward_debt_cancle())
		{//悬赏线索取消
			dialogDebt_cancle();
		}
		else if(jsInfo.isPublish_debt_add_image())
		{//添加多张图片
			// Marks the upload as debt images, which sends addImage's request to addDebtImageUrl,
			// and stores how many images the page already holds; parseInt throws if the count is
			// not a number.
			PICTRUE_TYPE = 1;
			now_num = Integer.parseInt(jsInfo.getImageNum());
			new ActionSheetDialog(CustomWebViewActivity.this).builder()
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItems(getResources().getStringArray(R.array.picks_item),
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// Choice 0 opens the camera through photo; choice 1 opens the
									// photo picker with the current count so it can limit the
									// selection.
									switch (which) {
										case 0:
											photo();
											break;
										case 1:
											Intent intent = new Intent(CustomWebViewActivity.this, Activity_SelectPhoto.class);
											intent.putExtra("from", 1);
											intent.putExtra("now_num", now_num);
											startActivityForResult(intent, SELECT_PHOTO);
											break;
									}
								}
							}).show();
		}

		else if (jsInfo.isSelect_debt_pay_records())
		{//查看支付记录
			Intent intent = new Intent(CustomWebViewActivity.this, Activity_Bill.class);
			intent.putExtra("debt_id", order.getDebt_id());
			intent.putExtra("from", 1);
			startActivity(intent);
		}
		else if (jsInfo.isEntrust_debt_modify())
		{//修改佣金比例、修改标的物、单价等
			Intent intent = new Intent(CustomWebViewActivity.this,
					Activity_Entrust_Publish.class);
			intent.putExtra("debt_id", order.getDebt_id());
			// Debt type "3" is sent to the publish screen as "1"; other types pass through
			// unchanged.
			if(TextUtils.equals(jsInfo.getDebtType(), "3"))
			{
				intent.putExtra("debt_type", "1");
			}
			else
			{
				intent.putExtra("debt_type", jsInfo.getDebtType());
			}

			intent.putExtra("from", 2);
			startActivityForResult(intent, NEEDRELOAD_REQUESTCODE);
		}
		else if(jsInfo.isPublish_debt_favorite())
		{
			// The flag decides both the button text and which request the button sends later;
			// parseInt throws if the flag is not a number.
			fromType = Integer.parseInt(jsInfo.getFavoriteFlg());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// The title bar's right button only gets its click listener once the page has
					// reported a favorite state.
					tv_titlebar_right.setOnClickListener(CustomWebViewActivity.this);
					if (fromType == 0)
					{
						tv_titlebar_right.setText("收藏");
					}
					else if(fromType == 1)
					{
						tv_titlebar_right.setText("取消收藏");
					}
					else
					{
						tv_titlebar_right.setText("");
					}
				}
			});
		}
		else if(jsInfo.isPublish_debt_add_contract_image())
		{//添加多张图片
			// Same flow as the debt images above, but type 2 sends addImage's request to the
			// contract image address.
			PICTRUE_TYPE = 2;
			now_num = Integer.parseInt(jsInfo.getImageNum());
			new ActionSheetDialog(CustomWebViewActivity.this).builder()
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItems(getResources().getStringArray(R.array.picks_item),
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									switch (which) {
										case 0:
											photo();
											break;
										case 1:
											Intent intent = new Intent(CustomWebViewActivity.this, Activity_SelectPhoto.class);
											intent.putExtra("from", 1);
											intent.putExtra("now_num", now_num);
											startActivityForResult(intent, SELECT_PHOTO);
											break;
									}
								}
							}).show();
		}
		else if(jsInfo.isSend_contract_mail())
		{//发送合同到邮箱
			String id = jsInfo.getDebtRecordId();
			sendEmail(id);
		}
		else if(jsInfo.isContacts_debt_order())
		{//线上支付
			// Fetches payment parameters for this debt; onSuccess passes them to alPay when action
			// 16 returns.
			String debt_id = jsInfo.getDebtId();
			getALpayInfo(debt_id);
		}
		else if(jsInfo.isFinished_debt_new())
		{
			// Uses the order's debt id, not an id from the event.
			dialogDebt_finish_new(order.getDebt_id());
		}

	}

	/**
	 * 标记为"1"时返回false，否则返回true
	 * @param lawyerOnly 只允许律所的标记
	 */
	private boolean lawyerOnly(String lawyerOnly) {
		// The method is named for the flag, but its result is inverted: "1" gives false and
		// anything else, null included, gives true.
		boolean result = true;
		if(TextUtils.equals("1", lawyerOnly ))
		{
			result = false;
		}
		return result;
	}

	/**
	 * 填写不实信息
	 */
	private void dialogReport_debt() {
		final CustomAlertDialog actionAlertDialog = new CustomAlertDialog(CustomWebViewActivity.this).useBigInputLayout();
		actionAlertDialog.setTitle("举报不实信息").setInputHint("请输入不实信息，最多100字")
				.setNegativeButton("取消", null)
				.setPositiveButton("提交", new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty report only shows a hint through mHandler (code 8); nothing is
						// sent.
						if (actionAlertDialog.getInput().isEmpty()) {
							Message msg = new Message();
							msg.what = 8;
							mHandler.sendMessage(msg);
						} else {

							LoadingDialog.showLoadingWithMessage(CustomWebViewActivity.this,
									getString(R.string.msg_info_commit));

							JSONObject json = new JSONObject();

							try {
								json.put("debt_id", order.getDebt_id());
								json.put("report_content", actionAlertDialog.getInput());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Action 3; on success the page reloads.
							postJson(ApiUrls.reportDebterInfoUrl, json, CustomWebViewActivity.this,
									3);

						}
					}
				}).show();

	}

	/**
	 * 确认委托
	 * @param recordId 接单记录id
	 */
	private void dialogEntrust_lawyer(final String recordId)
	{
		new CustomAlertDialog(CustomWebViewActivity.this).useDefaultLayout().setTitle("确认委托")
				.setMessage("您确认委托该律师为您追债吗?").setNegativeButton("取消", null).setPositiveButton("确认",
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LoadingDialog.showLoadingWithMessage(CustomWebViewActivity.this,
								getString(R.string.msg_info_commit));

						JSONObject json = new JSONObject();

						try {
							json.put("debt_id", order.getDebt_id());
							json.put("debt_record_id", recordId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Action 8; on success onSuccess closes this screen instead of reloading.
						postJson(ApiUrls.confirmOrderEntrustDebtUrl, json, CustomWebViewActivity.this,
								8);

					}
				}).show();
	}

	private void CanNotEnter()
	{
		// Only explains; its single button just closes the dialog.
		new CustomAlertDialog(CustomWebViewActivity.this)
				.useDefaultLayout()
				.setTitle("确认委托")
				.setMessage(getString(R.string.tolawyer))
				.setNegativeButton("确定", null)
				.show();
	}


	/**
	 * 支付委托标的物佣金
	 */
	private void dialogPay_commission(final int acount, final String entrustAcount) {
		// Paying needs a pay status of "2"; any other status leads to the screen for setting a pay
		// password.
		if (!"2".equals(UserUtils.loadUser().getPay_status())) {
			new CustomAlertDialog(CustomWebViewActivity.this).useDefaultLayout().setTitle("提示")
					.setMessage(getString(R.string.msg_info_set_password)).setNegativeButton("取消", null)
					.setPositiveButton("确认", new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(Activity_Paypwd.class);
						}
					}).show();
		} else {
			final CustomAlertDialog actionAlertDialog = new CustomAlertDialog(CustomWebViewActivity.this)
					.useEntrueLayout();
			// Shows the computed commission next to what is already paid; the user types the
			// amount to pay and the password.
			actionAlertDialog.setTitle("支付佣金").setMessage("根据佣金比例计算的佣金金额为" + acount+"元，已支付佣金"+entrustAcount+ "元”")
					.setNegativeButton("取消", null).setPositiveButton("确认", new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Checks run in order (empty amount, invalid amount, empty password),
							// and each failure posts its own hint code to mHandler and sends
							// nothing.
							if (actionAlertDialog.getConfirm().isEmpty()) {
								Message msg = new Message();
								msg.what = 4;
								mHandler.sendMessage(msg);
							} else if (!InputValidator.isValidAmount(actionAlertDialog.getConfirm())) {
								Message msg = new Message();
								msg.what = 9;
								mHandler.sendMessage(msg);
							} else if (actionAlertDialog.getPassword().isEmpty()) {
								Message msg = new Message();
								msg.what = 6;
								mHandler.sendMessage(msg);
							} else {

								LoadingDialog.showLoadingWithMessage(CustomWebViewActivity.this,
										getString(R.string.msg_info_commit));

								JSONObject json = new JSONObject();

								try {
									json.put("debt_id", order.getDebt_id());
									json.put("debt_pay_amount", actionAlertDialog.getConfirm());
									// Only the digest of the pay password is put in the request.
									json.put("pay_password", Digest.digest(actionAlertDialog.getPassword()));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Action 4; on success the page reloads.
								postJson(ApiUrls.confirmEntrustDebtPaymentUrl, json, CustomWebViewActivity.this,
										4);

							}
						}
					}).show();
		}
	}

	/**
	 * 追加履约保证金
	 * 
	 */
	private void dialogDeposit_commission(String txt) {
		// Here only pay status "1" leads to setting a password; every other status goes straight
		// to the deposit dialog.
		if (TextUtils.equals("1",UserUtils.loadUser().getPay_status() )) {
			new CustomAlertDialog(CustomWebViewActivity.this).useDefaultLayout().setTitle("提示")
					.setMessage(getString(R.string.msg_info_set_password)).setNegativeButton("取消", null)
					.setPositiveButton("确认", new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(Activity_Paypwd.class);
						}
					}).show();
		} else {
			final CustomAlertDialog actionAlertDialog = new CustomAlertDialog(CustomWebViewActivity.this)
					.useTwoInputLayout();
			actionAlertDialog.setTitle("追加履约保证金").setMessage("原有履约保证金:" + txt + "元").setInputHint("请输入要追加的履约保证金")
					.setRightText("元").setNegativeButton("取消", null).setPositiveButton("确认",
							new android.view.View.OnClickListener() {

								@Override
								public void onClick(View v) {

									// Empty amount gives hint 1, invalid amount hint 9, empty
									// password hint 2; only input that passes all three is sent.
									if (actionAlertDialog.getInput().isEmpty()) {
										Message msg = new Message();
										msg.what = 1;
										mHandler.sendMessage(msg);
									} else if (!InputValidator.isValidAmount(actionAlertDialog.getInput())) {
										Message msg = new Message();
										msg.what = 9;
										mHandler.sendMessage(msg);
									} else if (actionAlertDialog.getPassword().isEmpty()) {
										Message msg = new Message();
										msg.what = 2;
										mHandler.sendMessage(msg);
									} else {

										LoadingDialog.showLoadingWithMessage(CustomWebViewActivity.this,
												getString(R.string.msg_info_commit));

										JSONObject json = new JSONObject();

										try {
											json.put("debt_id", order.getDebt_id());
											json.put("pay_password", Digest.digest(actionAlertDialog.getPassword()));
											json.put("debt_bond", actionAlertDialog.getInput());
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// Action 5 posts the added deposit with the password
										// digest; on success the page reloads.
										postJson(ApiUrls.addDebtBondUrl, json, CustomWebViewActivity.this,
												5);

									}

								}
							}).show();
		}

	}

	/**
	 * 修改佣金比例
	 */
	private void dialogAdd_commission(String txt) {
		final CustomAlertDialog actionAlertDialog = new CustomAlertDialog(CustomWebViewActivity.this)
				.useOneInputLayout();
		actionAlertDialog.setTitle("修改佣金比例").setMessage("原有佣金比例:" + txt + "%").setInputHint("请输入新的佣金比例")
				.setRightText("%").setNegativeButton("取消", null).setPositiveButton("确认",
						new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// Empty input gives hint 11; a value that fails isValidPercent
								// gives hint 3.
								if (actionAlertDialog.getInput().isEmpty()) {
									Message msg = new Message();
									msg.what = 11;
									mHandler.sendMessage(msg);
								} else if (!InputValidator.isValidPercent(actionAlertDialog.getInput())) {
									Message msg = new Message();
									msg.what = 3;
									mHandler.sendMessage(msg);
								} else {

									LoadingDialog.showLoadingWithMessage(CustomWebViewActivity.this,
											getString(R.string.msg_info_commit));

									JSONObject json = new JSONObject();

									try {
										json.put("debt_id", order.getDebt_id());
										json.put("debt_commission_ratio", actionAlertDialog.getInput());
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Action 6 sends the new ratio as debt_commission_ratio.
									postJson(ApiUrls.addDebtComissionUrl, json, CustomWebViewActivity.this,
											6);

								}

							}
						}).show();
	}

	/**
	 * 修改赏金比例
	 */
	private void dialogAdd_radio(String txt) {
		final CustomAlertDialog actionAlertDialog = new CustomAlertDialog(CustomWebViewActivity.this)
				.useOneInputLayout();
		actionAlertDialog.setTitle("修改赏金比例").setMessage("原有赏金比例:" + txt + "%").setInputHint("请输入新的赏金比例")
				.setRightText("%").setNegativeButton("取消", null).setPositiveButton("确认",
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Same checks as the commission dialog, but with hints 12 and 10.
						if (actionAlertDialog.getInput().isEmpty()) {
							Message msg = new Message();
							msg.what = 12;
							mHandler.sendMessage(msg);
						} else if (!InputValidator.isValidPercent(actionAlertDialog.getInput())) {
							Message msg = new Message();
							msg.what = 10;
							mHandler.sendMessage(msg);
						} else {

							LoadingDialog.showLoadingWithMessage(CustomWebViewActivity.this,
									getString(R.string.msg_info_commit));

							JSONObject json = new JSONObject();

							try {
								json.put("debt_id", order.getDebt_id());
								json.put("debt_commission_ratio", actionAlertDialog.getInput());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Posts to the same address and field as the commission ratio; the two
							// differ only in texts and hints.
							postJson(ApiUrls.addDebtComissionUrl, json, CustomWebViewActivity.this,
									6);

						}

					}
				}).show();
	}

	/**
	 * 确认收款
	 */
	private void dialogDebt_receivables() {
		new CustomAlertDialog(CustomWebViewActivity.this).useDefaultLayout().setTitle("确认收款").setMessage("确认您已收到全部佣金？您确认后该案件完结，发单人的履约保证金将全额返还")
				.setNegativeButton("取消", null).setPositiveButton("确认", new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LoadingDialog.showLoadingWithMessage(CustomWebViewActivity.this,
								getString(R.string.msg_info_commit));

						JSONObject json = new JSONObject();

						try {
							json.put("debt_id", order.getDebt_id());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Action 7 confirms the commission was received; on success the page
						// reloads.
						postJson(ApiUrls.confirmEntrustDebtReceivablesUrl, json, CustomWebViewActivity.this,
								7);
					}
				}).show();
	}

	private void dialogDebt_finish_new(final String debt_id) {
		new CustomAlertDialog(CustomWebViewActivity.this).useDefaultLayout().setTitle("温馨提示").setMessage("您确认是否完结订单？")
				.setNegativeButton("取消", null).setPositiveButton("确认",
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LoadingDialog.showLoadingWithMessage(CustomWebViewActivity.this,
								getString(R.string.msg_info_commit));

						JSONObject json = new JSONObject();

						try {
							json.put("debt_id", debt_id);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Action 17, sent with the debt id passed in; on success the page reloads.
						postJson(ApiUrls.finishedDebtNewUrl, json, CustomWebViewActivity.this,
								17);

					}
				}).show();
	}

	/**
	 * 关闭债权
	 */
	private void dialogDebt_finish() {
		new CustomAlertDialog(CustomWebViewActivity.this).useDefaultLayout().setTitle("关闭订单").setMessage("您确认关闭订单？")
				.setNegativeButton("取消", null).setPositiveButton("确认", new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LoadingDialog.showLoadingWithMessage(CustomWebViewActivity.this,
								getString(R.string.msg_info_commit));

						JSONObject json = new JSONObject();

						try {
							json.put("debt_id", order.getDebt_id());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Action 2 closes the order; both end-of-debt page events reach it.
						postJson(ApiUrls.finishDebtUrl, json, CustomWebViewActivity.this,
								2);

					}
				}).show();
	}

	/**
	 * 取消债权
	 */
	private void dialogDebt_cancle() {
		new CustomAlertDialog(CustomWebViewActivity.this).useDefaultLayout().setTitle("取消订单").setMessage("您确认取消订单？")
				.setNegativeButton("取消", null).setPositiveButton("确认", new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LoadingDialog.showLoadingWithMessage(CustomWebViewActivity.this,
								getString(R.string.msg_info_commit));

						JSONObject json = new JSONObject();

						try {
							json.put("debt_id", order.getDebt_id());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Action 1 cancels the order; both cancel page events reach it.
						postJson(ApiUrls.cancelDebtUrl, json, CustomWebViewActivity.this, 1);
					}
				}).show();
	}

	/**
	 * 悬赏债券支付
	 */
	private void dialogReward_debt_pay(final String txt) {
		// As with the commission payment, a pay status other than "2" leads to setting a pay
		// password first.
		if (!"2".equals(UserUtils.loadUser().getPay_status())) {
			new CustomAlertDialog(CustomWebViewActivity.this).useDefaultLayout().setTitle("提示")
					.setMessage(getString(R.string.msg_info_set_password)).setNegativeButton("取消", null)
					.setPositiveButton("确认", new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(Activity_Paypwd.class);
						}


					}).show();
		} else {
			final CustomAlertDialog actionAlertDialog = new CustomAlertDialog(CustomWebViewActivity.this)
					.usePasswordLayout();
			actionAlertDialog.setTitle("履约保证金").setMessage("需支付履约保证金:" + txt).setNegativeButton("取消", null)
					.setPositiveButton("确认", new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Only the password is typed here; the deposit amount comes from the
							// page.
							if (actionAlertDialog.getPassword().isEmpty()) {
								Message msg = new Message();
								msg.what = 7;
								mHandler.sendMessage(msg);
							} else {

								LoadingDialog.showLoadingWithMessage(CustomWebViewActivity.this,
										getString(R.string.msg_info_commit));

								JSONObject json = new JSONObject();

								try {
									json.put("debt_id", order.getDebt_id());
									json.put("pay_password", Digest.digest(actionAlertDialog.getPassword()));
									json.put("debt_bond",txt);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Posts to the same address as the added deposit but with action
								// 4; either way a success reloads the page.
								postJson(ApiUrls.addDebtBondUrl, json, CustomWebViewActivity.this,
										4);

							}

						}
					}).show();
		}
	}

	/**
	 * 发布债权功能：选择照片
	 */
	private ArrayList<ImageItem> tempBitmap = new java.util.ArrayList<com.app.rrzclient.bean.ImageItem>();
	/**
	 * Timestamped file name of the last camera shot, shared between photo and onActivityResult.
	 */
	private String imageName;
	/**
	 * Number of images the page already holds, taken from the event; it caps how many more can be
	 * added.
	 */
	private int now_num;
	/**
	 * Clears earlier selections, so each camera shot starts a new upload list.
	 */
	public void photo() {
		try {
			tempBitmap.clear();
			// The name follows the pattern year-month-day-hour-minute-second.jpg, so shots taken
			// in the same second share one file.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			imageName = dateFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full-size picture to this file in the app directory rather
			// than returning it in the result.
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils2.getAppDirectory(), imageName)));
			// Without a camera app the user gets a toast instead of an exception from
			// startActivityForResult.
			if(AccountRedirect.isIntentAvailable(CustomWebViewActivity.this, openCameraIntent))
			{
				startActivityForResult(openCameraIntent, TAKE_PICTURE);
			}
			else
			{
				BaseToast.showText(CustomWebViewActivity.this, R.string.dont_have_camera_app).show();
			}
		} catch (Exception e) {
			BaseToast.showText(CustomWebViewActivity.this, R.string.cant_insert_album).show();
		}
	}

	/**
	 * 输入校验的提示信息
	 */
	private Handler mHandler = new Handler() {
		// Maps each validation code posted by the dialogs to a toast: 1 missing deposit, 2, 6 and
		// 7 missing pay password, 3 percent range, 4 missing commission, 8 missing report text, 9
		// invalid amount, 10 invalid percent, 11 missing entrust ratio, 12 missing reward ratio.
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1)
			{
				showInfo(getString(R.string.msg_null_bond));
			}
			if (msg.what == 2)
			{
				showInfo(getString(R.string.msg_null_pay_passwrod));
			}
			if (msg.what == 3)
			{
				showInfo(getString(R.string.msg_info_int_1_100));
			}
			if (msg.what == 4) {
				showInfo("很抱歉，您还没有输入佣金!");
			}
			if (msg.what == 5) {
				showInfo("佣金必须大于0！");
			}
			if (msg.what == 6)
			{
				showInfo(getString(R.string.msg_null_pay_passwrod));
			}
			if (msg.what == 7)
			{
				showInfo(getString(R.string.msg_null_pay_passwrod));
			}
			if(msg.what == 8)
			{
				showInfo(getString(R.string.msg_null_false_information));
			}
			if(msg.what == 9)
			{
				showInfo(getString(R.string.msg_error_tuoguan_regex));
			}
			if(msg.what == 10)
			{
				showInfo(getString(R.string.msg_error_percent));
			}
			if(msg.what == 11)
			{
				showInfo(getString(R.string.msg_null_entrust_radio));
			}
			if(msg.what == 12)
			{
				showInfo(getString(R.string.msg_null_reward_ratio));
			}
		}
	};

	/**
	 * 添加多张照片
	 */	
	private void addImage() {
		// Sends the OSS paths of every image in tempBitmap, in list order, as photo_uri.
		JSONObject json = new JSONObject();
		JSONArray array = new JSONArray();
		for (int i = 0; i < tempBitmap.size(); i++) {

			array.put(tempBitmap.get(i).getOssPath());

		}
		try {
			json.put("debt_id", order.getDebt_id());
			json.put("photo_uri", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// PICTRUE_TYPE chooses the address and action id (1 gives 12, 2 gives 13); with any other
		// value nothing is sent.
		switch (PICTRUE_TYPE){
			case 1:
				postJson(ApiUrls.addDebtImageUrl, json, this, 12);
				break;
			case 2:
				postJson(ApiUrls.addDebtContractImageUrl, json, this, 13);
				break;
			default:
				break;
		}

	}
	/**
	 * 多张照片上传OSS
	 */
	private void upLoad2AL() {
		// The loading dialog stays up until the server reply or an upload failure dismisses it.
		LoadingDialog.showLoadingWithMessage(this, getString(R.string.msg_info_submit));
		
		List<String> listBitmaps = new ArrayList<String>();
		// Only images without an OSS path or without a successful upload are sent again; earlier
		// successes are reused.
		for (int i = 0; i < tempBitmap.size(); i++) {
			// 该照片是否已经上传到oss服务器
			if ("".equals(tempBitmap.get(i).getOssPath())
					|| !tempBitmap.get(i).isUploadSuccess()) {
				listBitmaps.add(tempBitmap.get(i).getImagePath());
			}
		}
		// If every image is already uploaded, the server request goes out at once.
		if (listBitmaps.isEmpty()) {
			addImage();
		} else {
			// Uploads run in OssUploader, which reports back to onUploadSuccess or onUploadFailure
			// on this activity.
			OssUploader ossUpload = new OssUploader(CustomWebViewActivity.this, this);
			ossUpload.uploadAll(listBitmaps);
		}
	}

	/****************************** 图片上传到OSS开始 ***********************************************/
	
	@Override
	public void onUploadSuccess(String[] ossPaths) {
		// When the count matches, paths map one to one by position.
		if (ossPaths.length == tempBitmap.size()) {
			for (int i = 0; i < tempBitmap.size(); i++) {
				tempBitmap.get(i).setOssPath(ossPaths[i]);
				tempBitmap.get(i).setUploadSuccess(true);
			}
		} else {
			// Otherwise each path goes to the first image not yet marked uploaded; with three
			// images where the first is done and two paths, the paths go to images two and three.
			for (int i = 0; i < ossPaths.length; i++) {
				for (int j = 0; j < tempBitmap.size(); j++) {
					if (!tempBitmap.get(j).isUploadSuccess()) {
						tempBitmap.get(j).setOssPath(ossPaths[i]);
						tempBitmap.get(j).setUploadSuccess(true);
						break;
					}
				}
			}
		}
		addImage();
	}

	@Override
	public void onUploadFailure(final String[] ossPaths) {
		// Runs on the main thread because it dismisses the dialog and shows a toast.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoadingDialog.dismissLoading();
				BaseToast.showText(CustomWebViewActivity.this, R.string.msg_info_failed).show();
				// With matching counts, a non-empty path marks its image uploaded and an empty one
				// marks it for retry on the next upLoad2AL.
				if (ossPaths.length == tempBitmap.size()) {
					for (int i = 0; i < tempBitmap.size(); i++) {
						if (!"".equals(ossPaths[i])) {
							tempBitmap.get(i).setUploadSuccess(true);
						} else {
							tempBitmap.get(i).setUploadSuccess(false);
						}
						tempBitmap.get(i).setOssPath(ossPaths[i]);
					}
				} else {
					// Each result goes to the next image that upLoad2AL sent, in list order.
					for (int i = 0, j = 0; i < ossPaths.length && j < tempBitmap.size(); j++) {
						// Images already uploaded were not sent, so they are skipped and take no
						// path.
						if (!"".equals(tempBitmap.get(j).getOssPath()) && tempBitmap.get(j).isUploadSuccess()) {
							continue;
						}
						// As above, a non-empty path counts as uploaded and an empty one leaves
						// the image to retry.
						if (!"".equals(ossPaths[i])) {
							tempBitmap.get(j).setUploadSuccess(true);
						} else {
							tempBitmap.get(j).setUploadSuccess(false);
						}
						tempBitmap.get(j).setOssPath(ossPaths[i++]);
					}
				}

			}
		});

	}
	/****************************** 图片上传到OSS结束 ***********************************************/

	private void sendEmail(String id)
	{
		// Posts only the record id; action 14 reloads the page on success.
		LoadingDialog.showLoading(this);
		JSONObject json = new JSONObject();
		JSONArray array = new JSONArray();
		for (int i = 0; i < tempBitmap.size(); i++) {

			array.put(tempBitmap.get(i).getOssPath());

		}
		try {
			json.put("debt_record_id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postJson(ApiUrls.sendDebtContractMailUrl, json, this, 14);
	}


	private void getALpayInfo(String order_id) {
		JSONObject json = new JSONObject();
		try {
			json.put("debt_id",order_id);
			// Type "2" is sent with the debt id; the reply is read as a WxPay object in onSuccess.
			json.put("type","2");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		postJson(ApiUrls.debtAlipayParameterUrl, json, this, 16);
	}
	@Override
	public void onRequest() {

	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String turl, int actionId) {
		// The loading dialog is dismissed and any server message shown before the status is
		// checked.
		LoadingDialog.dismissLoading();
		if (!CommonUtils.isBlank(rInfo.getMsg())) {
			BaseToast.showText(this, rInfo.getMsg()).show();
		}
		// Follow-ups run only for status "200"; other statuses stop after the message toast.
		if (rInfo.getStatus().equals("200")) {
			if (actionId == 10) {
				// Keeps fromType in step with the label so the next click sends the opposite
				// request.
				fromType = 1;
				((TextView) findViewById(R.id.tv_titlebar_right)).setText("取消收藏");
			} else if (actionId == 11) {
				fromType = 0;
				((TextView) findViewById(R.id.tv_titlebar_right)).setText("收藏");
			}else if(actionId == 8)
			{
				finish();
			}
			else if (actionId == 15) {
				try {
					// The reply's "id" is the chat partner; a blank id opens nothing.
					String uid = ((JSONObject) object).getString("id");
					if (!CommonUtils.isBlank(uid)) {
						Intent intent = new Intent(CustomWebViewActivity.this, Activity_Chat.class);
						intent.putExtra("userId", uid);
						intent.putExtra("debt_id", order.getDebt_id());
						intent.putExtra("url",url);
						intent.putExtra("from", 1);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			else if(actionId == 16)
			{
				// Parses the payment parameters and starts the payment.
				WxPay bean = CommonUtils.fromJsonObject(object, WxPay.class);
				alPay(bean);

			}
			else
			{
				// Every other successful action, from 0 to 7 and 12, 13, 14 and 17, reloads the
				// page to show the new state.
				webView.reload();
			}
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		// Any request failure dismisses the loading dialog and shows the error text from
		// ErrorMessages.
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG).show();
	}

	public void showInfo(String info){
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	/****************************** 支付宝支付开始************************************/
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {  
	    @Override
	    @SuppressWarnings("unused")  
	    public void handleMessage(Message msg) {  
	        switch (msg.what) {  
	        case SDK_PAY_FLAG: {  
	            PayResult payResult = new PayResult((String) msg.obj);  
	            String resultInfo = payResult.getResult();
	            String resultStatus = payResult.getResultStatus();  
	            // Status "9000" shows a success toast and reloads the page; "8000" only shows a
	            // pending toast; any other status is silent.
	            if (TextUtils.equals(resultStatus, "9000")) {  
	                Toast.makeText(CustomWebViewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					webView.reload();
 	            } else {  
	                if (TextUtils.equals(resultStatus, "8000")) {  
	                    Toast.makeText(CustomWebViewActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
	                } else {  
	                    // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误  
	                }  
	            }  
	            break;  
	        }  
	        default:  
	            break;  
	        }  
	    };  
	};

	private void alPay(WxPay bean)
	{
		// A null parameter object starts no payment.
		if(bean!=null)
		{

			final String payInfo=bean.getPayInfo();
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// The payment call runs on its own thread, and its result string is passed
					// back to myHandler under SDK_PAY_FLAG.
					com.alipay.sdk.app.b_2 alipay = new com.alipay.sdk.app.b_2(CustomWebViewActivity.this);
					String result = alipay.a(payInfo, true);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					myHandler.sendMessage(msg);
				}
			};
			// A new thread is started for each payment.
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}


	}

	/****************************** 支付宝支付结束************************************/
}
