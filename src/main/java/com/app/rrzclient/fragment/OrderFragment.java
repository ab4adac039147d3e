/*
 * Shows an order list split across three sub-tabs, each keyed by a debt_type of "1", "2" or "3"
 * and each with its own cached list and page counter, all feeding one pull-down ListView. A
 * refresh or a load-more builds a JSON body in requestData and posts it with an actionId made of
 * debt_type and flashType; onSuccess splits that id back apart to choose which list to fill. Only
 * the sub-tab shown now gets its adapter rebound. Tapping a row opens a web detail page for that
 * row's debt, built from the list of the current sub-tab.
 */
package com.app.rrzclient.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.rrzclient.MainActivity;
import com.app.rrzclient.R;
import com.app.rrzclient.adapter.HomeListAdapter;
import com.app.rrzclient.activity.CustomWebViewActivity;
import com.app.rrzclient.activity.SearchActivity;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseFragment;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.HomeListViewInfo;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.SharedPrefs;
import com.app.rrzclient.utils.UserUtils;
import com.app.rrzclient.view.PullDownView;
import com.e.a.b_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends BaseFragment implements AdapterView.OnItemClickListener,RequestManager.RequestListener,PullDownView.OnPullDownListener{
      
    /**
     * Cached rows of sub-tab "1"; List_shang and List_zhuan do the same for "2" and "3", so
     * switching tabs can show cached rows without a new request.
     */
    private List<HomeListViewInfo> List_zhui = null; // ListView的数据源
    private List<HomeListViewInfo> List_shang = null;
    private List<HomeListViewInfo> List_zhuan = null;
    
    private RadioButton btn_order_zhui;
    private RadioButton btn_order_shang;
    private ListView home_listView;
    private LayoutInflater inflater;
    private PullDownView mPullDownView;
    
    /**
     * Replaced, not updated, whenever the shown sub-tab changes or a refresh lands for it, so it
     * always wraps the list of the tab last bound.
     */
    private HomeListAdapter customListViewAdapter = null; // ListView的适配器
    
    //本页面控件的 id
    public  int[] ids = { R.id.tv_titlebar_left, R.id.tv_titlebar_right,
            R.id.order_listView,R.id.btn_order_zhui,R.id.btn_order_shang,R.id.btn_order_zhuan};
    
    /**最后时间*/
    private String lastTime = "";
    /**刷新类型*/
    private String flashType = "1";
    /**级别*/
    private String level = "";
    
    /**
     * The sub-tab shown now; it picks the list, the page counter and the request parameter.
     */
    private String debt_type = "2";
    
    /**
     * Scratch copy of page1, page2 or page3, filled in requestData just before sending.
     */
    private int page = 1;
    /**
     * One page counter per sub-tab: set back to 1 by onRefresh and raised by one only after a
     * successful load-more for that tab.
     */
    private int page1 = 1,page2 = 1,page3 = 1;
    /**
     * Rows of the latest successful refresh, on any tab; onMore checks it to decide whether to
     * send a request.
     */
    private List<HomeListViewInfo> lastRefreshList = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, SharedPreferences sp,
            Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_order, null);
    }
    
    @Override
    public void findViews() {
        // TitleBar
        ((TextView) findView(R.id.tv_titlebar_title)).setText("接单");
        findView(R.id.tv_titlebar_left).setVisibility(View.GONE);
        
        btn_order_zhui = (RadioButton) findView(R.id.btn_order_zhui);
        btn_order_shang = (RadioButton) findView(R.id.btn_order_shang);
        // Users of type "1" start on sub-tab "1", all others on "2"; the adapter starts bound to
        // List_zhui either way and is rebound once the first refresh for the chosen tab succeeds.
        if ("1".equals(UserUtils.loadUser().getType())) {
        	btn_order_zhui.setChecked(true);
        	debt_type = "1";
		} else {
			btn_order_shang.setChecked(true);
			debt_type = "2";
		}
       
        
        mPullDownView = (PullDownView) findView(R.id.order_listView);
        mPullDownView.setOnPullDownListener(this);
        home_listView = mPullDownView.getListView();
        home_listView.setDivider(null);
        home_listView.setFocusable(false);
        home_listView.setOnItemClickListener(this);
        
        List_zhui = new ArrayList<HomeListViewInfo>();
        List_shang = new ArrayList<HomeListViewInfo>();
        List_zhuan = new ArrayList<HomeListViewInfo>();
        customListViewAdapter = new HomeListAdapter(getActivity(),List_zhui);
        home_listView.setAdapter(customListViewAdapter);

        // Header and footer are set up before the first onRefresh so the pull-down view is ready
        // for the request it sends.
        mPullDownView.enableAutoFetchMore(true, 1);// 是否自动加载更多
        mPullDownView.setShowHeader();
        mPullDownView.notifyDidMore();
        onRefresh();
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.tv_titlebar_left: // 左上角
            getActivity().finish();
            break;
            
         //右上角放大镜
        case R.id.tv_titlebar_right:
        	b_2.a(getActivity(), "renrenzhui_id23");
            startActivity(SearchActivity.class);
            break;
            
        // Each tab button sets debt_type and clears the cursor; an empty cached list triggers a
        // refresh, otherwise the cached rows are rebound and no request is sent, so the page
        // counter of that tab is kept.
        case R.id.btn_order_zhui:
        	debt_type = "1";
        	lastTime = "";
        	mPullDownView.setShowFooter();
        	if (List_zhui.isEmpty()) {
        		onRefresh();
			} else {
				customListViewAdapter = new HomeListAdapter(getActivity(),List_zhui);
				home_listView.setAdapter(customListViewAdapter);
			}
        	break;
        case R.id.btn_order_shang:
        	debt_type = "2";
        	lastTime = "";
        	mPullDownView.setShowFooter();
        	if (List_shang.isEmpty()) {
        		onRefresh();
			} else {
				customListViewAdapter = new HomeListAdapter(getActivity(),List_shang);
				home_listView.setAdapter(customListViewAdapter);
			}
        	break;
        case R.id.btn_order_zhuan:
        	debt_type = "3";
        	lastTime = "";
        	mPullDownView.setShowFooter();
        	if (List_zhuan.isEmpty()) {
        		onRefresh();
			} else {
				customListViewAdapter = new HomeListAdapter(getActivity(),List_zhuan);
				home_listView.setAdapter(customListViewAdapter);
			}
        	break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try{
        	// The adapter position is shifted down by one before indexing the lists; a row at
        	// position 0 shows the network error toast and opens nothing.
        	position -= 1;
        	if (position < 0) {
        		BaseToast.showText(context, R.string.msg_error_network).show();
        		return;
        	}
    	// Nothing opens for a user who is not registered; only sub-tab "1" also needs the
    	// attestation check below.
    	if (!UserUtils.isRegistered(getActivity())) {
			return;
		}
            Intent intent = new Intent(getActivity(), CustomWebViewActivity.class);
            intent.putExtra("fromType", 1);
            if (debt_type.equals("1")) {
            	b_2.a(getActivity(), "renrenzhui_id20");
            	if (!UserUtils.checkAttestation(getActivity())) {
            		return;
            	}
            	intent.putExtra("order", List_zhui.get(position));
            	// The detail URL carries the debt id of the tapped row plus the user's id and
            	// token; request code 200 is used, and onActivityResult does nothing with the
            	// result.
            	String url = ApiUrls.publishedDebtDetailPage+"debtId="+List_zhui.get(position).getDebt_id()+"&userId="+UserUtils.loadUser().getId()+"&token="+UserUtils.loadUser().getToken();
            	intent.putExtra("url", url);
            	startActivityForResult(intent, 200);
        	} else if (debt_type.equals("2")) {
        		b_2.a(getActivity(), "renrenzhui_id21");
        		intent.putExtra("order", List_shang.get(position));
        		String url = ApiUrls.publishedDebtDetailPage+"debtId="+List_shang.get(position).getDebt_id()+"&userId="+UserUtils.loadUser().getId()+"&token="+UserUtils.loadUser().getToken();
            	intent.putExtra("url", url);
            	startActivityForResult(intent, 200);
			} else if (debt_type.equals("3")) {
				b_2.a(getActivity(), "renrenzhui_id22");
				intent.putExtra("order", List_zhuan.get(position));
				String url = ApiUrls.publishedDebtDetailPage+"debtId="+List_zhuan.get(position).getDebt_id()+"&userId="+UserUtils.loadUser().getId()+"&token="+UserUtils.loadUser().getToken();
            	intent.putExtra("url", url);
            	startActivityForResult(intent, 200);
			}
        }catch(Exception e){
            BaseToast.showText(context, "服务器内部错误！").show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    }
    @Override
    public void initData() {

    }

    @Override
    public void onTabChange() {

    }

	@Override
	public void onRefresh() {
		// A refresh drops the cursor and level and restarts the current tab at page 1; flashType
		// "1" tells onSuccess to replace the list instead of appending.
		lastTime = "";
		flashType = "1";
		level = "";
		if(TextUtils.equals(debt_type, "1")){
			page1 = 1;
		}else if(TextUtils.equals(debt_type, "2")){
			page2 = 1;
		}else if(TextUtils.equals(debt_type, "3")){
			page3 = 1;
		}
		requestData();
	}

	@Override
	public void onMore() {
		// The cursor for the next page is the create time and level of the last cached row of the
		// current tab; with an empty list both are sent empty.
		if (debt_type.equals("1")) {
			if (!List_zhui.isEmpty()) {
				lastTime = List_zhui.get(List_zhui.size() - 1).getDebt_create_time() ;
				level = List_zhui
						.get(List_zhui.size() - 1).getLevel();
			} else {
				lastTime = "";
				level = "";
			}
		} else if (debt_type.equals("2")) {
			if (!List_shang.isEmpty()) {
				lastTime = List_shang.get(List_shang
								.size() - 1).getDebt_create_time();
				level = List_shang
						.get(List_shang.size() - 1).getLevel();
			} else {
				lastTime = "";
				level = "";
			}
		} else if (debt_type.equals("3")) {
			if (!List_zhuan.isEmpty()) {
				lastTime = List_zhuan.get(List_zhuan
								.size() - 1).getDebt_create_time();
				level = List_zhuan
						.get(List_zhuan.size() - 1).getLevel();
			} else {
				lastTime = "";
				level = "";
			}

		}
		flashType = "2";
		// lastRefreshList is set only by a refresh (flashType "1"), so loading more goes ahead only if the
		// latest refresh, on whichever tab, returned at least one item. Otherwise the footer is
		// hidden and no request is sent.
		if (null != lastRefreshList && lastRefreshList.size()>0) {
			requestData();
		}else {
			mPullDownView.setHideFooter();
		}
	}
	
	private void requestData(){
		JSONObject jsonObject = new JSONObject();
		// The page counter follows the tab being requested; a debt_type outside "1" to "3" leaves
		// page at its previous value.
		if(TextUtils.equals(debt_type, "1")){
			page = page1;
		}else if(TextUtils.equals(debt_type, "2")){
			page = page2;
		}else if(TextUtils.equals(debt_type, "3")){
			page = page3;
		}
		try {
			jsonObject.put("last_time", lastTime);
			jsonObject.put("flash_type", flashType);
			jsonObject.put("level", level);
			jsonObject.put("debt_type", debt_type);
			jsonObject.put("page", page + "");
			//所在位置
			String[] locs = SharedPrefs.getLocation(getActivity());
			jsonObject.put("debt_province", locs[0]);	//省级地区
			jsonObject.put("debt_city", locs[1]);		//市级地区
			jsonObject.put("debt_destrict", locs[2]);	//区级地区
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The actionId packs the two values as digits, so debt_type "3" with flashType "1" gives
		// 31, which onSuccess reads back as 31 / 10 = 3 and 31 % 10 = 1.
		postJson(ApiUrls.recommendDebtUrl, jsonObject, this, Integer.parseInt(debt_type + flashType));
	}
	/*--------------------网络监听相关-------start-------*/
	@Override
	public void onRequest() {
		LoadingDialog.showLoading(getActivity());
	}

	/**
	 * The actionId is the debt_type and flashType the request was sent with (12: sub-tab "1",
	 * load-more), so the answer fills the list of the sub-tab that asked, which is shown only if it
	 * is the sub-tab shown now.
	 */
	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismissLoading();
		// These locals shadow the fields, so the tab that sent the request is compared with
		// this.debt_type, the tab shown now.
		String debt_type = actionId / 10 + "", flashType = actionId % 10 + "";
		if(TextUtils.equals("200", rInfo.getStatus())){
			if("1".equals(flashType)){
				//刷新
				if (debt_type.equals("1")) {
					// A refresh clears the tab's list and refills it from the parsed array, and
					// lastRefreshList keeps that array for onMore.
					List_zhui.clear();
					lastRefreshList = CommonUtils.jsonArrayToList((JSONArray)object, HomeListViewInfo.class);
					List_zhui.addAll(lastRefreshList);
					// Only one empty view is ever added to the list's parent: it is inflated just
					// when the list came back empty and none is set yet, and is shared by all
					// three tabs from then on.
					if (List_zhui.isEmpty() && home_listView.getEmptyView() == null) {
						View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.null_data, null);
						((ViewGroup)home_listView.getParent()).addView(emptyView);
						home_listView.setEmptyView(emptyView);
					}
					mPullDownView.setShowFooter();
					if (debt_type.equals(this.debt_type)) {
						customListViewAdapter = new HomeListAdapter(getActivity(),List_zhui);
						home_listView.setAdapter(customListViewAdapter);
					}
				} else if (debt_type.equals("2")) {
					List_shang.clear();
					lastRefreshList = CommonUtils.jsonArrayToList((JSONArray)object, HomeListViewInfo.class);
					List_shang.addAll(lastRefreshList);
					if (List_shang.isEmpty() && home_listView.getEmptyView() == null) {
						View emptyView = inflater.inflate(R.layout.null_data, null);
						((ViewGroup)home_listView.getParent()).addView(emptyView);
						home_listView.setEmptyView(emptyView);
					}
					mPullDownView.setShowFooter();
					if (debt_type.equals(this.debt_type)) {
						customListViewAdapter = new HomeListAdapter(getActivity(),List_shang);
						home_listView.setAdapter(customListViewAdapter);
					}
				} else if (debt_type.equals("3")) {
					List_zhuan.clear();
					lastRefreshList = CommonUtils.jsonArrayToList((JSONArray)object, HomeListViewInfo.class);
					List_zhuan.addAll(lastRefreshList);
					if (List_zhuan.isEmpty() && home_listView.getEmptyView() == null) {
						View emptyView = inflater.inflate(R.layout.null_data, null);
						((ViewGroup)home_listView.getParent()).addView(emptyView);
						home_listView.setEmptyView(emptyView);
					}
					mPullDownView.setShowFooter();
					if (debt_type.equals(this.debt_type)) {
						customListViewAdapter = new HomeListAdapter(getActivity(),List_zhuan);
						home_listView.setAdapter(customListViewAdapter);
					}
				}
				
				// The pull-down spinner is closed a second after the data is bound.
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPullDownView.refreshComplete();
		        
			}else if("2".equals(flashType)){
				//刷更多
				int oldLength = 0;
				// Load-more appends to the asking tab's list; the count of new rows decides the
				// footer, so an empty page hides it and stops further fetches.
				if (debt_type.equals("1")) {
					oldLength = List_zhui.size();
					List_zhui.addAll(CommonUtils.jsonArrayToList((JSONArray)object, HomeListViewInfo.class)); 
					showFooterIfAdded(List_zhui.size()-oldLength);
					page1++;
				} else if (debt_type.equals("2")) {
					oldLength = List_shang.size();
					List_shang.addAll(CommonUtils.jsonArrayToList((JSONArray)object, HomeListViewInfo.class)); 
					showFooterIfAdded(List_shang.size()-oldLength);
					page2++;
				} else if (debt_type.equals("3")) {
					oldLength = List_zhuan.size();
					List_zhuan.addAll(CommonUtils.jsonArrayToList((JSONArray)object, HomeListViewInfo.class)); 
					showFooterIfAdded(List_zhuan.size()-oldLength);
					page3++;
				}
				// The adapter of the shown tab is notified even when the rows went into another
				// tab's list.
				customListViewAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				// Scrolling to the old length puts the first newly added row at the top, and only
				// for the tab shown now.
				if (debt_type.equals(this.debt_type)) {
					home_listView.setSelection(oldLength);
				}
			}
		}else{
			// On any status other than "200" the server message is shown and the matching spinner
			// is closed; the lists stay as they were.
			BaseToast.showText(getActivity(), rInfo.getMsg()).show();
			
			if("1".equals(flashType)){
				mPullDownView.refreshComplete();
			}else if("2".equals(flashType)){
				mPullDownView.notifyDidMore();
			}
			customListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismissLoading();
		// Only the flashType digit is needed here, since a failed request changes no list and only
		// has to close the spinner it opened.
		String flashType = actionId % 10 + "";
		BaseToast.showText(getActivity(), ErrorMessages.getErrorMessage(error, getActivity())).show();
		if("1".equals(flashType)){
			mPullDownView.refreshComplete();
		}else if("2".equals(flashType)){
			mPullDownView.notifyDidMore();
		}
	}
	/*--------------------网络监听相关-------end-------*/
    
    @Override 
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The host is cast to MainActivity, so this fragment must be hosted by it; the conflict
        // flag wins over the removed-account flag when both hold.
        if (MainActivity.conflictFlag) {
            outState.putBoolean("isConflict", true);
        } else if (((MainActivity)getActivity()).isAccountRemoved()) {
            outState.putBoolean("account_removed", true);
        }
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Called with the fragment's name; onPause makes the matching b_2.b call with the same
    	// string.
    	b_2.a("OrderFragment");
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	b_2.b("OrderFragment");
    }
    
    /**
     * A positive count shows the load-more footer and zero or fewer hides it; with 20 rows before
     * and 30 after, 10 new rows keep it shown.
     */
    private void showFooterIfAdded(int addedCount){
    	if (addedCount > 0) {
			mPullDownView.setShowFooter();
		} else {
			mPullDownView.setHideFooter();
		}
    }
}
