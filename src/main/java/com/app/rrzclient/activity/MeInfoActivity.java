/*
 * Shows the signed-in user's profile as a list under a tappable avatar header and lets the user
 * replace the avatar. Rows come from the locally stored user; each onResume then refetches the
 * profile (request code 0), caches parts of it and fills the rows. Tapping the header opens an
 * ImagePicker, and onActivityResult uploads the chosen bitmap through OssUploader. The upload
 * callbacks go through mHandler, which posts the new face URI to the server (request code 1). The
 * isUploadImg flag stops onResume from refetching between the picker and the upload result.
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.adapter.MeListAdapter;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.MeListInfo;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.bean.UserBean;
import com.app.rrzclient.callback.UploadListener;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.OssUploader;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.ImagePicker;
import com.app.rrzclient.utils.ImageUtils2;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeInfoActivity extends BaseActivity implements UploadListener , RequestManager.RequestListener{
	/**
	 * View ids in this array are not referenced in this class itself; it is public, so code
	 * outside this class can read it.
	 */
	public int[] ids = {R.id.tv_titlebar_left ,R.id.me_listview};
	private MeListAdapter meAdapter;

	private ListView listView = null;
	private List<MeListInfo> mList = null;
	private ImageView headImg = null;
	private ImagePicker imageChooseUtil = null;
	private UserBean user;
	private ArrayList<String> titles;

	/**
	 * Set while the image picker is open so that coming back from it does not refetch the profile
	 * in onResume; cleared by the upload callbacks, or when the picker hands back no picture.
	 */
	private boolean isUploadImg = false;

	/**
	 * Content, not this array, supplies row values; the row titles are built in getTitles.
	 */
	private String[] Title = {"昵　　称" ,"我的关注","","手机号码","电子邮箱","推介人手机号","我的主页"};
	
	/**
	 * Ten empty values, more than the seven titles at most, so Content[i] in initData stays in
	 * range.
	 */
	private final String[] Content = {"","","","","","","","","",""};

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm, Bundle savedInstanceState) {
		setContentView(R.layout.me_info);
		init();
	}

	private void init() {
		@SuppressWarnings("deprecation")
		TextView title = (TextView) findView(R.id.tv_titlebar_title);
		title.setText("个人信息");
		initData();
		listView = (ListView) findView(R.id.me_listview);
		// The header is added as not selectable, so list positions are shifted by one: position 1
		// is mList index 0.
		listView.addHeaderView(getHeadView(),null,false);
		meAdapter = new MeListAdapter(this,mList);
		listView.setAdapter(meAdapter);
	}

	/**
	 * Seven titles are added in a fixed order; the last one, index 6, is removed for non-lawyers,
	 * leaving six. Index 2 is a row with an empty title.
	 */
	private void getTitles(){
		titles.add("昵　　称");
		titles.add("我的关注");
		titles.add("");
		titles.add("手机号码");
		titles.add("电子邮箱");
		titles.add("推介人手机号");
		titles.add("我的主页");
		if(!UserUtils.isLawyer()){
			titles.remove(6);
		}
	}
	
	private View getHeadView(){
		// The header layout is inflated with no parent, and its avatar shows the stored user's
		// face URI until a fetch replaces it.
		View headView = LayoutInflater.from(this).inflate(R.layout.me_item_headlayout, null);
		headView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isUploadImg = true;
				imageChooseUtil = new ImagePicker(MeInfoActivity.this,1);
				imageChooseUtil.showPickDialog();
			}
		});
		headImg = (ImageView) findView(headView, R.id.me_item_head);
		ImageUtils2.imageLoader.displayImage(user.getFace_uri(), headImg,ImageUtils2.displayOptions);
		return headView;
	}
	
	/**
	 * Lets code outside the activity set the flag that decides whether onResume refetches.
	 */
	public void setIsUploadImg(boolean flg){
		this.isUploadImg = flg;
	}
	
	
	/**
	 * Must run before getHeadView, which reads user, and before the adapter is built on mList.
	 */
	public void initData() {
		titles = new ArrayList<String>();
		getTitles();
		user = UserUtils.loadUser();
		mList =new ArrayList<MeListInfo>();
		for(int i=0;i<titles.size();i++){
			MeListInfo meListInfo = new MeListInfo();
			meListInfo.setTitle(titles.get(i));
			meListInfo.setContent(Content[i]);
			meListInfo.setImgId(-1);
			mList.add(meListInfo);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * Positions count the header, so each case is one more than its mList index. For example,
	 * position 4 is index 3, the phone row, and position 2 is the follow row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 1:
			startActivity(Activity_ModifyNick.class);
			break;
		case 2:
			Intent intent = new Intent(this,Activity_Personal_Made.class);
			Bundle b =new Bundle();
			b.putSerializable("user", user);
			intent.putExtras(b);
			startActivity(intent);
			break;
		case 4:
			startActivity(Activity_ChangePhone.class);
			break;
		case 5:
			startActivity(Activity_ChangeEmail.class);
			break;
		// The referrer row opens its screen only while the user has no referrer phone, so a set
		// referrer cannot be changed here.
		case 6:
			if(TextUtils.isEmpty(user.getIntroduce_phone())){
				startActivity(Activity_Recommended.class);
			}
			break;
		// Only reachable when the seventh row exists, which getTitles keeps only for lawyers.
		case 7:
			startActivity(Activity_Lawyer_personal.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if(!isUploadImg){
			updateUserInfo();//请求个人信息数据
		}
	}


	/** 处理图片控件返回的bitmap */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The chosen bitmap is shown at once, before the upload finishes. The picker is gone when
		// the activity was recreated while the camera or album was open.
		Bitmap bitmap = imageChooseUtil == null ? null : imageChooseUtil.handleResult(requestCode, resultCode, data);
		// A cancelled pick clears the flag, so the next onResume fetches the profile again.
		isUploadImg = bitmap != null;
		if (bitmap != null) {
			headImg.setImageBitmap(bitmap);
			LoadingDialog.showLoadingWithMessage(this, getString(R.string.msg_info_upload_face));
			OssUploader uploader = new OssUploader(this, this);
			uploader.uploadBitmap(bitmap);
		}
	}


	/**
	 * Created with no looper argument while the activity is being built, so messages are handled
	 * on the main thread even if upload callbacks arrive elsewhere.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:

				LoadingDialog.dismissLoading();
				String[] urls = (String[]) msg.obj;
				// Exactly one URL is expected for one bitmap; otherwise the old face URI is kept
				// but still posted to the server.
				if (urls != null && urls.length == 1) {
					user.setFace_uri(urls[0]);
					UserUtils.saveFaceUri(urls[0]);
				}
				updateUserHead();
				break;

			case 400:
				LoadingDialog.dismissLoading();
				BaseToast.showText(MeInfoActivity.this, getString(R.string.msg_error_modify_head)).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Clears the flag first, so a later onResume refetches the profile.
	 */
	@Override
	public void onUploadSuccess(String[] urls) {
		isUploadImg = false;
		mHandler.obtainMessage(200,urls).sendToTarget();
	}

	@Override
	public void onUploadFailure(String[] urls) {
		isUploadImg = false;
		mHandler.obtainMessage(400).sendToTarget();
	}

	/**
	 * The server is told the new face through update_flg "1"; the reply comes back in onSuccess as
	 * request code 1.
	 */
	private void updateUserHead() {
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("face_uri", user.getFace_uri());
			jsonObject.put("update_flg", "1");
		}catch(JSONException e){
			e.printStackTrace();
		}
		// No loading dialog is shown here because the handler already dismissed the upload one.
		postJson(ApiUrls.userUpdateUrl, jsonObject, this, 1);
	}
	
	
	private void updateUserInfo() {
		LoadingDialog.showLoadingWithMessage(this, "");
		
		postJson(ApiUrls.userDetailUrl, new JSONObject(), this, 0);
	}
	
	@Override
	public void onRequest() {
		
	}

	/**
	 * Every reply dismisses the loading dialog, and a status other than "200" only shows the
	 * server message.
	 */
	@Override
	public void onSuccess(Object response, ResponseInfo responseInfo,String requestUrl, int requestCode) {
		LoadingDialog.dismissLoading();
		if(responseInfo.getStatus().equals("200")){
			switch (requestCode) {
			case 0:
				// The parsed response replaces user, so later clicks and header loads use the
				// server copy.
				user = CommonUtils.fromJsonObject(response, UserBean.class);
				// 保存权限
				if(user != null && !TextUtils.equals("", user.getAuth())) {
					UserUtils.saveAuth(user.getAuth());
				}
				// 保存律师等级
				if(user != null && !TextUtils.equals("", user.getLevel())) {
					UserUtils.saveLevel(user.getLevel());
				}
				// 保存推荐人手机号
				if(user != null && !TextUtils.isEmpty(user.getIntroduce_phone())) {
					UserUtils.saveIntroducePhone(user.getIntroduce_phone());
				}
				// 保存头像链接
				if(user != null && !TextUtils.isEmpty(user.getFace_uri()) &&
						!TextUtils.equals(UserUtils.loadUser().getFace_uri(), user.getFace_uri())) {
					// Saved only when it differs from the stored face URI, so an unchanged avatar
					// is not written again.
					UserUtils.saveFaceUriPath(user.getFace_uri());
				}
				// The nickname is read back from storage, not from the response.
				mList.get(0).setContent(UserUtils.loadUser().getNick()) ;
				mList.get(3).setContent(user.getPhone());
				// A null or empty email shows a not-bound text instead of a blank row.
				if(user.getEmail() == null || "".equals(user.getEmail())) {
					mList.get(4).setContent("未绑定");
				} else {
					mList.get(4).setContent(user.getEmail()+"");
				}
				mList.get(5).setContent(user.getIntroduce_phone());
				meAdapter.notifyDataSetChanged();
				ImageUtils2.imageLoader.displayImage(user.getFace_uri(), headImg,ImageUtils2.displayOptions);
				break;
			case 1:
				ImageUtils2.imageLoader.displayImage(user.getFace_uri(), headImg,ImageUtils2.displayOptions);
				BaseToast.showText(this, getString(R.string.msg_info_modify_hean_success)).show();
				break;
			default:
				break;
			}
		}else{
			BaseToast.showText(this, responseInfo.getMsg()).show();
		}
	}

	/**
	 * Only the profile fetch (code 0) showed a loading dialog from here, so only it dismisses one;
	 * every error still shows a toast.
	 */
	@Override
	public void onError(VolleyError requestError, String requestUrl,int requestCode) {
		switch (requestCode) {
		case 0:
			LoadingDialog.dismissLoading();
			break;

		default:
			break;
		}
		
		BaseToast.showText(this, ErrorMessages.getErrorMessage(requestError, this)).show();
	}
}
