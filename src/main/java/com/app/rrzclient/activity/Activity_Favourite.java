/*
 * Shows the user's favourites as a paged list split into three tabs, each with its own list in
 * memory, and debt_type names the active tab. Each request sends the tab's debt_type and a
 * last_time cursor. onSuccess appends the returned rows to the list of the tab that asked. Only
 * for the active tab does it also rebind the adapter, set the footer and scroll to the first new
 * row. onMore moves the cursor to the create time of the active list's last row, a tab click
 * resets it, and an item click opens a web detail page for the tapped row.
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
 * 我的收藏
 */
public class Activity_Favourite extends BaseActivity implements RequestManager.RequestListener,
        PullDownView.OnPullDownListener {

    public int[] ids = {R.id.tv_titlebar_left, R.id.custom_listView, R.id.btn_order_zhui, R.id.btn_order_shang, R.id.btn_order_zhuan};
    private ListView home_listView;
    private PullDownView mPullDownView;
    private RadioButton btn_order_zhui, btn_order_shang;
    /**
     * Rows already loaded for tabs 1, 2 and 3. They only grow, because every successful page is
     * appended and nothing clears them, so a tab the user returns to is shown again without a
     * request.
     */
    private List<HomeListViewInfo> List_zhui = null;
    private List<HomeListViewInfo> List_shang = null;
    private List<HomeListViewInfo> List_zhuan = null;
    /**
     * Replaced with a new adapter around the active tab's list instead of having its data swapped.
     * The non-200 path redraws whichever instance is current.
     */
    private HomeListAdapter customListViewAdapter = null;
    /**
     * Paging cursor sent as last_time. Empty asks for the first page; otherwise it holds the
     * debt_create_time of the active list's last row, set by onMore.
     */
    private String lastTime = "";
    /**
     * Selects the active tab: "1" uses List_zhui, "2" List_shang and "3" List_zhuan. Paging, item
     * clicks and responses for the tab shown all read it.
     */
    private String debt_type = "2";

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager fManager,
                         Bundle savedInstanceState) {
        setContentView(R.layout.custom_refreshable_listview);
        init();
    }

    private void init() {
        ((TextView) findView(R.id.tv_titlebar_title)).setText("我的收藏");
        btn_order_zhui = (RadioButton) findView(R.id.btn_order_zhui);
        btn_order_shang = (RadioButton) findView(R.id.btn_order_shang);
        // The starting tab follows the stored user's type: type "1" opens tab 1, and any other
        // value opens tab 2.
        if ("1".equals(UserUtils.loadUser().getType())) {
            btn_order_zhui.setChecked(true);
            debt_type = "1";
        } else {
            btn_order_shang.setChecked(true);
            debt_type = "2";
        }

        mPullDownView = (PullDownView) findView(R.id.custom_listView);
        mPullDownView.setOnPullDownListener(this);
        home_listView = mPullDownView.getListView();
        home_listView.setDivider(null);
        home_listView.setFocusable(false);
        home_listView.setOnItemClickListener(this);
        List_zhui = new ArrayList<HomeListViewInfo>();
        List_shang = new ArrayList<HomeListViewInfo>();
        List_zhuan = new ArrayList<HomeListViewInfo>();
        // This first binding is to List_shang even when tab 1 was chosen above. The first response
        // for tab 1 rebinds the adapter to List_zhui in onSuccess.
        customListViewAdapter = new HomeListAdapter(this, List_shang);
        home_listView.setAdapter(customListViewAdapter);

        mPullDownView.enableAutoFetchMore(true, 1);
        mPullDownView.setHideHeader();
        mPullDownView.notifyDidMore();
        // Fetches the first page for the chosen tab, with lastTime still empty.
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The list position is one ahead of the list index, so position 1 maps to row 0 of the
        // active tab's list. The chosen row goes in the "order" extra, and the detail URL carries
        // its debt_id plus the stored user's id and token. The three branches differ only in which
        // list they read. A debt_type outside "1" to "3" would leave url empty and add neither
        // extra.
        Intent intent = new Intent(this, CustomWebViewActivity.class);


        String url = "";
        if (debt_type.equals("1")) {
            intent.putExtra("order", List_zhui.get(position - 1));
            url = ApiUrls.publishedDebtDetailPage + "debtId="
                    + List_zhui.get(position - 1).getDebt_id() + "&userId="
                    + UserUtils.loadUser().getId() + "&token=" + UserUtils.loadUser().getToken();
            intent.putExtra("url", url);
        } else if (debt_type.equals("2")) {
            intent.putExtra("order", List_shang.get(position - 1));
            url = ApiUrls.publishedDebtDetailPage + "debtId="
                    + List_shang.get(position - 1).getDebt_id() + "&userId="
                    + UserUtils.loadUser().getId() + "&token=" + UserUtils.loadUser().getToken();
            intent.putExtra("url", url);
        } else if (debt_type.equals("3")) {
            intent.putExtra("order", List_zhuan.get(position - 1));
            url = ApiUrls.publishedDebtDetailPage + "debtId="
                    + List_zhuan.get(position - 1).getDebt_id() + "&userId="
                    + UserUtils.loadUser().getId() + "&token=" + UserUtils.loadUser().getToken();
            intent.putExtra("url", url);
        }

        intent.putExtra("fromType", 2);
        startActivityForResult(intent, 200);
    }

    @Override
    public void onMore() {

        // Example: if List_shang holds 20 rows, lastTime becomes the debt_create_time of row 19
        // and the next request sends that time. With an empty list the cursor stays empty and the
        // first page is asked for again.
        if (debt_type.equals("1")) {
            if (!List_zhui.isEmpty()) {
                lastTime = List_zhui.get(List_zhui.size() - 1)
                        .getDebt_create_time();
            } else {
                lastTime = "";
            }

        } else if (debt_type.equals("2")) {
            if (!List_shang.isEmpty()) {
                lastTime = List_shang.get(List_shang.size() - 1)
                        .getDebt_create_time();
            } else {
                lastTime = "";
            }

        } else if (debt_type.equals("3")) {
            if (!List_zhuan.isEmpty()) {
                lastTime = List_zhuan.get(List_zhuan.size() - 1)
                        .getDebt_create_time();
            } else {
                lastTime = "";
            }

        }
        requestData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Switching tab resets the cursor, shows the footer and binds the tab's list. A tab that
        // already holds items is shown from memory without a request. Only an empty tab fetches
        // its first page.
        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                super.onBackPressed();
                break;
            case R.id.btn_order_zhui:
                debt_type = "1";
                lastTime = "";
                mPullDownView.setShowFooter();
                if (List_zhui.isEmpty()) {
                    requestData();
                }
                // The adapter is rebound right away, even when a request was just sent for an
                // empty tab; the matching response rebinds it once more with the appended rows.
                customListViewAdapter = new HomeListAdapter(this, List_zhui);
                home_listView.setAdapter(customListViewAdapter);
                break;
            case R.id.btn_order_shang:
                debt_type = "2";
                lastTime = "";
                mPullDownView.setShowFooter();
                if (List_shang.isEmpty()) {
                    requestData();
                }
                customListViewAdapter = new HomeListAdapter(this, List_shang);
                home_listView.setAdapter(customListViewAdapter);
                break;
            case R.id.btn_order_zhuan:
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
     * Only last_time and debt_type are sent. The actionId is that debt_type, so onSuccess fills the
     * list of the tab that asked. The keys are literals, so the JSONException catch is not
     * expected to run.
     */
    private void requestData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("last_time", lastTime);
            jsonObject.put("debt_type", debt_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Integer.parseInt accepts debt_type because it is only ever set to "1", "2" or "3". Any
        // other value would throw NumberFormatException here.
        postJson(ApiUrls.favoriteListUrl, jsonObject, this, Integer.parseInt(debt_type));
    }

    @Override
    public void onRequest() {
        // Both onSuccess and onError dismiss this dialog as their first step.
        LoadingDialog.showLoadingWithMessage(this, "数据获取中,请稍后...");

    }

    /**
     * The target list is the one of the tab the request was sent for (the actionId). Each page is
     * appended, never replacing what is there.
     */
    @Override
    public void onSuccess(Object object, ResponseInfo rInfo, String url,
                          int actionId) {
        LoadingDialog.dismissLoading();
        // Any status other than "200" leaves every list and the cursor unchanged and only shows
        // the server's message.
        if ("200".equals(rInfo.getStatus())) {
            // Only action ids 1 to 3 are handled, matching the tab values requestData sends. Any
            // other id does nothing beyond dismissing the dialog.
            switch (actionId) {
                case 1:
                case 2:
                case 3:
                    // The rows for a tab no longer shown only go to that tab's list.
                    if (actionId != Integer.parseInt(debt_type)) {
                        (actionId == 1 ? List_zhui : actionId == 2 ? List_shang : List_zhuan).addAll(CommonUtils.jsonArrayToList(
                                (JSONArray) object, HomeListViewInfo.class));
                        // Footer, adapter and scroll position are left alone, since the list shown
                        // belongs to another tab.
                        mPullDownView.notifyDidMore();
                        break;
                    }
                    // oldCount is the size before appending. The difference decides the footer,
                    // and oldCount becomes the scroll target. Example: 10 rows plus a page of 5
                    // gives a difference of 5, so the footer stays shown and the list scrolls to
                    // row 10, the first new one. A page of 0 rows hides the footer.
                    int oldCount = 0;
                    if (debt_type.equals("1")) {
                        oldCount = List_zhui.size();
                        List_zhui.addAll(CommonUtils.jsonArrayToList(
                                (JSONArray) object, HomeListViewInfo.class));
                        showFooterIfAdded(List_zhui.size() - oldCount);
                        // setEmptyView shows this view only while the adapter is empty. It must be
                        // added to the list's parent first to be part of the layout, and is added
                        // once: the list shows it for whichever tab is empty.
                        if (List_zhui.isEmpty() && home_listView.getEmptyView() == null) {
                            // 列表为空时显示空数据视图
                            View emptyView = LayoutInflater.from(this).inflate(R.layout.null_data, null);
                            ((ViewGroup) home_listView.getParent()).addView(emptyView);
                            home_listView.setEmptyView(emptyView);
                        }
                        // A new adapter is bound on every page instead of notifying the old one,
                        // so the list is drawn again from the whole list.
                        customListViewAdapter = new HomeListAdapter(this,
                                List_zhui);
                        home_listView.setAdapter(customListViewAdapter);
                    } else if (debt_type.equals("2")) {
                        oldCount = List_shang.size();
                        List_shang.addAll(CommonUtils.jsonArrayToList(
                                (JSONArray) object, HomeListViewInfo.class));
                        showFooterIfAdded(List_shang.size() - oldCount);
                        if (List_shang.isEmpty() && home_listView.getEmptyView() == null) {
                            // 列表为空时显示空数据视图
                            View emptyView = LayoutInflater.from(this).inflate(R.layout.null_data, null);
                            ((ViewGroup) home_listView.getParent()).addView(emptyView);
                            home_listView.setEmptyView(emptyView);
                        }
                        customListViewAdapter = new HomeListAdapter(this,
                                List_shang);
                        home_listView.setAdapter(customListViewAdapter);
                    } else if (debt_type.equals("3")) {
                        oldCount = List_zhuan.size();
                        List_zhuan.addAll(CommonUtils.jsonArrayToList(
                                (JSONArray) object, HomeListViewInfo.class));
                        showFooterIfAdded(List_zhuan.size() - oldCount);
                        if (List_zhuan.isEmpty() && home_listView.getEmptyView() == null) {
                            // 列表为空时显示空数据视图
                            View emptyView = LayoutInflater.from(this).inflate(R.layout.null_data, null);
                            ((ViewGroup) home_listView.getParent()).addView(emptyView);
                            home_listView.setEmptyView(emptyView);
                        }
                        customListViewAdapter = new HomeListAdapter(this,
                                List_zhuan);
                        home_listView.setAdapter(customListViewAdapter);
                    }
                    // Tells the pull-down view that the fetch has ended. The non-200 and error
                    // paths call it as well.
                    mPullDownView.notifyDidMore();
                    // Keeps the first newly appended row in view. On the first page oldCount is 0,
                    // which is the top of the list.
                    home_listView.setSelection(oldCount);
                    break;
            }

        } else {
            // 提示结果
            BaseToast.showText(this, rInfo.getMsg()).show();
            switch (actionId) {
                case 1:
                case 2:
                case 3:
                    // Nothing was appended, so this only redraws the current adapter.
                    customListViewAdapter.notifyDataSetChanged();
                    mPullDownView.notifyDidMore();
                    break;
            }
        }
    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {
        // Lists and cursor are untouched on a network error, so the next onMore sends the same
        // last_time again.
        LoadingDialog.dismissLoading();
        mPullDownView.notifyDidMore();
        BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this))
                .show();
    }

    /**
     * Shows the load-more footer only when the last page added at least one row; 0 rows hides it.
     * The count can't be negative, because lists are only appended to.
     */
    private void showFooterIfAdded(int addedCount) {
        if (addedCount > 0) {
            mPullDownView.setShowFooter();
        } else {
            mPullDownView.setHideFooter();
        }
    }

}
