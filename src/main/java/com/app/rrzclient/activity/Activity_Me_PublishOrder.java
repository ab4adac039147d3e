/*
 * Lists the user's published, unfinished debts in a pull-down list, with one tab for each debt
 * type 1, 2 and 3; the user's account type decides which tab starts checked. Each type keeps its
 * own list, and a request sends the current type plus a cursor, lastTime, which is empty for the
 * first page and otherwise the create time of the last row held. The type is also the request's
 * action id, so onSuccess appends each reply to the list of the type that asked and, if that type
 * is still shown, rebuilds the adapter, updates the footer and scrolls to the first new row.
 * Tapping a row opens a web page with that debt's details.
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
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.utils.UserUtils;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心-我的发单
 */
public class Activity_Me_PublishOrder extends BaseActivity implements RequestManager.RequestListener, PullDownView.OnPullDownListener {
    /**
     * onClick has cases for the back button and the three tab ids in this array.
     */
    public int[] ids = {R.id.tv_titlebar_left, R.id.order_listView, R.id.btn_order_zhui, R.id.btn_order_shang, R.id.btn_order_zhuan};
    private ListView home_listView;
    private PullDownView mPullDownView;

    private RadioButton btn_order_zhui,btn_order_shang;
    /**
     * There is one list per debt type, kept across tab switches. debt_type picks which list the
     * adapter shows and which list a tap reads from; a response fills the list of the type it was
     * requested for.
     */
    private List<HomeListViewInfo> List_zhui = null, List_shang = null, List_zhuan = null;
    private HomeListAdapter customListViewAdapter = null;
    /**
     * An empty value asks the server for the first page; onMore sets it to the create time of the
     * last row held for the shown type.
     */
    private String lastTime = "";// 上一条记录的日期
    /**
     * Kept as a string but parsed to an int in requestData to serve as the action id; only "1",
     * "2" and "3" are handled anywhere.
     */
    private String debt_type = "1";// 债务类型 1-追款 2-商账 3-转让


