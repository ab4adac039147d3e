/*
 * Lists the lawyers who have taken one debt order and lets the publisher entrust the order to one
 * of them. Every onResume clears the list and posts the debt id again. The success callback fills
 * the shared list that the adapter renders. When the adapter reports a deal on a row, onDeal
 * compares the publisher's commission ratio and bond amount, taken from the intent, with that
 * lawyer's requirements. Only if both checks pass does it open the entrust-confirmation web page.
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.adapter.LawyerRecordListAdapter;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.HomeListViewInfo;
import com.app.rrzclient.bean.LawyerInfo;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.callback.ContactDealListener;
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
 * 接单律师信息列表
 */
public class Activity_Lawyer_RecordList extends BaseActivity implements
        ContactDealListener, RequestManager.RequestListener, PullDownView.OnPullDownListener {
    private String debt_id;
    /**
     * The publisher's own terms from the intent; onDeal parses the ratio as an int and the bond as
     * a float.
     */
    private String commissionRatio, bondAmount;

    private PullDownView mPullDownView;
    private ListView lv_search_list;
    private LawyerRecordListAdapter adapter_lawyer_recodList;

    /**
     * The same list instance is given to the adapter and changed in place, so notifyDataSetChanged
     * is enough to redraw it.
     */
    private List<LawyerInfo> lawyerList = null;

    // 控件ID
    public int[] ids = new int[]{R.id.tv_titlebar_left};

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager manager,
                         Bundle savedInstanceState) {
        setContentView(R.layout.activity_lawyerlist);
        init();
    }

    private void init() {
        ((TextView) findView(R.id.tv_titlebar_title)).setText("接单用户列表");

        debt_id = getIntent().getStringExtra("debt_id");
        commissionRatio = getIntent().getStringExtra("commissionRatio");
        bondAmount = getIntent().getStringExtra("bondAmount");

        mPullDownView = (PullDownView) findView(R.id.lv_lawyer_list);
        mPullDownView.setOnPullDownListener(this);
        lv_search_list = mPullDownView.getListView();
        lv_search_list.setDivider(null);
        lv_search_list.setFocusable(false);

        lawyerList = new ArrayList<LawyerInfo>();
        adapter_lawyer_recodList = new LawyerRecordListAdapter(this, lawyerList);
        adapter_lawyer_recodList.setListener(this);
        lv_search_list.setAdapter(adapter_lawyer_recodList);

        // 列表加载设置
        mPullDownView.enableAutoFetchMore(false, 1);
        mPullDownView.setHideFooter();
        mPullDownView.setHideHeader();
    }

    @Override
    protected void onResume() {
        // Reloading on every resume refreshes the rows after returning from the web page or any
        // other screen.
        super.onResume();

        // 获取数据
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                this.onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 获取数据
     */
    private void requestData() {
        // Clearing first keeps repeated resumes from appending duplicate rows.
        if (lawyerList != null && !lawyerList.isEmpty()) {
            lawyerList.clear();
            adapter_lawyer_recodList.notifyDataSetChanged();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("debt_id", debt_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postJson(ApiUrls.orderEntrustRecordListUrl, jsonObject, this, 0);
    }

    @Override
    public void onRequest() {
        // Dismissed in onSuccess or onError.
        LoadingDialog.showLoadingWithMessage(this, "正在获取接单律师信息，请稍后...");
    }

    @Override
    public void onSuccess(Object object, ResponseInfo rInfo, String url,
                          int actionId) {
        LoadingDialog.dismissLoading();
        // Rows are added only for status "200"; any other status leaves the list empty after the
        // earlier clear and shows the server message.
        if (rInfo.getStatus().equals("200")) {
            lawyerList.addAll(CommonUtils.jsonArrayToList(
                    (JSONArray) object, LawyerInfo.class));
            // The placeholder is attached to the list's parent, once, so that setEmptyView() can
            // show it in place of the empty list.
            if (lawyerList.isEmpty() && lv_search_list.getEmptyView() == null) {
                View emptyView = LayoutInflater.from(this).inflate(
                        R.layout.null_data, null);
                ((ViewGroup) lv_search_list.getParent()).addView(emptyView);
                lv_search_list.setEmptyView(emptyView);
            }
            adapter_lawyer_recodList.notifyDataSetChanged();
        } else {
            BaseToast.showText(this, rInfo.getMsg()).show();
        }
    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {
        LoadingDialog.dismissLoading();
        BaseToast.showText(this,
                ErrorMessages.getErrorMessage(error, this),
                Toast.LENGTH_LONG).show();
        // Also tells the pull-down view that loading has finished, even though fetching more is
        // disabled.
        mPullDownView.notifyDidMore();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onMore() {
    }

    @Override
    public void onContact(int position) {
    }

    /**
     * 委托操作
     */
    @Override
    public void onDeal(int position) {
        try {
            // 匹配佣金比例
            if (Integer.parseInt(commissionRatio) < Integer.parseInt(lawyerList.get(position).getLawyer_commission_ratio())){
                BaseToast.showText(this,
                        "您设置的佣金比例（" + commissionRatio
                                + "%）不满足该律师要求的佣金比例（" + lawyerList.get(position)
                                .getLawyer_commission_ratio()
                                + "%），请调整佣金比例后再来委托该律师")
                        .show();
                return;
            }
            // 匹配保证金
            else if (Float.parseFloat(bondAmount) < Float
                    .parseFloat(lawyerList.get(position).getLawyer_bond_ratio())) {
                BaseToast.showText(this,
                        "您已经托管的佣金金额（" + bondAmount
                                + "元）不能满足该律师要求的履约保证金（"
                                + lawyerList.get(position).getLawyer_bond_ratio()
                                + "元），请追加履约保证金后再来委托该律师").show();
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // 跳转到委托确认网页
        Intent intent = new Intent(this, CustomWebViewActivity.class);
        // The page identifies the lawyer's record by its record_id and authenticates with the
        // logged-in user's id and token.
        String url = ApiUrls.confirmEntrustDebtPage +
                "recordId=" + lawyerList.get(position).getRecord_id() +
                "&userId=" + UserUtils.loadUser().getId() + "&token="
                + UserUtils.loadUser().getToken();
        intent.putExtra("url", url);
        // Only debt_id is set on the bean passed as "order"; fromType 0 is passed along with it.
        HomeListViewInfo homeBean = new HomeListViewInfo();
        homeBean.setDebt_id(debt_id);
        intent.putExtra("order", homeBean);
        intent.putExtra("fromType", 0);
        startActivity(intent);
    }
}
