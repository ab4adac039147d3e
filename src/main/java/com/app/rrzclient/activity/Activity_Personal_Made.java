/*
 * Lets the user edit the people they follow and up to three regions of interest, then saves all of
 * it in one update request. initIntent reads a serialized user from the intent extras, copies each
 * stored address's province, city and area codes into three slot fields and shows either the names
 * or "不限" when the province code is "0". Tapping a region text opens the address picker, whose
 * callback overwrites that slot's codes. The save button builds a JSON body from the text field
 * and all three slots and posts it, and the listener callbacks show the loading dialog, report the
 * result and close the screen on status "200".
 */
package com.app.rrzclient.activity;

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
import com.app.rrzclient.bean.UserBean;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.ActionSheetDialog;
import com.app.rrzclient.utils.LoadingDialog;
import com.zensavia.addresspicker.AddressPicker;
import com.zensavia.addresspicker.PickListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Personal_Made extends BaseActivity implements RequestManager.RequestListener {
	/**
	 * The view ids that onClick switches on: back, save and the three region texts.
	 */
	public int[] ids = { R.id.tv_titlebar_left, R.id.tv_titlebar_right, R.id.tv_meinfo_personal_area1, R.id.tv_meinfo_personal_area2, R.id.tv_meinfo_personal_area3 };

	private UserBean user;
	/**
	 * Entries 0, 1 and 2 of this list feed slots 1, 2 and 3 in initIntent.
	 */
	private List<MailingAdressBean> private_custom_addr;

	private EditText et_meinfo_personal_person;// 我关注的人物
	private TextView tv_meinfo_personal_area1;// 地区1
	private TextView tv_meinfo_personal_area2;// 地区2
	private TextView tv_meinfo_personal_area3;// 地区3

	private ActionSheetDialog actionSheetDialog;// 选项列表对话框
	private AddressPicker addressPicker;// 地址选择器

	/**
	 * Each slot's codes start at "0", which initIntent shows as "不限" when it is the province code;
	 * a slot that is never loaded or picked is sent as "0,0,0".
	 */
	private String debt_province1 = "0";
	private String debt_city1 = "0";
	private String debt_destrict1 = "0";
	private String debt_province2 = "0";
	private String debt_city2 = "0";
	private String debt_destrict2 = "0";
	private String debt_province3 = "0";
	private String debt_city3 = "0";
	private String debt_destrict3 = "0";
	private String focus_persons = "";

	/**
	 * The layout must be set before init looks up views, and init must run before initIntent,
	 * which writes into those views.
	 */
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager, Bundle savedInstanceState) {
		setContentView(R.layout.activity_meinfo_personal_made);
		init();
		initIntent();
	}

	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("我的关注");
		((TextView) findView(R.id.tv_titlebar_right)).setText("保存");
		et_meinfo_personal_person = (EditText) findView(R.id.et_meinfo_personal_person);
		tv_meinfo_personal_area1 = (TextView) findView(R.id.tv_meinfo_personal_area1);
		tv_meinfo_personal_area2 = (TextView) findView(R.id.tv_meinfo_personal_area2);
		tv_meinfo_personal_area3 = (TextView) findView(R.id.tv_meinfo_personal_area3);
	}

	private void initIntent() {
		try {
			// If there are no extras or no "user" entry, the NullPointerException raised here or
			// on the next line is caught below, and every slot keeps its "0" defaults.
			user = (UserBean) getIntent().getExtras().getSerializable("user");
			private_custom_addr = user.getPrivate_custom_addr();
			if (private_custom_addr != null) {
				if (private_custom_addr.size() > 0) {
					// For example, an entry with codes 11, 1101 and 110101 fills slot 1 with those
					// codes and shows its three names joined by "-".
					debt_province1 = private_custom_addr.get(0).getPostal_province_code();
					debt_city1 = private_custom_addr.get(0).getPostal_city_code();
					debt_destrict1 = private_custom_addr.get(0).getPostal_area_code();
					// The constant is compared first, so a null province code does not throw here
					// and falls through to showing the names.
					if ("0".equals(debt_province1)) {
						tv_meinfo_personal_area1.setText("不限");
					} else {
						tv_meinfo_personal_area1.setText(private_custom_addr.get(0).getPostal_province() + "-" + private_custom_addr.get(0).getPostal_city() + "-" + private_custom_addr.get(0).getPostal_area());
					}
				}
				// Slot 2 needs at least two entries, but slot 3 is filled only when the list has
				// exactly three entries.
				if (private_custom_addr.size() > 1) {
					debt_province2 = private_custom_addr.get(1).getPostal_province_code();
					debt_city2 = private_custom_addr.get(1).getPostal_city_code();
					debt_destrict2 = private_custom_addr.get(1).getPostal_area_code();
					if ("0".equals(debt_province2)) {
						tv_meinfo_personal_area2.setText("不限");
					} else {
						tv_meinfo_personal_area2.setText(private_custom_addr.get(1).getPostal_province() + "-" + private_custom_addr.get(1).getPostal_city() + "-" + private_custom_addr.get(1).getPostal_area());
					}
				}
				if (private_custom_addr.size() == 3) {
					debt_province3 = private_custom_addr.get(2).getPostal_province_code();
					debt_city3 = private_custom_addr.get(2).getPostal_city_code();
					debt_destrict3 = private_custom_addr.get(2).getPostal_area_code();
					if ("0".equals(debt_province3)) {
						tv_meinfo_personal_area3.setText("不限");
					} else {
						tv_meinfo_personal_area3.setText(private_custom_addr.get(2).getPostal_province() + "-" + private_custom_addr.get(2).getPostal_city() + "-" + private_custom_addr.get(2).getPostal_area());
					}
				}
			}
			// This runs even when the address list is null, so the followed people still show
			// without any stored regions.
			et_meinfo_personal_person.setText(user.getFocus_persons());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while a dialog or the picker is showing, so a second picker cannot
		// open over the first.
		if (actionSheetDialog != null && actionSheetDialog.isShowing()) {
			return;
		}
		if (addressPicker != null && addressPicker.isShowing()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.tv_titlebar_right:
			requestData();
			break;
		case R.id.tv_meinfo_personal_area1:
			// The listener copies the picked codes into slot 1, and the slot's text view is passed
			// to the picker with it.
			addressPicker = AddressPicker.getInstance();
			addressPicker.show(this, new PickListener() {
				@Override
				public void onPick() {
					debt_province1 = addressPicker.getProvinceCode();
					debt_city1 = addressPicker.getCityCode();
					debt_destrict1 = addressPicker.getDistrictCode();
				}
			}, tv_meinfo_personal_area1);
			break;
		case R.id.tv_meinfo_personal_area2:
			addressPicker = AddressPicker.getInstance();
			addressPicker.show(this, new PickListener() {
				@Override
				public void onPick() {
					debt_province2 = addressPicker.getProvinceCode();
					debt_city2 = addressPicker.getCityCode();
					debt_destrict2 = addressPicker.getDistrictCode();
				}
			}, tv_meinfo_personal_area2);
			break;
		case R.id.tv_meinfo_personal_area3:
			addressPicker = AddressPicker.getInstance();
			addressPicker.show(this, new PickListener() {
				@Override
				public void onPick() {
					debt_province3 = addressPicker.getProvinceCode();
					debt_city3 = addressPicker.getCityCode();
					debt_destrict3 = addressPicker.getDistrictCode();
				}
			}, tv_meinfo_personal_area3);
			break;
		}
	}

	private void requestData() {
		// The text is trimmed, so input made only of spaces is sent as an empty string.
		focus_persons = et_meinfo_personal_person.getText().toString().trim();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("update_flg", "3");
			jsonObject.put("focus_persons", focus_persons);
			JSONArray areaParts = new JSONArray();
			// Each slot is sent as "province,city,district", for example "11,1101,110101", and
			// untouched slots as "0,0,0". All three are always sent, in slot order.
			areaParts.put(debt_province1 + "," + debt_city1 + "," + debt_destrict1);
			areaParts.put(debt_province2 + "," + debt_city2 + "," + debt_destrict2);
			areaParts.put(debt_province3 + "," + debt_city3 + "," + debt_destrict3);
			jsonObject.put("private_custom_parts", areaParts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The action id 0 is passed to postJson, and this activity receives the callbacks.
		postJson(ApiUrls.userUpdateUrl, jsonObject, this, 0);
	}

	@Override
	public void onRequest() {
		// Shows the loading dialog that onSuccess and onError dismiss.
		LoadingDialog.showLoadingWithMessage(this, "保存中,请稍后...");
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, rInfo.getMsg()).show();
		// The server message is shown either way, but only status "200" closes the screen;
		// otherwise it stays open so the user can save again.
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
