/*
 * Lets the user edit a mailing address: the form is prefilled from a serialized address bean
 * passed in the intent extras, an address picker sets the province, city and district codes, and
 * the save button validates the inputs and posts them as JSON. The three area codes start at "0",
 * which the save check and requestData both read as "no area chosen". The server's message is
 * shown as a toast, and the screen closes only when the reply status is "200".
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.MailingAdressBean;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.CommonUtils;
import com.zensavia.addresspicker.AddressPicker;
import com.zensavia.addresspicker.PickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮寄地址设置
 */
public class Activity_MailingAdress extends BaseActivity implements RequestManager.RequestListener {
    /**
     * onClick below has one case for each of these three view ids.
     */
    public int[] ids = {R.id.tv_titlebar_left, R.id.tv_titlebar_right, R.id.tv_adress_area};
    private AddressPicker addressPicker;

    private TextView tv_adress_area;// 所在区域
    private EditText et_mailing_adress, et_zipcode;// 详细地址、邮编

    /**
     * The value "0" is the "nothing picked" marker: save is refused while the province code is
     * "0", and requestData then sends empty area names.
     */
    private String debt_province = "0";// 所在省份编号
    private String debt_city = "0";// 所在市编号
    private String debt_destrict = "0";// 所在地区编号
    private String adress = "";// 详细地址
    private String zipCode = "";// 邮编
    private MailingAdressBean adressBean;

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_mailing_adress);
        init();
        initIntent();
    }

    private void init() {
        // titlebar
        TextView title = (TextView) findView(R.id.tv_titlebar_title);
        title.setText("通讯地址");
        TextView save = (TextView) findView(R.id.tv_titlebar_right);
        save.setText("保存");

        tv_adress_area = (TextView) findView(R.id.tv_adress_area);
        et_mailing_adress = (EditText) findView(R.id.et_mailing_adress);
        et_zipcode = (EditText) findView(R.id.et_zipcode);
    }

    /**
     * The fields are prefilled only when the bean has a non-empty province name; otherwise the
     * codes stay "0" and the text fields stay blank.
     */
    private void initIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        adressBean = (MailingAdressBean) bundle.getSerializable("adress");
        if (adressBean.getPostal_province() != null && !adressBean.getPostal_province().isEmpty()) {
            debt_province = adressBean.getPostal_province_code();
            debt_city = adressBean.getPostal_city_code();
            debt_destrict = adressBean.getPostal_area_code();
            adress = adressBean.getPostal_addr();
            // A stored province code of "0" shows the fixed label instead of names; otherwise the
            // label takes the "province-city-area" form that requestData later splits on "-".
            if ("0".equals(debt_province))
                tv_adress_area.setText("不限");
            else
                tv_adress_area.setText(adressBean.getPostal_province() + "-" + adressBean.getPostal_city() + "-" + adressBean.getPostal_area());
            et_mailing_adress.setText(adress);
            zipCode = adressBean.getPostal_code();
            et_zipcode.setText(zipCode);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_titlebar_left://返回
                super.onBackPressed();
                break;
            case R.id.tv_titlebar_right://保存
                // The inputs are read again and trimmed on each save, so the request carries what
                // the fields hold at that moment.
                adress = et_mailing_adress.getText().toString().trim();
                zipCode = et_zipcode.getText().toString().trim();
                // 所在地区
                if ("0".equals(debt_province)) {
                    BaseToast.showText(this, "所在地区必须选择").show();
                    break;
                }
                // 详细地址
                if (CommonUtils.isBlank(adress)) {
                    BaseToast.showText(this, "详细地址为空，请检查").show();
                    break;
                }
                if (!InputValidator.isValidText(adress)) {
                    BaseToast.showText(this, getString(R.string.msg_error_special_character)).show();
                    break;
                }
                // 邮编
                if (CommonUtils.isBlank(zipCode)) {
                    BaseToast.showText(this, "邮编为空，请检查").show();
                    break;
                }

                // The length counts characters after trimming; for example "10001" (5) is rejected
                // and "100010" (6) passes to requestData.
                if (zipCode.length() != 6) {
                    BaseToast.showText(this, "邮编格式输入有误，请重新输入").show();
                    break;
                }

                requestData();
                break;
            case R.id.tv_adress_area:// 所在区域
                // A tap while the picker is already showing does nothing, so only one picker is
                // open at a time.
                if (addressPicker != null && addressPicker.isShowing()) {
                } else {
                    addressPicker = AddressPicker.getInstance();
                    // The picker is given the area label, and requestData reads the names back
                    // from that label's text, while onPick copies only the codes into the fields.
                    addressPicker.show(this, new PickListener() {
                        @Override
                        public void onPick() {
                            debt_province = addressPicker.getProvinceCode();
                            debt_city = addressPicker.getCityCode();
                            debt_destrict = addressPicker.getDistrictCode();
                        }
                    }, tv_adress_area);
                }
                break;
        }
    }

    /**
     * 请求数据
     */
    private void requestData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("update_flg", "2");// 更新通讯地址

            //省市县 文字信息
            if ("0".equals(debt_province)) {
                jsonObject.put("postal_province", "");
                jsonObject.put("postal_city", "");
                jsonObject.put("postal_area", "");
            } else {
                // For example, a label of "A-B-C" becomes ["A","B","C"], which fill the province,
                // city and area names in that order.
                String[] strs = tv_adress_area.getText().toString().split("-");
                jsonObject.put("postal_province", strs[0]);
                jsonObject.put("postal_city", strs[1]);
                jsonObject.put("postal_area", strs[2]);
            }

            jsonObject.put("postal_province_code", debt_province);
            jsonObject.put("postal_city_code", debt_city);
            jsonObject.put("postal_area_code", debt_destrict);
            jsonObject.put("address", adress);
            jsonObject.put("postal_code", zipCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The action id is 0; the callbacks below do not look at it.
        postJson(ApiUrls.userUpdateUrl, jsonObject, this, 0);
    }

    @Override
    public void onRequest() {
        // The loading dialog opened here is dismissed by both onSuccess and onError.
        LoadingDialog.showLoadingWithMessage(this, "修改中,请稍后...");
    }

    @Override
    public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
        LoadingDialog.dismissLoading();
        BaseToast.showText(this, rInfo.getMsg()).show();
        // The server message is shown for every reply; statuses other than "200" keep the form
        // open so it can be edited and saved again.
        if ("200".equals(rInfo.getStatus())) {
            finish();
        }
    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {
        LoadingDialog.dismissLoading();
        BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this)).show();
    }
}
