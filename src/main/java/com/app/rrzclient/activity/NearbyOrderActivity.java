/*
 * Lists debt cases either from search criteria passed in the intent (from == 1) or from the user's
 * current location. In search mode data is requested at once; in nearby mode a network-only AMap
 * fix must first supply province, city and district before requestData runs. Loading more uses the
 * create time of the last row as last_time with flash_type "2", and onSuccess appends rows,
 * advances page and shows or hides the footer by how many rows arrived. Location updates stop in
 * onPause and start again in onResume while no complete fix exists.
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.app.rrzclient.R;
import com.app.rrzclient.adapter.HomeListAdapter;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.HomeListViewInfo;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.LogUtils;
import com.app.rrzclient.utils.UserUtils;
import com.app.rrzclient.view.PullDownView;
import com.e.a.b_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近案源及条件搜索案件列表界面
 */
public class NearbyOrderActivity extends BaseActivity implements RequestManager.RequestListener,PullDownView.OnPullDownListener{
	/**
	 * View ids in this array are not referenced in this class itself; it is public, so code
	 * outside this class can read it.
	 */
	public int[] ids = {R.id.tv_titlebar_left,R.id.custom_listView};
	private ListView home_listView;
	private List<HomeListViewInfo> listViewList = null;
	private HomeListAdapter customListViewAdapter = null;
	private PullDownView mPullDownView;
	
	/**
	 * Any value other than 1, including the default 0, takes the nearby branch in every method
	 * that checks it.
	 */
	private int from = 0;			//用来接收是从附近案源、还是从条件搜索的案源
	
	private String lastTime = "";	//最后加载刷新的时间
	private String flashType = "1";	//刷新的类型，1代表下拉刷新，2代表上拉刷新
	/**
	 * Starts at 1, is sent only in search mode and grows by one after each successful load-more.
	 */
	private int page = 1;	//记录当前查询数据的页数
	
	private String debt_type;		//案件类型
	private String debt_price;		//主张债务
	private String debtee_name;		//债权人
	private String debter_name;		//债务人
	private String debt_province;	//省份
	private String debt_city;		//城市
	private String debt_destrict;	//区县
	private String comission_price;	//佣金
	
