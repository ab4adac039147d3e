/*
 * Edits a debtor record: name, ID number, contact phone, two pairs of mutually exclusive
 * checkboxes and up to three addresses, each with a region code, region text and detail text. The
 * caller passes a "position" extra and an optional "bean" extra, and init fills the views from
 * that bean. The save button runs nullJudge, which validates the input and builds a new
 * DebtorBean. That bean is returned with the same position. Region codes live in the
 * debter_address_code_N fields: picker callbacks or putData2View write them, and nullJudge reads
 * them.
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.AddressBean;
import com.app.rrzclient.bean.DebtorBean;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.KeyboardUtils;
import com.app.rrzclient.utils.IdGenerator;
import com.zensavia.addresspicker.AddressPicker;
import com.zensavia.addresspicker.PickListener;

import java.util.ArrayList;
import java.util.List;

public class Activity_Debtor extends BaseActivity {

	/**
	 * Boxes 1/2 give the isContact choice and 3/4 the hasProperty choice; each listener unchecks
	 * its partner, so at most one box of a pair is checked, though both may be unchecked.
	 */
	private CheckBox cb_debtor_1, cb_debtor_2, cb_debtor_3, cb_debtor_4;
	private LinearLayout ll_debtor_address2, ll_debtor_address3;
	private EditText et_debtor_name, et_debtor_number,
			et_debtor_contact, et_debtor_address1, et_debtor_address2,
			et_debtor_address3;
	private TextView tv_titleBar_title, tv_titleBar_left, tv_titlebar_right,
			tv_debtor_add, tv_debtor_city1,
			tv_debtor_city2, tv_debtor_city3;
	/**
	 * Built only by nullJudge on a successful save and sent back in the result; the bean read in
	 * init is a shadowing local, so this field is null until then.
	 */
	private DebtorBean bean;
	private AddressPicker addressPicker1, addressPicker2, addressPicker3;
	/**
	 * Taken from the "position" intent extra (default 0) and echoed back unchanged in the save
	 * result.
	 */
	private int position;
	private int saveResultCode;
	private String debter_name;
	private String debter_number;
	private String debter_contact;
	private String debter_isContact;
	private String debter_hasProperty;
	/**
	 * Region code per address slot in the form "province#city#district", set by the picker
	 * callback or loaded from the incoming bean; an empty string means the slot has no region
	 * picked.
	 */
	private String debter_address_code_1 = "";
	private String debter_address_code_2 = "";
	private String debter_address_code_3 = "";
	/**
	 * Region text read from the city text views on save, with "-" turned into "#".
	 */
	private String debter_address_brief_1 = "";
	private String debter_address_brief_2 = "";
	private String debter_address_brief_3 = "";
	private String debter_address_detail_1 = "";
	private String debter_address_detail_2 = "";
	private String debter_address_detail_3 = "";

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
                         Bundle savedInstanceState) {
		// 隐藏输入法，弹出时布局随之调整大小
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_debtor);
		init();
	}

	protected void init() {
		findViewById();
		position = getIntent().getIntExtra("position", 0);
		// Result code sent with a save: position 0 gives 100, any other position (e.g. 2) gives
		// 200.
		if (position == 0) {
			saveResultCode = 100;
		}else {
			saveResultCode = 200;
		}
		// Only used to fill the form; the saved bean is always newly built, so none of this bean's
		// ids are carried over.
		DebtorBean bean = (DebtorBean) getIntent().getSerializableExtra("bean");
		putData2View(bean);
	}

	protected void findViewById() {
		cb_debtor_1 = (CheckBox) findViewById(R.id.cb_debtor_1);
		cb_debtor_2 = (CheckBox) findViewById(R.id.cb_debtor_2);
		cb_debtor_3 = (CheckBox) findViewById(R.id.cb_debtor_3);
		cb_debtor_4 = (CheckBox) findViewById(R.id.cb_debtor_4);
		ll_debtor_address2 = (LinearLayout) findViewById(R.id.ll_debtor_address2);
		ll_debtor_address3 = (LinearLayout) findViewById(R.id.ll_debtor_address3);
		tv_titleBar_title = (TextView) findViewById(R.id.tv_titlebar_title);
		tv_titleBar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_titlebar_right = (TextView) findViewById(R.id.tv_titlebar_right);
		tv_debtor_add = (TextView) findViewById(R.id.tv_debtor_add);
		tv_debtor_city1 = (TextView) findViewById(R.id.tv_debtor_city1);
		tv_debtor_city2 = (TextView) findViewById(R.id.tv_debtor_city2);
		tv_debtor_city3 = (TextView) findViewById(R.id.tv_debtor_city3);
		et_debtor_name = (EditText) findViewById(R.id.et_debtor_name);
		et_debtor_number = (EditText) findViewById(R.id.et_debtor_number);
		et_debtor_contact = (EditText) findViewById(R.id.et_debtor_contact);
		et_debtor_address1 = (EditText) findViewById(R.id.et_debtor_address1);
		et_debtor_address2 = (EditText) findViewById(R.id.et_debtor_address2);
		et_debtor_address3 = (EditText) findViewById(R.id.et_debtor_address3);
		// Listeners are attached before init calls putData2View, so the checkboxes that
		// putData2View ticks also fire the partner-unchecking listeners.
		setListner();
	}

	protected void setListner() {
		tv_titleBar_title.setText("债务人信息");
		tv_titlebar_right.setText("保存");

		tv_debtor_add.setOnClickListener(this);
		tv_titleBar_left.setOnClickListener(this);
		tv_titlebar_right.setOnClickListener(this);
		tv_debtor_city1.setOnClickListener(this);
		tv_debtor_city2.setOnClickListener(this);
		tv_debtor_city3.setOnClickListener(this);
		// Unchecking a box leaves its partner alone, so "neither" stays possible and is saved as
		// "0".
		cb_debtor_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_debtor_2.setChecked(false);
				}
			}
		});
		cb_debtor_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_debtor_1.setChecked(false);
				}
			}
		});
		cb_debtor_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_debtor_4.setChecked(false);
				}
			}
		});
		cb_debtor_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_debtor_3.setChecked(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			// Calls the superclass directly, so this path skips this class's onBackPressed and
			// does not hide the keyboard.
			super.onBackPressed();
			break;
		case R.id.tv_titlebar_right:
			// nullJudge both validates the form and, on success, stores the new bean in the field
			// sent here.
			if (nullJudge()) {
				Intent intent = new Intent();
				intent.putExtra("bean", bean);
				intent.putExtra("position", position);
				setResult(saveResultCode, intent);
				finish();
			}
			break;
		case R.id.tv_debtor_city1:

			// Each tap gets the picker from getInstance and replaces the slot-1 code when the user
			// picks.
			addressPicker1 = AddressPicker.getInstance();
			addressPicker1.show(this, new PickListener() {

				@Override
				public void onPick() {
					// "#" is appended only if the buffer is non-empty so far. For example,
					// province "P", city "C" and district "D" give "P#C#D", while an empty
					// province with city "C" and district "D" gives "C#D".
					StringBuffer strBuf1 = new StringBuffer();
					strBuf1.append(addressPicker1.getProvinceCode());
					if (!"".equals(strBuf1.toString())) {
						strBuf1.append("#");
					}
					strBuf1.append(addressPicker1.getCityCode());
					if (!"".equals(strBuf1.toString())) {
						strBuf1.append("#");
					}
					strBuf1.append(addressPicker1.getDistrictCode());

					debter_address_code_1 = strBuf1.toString();
				}
			}, tv_debtor_city1);
			break;
		case R.id.tv_debtor_city2:

			// Same code building as slot 1, written to debter_address_code_2.
			addressPicker2 = AddressPicker.getInstance();
			addressPicker2.show(this, new PickListener() {

				@Override
				public void onPick() {
					StringBuffer strBuf2 = new StringBuffer();
					strBuf2.append(addressPicker2.getProvinceCode());
					if (!"".equals(strBuf2.toString())) {
						strBuf2.append("#");
					}
					strBuf2.append(addressPicker2.getCityCode());
					if (!"".equals(strBuf2.toString())) {
						strBuf2.append("#");
					}
					strBuf2.append(addressPicker2.getDistrictCode());

					debter_address_code_2 = strBuf2.toString();
				}
			}, tv_debtor_city2);
			break;
		case R.id.tv_debtor_city3:

			// Same code building as slot 1, written to debter_address_code_3.
			addressPicker3 = AddressPicker.getInstance();
			addressPicker3.show(this, new PickListener() {

				@Override
				public void onPick() {
					StringBuffer strBuf3 = new StringBuffer();
					strBuf3.append(addressPicker3.getProvinceCode());
					if (!"".equals(strBuf3.toString())) {
						strBuf3.append("#");
					}
					strBuf3.append(addressPicker3.getCityCode());
					if (!"".equals(strBuf3.toString())) {
						strBuf3.append("#");
					}
					strBuf3.append(addressPicker3.getDistrictCode());

					debter_address_code_3 = strBuf3.toString();
				}
			}, tv_debtor_city3);
			break;
		case R.id.tv_debtor_add:
			// The first tap reveals slot 2, and the second reveals slot 3 and hides the add
			// button; nothing in this class hides a slot again.
			if (ll_debtor_address2.getVisibility() == View.GONE) {
				ll_debtor_address2.setVisibility(View.VISIBLE);
			} else if (ll_debtor_address2.getVisibility() == View.VISIBLE
					&& ll_debtor_address3.getVisibility() == View.GONE) {
				ll_debtor_address3.setVisibility(View.VISIBLE);
				tv_debtor_add.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Back hides the soft keyboard before the normal back handling.
	 */
	@Override
    public void onBackPressed() {
        //点击返回收起键盘
        KeyboardUtils.hideKeyboard(this);
        super.onBackPressed();
    }
	
	
	/**
	 * Reads every field into the member strings, then checks them in order, showing a toast and
	 * returning false at the first failure; on success it leaves a new DebtorBean in the bean
	 * field and returns true.
	 */
	private boolean nullJudge() {
		debter_name = et_debtor_name.getText().toString().trim();
		debter_number = et_debtor_number.getText().toString().trim();
		debter_contact = et_debtor_contact.getText().toString().trim();
		debter_address_brief_1 = tv_debtor_city1.getText().toString().trim();
		debter_address_brief_2 = tv_debtor_city2.getText().toString().trim();
		debter_address_brief_3 = tv_debtor_city3.getText().toString().trim();
		debter_address_detail_1 = et_debtor_address1.getText().toString().trim();
		debter_address_detail_2 = et_debtor_address2.getText().toString().trim();
		debter_address_detail_3 = et_debtor_address3.getText().toString().trim();
		// If both boxes were somehow checked, box 1 wins; the same holds for boxes 3/4 below.
		if (cb_debtor_1.isChecked()) {
			debter_isContact = "1";
		}else if (cb_debtor_2.isChecked()) {
			debter_isContact = "2";
		}else {
			debter_isContact = "0";
		}
		
		if (cb_debtor_3.isChecked()) {
			debter_hasProperty = "1";
		}else if (cb_debtor_4.isChecked()) {
			debter_hasProperty = "2";
		}else {
			debter_hasProperty = "0";
		}
		if (TextUtils.isEmpty(debter_name)) {
			BaseToast.showText(this, getResources().getString(R.string.msg_null_reward_name)).show();
			return false;
		} else {
			// The name must be non-empty and pass InputValidator.isValidText.
			if (!InputValidator.isValidText(debter_name)) {
				BaseToast.showText(this, R.string.msg_error_special).show();
				return false;
			}
			// The ID number is optional and is validated only when non-empty.
			if (!TextUtils.isEmpty(debter_number)) {
				if (!InputValidator.isValidText(debter_number)) {
					BaseToast.showText(this, R.string.msg_error_certificates).show();
					return false;
				}
			} 
			// The contact phone must be non-empty; its format is not checked here.
			if (TextUtils.isEmpty(debter_contact)) {
				BaseToast.showText(this, R.string.msg_null_telephone).show();
				return false;
			} 
			// When slot 1's region text is empty, its code is cleared, so the checks below treat
			// slot 1 as unpicked even if a code was loaded or picked earlier.
			if (!TextUtils.isEmpty(debter_address_brief_1)) {
				debter_address_brief_1 = tv_debtor_city1.getText().toString().trim().replace("-", "#");
			}else {
				debter_address_code_1 = "";
			}
			if (!TextUtils.isEmpty(debter_address_brief_2)) {
				debter_address_brief_2 = tv_debtor_city2.getText().toString().trim().replace("-", "#");
			}else {
				debter_address_brief_2 = "";
			}
			if (!TextUtils.isEmpty(debter_address_brief_3)) {
				debter_address_brief_3 = tv_debtor_city3.getText().toString().trim().replace("-", "#");
			}else{
				debter_address_brief_3 = "";
			}
			// For each slot, a code of "0#0#0" is rejected as unusable. An empty code with
			// non-empty detail is rejected as missing a region. An empty code with empty detail
			// skips the slot. Any other code sets isCode.
			boolean isCode = false;
			if (TextUtils.equals("0#0#0", debter_address_code_1)|| TextUtils.isEmpty(debter_address_code_1)) {
				if (TextUtils.equals("0#0#0", debter_address_code_1)) {
					BaseToast.showText(this, getResources().getString(R.string.msg_null_unuse_address)).show();
					return false;
				}else if (TextUtils.equals("0#0#0", debter_address_code_1)|| 
						(TextUtils.isEmpty(debter_address_code_1) && !TextUtils.isEmpty(debter_address_detail_1))) {
					BaseToast.showText(this, getResources().getString(R.string.msg_null_reward_address)).show();
					return false;
				}
			}else {
				
				isCode = true;
			}
			if (TextUtils.equals("0#0#0", debter_address_code_2)|| TextUtils.isEmpty(debter_address_code_2)) {
				if (TextUtils.equals("0#0#0", debter_address_code_2)) {
					BaseToast.showText(this, getResources().getString(R.string.msg_null_unuse_address)).show();
					return false;
				}else if (TextUtils.equals("0#0#0", debter_address_code_2)|| 
						(TextUtils.isEmpty(debter_address_code_2) && !TextUtils.isEmpty(debter_address_detail_2))) {
					BaseToast.showText(this, getResources().getString(R.string.msg_null_reward_address)).show();
					return false;
				}
			}else {
				isCode = true;
			}
			if (TextUtils.equals("0#0#0", debter_address_code_3)|| TextUtils.isEmpty(debter_address_code_3)) {
				if (TextUtils.equals("0#0#0", debter_address_code_3)) {
					BaseToast.showText(this, getResources().getString(R.string.msg_null_unuse_address)).show();
					return false;
				}else if (TextUtils.equals("0#0#0", debter_address_code_3)|| 
						(TextUtils.isEmpty(debter_address_code_3) && !TextUtils.isEmpty(debter_address_detail_3))) {
					BaseToast.showText(this, getResources().getString(R.string.msg_null_reward_address)).show();
					return false;
				}
			}else {
				isCode = true;
			}
			if (TextUtils.equals("0#0#0", debter_address_code_1) || 
					TextUtils.equals("0#0#0", debter_address_code_2) || 
					TextUtils.equals("0#0#0", debter_address_code_3)) {
				BaseToast.showText(this, getResources().getString(R.string.msg_null_unuse_address)).show();
				return false;
			}
			// At least one of the three slots must have a usable code.
			if (!isCode) {
				BaseToast.showText(this, getResources().getString(R.string.msg_null_notNull_address)).show();
				return false;
			}
			bean = new DebtorBean();
			List<AddressBean> list = new ArrayList<AddressBean>();
			// Four fresh ids are drawn on every save, even for slots that end up unused, so
			// re-saving an existing debtor yields a new debter_id.
			long debter_id = IdGenerator.nextId();
			long address_id_1 = IdGenerator.nextId();
			long address_id_2 = IdGenerator.nextId();
			long address_id_3 = IdGenerator.nextId();
			// Slot 1 is always added, even with an empty code. For example, if only slot 2 is
			// filled, the list holds an empty slot-1 entry followed by slot 2; the last argument
			// is the slot number 1–3.
			AddressBean address_1 = new AddressBean(address_id_1, debter_id, debter_address_code_1, 
					debter_address_brief_1, debter_address_detail_1, 1);
			list.add(address_1);
			// Slots 2 and 3 are added only when both their code and region text are non-empty.
			if (!TextUtils.isEmpty(debter_address_code_2) && !TextUtils.isEmpty(debter_address_brief_2)) {
				AddressBean address_2 = new AddressBean(address_id_2, debter_id, debter_address_code_2, 
						debter_address_brief_2, debter_address_detail_2, 2);
				list.add(address_2);
			}
			if (!TextUtils.isEmpty(debter_address_code_3) && !TextUtils.isEmpty(debter_address_brief_3)) {
				AddressBean address_3 = new AddressBean(address_id_3, debter_id, debter_address_code_3, 
						debter_address_brief_3, debter_address_detail_3, 3);
				list.add(address_3);
			}
			// The flat per-slot fields are set alongside the address list, so the bean carries the
			// addresses both ways.
			bean.setDebter_id(debter_id);
			bean.setDebter_address_brief_1(debter_address_brief_1);
			bean.setDebter_address_brief_2(debter_address_brief_2);
			bean.setDebter_address_brief_3(debter_address_brief_3);
			bean.setDebter_address_code_1(debter_address_code_1);
			bean.setDebter_address_code_2(debter_address_code_2);
			bean.setDebter_address_code_3(debter_address_code_3);
			bean.setDebter_address_detail_1(debter_address_detail_1);
			bean.setDebter_address_detail_2(debter_address_detail_2);
			bean.setDebter_address_detail_3(debter_address_detail_3);
			bean.setDebter_name(debter_name);
			bean.setDebter_number(debter_number);
			bean.setTelephone(debter_contact);
			bean.setDebter_isContact(debter_isContact);
			bean.setDebter_hasProperty(debter_hasProperty);
			bean.setAddresses(list);
		}
		return true;
	}
	
	/**
	 * A null bean leaves the form blank. Otherwise the size of the address list picks how many
	 * slots to fill, and any size other than 1–3 fills no addresses. Restoring the code fields
	 * lets the user re-save without opening the picker again.
	 */
	private void putData2View(DebtorBean bean) {
		if (bean != null) {
			et_debtor_name.setText(bean.getDebter_name());
			et_debtor_number.setText(bean.getDebter_number());
			et_debtor_contact.setText(bean.getTelephone());
			// Anything other than "1" or "2", including null, clears both boxes; the same holds
			// for hasProperty below.
			if (TextUtils.equals("1", bean.getDebter_isContact())) {
				cb_debtor_1.setChecked(true);
			}else if (TextUtils.equals("2", bean.getDebter_isContact())) {
				cb_debtor_2.setChecked(true);
			}else {
				cb_debtor_1.setChecked(false);
				cb_debtor_2.setChecked(false);
			}
			if (TextUtils.equals("1", bean.getDebter_hasProperty())) {
				cb_debtor_3.setChecked(true);
			}else if (TextUtils.equals("2", bean.getDebter_hasProperty())) {
				cb_debtor_4.setChecked(true);
			}else {
				cb_debtor_3.setChecked(false);
				cb_debtor_4.setChecked(false);
			}
			switch (bean.getAddresses().size()) {
			case 1:
				tv_debtor_city1
				.setText(bean.getAddresses().get(0).getDebter_address_brief().replace("#", "-"));
				et_debtor_address1
				.setText(bean.getAddresses().get(0).getDebter_address_detail());
				debter_address_code_1 = bean.getAddresses().get(0).getDebter_address_code();
				break;
			case 2:
				ll_debtor_address2.setVisibility(View.VISIBLE);
				tv_debtor_city1
				.setText(bean.getAddresses().get(0).getDebter_address_brief().replace("#", "-"));
				et_debtor_address1
				.setText(bean.getAddresses().get(0).getDebter_address_detail());
				debter_address_code_1 = bean.getAddresses().get(0).getDebter_address_code();
				tv_debtor_city2
				.setText(bean.getAddresses().get(1).getDebter_address_brief().replace("#", "-"));
				et_debtor_address2
				.setText(bean.getAddresses().get(1).getDebter_address_detail());
				debter_address_code_2 = bean.getAddresses().get(1).getDebter_address_code();
				break;
			case 3:
				ll_debtor_address2.setVisibility(View.VISIBLE);
				ll_debtor_address3.setVisibility(View.VISIBLE);
				tv_debtor_city1
				.setText(bean.getAddresses().get(0).getDebter_address_brief().replace("#", "-"));
				et_debtor_address1
				.setText(bean.getAddresses().get(0).getDebter_address_detail());
				debter_address_code_1 = bean.getAddresses().get(0).getDebter_address_code();
				tv_debtor_city2
				.setText(bean.getAddresses().get(1).getDebter_address_brief().replace("#", "-"));
				et_debtor_address2
				.setText(bean.getAddresses().get(1).getDebter_address_detail());
				debter_address_code_2 = bean.getAddresses().get(1).getDebter_address_code();
				tv_debtor_city3
				.setText(bean.getAddresses().get(2).getDebter_address_brief().replace("#", "-"));
				et_debtor_address3
				.setText(bean.getAddresses().get(2).getDebter_address_detail());
				debter_address_code_3 = bean.getAddresses().get(2).getDebter_address_code();
				// With all three slots shown, the add button is hidden, matching the state after
				// two taps on it.
				tv_debtor_add.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	}

}