    @Override
    public void onCreate(SharedPreferences sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_publish_order);
        init();

    }

    /**
     * 初始化数据
     */
    private void init() {
        // titlebar
        TextView title = (TextView) findView(R.id.tv_titlebar_title);
        title.setText("我的发单");

        btn_order_zhui = (RadioButton) findView(R.id.btn_order_zhui);
        btn_order_shang = (RadioButton) findView(R.id.btn_order_shang);
        // A user type of "1" starts on type 2; any other type starts on type 1.
        if ("1".equals(UserUtils.loadUser().getType())){
            btn_order_shang.setChecked(true);
            debt_type = "2";
        }else {
            btn_order_zhui.setChecked(true);
            debt_type = "1";
        }
        mPullDownView = (PullDownView) findView(R.id.order_listView);
        mPullDownView.setOnPullDownListener(this);
        home_listView = mPullDownView.getListView();
        home_listView.setDivider(null);
        home_listView.setFocusable(false);
        home_listView.setOnItemClickListener(this);

        // 初始化List数据：追款、商账、转让
        List_shang = new ArrayList<HomeListViewInfo>();
        List_zhuan = new ArrayList<HomeListViewInfo>();
        List_zhui = new ArrayList<HomeListViewInfo>();
        // 追款
        customListViewAdapter = new HomeListAdapter(this, List_zhui);
        home_listView.setAdapter(customListViewAdapter);

        // 加载更多
        mPullDownView.enableAutoFetchMore(true, 1);
        mPullDownView.setHideHeader();
        mPullDownView.notifyDidMore();

        // 获取债务信息
        getDataFromServer();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取数据
     */
    private void getDataFromServer() {
        // Only the current type's list is cleared and the cursor reset, so the request fetches
        // page one from scratch; the other types keep their cached rows.
        if (debt_type.equals("1")) {
            if (List_zhui != null && !List_zhui.isEmpty())
                List_zhui.clear();
        } else if (debt_type.equals("2")) {
            if (List_shang != null && !List_shang.isEmpty())
                List_shang.clear();
        } else if (debt_type.equals("3")) {
            if (List_zhuan != null && !List_zhuan.isEmpty())
                List_zhuan.clear();
        }
        lastTime = "";
        requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tap positions are one ahead of list indexes: a tap at position 3 reads item 2, and
        // position 0 gives -1, so no detail screen opens.
        position = position - 1;
        if (position < 0) {
            BaseToast.showText(this, R.string.msg_error_network).show();// 点击了空白的地方
        } else {
            Intent intent = new Intent(this, CustomWebViewActivity.class);
            intent.putExtra("fromType", 0);
            // 根据选中的listView来区分：追款、商账、转让
            if (debt_type.equals("1")) {
                intent.putExtra("order", List_zhui.get(position));
                // The detail URL is the page base with debtId, userId and token appended as query
                // parameters, and the user is loaded again for each of the two values.
                String url = ApiUrls.publishedDebtDetailPage + "debtId=" + List_zhui.get(position).getDebt_id() + "&userId=" +  UserUtils.loadUser().getId() + "&token=" +  UserUtils.loadUser().getToken();
                intent.putExtra("url", url);
            } else if (debt_type.equals("2")) {
                intent.putExtra("order", List_shang.get(position));
                String url = ApiUrls.publishedDebtDetailPage + "debtId=" + List_shang.get(position).getDebt_id() + "&userId=" +  UserUtils.loadUser().getId() + "&token=" +  UserUtils.loadUser().getToken();
                intent.putExtra("url", url);
            } else if (debt_type.equals("3")) {
                intent.putExtra("order", List_zhuan.get(position));
                String url = ApiUrls.publishedDebtDetailPage + "debtId=" + List_zhuan.get(position).getDebt_id() + "&userId=" +  UserUtils.loadUser().getId() + "&token=" +  UserUtils.loadUser().getToken();
                intent.putExtra("url", url);
            }
            startActivityForResult(intent, 200);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onMore() {
        // 根据选中的listView来区分：追款、商账、转让
        if (debt_type.equals("1")) {
            if (!List_zhui.isEmpty())
                lastTime = List_zhui.get(List_zhui.size() - 1).getDebt_create_time();
            else
                lastTime = "";
        } else if (debt_type.equals("2")) {
            if (!List_shang.isEmpty())
                lastTime = List_shang.get(List_shang.size() - 1).getDebt_create_time();
            else
                lastTime = "";
        } else if (debt_type.equals("3")) {
            if (!List_zhuan.isEmpty())
                lastTime = List_zhuan.get(List_zhuan.size() - 1).getDebt_create_time();
            else
                lastTime = "";
        }
        // The list is not cleared here, so the reply is appended to the rows already held.
        requestData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_titlebar_left:// 返回
                super.onBackPressed();
                break;
            case R.id.btn_order_zhui:// 追款
                // When switching tabs, the cursor is reset, the footer shown and the type's list
                // shown. A type with no items yet is fetched; a type already loaded is shown from
                // its cached list with no request.
                debt_type = "1";
                lastTime = "";
                mPullDownView.setShowFooter();
                if (List_zhui.isEmpty()) {
                    requestData();
                }
                customListViewAdapter = new HomeListAdapter(this, List_zhui);
                home_listView.setAdapter(customListViewAdapter);
                break;
            case R.id.btn_order_shang:// 商账
                debt_type = "2";
                lastTime = "";
                mPullDownView.setShowFooter();
                if (List_shang.isEmpty()) {
                    requestData();
                }
                customListViewAdapter = new HomeListAdapter(this, List_shang);
                home_listView.setAdapter(customListViewAdapter);
                break;
            case R.id.btn_order_zhuan:// 转让
                debt_type = "3";
                lastTime = "";
                mPullDownView.setShowFooter();
                if (List_zhuan.isEmpty()) {
                    requestData();
                }
                customListViewAdapter = new HomeListAdapter(this, List_zhuan);
                home_listView.setAdapter(customListViewAdapter);
                break;
        }
    }

    /**
     * 发送请求数据
     */
    private void requestData() {
        // The body carries the cursor, the current debt type and the unfinished flag; a
        // JSONException only prints a stack trace, and the request is still posted.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("last_time", lastTime);//最后一条债务记录的发布时间
            jsonObject.put("debt_type", debt_type);//1: 追款 2: 商账 3: 转让
            jsonObject.put("finish_flg", "0");//完结标识：0 未完结
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The action id is the debt type, so the reply fills the list of the type that asked.
        postJson(ApiUrls.publicPublishDebtListUrl, jsonObject, this, Integer.parseInt(debt_type));
    }

    @Override
    public void onRequest() {
        // onSuccess and onError both dismiss this dialog.
        LoadingDialog.showLoadingWithMessage(this, "数据获取中,请稍后...");
    }

    @Override
    public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
        LoadingDialog.dismissLoading();
        if ("200".equals(rInfo.getStatus())) {
            // Action ids other than 1, 2 and 3 are ignored on success.
            switch (actionId) {
                case 1:
                case 2:
                case 3:
                    // The rows for a type no longer shown only go to that type's list.
                    if (actionId != Integer.parseInt(debt_type)) {
                        (actionId == 1 ? List_zhui : actionId == 2 ? List_shang : List_zhuan).addAll(CommonUtils.jsonArrayToList((JSONArray) object, HomeListViewInfo.class));
                        // notifyDidMore is called on each reply path for ids 1 to 3, and on every
                        // error, even when the shown list does not change.
                        mPullDownView.notifyDidMore();
                        break;
                    }
                    // oldCount is the size before appending. If 10 are held and 5 arrive,
                    // showFooterIfAdded(5) shows the footer; if 0 arrive, the footer is hidden.
                    // setSelection(oldCount) then scrolls to the first new row.
                    int oldCount = 0;
                    // Here the type requested is the type shown.
                    if (debt_type.equals("1")) {// 追款
                        oldCount = List_zhui.size();
                        List_zhui.addAll(CommonUtils.jsonArrayToList((JSONArray) object, HomeListViewInfo.class));
                        showFooterIfAdded(List_zhui.size() - oldCount);

                        //数据为空：正在显示追款,设置EmptyView
                        if (List_zhui.isEmpty() && home_listView.getEmptyView() == null) {
                            LayoutInflater inflater = LayoutInflater.from(this);
                            View emptyView = inflater.inflate(R.layout.null_data, null);
                            ((ViewGroup) home_listView.getParent()).addView(emptyView);
                            home_listView.setEmptyView(emptyView);
                        }

                        // The adapter is rebuilt over the same list on each reply rather than
                        // notified of the change.
                        customListViewAdapter = new HomeListAdapter(this, List_zhui);
                        home_listView.setAdapter(customListViewAdapter);
                    } else if (debt_type.equals("2")) {// 商账
                        oldCount = List_shang.size();
                        List_shang.addAll(CommonUtils.jsonArrayToList((JSONArray) object, HomeListViewInfo.class));
                        showFooterIfAdded(List_shang.size() - oldCount);

                        //数据为空：正在显示商账,设置EmptyView
                        if (List_shang.isEmpty() && home_listView.getEmptyView() == null) {
                            LayoutInflater inflater = LayoutInflater.from(this);
                            View emptyView = inflater.inflate(R.layout.null_data, null);
                            ((ViewGroup) home_listView.getParent()).addView(emptyView);
                            home_listView.setEmptyView(emptyView);
                        }
                        customListViewAdapter = new HomeListAdapter(this, List_shang);
                        home_listView.setAdapter(customListViewAdapter);
                    } else if (debt_type.equals("3")) {// 转让
                        oldCount = List_zhuan.size();
                        List_zhuan.addAll(CommonUtils.jsonArrayToList((JSONArray) object, HomeListViewInfo.class));
                        showFooterIfAdded(List_zhuan.size() - oldCount);

                        //数据为空：正在显示转让,设置EmptyView
                        if (List_zhuan.isEmpty() && home_listView.getEmptyView() == null) {
                            LayoutInflater inflater = LayoutInflater.from(this);
                            View emptyView = inflater.inflate(R.layout.null_data, null);
                            ((ViewGroup) home_listView.getParent()).addView(emptyView);
                            home_listView.setEmptyView(emptyView);
                        }
                        customListViewAdapter = new HomeListAdapter(this, List_zhuan);
                        home_listView.setAdapter(customListViewAdapter);
                    }
                    mPullDownView.notifyDidMore();
                    home_listView.setSelection(oldCount);
                    break;
            }
        } else {
            // On a non-200 status the message is shown, and no list is changed.
            BaseToast.showText(this, rInfo.getMsg()).show();
            switch (actionId) {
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
        LoadingDialog.dismissLoading();
        mPullDownView.notifyDidMore();
        // ErrorMessages turns the Volley error into the text shown, whichever request failed.
        BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this)).show();
    }


    /**
     * The count comes from list sizes read before and after a single addAll, so it is zero or
     * more, and only a positive count keeps the footer shown.
     */
    private void showFooterIfAdded(int addedCount) {
        if (addedCount > 0)
            mPullDownView.setShowFooter();
        else
            mPullDownView.setHideFooter();
    }
}
