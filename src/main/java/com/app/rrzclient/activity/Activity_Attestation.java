/*
 * Shows the signed-in user's verification details as a list of labelled rows. init first reads the
 * locally saved user to get the account type, which fixes the title and the set of rows, and then
 * posts a request for the latest user details. onSuccess saves the returned auth state locally and
 * fills the rows from the response; when the status is not "200" the rows keep their labels but
 * carry no values. onRequest shows a loading dialog that onSuccess and onError both dismiss.
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.adapter.AttestationListAdapter;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.bean.UserBean;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 认证信息
 * 
 */
public class Activity_Attestation extends BaseActivity implements
		RequestManager.RequestListener {

	/** 认证的类型 **/
	private int from = 0;

	public int[] ids = new int[] { R.id.tv_titlebar_left,
			R.id.tv_titlebar_title };

	/**
	 * The same list instance is shared with the adapter, so rows appended by getUserInfo appear
	 * after notifyDataSetChanged.
	 */
	private ListView lv_attestation_list;
	private List<String> list = new ArrayList<String>();

	private AttestationListAdapter adapter;

	private TextView tv_titlebar_title;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_meinfo_attestation);
		init();
	}

	private void init() {

		tv_titlebar_title = (TextView) findView(R.id.tv_titlebar_title);
		lv_attestation_list = (ListView) findView(R.id.lv_attestation_list);

		adapter = new AttestationListAdapter(this, list);
		lv_attestation_list.setAdapter(adapter);

		// 获取本地用户详情
		UserBean user = UserUtils.loadUser();

		// The stored type must be a number string, as parseInt throws on anything else; 1 is a
		// lawyer, 2 a person and 3 a company, per setATitle.
		from = Integer.parseInt(user.getType());

		setATitle(from);

		// 获取服务器最新的用户详情
		JSONObject json = new JSONObject();

		// The request body is an empty JSON object, so the endpoint identifies the user on its
		// own; the reply arrives in onSuccess or onError with tag 0.
		postJson(ApiUrls.userDetailUrl, json, this, 0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRequest() {
		LoadingDialog.showLoadingWithMessage(Activity_Attestation.this, "");
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String action,
			int tag) {
		LoadingDialog.dismissLoading();

		// The server's auth state is saved locally before the rows are built. A refused request
		// keeps the saved auth and shows only the labels.
		UserBean user = rInfo.getStatus().equals("200") ? CommonUtils.fromJsonObject(object, UserBean.class) : null;
		if (user != null) {
			UserUtils.saveAuth(user.getAuth());
		}

		getUserInfo(user);
	}

	@Override
	public void onError(VolleyError error, String action, int tag) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(Activity_Attestation.this,
				ErrorMessages.getErrorMessage(error, this),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * 根据类型设置Title
	 * 
	 * @param from
	 *            1：律师、2：个人、3：企业
	 */
	private void setATitle(int from) {
		// A type other than 1, 2 or 3 leaves the title from the layout unchanged.
		switch (from) {
		case 1:
			tv_titlebar_title.setText(R.string.title_realName_L);
			break;
		case 2:
			tv_titlebar_title.setText(R.string.title_realName_P);
			break;
		case 3:
			tv_titlebar_title.setText(R.string.title_realName_C);
			break;
		}
	}

	/**
	 * 根据类型设置View
	 * 
	 * @param from
	 *            1：律师、2：个人、3：企业
	 */
	private void getUserInfo(UserBean user) {
		// With server data each label gets its value, and nullToEmpty turns a missing field into
		// an empty string. For example a person account (from 2) gets three rows: name, ID number
		// and email. A type outside 1 to 3 adds no rows.
		if (user != null) {
			if (from == 3) {
				// 企业
				list.add("公司名称:　" + CommonUtils.nullToEmpty(user.getName()));
				list.add("组织机构代码:　"
						+ CommonUtils.nullToEmpty(user
								.getCorporation_organization_num()));
				list.add("负责人姓名:　"
						+ CommonUtils.nullToEmpty(user
								.getCorporation_real_name()));
				list.add("邮　　箱:　"
						+ CommonUtils.nullToEmpty(user.getEmail()));
				// The address row is built only from city, district and detail address, with the
				// province left out.
				if (user.getLawyer_firm_province().equals(
						user.getLawyer_firm_city())) {
					list.add("地　　址:　" + user.getLawyer_firm_city() + " "
							+ user.getLawyer_firm_district() + " "
							+ user.getLawyer_detail_address());
				} else {
					list.add("地　　址:　" + user.getLawyer_firm_city() + " "
							+ user.getLawyer_firm_district() + " "
							+ user.getLawyer_detail_address());
				}
			} else if (from == 2) {
				// 个人
				list.add("姓　　名:　" + CommonUtils.nullToEmpty(user.getName()));
				list.add("身份证号:　"
						+ CommonUtils.nullToEmpty(user.getId_number()));
				list.add("邮　　箱:　"
						+ CommonUtils.nullToEmpty(user.getEmail()));
			} else if (from == 1) {
				list.add("执业证号:　"
						+ CommonUtils.nullToEmpty(user.getLawyer_num()));
				list.add("姓　　名:　" + CommonUtils.nullToEmpty(user.getName()));
				list.add("身份证号:　"
						+ CommonUtils.nullToEmpty(user.getId_number()));
				list.add("所在律所:　"
						+ CommonUtils.nullToEmpty(user.getLawyer_firm()));
				list.add("邮　　箱:　"
						+ CommonUtils.nullToEmpty(user.getEmail()));
				if (user.getLawyer_firm_province().equals(
						user.getLawyer_firm_city())) {
					list.add("地　　址:　" + user.getLawyer_firm_city() + " "
							+ user.getLawyer_firm_district() + " "
							+ user.getLawyer_detail_address());
				} else {
					list.add("地　　址:　" + user.getLawyer_firm_city() + " "
							+ user.getLawyer_firm_district() + " "
							+ user.getLawyer_detail_address());
				}
			}
			adapter.notifyDataSetChanged();
		} else {
			// Without server data only bare labels are shown, and the sets differ from the filled
			// case: a company gets four labels including "法人姓名" and a lawyer gets four with the
			// licence number last.
			if (from == 3) {
				// 企业
				list.add("公司名称:　");
				list.add("组织机构代码:　");
				list.add("法人姓名:　");
				list.add("地　　址:　");
			} else if (from == 2) {
				// 个人
				list.add("姓　　名:　");
				list.add("身份证号:　");
			} else if (from == 1) {
				list.add("姓　　名:　");
				list.add("身份证号:　");
				list.add("地　　址:　");
				list.add("执业证号:　");
			}
			adapter.notifyDataSetChanged();
		}
	}

}
