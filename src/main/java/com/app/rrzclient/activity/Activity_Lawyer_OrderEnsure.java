/*
 * Shows the lawyer's confirm-order screen and submits the lawyer's terms for one debt order. The
 * order id, the publisher's VIP level, the publisher's name and the debt price arrive as intent
 * extras in init. The VIP check decides whether the performance-bond field is shown and required.
 * onClick checks the inputs in a fixed order. A non-VIP publisher first sees a dialog showing the
 * bond as a percentage of the total commission, while a VIP publisher's order is submitted at
 * once. sendData posts the fields the click stored, and onSuccess or onError closes the loading
 * dialog that sendData opened.
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.CustomAlertDialog;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.UserUtils;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认接单
 */
public class Activity_Lawyer_OrderEnsure extends BaseActivity implements
        RequestManager.RequestListener {
    // VIP
    private LinearLayout ll_lawyer_order_commission;
    private TextView tv_lawyer_order_VIP;
    // 接单信息
    private EditText et_lawyer_order_commision, et_lawyer_order_deposit,
            et_lawyer_order_deposit_commission;
    private Button btn_lawyer_order;
    // 勾选履约保证金协议后才可提交
    private CheckBox cb_lawyer_order_deposit_protocol;
    // 值
    private String order_commision, order_deposit, commission;
    /**
     * Passed to UserUtils.isHighLevel on every VIP check; publish_name is only used in the VIP
     * notice text.
     */
    private String user_vip;
    private String publish_name = "";
    /**
     * May contain thousands separators; dialog strips the commas before turning it into a number.
     */
    private String debt_price;


    /**
     * Identifies the order; it is sent in the submit JSON and in the contract page's query string.
     */
    private String debt_id;

    // 控件ID
    public int[] ids = new int[]{R.id.tv_titlebar_left,
            R.id.btn_lawyer_order, R.id.ll_lawyer_order_commission,
            R.id.tv_lawyer_order_VIP,
            R.id.tv_lawyer_order_deposit_protocol,
            R.id.tv_lawyer_order_contract
    };

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager manager,
                         Bundle savedInstanceState) {
        setContentView(R.layout.activity_lawyer_order_ensure);
        init();
    }

    private void init() {
        ((TextView) findView(R.id.tv_titlebar_title)).setText("确认接单");

        debt_id = getIntent().getStringExtra("debt_id");

        user_vip = getIntent().getStringExtra("user_vip");
        publish_name = getIntent().getStringExtra("publish_name");
        debt_price = getIntent().getStringExtra("debt_price");

        ll_lawyer_order_commission = (LinearLayout) findView(R.id.ll_lawyer_order_commission);
        tv_lawyer_order_VIP = (TextView) findView(R.id.tv_lawyer_order_VIP);
        et_lawyer_order_commision = (EditText) findView(R.id.et_lawyer_order_commision);
        et_lawyer_order_deposit = (EditText) findView(R.id.et_lawyer_order_deposit);
        et_lawyer_order_deposit_commission = (EditText) findView(R.id.et_lawyer_order_deposit_commission);
        btn_lawyer_order = (Button) findView(R.id.btn_lawyer_order);

        cb_lawyer_order_deposit_protocol = (CheckBox) findView(R.id.cb_lawyer_order_deposit_protocol);


        // 用户是否是金牌VIP用户
        isVIP(user_vip);

        // The checkbox is the only code here that enables or disables the submit button, so
        // nothing can be submitted until the protocol box is ticked.
        cb_lawyer_order_deposit_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_lawyer_order.setEnabled(true);
                } else {
                    btn_lawyer_order.setEnabled(false);
                }
            }
        });

    }

    /**
     * Runs once from init and again twice per submit click, so the layout is reapplied each time.
     * If the check throws, the stack trace is printed and false is returned, which takes the
     * non-VIP path.
     */
    private boolean isVIP(String user_vip) {
        boolean is_vip = false;
        try {
            // 用户是否是金牌VIP用户
            if (UserUtils.isHighLevel(user_vip)) {
                ll_lawyer_order_commission.setVisibility(View.GONE);
                tv_lawyer_order_VIP.setVisibility(View.VISIBLE);
                tv_lawyer_order_VIP.setText(publish_name + "为金牌VIP用户，免履约保证金");
                is_vip = true;
            } else {
                ll_lawyer_order_commission.setVisibility(View.VISIBLE);
                tv_lawyer_order_VIP.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return is_vip;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                super.onBackPressed();
                break;
            // 提交接单信息
            case R.id.btn_lawyer_order:
                // The values are kept in fields because dialog and sendData read them later rather
                // than taking parameters. The bond field is read even when it is hidden for a VIP
                // publisher, and it is still sent.
                order_commision = et_lawyer_order_commision.getText().toString().trim();
                order_deposit = et_lawyer_order_deposit.getText().toString().trim();
                commission = et_lawyer_order_deposit_commission.getText().toString().trim();
                if (CommonUtils.isBlank(order_commision)) {
                    BaseToast.showText(this,
                            getString(R.string.msg_null_order_commision))
                            .show();
                } else if ("0".equals(order_commision) ||
                        !InputValidator.isValidPercent(order_commision)) {
                    BaseToast.showText(this,
                            getString(R.string.msg_error_order_commision))
                            .show();
                } else {
                    // 非金牌VIP用户，需要填写履约保证金
                    if(!isVIP(user_vip)) {
                        if (CommonUtils.isBlank(commission)) {
                            BaseToast.showText(this,
                                    getString(R.string.msg_null_depoist_debt_commision))
                                    .show();
                            return;
                        }

                        if (!InputValidator.isValidAmount(commission)) {
                            BaseToast.showText(this,
                                    getString(R.string.msg_error_tuoguan_regex))
                                    .show();
                            return;
                        }
                    }

                    // Despite its name, order_deposit holds free text that is validated with
                    // isValidText and sent as lawyer_reason.
                    if (CommonUtils.isBlank(order_deposit)) {
                        BaseToast.showText(this,
                                getString(R.string.msg_null_order_deposit))
                                .show();
                    } else {
                        if (!InputValidator.isValidText(order_deposit)) {
                            BaseToast.showText(this,
                                    getString(R.string.msg_error_order_deposit))
                                    .show();
                        } else {
                            // 非VIP用户需先确认履约保证金比例
                            if(!isVIP(user_vip)) {
                                dialog(order_commision);
                            } else {
                                sendData();
                            }
                        }
                    }
                }
                break;
            // 履约保证金协议
            case R.id.tv_lawyer_order_deposit_protocol:
                Intent protocol_intent = new Intent(
                        Activity_Lawyer_OrderEnsure.this,
                        Activity_Agreement.class);
                protocol_intent.putExtra("indexType", 5);
                startActivity(protocol_intent);
                break;
            // 合同协议
            case R.id.tv_lawyer_order_contract:
                Intent intent = new Intent(this, Activity_Agreement.class);
                intent.putExtra("indexType", 6);
                // Relative page path plus query parameters for the debt, the logged-in user's id
                // and token; indexType 6 selects the contract view, 5 the bond protocol.
                intent.putExtra("url", "confirm_entrust_debt.html?" +
                        "debtId=" + debt_id +
                        "&userId=" + UserUtils.loadUser().getId() +
                        "&token=" + UserUtils.loadUser().getToken());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Left empty because sendData shows the loading dialog itself before posting.
     */
    @Override
    public void onRequest() {
    }

    @Override
    public void onSuccess(Object object, ResponseInfo rInfo, String url,
                          int actionId) {
        // Closes the screen on any success callback without looking at the status in rInfo, then
        // shows the server's message as a long toast.
        LoadingDialog.dismissLoading();
        finish();
        BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {
        // On failure the screen stays open with its inputs and checkbox unchanged, so the user can
        // submit again.
        LoadingDialog.dismissLoading();
        BaseToast.showText(this,
                ErrorMessages.getErrorMessage(error, this),
                Toast.LENGTH_LONG).show();
    }

    /**
     * 履约保证金比例提示弹框
     */
    private void dialog(String comission_ratio) {
        // Stays 0 unless the whole calculation succeeds.
        int ratio = 0;
        try {
            BigDecimal commission_ratio_db = CommonUtils.toDecimal(comission_ratio);
            BigDecimal price_db = CommonUtils.toDecimal(debt_price.replaceAll(",",""));
            // 履约保证金
            BigDecimal commission_db = CommonUtils.toDecimal(commission);
            BigDecimal tenThousand = CommonUtils.toDecimal("10000");
            // 履约保证金占佣金总额的百分比
            BigDecimal ratio_db = commission_db.multiply(tenThousand).divide(price_db.multiply(commission_ratio_db), 0, BigDecimal.ROUND_HALF_UP);
            ratio = ratio_db.intValue();

        } catch (Exception e) {
            // Any failure here, such as unparsable text, a null price or a zero divisor, is
            // printed and leaves ratio at 0.
            e.printStackTrace();
        }

        String msg = "您要求的履约保证金仅占佣金总额的" + ratio + "%" +
                "（其中，佣金总额的10%可能为平台服务费），保障不足，您确认继续接单？";
        // A ratio of 0 covers both results under 0.5% and a failed calculation, so the wording
        // switches to "less than 1%" instead of printing 0%.
        if(ratio == 0) {
            msg = "您要求的履约保证金仅占佣金总额的不足1%" +
                    "（其中，佣金总额的10%可能为平台服务费），保障不足，您确认继续接单？";
        }

        CustomAlertDialog alertdialog = new CustomAlertDialog(this);
        alertdialog.useDefaultLayout()
                .setTitle("确认接单")
                .setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendData();
                            }
                        }
                )
                .show();
    }

    /**
     * 发送数据
     */
    private void sendData() {
        // The loading dialog is dismissed by onSuccess or onError.
        LoadingDialog.showLoadingWithMessage(this,
                getString(R.string.msg_info_commit));
        JSONObject json = new JSONObject();
        try {
            // Server keys map as: bond field → lawyer_bond_amount, commission ratio →
            // lawyer_comission_ratio, free-text reason → lawyer_reason.
            json.put("debt_id", debt_id);
            json.put("lawyer_bond_amount", commission);
            json.put("lawyer_comission_ratio", order_commision);
            json.put("lawyer_reason", order_deposit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This activity is the listener, with action id 0, which the callbacks do not inspect.
        postJson(ApiUrls.orderDebtUrl, json, this, 0);
    }
}
