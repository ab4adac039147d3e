/*
 * Shows the user's finished orders in two tabs, received and published, each with its own cached
 * list and its own server endpoint. init binds the received list and asks for its first page.
 * onMore sets lastTime from the last row held and asks again, and the tab buttons in onClick
 * switch type and rebind the list. Every request carries type as its action id, and onSuccess
 * appends the JSON rows to that tab's list, rebinds the adapter and scrolls to the first new row.
 * type and lastTime are shared by all these methods and read when requestData runs, so each path
 * sets them before calling it.
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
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
import com.app.rrzclient.utils.UserUtils;
import com.app.rrzclient.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Me_PublishOrder_Finished extends BaseActivity implements RequestManager.RequestListener, PullDownView.OnPullDownListener{

    private PullDownView mPullDownView;
    private ListView home_listView;
    public int[] ids = new int[]{R.id.tv_titlebar_left,R.id.order_listView,
    		R.id.btn_order_receive,
    		R.id.btn_order_publish
    		
    };
    private List<HomeListViewInfo> List_receive = null;
    private List<HomeListViewInfo> List_publish = null;
    /**
     * Replaced by a new adapter whenever the shown tab changes or a page arrives for it; onError
     * refreshes whichever adapter is current.
     */
    private HomeListAdapter customListViewAdapter = null;
    /**
     * Paging cursor: the create time of the last row already held in the shown tab, or empty for a
     * first page; requestData sends it as last_time.
     */
    private String lastTime = "";
    private int type = 0;//0:接单 1:发单
    
    @Override
    public void onCreate(SharedPreferences sp, FragmentManager manager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_publish_order_finished);
        init();
    }

    private void init(){
        ((TextView) findView(R.id.tv_titlebar_title)).setText("已完成订单");
       
        mPullDownView = (PullDownView) findView(R.id.order_listView);
        mPullDownView.setOnPullDownListener(this);

        home_listView = mPullDownView.getListView();
        home_listView.setDivider(null);
        home_listView.setFocusable(false);
        home_listView.setOnItemClickListener(this);

        List_receive = new ArrayList<HomeListViewInfo>();
        List_publish = new ArrayList<HomeListViewInfo>();
        // The received tab is shown first, which matches type's starting value of 0.
        customListViewAdapter = new HomeListAdapter(this, List_receive);
        home_listView.setAdapter(customListViewAdapter);

        // 设置更多数据
        mPullDownView.enableAutoFetchMore(true, 1);
        // 隐藏头部
        mPullDownView.setHideHeader();
        mPullDownView.notifyDidMore();

        requestData();
    }

    /**
     * 列表键状点击监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row index is position minus one, so position 1 opens the first row of the shown
		// tab's list. Both tabs open the same detail page. Its query string carries the row's debt
		// id and the stored user's id and token, and the row itself goes along as the "order"
		// extra.
		Intent intent= new Intent(this, CustomWebViewActivity.class);
    	if(type==0){
    		intent.putExtra("order", List_receive.get(position-1));
    		String url=ApiUrls.publishedDebtDetailPage+"debtId="+List_receive.get(position-1).getDebt_id()+"&userId="+UserUtils.loadUser().getId()+"&token="+UserUtils.loadUser().getToken();
    		intent.putExtra("url", url);
    	}else{
    		intent.putExtra("order", List_publish.get(position-1));
    		String url=ApiUrls.publishedDebtDetailPage+"debtId="+List_publish.get(position-1).getDebt_id()+"&userId="+UserUtils.loadUser().getId()+"&token="+UserUtils.loadUser().getToken();
    		intent.putExtra("url", url);
    	}
		startActivityForResult(intent, 200);
    }

    /**
     * Left empty; init hides the header, and all loading goes through init, onMore and the tab
     * buttons.
     */
    @Override
    public void onRefresh() {
       
    }

    @Override
    public void onMore() {
    	// The cursor comes from the shown tab only. For example, with rows created at t1..t10 the
    	// next request sends t10's create time, and an empty list sends "" as on a first load.
    	if(type==0){
            if(!List_receive.isEmpty()){
                lastTime = List_receive.get(List_receive.size()-1).getDebt_create_time();
            }else{
            	lastTime ="";
            }
    	}else{
            if(!List_publish.isEmpty()){
                lastTime = List_publish.get(List_publish.size()-1).getDebt_create_time();
            }else{
            	lastTime ="";
            }
    	}
        requestData();
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()) {
        case R.id.tv_titlebar_left:super.onBackPressed();break;
        case R.id.btn_order_receive:
        	type=0;
        	// Switching tabs resets the cursor and binds the tab's list. The list is only requested
        	// if it has never been filled; otherwise the cached rows show without a request.
        	lastTime = "";
            // The footer is shown before the tab's data arrives; showFooterIfAdded hides it once a
            // page brings no rows.
            mPullDownView.setShowFooter();
            if(List_receive.isEmpty()){
                requestData();
            }
            customListViewAdapter = new HomeListAdapter(this, List_receive);
            home_listView.setAdapter(customListViewAdapter);
        	break;
        case R.id.btn_order_publish:
        	type=1;
        	lastTime = "";
            mPullDownView.setShowFooter();
            if(List_publish.isEmpty()){
                requestData();
            }
            customListViewAdapter = new HomeListAdapter(this, List_publish);
            home_listView.setAdapter(customListViewAdapter);
        	break;
        }
    }
    
    private void requestData() {
        // put with string keys and string values does not throw here; the catch only satisfies the
        // checked JSONException.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("last_time", lastTime);
            jsonObject.put("debt_type","");
            jsonObject.put("finish_flg","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The action id is the type the request was sent for, so onSuccess fills that tab's list.
        if(type==0)
        	postJson(ApiUrls.publicOrderDebtListUrl, jsonObject, this, 0);
        else
        	postJson(ApiUrls.publicPublishDebtListUrl, jsonObject, this, 1);
    }

	@Override
	public void onRequest() {
		LoadingDialog.showLoadingWithMessage(this, "数据获取中,请稍后...");
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
		LoadingDialog.dismissLoading();
		// Comparing against the literal first sends a null status to the else branch instead of
		// throwing.
		if("200".equals(rInfo.getStatus())) {
			switch(actionId) {
            case 0:
            case 1:
            	// A reply for a tab no longer shown only goes to that tab's list.
            	if(actionId!=type){
            		(actionId==0?List_receive:List_publish).addAll(CommonUtils.jsonArrayToList((JSONArray) object, HomeListViewInfo.class));
            		// A stale reply leaves the adapter alone. The tab's button later rebuilds it
            		// from the list, and since that list is then non-empty, no new request is
            		// made.
            		mPullDownView.notifyDidMore();
            		break;
            	}
            	// oldCount is the size before appending. With 10 rows and a page of 5, showFooterIfAdded
            	// gets 5 and setSelection(10) puts the first new row in view.
            	int oldCount = 0;
            	if(type==0){
                  	oldCount = List_receive.size();
                    // jsonArrayToList turns the JSON array into HomeListViewInfo rows that are
                    // appended after the ones held, so earlier pages stay in place.
                    List_receive.addAll(CommonUtils.jsonArrayToList((JSONArray) object, HomeListViewInfo.class));
                    showFooterIfAdded(List_receive.size()-oldCount);
                    // The empty view is added to the list's parent once, when a tab still has no
                    // rows after this response; the list shows it for either empty tab.
                    if(List_receive.isEmpty()&&home_listView.getEmptyView()==null){
                        LayoutInflater inflater = LayoutInflater.from(this);
                        View emptyView = inflater.inflate(R.layout.null_data, null);
                        ((ViewGroup) home_listView.getParent()).addView(emptyView);
                        home_listView.setEmptyView(emptyView);
                    }
                    // A new adapter over the same list is bound after each page, which resets the
                    // scroll; setSelection below puts the view back at the join.
                    customListViewAdapter = new HomeListAdapter(this, List_receive);
            		home_listView.setAdapter(customListViewAdapter);
            	}else{
                 	oldCount = List_publish.size();
                    List_publish.addAll(CommonUtils.jsonArrayToList((JSONArray) object, HomeListViewInfo.class));
                    showFooterIfAdded(List_publish.size()-oldCount);
                    if(List_publish.isEmpty()&&home_listView.getEmptyView()==null){
                        LayoutInflater inflater = LayoutInflater.from(this);
                        View emptyView = inflater.inflate(R.layout.null_data, null);
                        ((ViewGroup) home_listView.getParent()).addView(emptyView);
                        home_listView.setEmptyView(emptyView);
                    }
                    customListViewAdapter = new HomeListAdapter(this, List_publish);
            		home_listView.setAdapter(customListViewAdapter);
            	}
                // notifyDidMore is called for every reply to actions 0 and 1, successful or not,
                // and in onError.
                mPullDownView.notifyDidMore();
                home_listView.setSelection(oldCount);
                break;
			}
		} else {
	    	// Shows the server's message and leaves the lists and adapter unchanged.
	    	BaseToast.showText(this, rInfo.getMsg()).show();
			switch(actionId) {
			case 0:
			case 1:
				mPullDownView.notifyDidMore();
				break;
			}
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismissLoading();
		// The lists are not touched, so lastTime is still taken from the same last row and the
		// next onMore sends the same cursor again.
		mPullDownView.notifyDidMore();
		if(customListViewAdapter != null) {
			customListViewAdapter.notifyDataSetChanged();
		}
    	BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this)).show();
	}
	
    /**
     * addedCount is the number of rows the last page added; any positive count shows the footer, zero or
     * less hides it.
     */
    private void showFooterIfAdded(int addedCount) {
   	 if (addedCount > 0) {
            mPullDownView.setShowFooter();
       } else {
            mPullDownView.setHideFooter();
       }
    }
}
