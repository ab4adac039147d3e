/*
 * Drives one list view through two pieces of shared state: the shown tab in debt_type and the
 * paging cursor in lastTime. init checks the tab that matches the stored user's type, and
 * getDataFromServer clears that tab's list and fetches its first page. onMore fetches the next
 * page after the last row's create time, and the tab buttons switch debt_type and rebind the list.
 * requestData sends debt_type as the action id, and onSuccess appends the reply's rows to the
 * matching list, rebinding and scrolling only when that tab is still shown. Each path sets both
 * fields before it calls requestData.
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
import android.widget.RadioButton;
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

/**
 * Lists the user's received orders that are not finished, split by debt_type "1" (zhui), "2"
 * (shang) and "3" (zhuan), each with its own cached list. debt_type is only ever set to one of
 * these three values, and every branch below keys on it (a reply, on the value it was
 * requested with).
 */
public class Activity_Me_ReceiveOrder extends BaseActivity implements RequestManager.RequestListener, PullDownView.OnPullDownListener{

    private PullDownView mPullDownView;
    private ListView home_listView;
    public int[] ids = new int[]{R.id.tv_titlebar_left,
    		R.id.btn_order_zhui,
    		R.id.btn_order_shang,
    		R.id.btn_order_zhuan
    		
    };
    private List<HomeListViewInfo> List_zhui = null;
    private List<HomeListViewInfo> List_shang = null;
    private List<HomeListViewInfo> List_zhuan = null;
    private HomeListAdapter customListViewAdapter = null;
    /**
     * Only two of the tab buttons are kept as fields, and they are used only to check the starting
     * tab in init.
     */
    private RadioButton btn_order_zhui,btn_order_shang;
    /**
     * Create time of the last row held in the shown tab, or empty for a first page; requestData
     * sends it as last_time.
     */
    private String lastTime = "";
    /**
     * init always overwrites this before the first request is sent.
     */
    private String debt_type = "2";

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager manager, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_order_mine);
        init();
    }

    private void init(){
        ((TextView) findView(R.id.tv_titlebar_title)).setText("我的接单");
        btn_order_zhui=(RadioButton)findView(R.id.btn_order_zhui);
        btn_order_shang=(RadioButton)findView(R.id.btn_order_shang);

        // A stored user type of "1" starts on tab "1". Any other type, including null, starts on
        // tab "2".
        if("1".equals(UserUtils.loadUser().getType())){
        	btn_order_zhui.setChecked(true);
            debt_type = "1";
        }else{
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
        // The adapter starts on List_shang whatever tab is checked. When tab "1" is checked, its
        // first reply rebinds the view to List_zhui in onSuccess.
        customListViewAdapter = new HomeListAdapter(this, List_shang);
        home_listView.setAdapter(customListViewAdapter);
        home_listView.setAdapter(customListViewAdapter);

        // 设置更多数据
        mPullDownView.enableAutoFetchMore(true, 1);
        mPullDownView.setHideHeader();
        mPullDownView.notifyDidMore();
        
        // Fetches the first page for the tab chosen above.
        getDataFromServer();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    /**
     * Clears the shown tab's list and resets the cursor before requesting, so the reply fills the
     * tab from row zero. For example, with 7 rows held, they are dropped and oldCount in onSuccess
     * is 0. In this class only init calls it.
     */
    private void getDataFromServer(){
        if(debt_type.equals("1")){
        	if(List_zhui!=null&&!List_zhui.isEmpty()){
        		List_zhui.clear();
        	}
        }else if(debt_type.equals("2")){
        	if(List_shang!=null&&!List_shang.isEmpty()){
        		List_shang.clear();
        	}
        }else if(debt_type.equals("3")){
        	if(List_zhuan!=null&&!List_zhuan.isEmpty()){
        		List_zhuan.clear();
        	}
        }
        lastTime = "";
        requestData();
    }

    /**
     * 列表键状点击监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 gives -1, which matches no row, so a toast is shown and nothing opens;
        // position 1 opens the first row.
        int current = position - 1;
        if(current<0){
        	BaseToast.showText(this, R.string.msg_error_network).show();
        	return;
        }
		// Each tab puts its own row in the "order" extra and opens the same detail page. Its query
		// string carries the row's debt id and the stored user's id and token.
		Intent intent= new Intent(this, CustomWebViewActivity.class);
        if(debt_type.equals("1")){
    		intent.putExtra("order", List_zhui.get(current));
    		String url=ApiUrls.publishedDebtDetailPage+"debtId="+List_zhui.get(current).getDebt_id()+"&userId="+UserUtils.loadUser().getId()+"&token="+UserUtils.loadUser().getToken();
    		intent.putExtra("url", url);
        }else if(debt_type.equals("2")){
    		intent.putExtra("order", List_shang.get(current));
    		String url=ApiUrls.publishedDebtDetailPage+"debtId="+List_shang.get(current).getDebt_id()+"&userId="+UserUtils.loadUser().getId()+"&token="+UserUtils.loadUser().getToken();
    		intent.putExtra("url", url);
        }else if(debt_type.equals("3")){
    		intent.putExtra("order", List_zhuan.get(current));
    		String url=ApiUrls.publishedDebtDetailPage+"debtId="+List_zhuan.get(current).getDebt_id()+"&userId="+UserUtils.loadUser().getId()+"&token="+UserUtils.loadUser().getToken();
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
		
        // The cursor comes from the shown tab only. With that list ending at a row created at time
        // T, last_time is T; an empty list sends "", as on a first load.
        if(debt_type.equals("1")){
            if(!List_zhui.isEmpty()){
                lastTime = List_zhui.get(List_zhui.size()-1).getDebt_create_time();
            }else{
            	lastTime ="";
            }
    	}else if(debt_type.equals("2")){
            if(!List_shang.isEmpty()){
                lastTime = List_shang.get(List_shang.size()-1).getDebt_create_time();
            }else{
            	lastTime ="";
            }
    	}else if(debt_type.equals("3")){
            if(!List_zhuan.isEmpty()){
                lastTime = List_zhuan.get(List_zhuan.size()-1).getDebt_create_time();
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
		case R.id.btn_order_zhui:
			
                // Each tab resets the cursor, binds its own list and only requests when that
                // list has never been filled; otherwise the cached rows show without a request.
                debt_type = "1";
            
        	
        	lastTime = "";
            // The footer is shown up front; showFooterIfAdded hides it once a page for this tab
            // adds no rows.
            mPullDownView.setShowFooter();
            if(List_zhui.isEmpty()){
                requestData();
            }
            // Bound at once, so a tab that is being fetched shows an empty list until its reply
            // arrives and onSuccess rebinds it.
            customListViewAdapter = new HomeListAdapter(this, List_zhui);
            home_listView.setAdapter(customListViewAdapter);
			break;
		case R.id.btn_order_shang:
			
                debt_type = "2";
        	
			lastTime = "";
            mPullDownView.setShowFooter();
            if(List_shang.isEmpty()){
                requestData();
            }
            customListViewAdapter = new HomeListAdapter(this, List_shang);
            home_listView.setAdapter(customListViewAdapter);
			break;
		case R.id.btn_order_zhuan:
			
                debt_type = "3";
        	
			lastTime = "";
            mPullDownView.setShowFooter();
            if(List_zhuan.isEmpty()){
                requestData();
            }
            customListViewAdapter = new HomeListAdapter(this, List_zhuan);
            home_listView.setAdapter(customListViewAdapter);
			break;
        }
    }
    
    private void requestData() {
        JSONObject jsonObject = new JSONObject();
        // put with string keys and string values does not throw here; the catch only satisfies the
        // checked JSONException.
        try {
            jsonObject.put("last_time", lastTime);
            jsonObject.put("debt_type", debt_type);
            jsonObject.put("finish_flg","0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // All three tabs share one endpoint; the action id is the debt_type sent, so onSuccess
        // appends to the list of the tab that asked.
        postJson(ApiUrls.publicOrderDebtListUrl, jsonObject, this, Integer.parseInt(debt_type));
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
            case 1:
            case 2:
            case 3:
            	// A reply for a tab no longer shown only goes to that tab's list.
            	if(actionId!=Integer.parseInt(debt_type)){
            		(actionId==1?List_zhui:actionId==2?List_shang:List_zhuan).addAll(CommonUtils.jsonArrayToList((JSONArray) object, HomeListViewInfo.class));
            		// A stale reply leaves the adapter alone. The tab's button rebuilds it from
            		// the list later, and since that list is then non-empty, no request is made.
            		mPullDownView.notifyDidMore();
            		break;
            	}
            	// With 20 rows and a page of 10, showFooterIfAdded gets 10 and setSelection(20) scrolls to
            	// the first new row; a page of 0 hides the footer.
            	int oldCount = 0;
                if(debt_type.equals("1")){
                  	oldCount = List_zhui.size();
                    // Rows from the JSON array are appended after those already held, so earlier
                    // pages stay in place.
                    List_zhui.addAll(CommonUtils.jsonArrayToList((JSONArray) object, HomeListViewInfo.class));
                    showFooterIfAdded(List_zhui.size()-oldCount);
                    // The empty view is added to the list's parent once, when a tab is still
                    // empty after the response; the list shows it for any empty tab.
                    if(List_zhui.isEmpty()&&home_listView.getEmptyView()==null){
                        LayoutInflater inflater = LayoutInflater.from(this);
                        View emptyView = inflater.inflate(R.layout.null_data, null);
                        ((ViewGroup) home_listView.getParent()).addView(emptyView);
                        home_listView.setEmptyView(emptyView);
                    }
                    
                    // A fresh adapter over the same list is bound on each page, which resets the
                    // scroll; setSelection below restores the view at the first new row.
                    customListViewAdapter = new HomeListAdapter(this, List_zhui);
            		home_listView.setAdapter(customListViewAdapter);
            	}else if(debt_type.equals("2")){
                 	oldCount = List_shang.size();
                    List_shang.addAll(CommonUtils.jsonArrayToList((JSONArray) object, HomeListViewInfo.class));
                    showFooterIfAdded(List_shang.size()-oldCount);
                    if(List_shang.isEmpty()&&home_listView.getEmptyView()==null){
                        LayoutInflater inflater = LayoutInflater.from(this);
                        View emptyView = inflater.inflate(R.layout.null_data, null);
                        ((ViewGroup) home_listView.getParent()).addView(emptyView);
                        home_listView.setEmptyView(emptyView);
                    }
                    
                    customListViewAdapter = new HomeListAdapter(this, List_shang);
            		home_listView.setAdapter(customListViewAdapter);
            	}else if(debt_type.equals("3")){
                 	oldCount = List_zhuan.size();
                    List_zhuan.addAll(CommonUtils.jsonArrayToList((JSONArray) object, HomeListViewInfo.class));
                    showFooterIfAdded(List_zhuan.size()-oldCount);
                    if(List_zhuan.isEmpty()&&home_listView.getEmptyView()==null){
                        LayoutInflater inflater = LayoutInflater.from(this);
                        View emptyView = inflater.inflate(R.layout.null_data, null);
                        ((ViewGroup) home_listView.getParent()).addView(emptyView);
                        home_listView.setEmptyView(emptyView);
                    }
                    
                    customListViewAdapter = new HomeListAdapter(this, List_zhuan);
            		home_listView.setAdapter(customListViewAdapter);
            	}
                // notifyDidMore runs for each reply to actions 1 to 3, successful or not, and in
                // onError.
                mPullDownView.notifyDidMore();
                home_listView.setSelection(oldCount);
                break;
			}
		} else {
	    	// Shows the server's message. The lists and adapter are unchanged, so the next onMore
	    	// sends the same cursor.
	    	BaseToast.showText(this, rInfo.getMsg()).show();
			switch(actionId) {
			case 1:
			case 2:
			case 3:
				mPullDownView.notifyDidMore();
				break;
			}
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		// Dismisses the dialog and leaves the lists and adapter untouched. The cursor source is
		// unchanged, so the next onMore asks for the same page.
		LoadingDialog.dismissLoading();
		mPullDownView.notifyDidMore();
    	BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this)).show();
	}
	
    /**
     * addedCount is the number of rows the last page added; any positive count shows the footer, zero or
     * less hides it.
     */
    private void showFooterIfAdded(int addedCount) {
   	 // For example, a page of 10 rows shows the footer, and a page of 0 hides it.
   	 if (addedCount > 0) {
            mPullDownView.setShowFooter();
       } else {
            mPullDownView.setHideFooter();
       }
    }
}