	// 高德地图服务
	private MyLocationListener myLocationListenner;// 定位监听器
	private LocationManagerProxy mLocationManagerProxy;
	private String province;
	private String city;
	private String district;
	private int retryCount = 5;// 重试次数
	
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm, Bundle savedInstanceState) {
		setContentView(R.layout.search_nearby_order);
		init();
		initIntentAndRequestData();
	}
	
	/**
	 * The loading dialog shown here is dismissed by the first reply or error, or by a location
	 * failure.
	 */
	private void initIntentAndRequestData() {
		LoadingDialog.showLoadingWithMessage(this, "数据获取中,请稍后...");
		Intent i = getIntent();
		from = i.getIntExtra("from", 0);
		if (from == 1) {
			@SuppressWarnings("deprecation")
			TextView title = (TextView) findView(R.id.tv_titlebar_title);
			title.setText("搜索案件");
			// The bundle keys map onto the request fields sent in requestData; a missing key
			// leaves that field null.
			Bundle b = i.getBundleExtra("bundle");
			debt_type = b.getString("search_type");
			debt_price = b.getString("creditaCount");
			comission_price = b.getString("commission"); 
			debtee_name = b.getString("et_search_creditor");
			debter_name = b.getString("et_search_debtor");
			debt_province = b.getString("proviceId");
			debt_city = b.getString("cityId");
			debt_destrict = b.getString("countyId");
			lastTime = "";	//初次刷新则将last_time置空
			flashType = "1";	//刷新的类型，1代表下拉刷新，2代表上拉刷新
			requestData();
		} else {
			@SuppressWarnings("deprecation")
			TextView title = (TextView) findView(R.id.tv_titlebar_title);
			title.setText("附近案源");
			lastTime = "";	//初次刷新则将last_time置空
			flashType = "1";	//刷新的类型，1代表下拉刷新，2代表上拉刷新
			initLocation();
		}
	}
	
	private void init() {
		// The listener must exist before initLocation passes it to the location proxy.
		myLocationListenner = new MyLocationListener();
		
		// The list is owned by PullDownView, and this activity handles its load-more callbacks.
		mPullDownView = (PullDownView) findView(R.id.custom_listView);
		mPullDownView.setOnPullDownListener(this);
		
		home_listView = mPullDownView.getListView();
		home_listView.setDivider(null);
		home_listView.setFocusable(false);
		home_listView.setOnItemClickListener(this);
		
		listViewList = new ArrayList<HomeListViewInfo>();
		customListViewAdapter = new HomeListAdapter(this, listViewList);
		home_listView.setAdapter(customListViewAdapter);
		
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setHideHeader();
		mPullDownView.notifyDidMore();
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		b_2.a(this, "renrenzhui_id19");
		if(UserUtils.isRegistered(this)){//检测是否注册
			Intent intent = new Intent(this,CustomWebViewActivity.class);
			// Position minus one is the data index, so a tap on position 1 opens listViewList
			// index 0. Only type "1" cases need a passed attestation check; other types open
			// directly with fromType 1.
			if ("1".equals(listViewList.get(position-1).getDebt_type())) {// 案件类型
				if(UserUtils.checkAttestation(this)){
					intent.putExtra("order", listViewList.get(position-1));
					// The detail page URL carries the case id, user id and token as query
					// parameters.
					String url = ApiUrls.publishedDebtDetailPage+ "debtId=" + listViewList.get(position-1).getDebt_id()
							+ "&userId=" + UserUtils.loadUser().getId()
							+ "&token=" + UserUtils.loadUser().getToken();
					intent.putExtra("url", url);
					startActivityForResult(intent, 200);
				}
			} else {
				intent.putExtra("order", listViewList.get(position-1));
				String url = ApiUrls.publishedDebtDetailPage+ "debtId=" + listViewList.get(position-1).getDebt_id()
						+ "&userId=" + UserUtils.loadUser().getId()
						+ "&token=" + UserUtils.loadUser().getToken();
				intent.putExtra("url", url);
				intent.putExtra("fromType", 1);
				startActivityForResult(intent, 200);
			}
		}
	}
	
	/**
	 * Results from the detail screen (request code 200) are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	//请求数据
	private void requestData() {
		JSONObject jsonObject = new JSONObject();
		// Search mode sends every criterion plus the page; nearby mode sends debt_type "1" and the
		// location fields filled by the listener.
		if (from == 1) {
			try {
				jsonObject.put("last_time", lastTime);
				jsonObject.put("flash_type", flashType);
				jsonObject.put("debt_type", debt_type);
				jsonObject.put("debt_price", debt_price);
				jsonObject.put("comission_price",comission_price);
				jsonObject.put("debtee_name", debtee_name);
				jsonObject.put("debter_name", debter_name);
				jsonObject.put("debt_province", debt_province);
				jsonObject.put("debt_city",debt_city);
				jsonObject.put("debt_destrict", debt_destrict);
				jsonObject.put("page", page+"");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postJson(ApiUrls.searchDebtUrl, jsonObject, this, 0);
			
		} else {
			
			try {
				jsonObject.put("last_time", lastTime);
				jsonObject.put("flash_type", flashType);
				jsonObject.put("debt_type", "1");
				jsonObject.put("debt_province", province);
				jsonObject.put("debt_city", city);
				jsonObject.put("debt_destrict", district);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Both modes use request code 0, so onSuccess treats them the same way.
			postJson(ApiUrls.nearDebtListUrl, jsonObject, this, 0);
		}
	}
	
	/**
	 * Pull-down refresh does nothing, so the first load's flashType "1" is the only refresh path.
	 */
	@Override
	public void onRefresh() {
	}
	
	@Override
	public void onMore() {
		// An empty list sends an empty last_time, the same value as the first load.
		if (!listViewList.isEmpty()) {
			lastTime = listViewList.get(listViewList.size()-1).getDebt_create_time();
		} else {
			lastTime = "";
		}
		flashType = "2";
		requestData();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left :		//返回按钮
			super.onBackPressed();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onRequest() {
		
	}
	
	@Override
	public void onSuccess(Object response, ResponseInfo responseInfo,String requestUrl, int requestCode) {
		LoadingDialog.dismissLoading();
		if("200".equals(responseInfo.getStatus())){
			switch (requestCode) {
			case 0:
				// Size before appending, so size minus oldCount is the number of new rows. For example,
				// 20 before and 20 after hides the footer.
				int oldCount = listViewList.size();
				// New rows are appended, never replacing old ones.
				listViewList.addAll(CommonUtils.jsonArrayToList((JSONArray) response,HomeListViewInfo.class));
				// When nothing has ever loaded, a placeholder view is added to the list's parent
				// and set as its empty view.
				if(listViewList.isEmpty()){
					View v = LayoutInflater.from(this).inflate(R.layout.null_data, null);
					ViewGroup vg =  (ViewGroup) home_listView.getParent();
					vg.addView(v);
					home_listView.setEmptyView(v);
				}
				customListViewAdapter.notifyDataSetChanged();
				// 判断用户是否下拉刷新，是则结束下拉状态，否则判断是否下一页是否有数据，无则不发起下一页请求；
				if ("1".equals(flashType)) {
					mPullDownView.refreshComplete();
				} else {
					// Only a load-more advances the page; the first load leaves it at 1.
					page = page +1;
					mPullDownView.notifyDidMore();
					showFooterIfAdded(listViewList.size()-oldCount);
				}
				break;
				
			default:
				break;
			}
		}else{
			BaseToast.showText(this, responseInfo.getMsg()).show();
			// A non-200 status still resets the load-more state so the user can try again.
			switch (requestCode){
			case 0:			
				mPullDownView.notifyDidMore();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Any transport error ends the loading and load-more states regardless of request code.
	 */
	@Override
	public void onError(VolleyError requestError, String requestUrl,int requestCode) {
		LoadingDialog.dismissLoading();
		customListViewAdapter.notifyDataSetChanged();
		mPullDownView.notifyDidMore();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(requestError, this)).show();
	}
	
	
	/*******************************************高德地图*************************************************/
	
	private void initLocation() {
		// Location is taken from the network only, with GPS turned off.
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
		// Updates arrive at most every 60,000 ms and after at least 15 metres of movement.
		mLocationManagerProxy.requestLocationData(
				"lbs", 60 * 1000, 15, myLocationListenner);
	}
	
	@Override
	protected void onPause() {
		// Stopping here also sets the proxy to null, which onResume checks before starting again.
		super.onPause();
		deactivate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Updates stopped by onPause start again while the nearby list still waits for a complete
		// fix.
		if (from != 1 && mLocationManagerProxy == null
				&& (CommonUtils.isBlank(city) || CommonUtils.isBlank(province) || CommonUtils.isBlank(district))) {
			initLocation();
		}
	}


	/**
	 * Null is assigned even when there was no proxy, so calling this twice does no harm.
	 */
	public void deactivate() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(myLocationListenner);
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
	}

	// 定位监听器
	class MyLocationListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(AMapLocation aLocation) {
			// Five incomplete fixes bring retryCount from 5 to 0, and the sixth callback gives up.
			if (retryCount > 0) {
				
				// When the fix has no province but has a city, the city is used as the province.
				if (aLocation.getProvince() == null && aLocation.getCity() != null) {
					province = aLocation.getCity();
				} else {
					province = aLocation.getProvince();
				}
				city = aLocation.getCity();
				district = aLocation.getDistrict();
				LogUtils.debug("location", "p=" + province + "--c=" + city + "--d" + district);
				if (CommonUtils.isBlank(city) || CommonUtils.isBlank(province) || CommonUtils.isBlank(district)) {
					retryCount--;
				} else {
					// Updates stop before the request so that later fixes cannot send it again.
					deactivate();
					// 定位成功发起请求案源请求
					requestData();
				}
			} else {
				// After the retries run out, the screen shows a failure toast and closes.
				LoadingDialog.dismissLoading();
				BaseToast.showText(NearbyOrderActivity.this, "位置获取失败,请重新尝试")
						.show();
				finish();
			}
		}
	}
	
	//判断是否需要显示footer
	private void showFooterIfAdded(int addedCount){
	
		// A load that added at least one row shows the footer for further loading; zero new rows
		// hides it.
		if(addedCount>0){
			mPullDownView.setShowFooter();
		}
		else{
			mPullDownView.setHideFooter();
		}
	}
}
