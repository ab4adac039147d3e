/*
 * Drives the home tab: it shows an image slideshow, a rotating latest-news strip, a strip of
 * published orders and a list of recommended debts, and it routes taps to the matching detail,
 * search or help screens. findViews creates the backing lists and fires four POST requests, and
 * the single onSuccess callback tells the replies apart by the action id passed with each request.
 * Results are written into the same list objects the adapter and views were given, so each reply
 * refreshes what is on screen. A search box records up to five recent keywords in shared
 * preferences before it opens the search results screen.
 */
package com.app.rrzclient.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.VolleyError;
import com.stats.analytics.Analytics;
import com.app.rrzclient.MainActivity;
import com.app.rrzclient.R;
import com.app.rrzclient.adapter.HomeListAdapter;
import com.app.rrzclient.activity.Activity_Help;
import com.app.rrzclient.activity.Activity_OrderList;
import com.app.rrzclient.activity.Activity_Publish_Demo;
import com.app.rrzclient.activity.Activity_WeiQuan;
import com.app.rrzclient.activity.CustomWebViewActivity;
import com.app.rrzclient.activity.NearbyOrderActivity;
import com.app.rrzclient.activity.SearchActivity;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseApplication;
import com.app.rrzclient.base.BaseFragment;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.HomeImageViewInfo;
import com.app.rrzclient.bean.HomeListViewInfo;
import com.app.rrzclient.bean.LatestNewsBean;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.RequestManager.RequestListener;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.callback.ItemClickListener;
import com.app.rrzclient.utils.UserUtils;
import com.app.rrzclient.utils.SharedPrefs;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.view.MyListView;
import com.app.rrzclient.view.MySearchView;
import com.app.rrzclient.view.SlideShowView;
import com.app.rrzclient.view.SlideShowView_View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's item listener, the network callback for every request it sends, and the click
 * listener for the slideshow images and published-order strip.
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		RequestListener, ItemClickListener {

	/**
	 * Recommended-debt list, filled by the action id 0 reply.
	 */
	private MyListView listView;
	private HomeListAdapter customListViewAdapter = null;

	private BaseApplication baseApplication = null;

	/**
	 * Published orders shown in slideShowView_view; orderClick indexes into it by position.
	 */
	private List<HomeListViewInfo> orderList = null;

	/**
	 * Backing list for customListViewAdapter; onSuccess clears and refills this same instance, so
	 * the adapter never needs rebinding.
	 */
	private List<HomeListViewInfo> listViewList = null;

	private SlideShowView slideShowView = null;// 滚动图片控件

	private SlideShowView_View slideShowView_view = null;

	/**
	 * Slideshow entries; imgClick reads the link of the tapped entry at the same index as its
	 * image.
	 */
	private List<HomeImageViewInfo> picArr = null;

	private ViewFlipper flipper;

	/**
	 * News items added from the action id 1 reply and inflated into the flipper.
	 */
	private List<LatestNewsBean> lastNews = null;

	private RelativeLayout rl_home_publish = null;

	/**
	 * Kept so onSuccess can inflate the empty-list view after onCreateView has returned.
	 */
	private LayoutInflater inflater;

	private MySearchView searchView;
	// 搜索框提示信息的条目数目
	private static int HINT_SIZE = 6;
	// 搜索框提示信息
	private List<String> hintData;
	// 搜索框提示适配器
	private ArrayAdapter<String> hintAdapter;

	// 搜索框历史记录
	private static String KEY_HISTORY = "key_history";
	/**
	 * Keyword of the search in progress; toSearch sets it before saveHistory reads it.
	 */
	private String debtor = "";
	/**
	 * Includes every view id that onClick switches on, along with the title and the list.
	 */
	public int[] ids = { R.id.tv_titlebar_left, R.id.tv_titlebar_go,
			R.id.tv_titlebar_title, R.id.tv_titlebar_right, R.id.home_listView,
			R.id.tv_home_wei, R.id.tv_home_zhui, R.id.tv_home_shang, };

	/**
	 * Sent as last_time in the recommended-debt request.
	 */
	private String lastTime = "";

	/**
	 * Stores the inflater and the application object for later use; the application object
	 * receives the badge counts from the action id 2 reply.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, SharedPreferences sp, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.home, null);
		baseApplication = (BaseApplication) getActivity().getApplication();
		return view;
	}

	/**
	 * Order matters here: the lists and adapter are created before the requests, because the
	 * replies write into them, and initSearchData must run before initSearchView, which hands
	 * hintAdapter to the search view.
	 */
	@Override
	public void findViews() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("首页");
		rl_home_publish = (RelativeLayout) findView(R.id.rl_home_publish);
		slideShowView = (SlideShowView) findView(R.id.home_slideshowView);
		slideShowView.setHomeImgClickListener(this);
		slideShowView_view = (SlideShowView_View) findView(R.id.home_orderview);
		slideShowView_view.setHomeImgClickListener(this);

		picArr = new ArrayList<HomeImageViewInfo>();
		flipper = (ViewFlipper) findView(R.id.view_flipper);
		lastNews = new ArrayList<LatestNewsBean>();
		orderList = new ArrayList<HomeListViewInfo>();
		listView = (MyListView) findView(R.id.home_listView);
		listView.setOnItemClickListener(this);
		listViewList = new ArrayList<HomeListViewInfo>();
		customListViewAdapter = new HomeListAdapter(getActivity(), listViewList);
		listView.setAdapter(customListViewAdapter);
		requestImgData();
		requestBubble();
		requestData();
		requestPublishData();
		initSearchData();
		initSearchView();
	}

	/**
	 * Inflates one item view per news entry, adds each to the flipper, then sets slide-up
	 * animations and starts the automatic rotation.
	 */
	private void setLatestNews(List<LatestNewsBean> news) {
		for (int i = 0; i < news.size(); i++) {
			View view = getActivity().getLayoutInflater().inflate(R.layout.layout_item, null, false);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_content.setText("" + news.get(i).getContent());
			tv_time.setText("" + news.get(i).getTime());
			flipper.addView(view);
		}
		flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_out));
		flipper.startFlipping();
	}

	/**
	 * The Intent built at the top targets the publish screen and is only started in the
	 * tv_home_shang case, with type 2; the other cases build their own intents.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		intent.setClass(context, Activity_Publish_Demo.class);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
		case R.id.tv_titlebar_go:
			Analytics.onEvent(getActivity(), "renrenzhui_id1");
			startActivity(new Intent(context, SearchActivity.class));
			break;

		case R.id.tv_titlebar_right:
			Analytics.onEvent(getActivity(), "renrenzhui_id2");
			startActivity(new Intent(context, Activity_Help.class));
			break;

		case R.id.tv_home_wei:
			startActivity(new Intent(context, Activity_WeiQuan.class));
			break;

		// debt_type "1" is passed to the order list screen as a string extra.
		case R.id.tv_home_zhui:
			Analytics.onEvent(getActivity(), "renrenzhui_id3");
			Intent orderListIntent = new Intent();
			orderListIntent.putExtra("debt_type", "1");
			orderListIntent.setClass(context, Activity_OrderList.class);
			startActivity(orderListIntent);
			break;

		case R.id.tv_home_shang:
			Analytics.onEvent(getActivity(), "renrenzhui_id4");
			intent.putExtra("type", 2);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Nothing opens for an unregistered user. For a registered user, an item whose debt_type is
	 * "1" opens only after UserUtils.checkAttestation passes; any other type opens directly and
	 * also carries fromType 1. Both build the detail URL from the base page plus debtId, userId
	 * and token.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Analytics.onEvent(getActivity(), "renrenzhui_id13");
		if (!UserUtils.isRegistered(getActivity())) {
		} else {
			Intent intent = new Intent(
					getActivity(), CustomWebViewActivity.class);
			if ("1".equals(listViewList
					.get(position).getDebt_type())) {
				if (UserUtils.checkAttestation(getActivity())) {
					intent.putExtra("order",
							listViewList.get(position));
					String url = ApiUrls.publishedDebtDetailPage
							+ "debtId="
							+ listViewList.get(position).getDebt_id()
							+ "&userId=" + UserUtils.loadUser().getId() + "&token="
							+ UserUtils.loadUser().getToken();
					intent.putExtra("url", url);
					startActivityForResult(intent, 200);
				}
			} else {
				intent.putExtra("order",
						listViewList.get(position));
				String url = ApiUrls.publishedDebtDetailPage
						+ "debtId="
						+ listViewList.get(position).getDebt_id()
						+ "&userId=" + UserUtils.loadUser().getId() + "&token="
						+ UserUtils.loadUser().getToken();
				intent.putExtra("url", url);
				intent.putExtra("fromType", 1);
				startActivityForResult(intent, 200);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void initData() {

	}

	/**
	 * Each tab switch re-requests the published-order strip.
	 */
	@Override
	public void onTabChange() {
		requestPublishData();
	}

	/**
	 * Appends token and userId to the tapped slide's link; e.g. a link ending in "?id=5" becomes
	 * "?id=5&token=T&userId=U".
	 */
	@Override
	public void imgClick(int position) {

		Intent intent = new Intent(context, CustomWebViewActivity.class);
		intent.putExtra("url", picArr.get(position).getUri() + "&token=" + UserUtils.loadUser().getToken() + "&userId="
				+ UserUtils.loadUser().getId());
		intent.putExtra("fromType", 0);
		startActivity(intent);
	}

	/**
	 * Same detail-page URL as onItemClick, built from orderList rather than listViewList, with
	 * fromType 0 and no registration or attestation check.
	 */
	@Override
	public void orderClick(int position) {

		Analytics.onEvent(getActivity(), "renrenzhui_id12");
		Intent intent = new Intent(getActivity(), CustomWebViewActivity.class);
		intent.putExtra("order", orderList.get(position));
		String url = ApiUrls.publishedDebtDetailPage + "debtId="
				+ orderList.get(position).getDebt_id() + "&userId=" + UserUtils.loadUser().getId() + "&token="
				+ UserUtils.loadUser().getToken();
		intent.putExtra("url", url);
		intent.putExtra("fromType", 0);
		startActivityForResult(intent, 200);
	}

	/**
	 * Requests the first page of recommended debts, filtered by the three location parts that
	 * SharedPrefs.getLocation returns (province, city, district in that order); the final argument
	 * 0 is the action id that onSuccess handles as this list.
	 */
	private void requestData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("last_time", lastTime);
			jsonObject.put("flash_type", "1");
			jsonObject.put("level", "");
			jsonObject.put("debt_type", "");
			jsonObject.put("page", "1");
			String[] locs = SharedPrefs.getLocation(getActivity());
			jsonObject.put("debt_province", locs[0]);
			jsonObject.put("debt_city", locs[1]);
			jsonObject.put("debt_destrict", locs[2]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postJson(ApiUrls.recommendDebtUrl, jsonObject, this, false, 10000, 3, 0);
	}

	/**
	 * Fetches unfinished published debts (finish_flg "0"); its trailing 3 matches case 3 in
	 * onSuccess.
	 */
	private void requestPublishData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("last_time", "");
			jsonObject.put("debt_type", "");
			jsonObject.put("finish_flg", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postJson(ApiUrls.publicPublishDebtListUrl, jsonObject, this, 3);
	}

	/**
	 * Action id 1: the reply holds both the slideshow pictures and the latest news.
	 */
	private void requestImgData() {
		postJson(ApiUrls.homeUrl, new JSONObject(), this, false, 10000, 3, 1);
	}

	/**
	 * Action id 2: the reply holds the counts used for the tab badges.
	 */
	private void requestBubble() {
		postJson(ApiUrls.redGetUrl, new JSONObject(), this, 2);
	}

	@Override
	public void onRequest() {

	}

	/**
	 * Runs only for status "200" replies to dispatch on the action id; the object is cast to a
	 * JSONArray for ids 0 and 3 and to a JSONObject for ids 1 and 2.
	 */
	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
		if ("200".equals(rInfo.getStatus())) {
			switch (actionId) {
			case 0:
				listViewList.clear();
				listViewList.addAll(CommonUtils.jsonArrayToList((JSONArray) object, HomeListViewInfo.class));
				// When the list is empty, a placeholder view is added to the list's parent and
				// registered as its empty view, so the placeholder replaces the list on screen.
				if (listViewList.isEmpty()) {
					View emptyView = inflater.inflate(R.layout.null_data, null);
					((ViewGroup) listView.getParent()).addView(emptyView);
					listView.setEmptyView(emptyView);
				}
				customListViewAdapter.notifyDataSetChanged();
				break;

			case 1:
				JSONObject homeData = (JSONObject) object;
				if (picArr != null) {
					picArr.clear();
				}
				picArr.addAll(CommonUtils.jsonArrayToList(CommonUtils.getJsonArray(homeData, "pic_arr"),
						HomeImageViewInfo.class));
				// Copies each picture's path, in order, so that slideshow index i matches picArr
				// index i in imgClick.
				String[] imageUrls = new String[picArr.size()];
				for (int i = 0; i < picArr.size(); i++) {
					imageUrls[i] = picArr.get(i).getPath();
				}
				slideShowView.setImageUrls(imageUrls);
				lastNews.addAll(CommonUtils.jsonArrayToList(CommonUtils.getJsonArray(homeData, "latest_news"),
						LatestNewsBean.class));
				if (lastNews != null && lastNews.size() > 0) {
					setLatestNews(lastNews);
				}
				break;

			case 3:
				orderList.clear();
				orderList.addAll(CommonUtils.jsonArrayToList((JSONArray) object, HomeListViewInfo.class));
				// The published-order section is hidden entirely when the reply has no orders.
				rl_home_publish.setVisibility(orderList.isEmpty() ? View.GONE : View.VISIBLE);
				slideShowView_view.setData(orderList);
				break;

			// Stores both counts on the application object, then broadcasts one badge update per
			// nonzero count: recommend_count goes to tab position 0 and appoint_count to position
			// 2. A count that stays "" (not read) or is "0" sends nothing.
			case 2:
				String appoint_count = "";
				String recommend_count = "";
				try {
					JSONObject jsonObject = (JSONObject) object;
					appoint_count = jsonObject.getString("appoint_count");// 申请订单的数量
					recommend_count = jsonObject.getString("recommend_count");// 推荐的订单的数量
					baseApplication.setAppoint_count(Integer.parseInt(appoint_count));
					baseApplication.setRecommend_count(Integer.parseInt(recommend_count));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!"".equals(recommend_count) && !"0".equals(recommend_count)) {
					Intent intent = new Intent();
					intent.setAction("com.rrzclient.action.tabred");
					intent.putExtra("tag", Integer.parseInt(recommend_count));
					intent.putExtra("pos", 0);
					getActivity().sendBroadcast(intent);
				}
				if (!"".equals(appoint_count) && !"0".equals(appoint_count)) {
					Intent intent = new Intent();
					intent.setAction("com.rrzclient.action.tabred");
					intent.putExtra("tag", Integer.parseInt(appoint_count));
					intent.putExtra("pos", 2);
					getActivity().sendBroadcast(intent);
				}
				break;
			}
		} else {
			switch (actionId) {
			case 0:
				customListViewAdapter.notifyDataSetChanged();
				break;

			case 1:
			case 3:

				break;

			default:
				return;
			}
			if (!"SYS00111".equals(rInfo.getCode())) {
				BaseToast.showText(getActivity(), rInfo.getMsg()).show();
			}
		}
	}

	/**
	 * Shows a message derived from the Volley error for every failed request; any exception thrown
	 * while building or showing the toast is ignored.
	 */
	@Override
	public void onError(VolleyError error, String url, int actionId) {
		try {
			BaseToast.showText(getActivity(), ErrorMessages.getErrorMessage(error, getActivity())).show();
		} catch (Exception e) {
		}
	}

	/**
	 * Records at most one flag: isConflict takes priority when MainActivity.conflictFlag is set;
	 * otherwise account_removed is saved if the account was removed.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (MainActivity.conflictFlag) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).isAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		//调用onPageStart
		Analytics.onPageStart("HomeFragment");  
	}
	@Override
	public void onPause() {
		super.onPause();
		//调用onPageEnd
		Analytics.onPageEnd("HomeFragment");
	}
	// ======================以下为搜索界面=========================
	private void initSearchView() {
		// The search layout is looked up in the host activity's view tree, not in this fragment's
		// view.
		searchView = (MySearchView) getActivity().findViewById(R.id.main_search_layout);
		searchView.setSearchViewListener(new MySearchView.SearchViewListener() {

			@Override
			public void onSearch(String keyword) {
				toSearch(keyword);
			}
		});

		searchView.setTipsHintAdapter(hintAdapter);
	}

	/**
	 * 初始化数据
	 */
	private void initSearchData() {
		// Fills the hint list with HINT_SIZE copies of the same string.
		hintData = new ArrayList<String>(HINT_SIZE);
		for (int i = 1; i <= HINT_SIZE; i++) {
			hintData.add("Rio Olympic Games");
		}
		/**
		 * 初始化热搜版数据
		 */
		hintAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, hintData);
	}

	/**
	 * 保存搜索记录
	 */
	private void saveHistory() {
		// Writes nothing for an empty keyword, or for one already in the history; a repeated
		// keyword keeps its old position.
		if (debtor.isEmpty()) {
			return;
		}
		String[] histories = getHistory();

		for (int i = 0; i < histories.length; i++) {
			if (debtor.equals(histories[i])) {
				return;
			}
		}
		StringBuffer historyText = new StringBuffer();
		String[] keptHistories = null;
		// Entries are stored oldest first, and at five or more only entries 1 to 4 are kept; e.g.
		// "a#b#c#d#e" plus "f" becomes "b#c#d#e#f", so the history never exceeds five entries.
		if (histories.length >= 5) {
			keptHistories = new String[4];
			for (int i = 0; i < keptHistories.length; i++) {
				keptHistories[i] = histories[i + 1];
			}

		} else {
			keptHistories = histories;
		}
		for (int i = 0; i < keptHistories.length; i++) {
			if (i != 0) {
				historyText.append("#");
			}
			historyText.append(keptHistories[i]);
		}
		// The separator goes in only when older entries exist, so a first keyword "x" is stored as
		// "x" with no leading "#".
		if (historyText.length() > 0) {
			historyText.append("#");
		}
		historyText.append(debtor);
		SharedPreferences sp = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
		sp.edit().putString(KEY_HISTORY, historyText.toString()).commit();
	}

	/**
	 * 获取搜索历史记录
	 */
	private String[] getHistory() {

		// An empty stored value returns a zero-length array rather than splitting "", which would
		// give one empty entry; otherwise the entries are split on "#".
		SharedPreferences sp = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
		String historyText = sp.getString(KEY_HISTORY, "");
		String[] histories = null;
		if (!historyText.isEmpty()) {
			histories = historyText.split("#");
		} else {
			histories = new String[] {};
		}
		return histories;
	}

	/**
	 * Saves the keyword to history first, then opens the nearby-order screen with the keyword as
	 * the debtor, an empty creditor, and from set to 1.
	 */
	private void toSearch(String name) {
		debtor = name;
		saveHistory();
		Bundle bundle = new Bundle();
		bundle.putString("et_search_creditor", "");
		bundle.putString("et_search_debtor", name);
		Intent intent = new Intent(context, NearbyOrderActivity.class);
		intent.putExtra("bundle", bundle);
		intent.putExtra("from", 1);
		startActivity(intent);
	}
}
