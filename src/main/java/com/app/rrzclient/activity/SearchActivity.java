/*
 * Lets the user build a case search from a type, area, debt amount and commission filter plus a
 * debtor name, then opens NearbyOrderActivity with those values in a bundle under "bundle" and the
 * extra "from" set to 1. Each filter view opens a picker whose callback writes into a string
 * field, and the search button reads all those fields together. Searched debtor names are kept as
 * one '#'-joined string in SharedPreferences, at most five and oldest first, and onResume shows
 * them newest first in five text views. The click cases for those views repeat the search with
 * that name alone.
 */
package com.app.rrzclient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.analytics.event.EventAgent;
import com.app.rrzclient.R;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.utils.ActionSheetDialog;
import com.app.rrzclient.utils.CommonUtils;
import com.zensavia.addresspicker.AddressPickerWithAll;
import com.zensavia.addresspicker.PickListener;

public class SearchActivity extends BaseActivity{
	
	
	/**
	 * Preference key under which the '#'-joined history string is stored in the "search_history"
	 * preferences file.
	 */
	private static String KEY_HISTORY = "key_history";
	
	private EditText et_search_debtor;
	private TextView tv_debetor1,tv_debetor2,tv_debetor3,tv_debetor4,tv_debetor5;
	private TextView tv_search_type,tv_search_area,tv_search_creditaCount,tv_search_commission;
	private ActionSheetDialog actionSheetDialog;
	public int[] ids= {R.id.tv_titlebar_left,R.id.tv_titlebar_right,  R.id.btn_search, R.id.tv_search_type, R.id.tv_search_area,
			R.id.tv_search_creditaCount, R.id.tv_search_commission,R.id.tv_debetor1,R.id.tv_debetor2
			,R.id.tv_debetor3,R.id.tv_debetor4,R.id.tv_debetor5};


	
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm, Bundle savedInstanceState) {
		//让界面始终不弹出键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.search);
		init();
	}
	private AddressPickerWithAll addressPicker_N =AddressPickerWithAll.getInstance();
	/**
	 * Filter values sent with a search; an empty string means that filter is not set, and each
	 * stays empty until its picker returns a choice.
	 */
	private String debt_type="",debt_price="",comission_price="";
	/**
	 * Region codes copied from the address picker once the user picks a place.
	 */
	private String debt_province = "",debt_city = "",debt_destrict = "";
	private String debtor = "";
	/**
	 * The five history views in display order, filled from newest to oldest by onResume.
	 */
	private TextView [] tvs;

	private void init() {
		((TextView)findView(R.id.tv_titlebar_title)).setText("搜索案件");
		
		tv_search_type = (TextView) findView(R.id.tv_search_type);
		tv_search_area = (TextView) findView(R.id.tv_search_area);
		tv_search_creditaCount = (TextView) findView(R.id.tv_search_creditaCount);
		tv_search_commission = (TextView) findView(R.id.tv_search_commission);
		et_search_debtor=(EditText) findView(R.id.et_search_debtor);
		tv_debetor1=(TextView) findView(R.id.tv_debetor1);
		tv_debetor2=(TextView) findView(R.id.tv_debetor2);
		tv_debetor3=(TextView) findView(R.id.tv_debetor3);
		tv_debetor4=(TextView) findView(R.id.tv_debetor4);
		tv_debetor5=(TextView) findView(R.id.tv_debetor5);
		tvs=new TextView[]{tv_debetor1,tv_debetor2,tv_debetor3,tv_debetor4,tv_debetor5};
		
		// Only the four filter views get this activity as their listener here; each one opens its
		// own picker in onClick.
		tv_search_type.setOnClickListener(this);
		tv_search_area.setOnClickListener(this);
		tv_search_creditaCount.setOnClickListener(this);
		tv_search_commission.setOnClickListener(this);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		String[] strHis = getHistory();
		
		// Reverses the stored order so the latest search fills the first view; e.g. stored "a#b#c"
		// shows c, b, a in tv_debetor1 to tv_debetor3 and leaves the other two views as the layout
		// set them. The loop relies on saveHistory keeping at most five entries, one per view.
		for(int i=0;i<strHis.length;i++){
			tvs[i].setVisibility(View.VISIBLE);
			tvs[i].setText(strHis[strHis.length-1-i]);
		}
	}
	@Override
	public void onClick(View v) {
		// 防止点了一个按钮之后又点另一个按钮
		if (null != actionSheetDialog && actionSheetDialog.isShowing()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.tv_titlebar_right:
			EventAgent.onEvent(this, "renrenzhui_id17");
			startActivity(NearbyOrderActivity.class);
			break;
			//搜索
		case R.id.btn_search:
			EventAgent.onEvent(this, "renrenzhui_id18");
			debtor = et_search_debtor.getText().toString();
			// The query is saved before the search starts, so it shows on return to this screen.
			// An empty query, or one holding the '#' that joins the history, is not saved.
			saveHistory();

			// The bundle carries every filter field, empty ones included, plus the debtor text
			// exactly as typed; the creditor field is always sent empty.
			Bundle bundle =new Bundle();
			bundle.putString("proviceId", debt_province);
			bundle.putString("cityId", debt_city);
			bundle.putString("countyId", debt_destrict);
			bundle.putString("search_type", debt_type);
			bundle.putString("creditaCount", debt_price);
			bundle.putString("commission", comission_price);
			bundle.putString("et_search_creditor", "");
			bundle.putString("et_search_debtor", debtor);
			Intent intent =new Intent(this , NearbyOrderActivity.class);
			intent.putExtra("bundle", bundle);
			intent.putExtra("from", 1);
			startActivity(intent);
			break;
			//债务人
		case R.id.tv_debetor1:
			// The text is trimmed before the search, and jumpOfHistory then ignores all currently
			// chosen filters.
			jumpOfHistory(tv_debetor1.getText().toString().trim());
			break;
		case R.id.tv_debetor2:
			jumpOfHistory(tv_debetor2.getText().toString().trim());
			break;
		case R.id.tv_debetor3:
			jumpOfHistory(tv_debetor3.getText().toString().trim());
			break;
		case R.id.tv_debetor4:
			jumpOfHistory(tv_debetor4.getText().toString().trim());
			break;
		case R.id.tv_debetor5:
			jumpOfHistory(tv_debetor5.getText().toString().trim());
			break;
			
			//案件类型
		case R.id.tv_search_type:
			final String[] items_orderType = getResources().getStringArray(R.array.search_items_orderType);

				actionSheetDialog = new ActionSheetDialog(SearchActivity.this).builder();
				actionSheetDialog
						.setTitleVisible(false)
						.setCancelable(false)
						.addSheetItems(
								items_orderType,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										// Position 0 clears the type filter; any other position is
										// sent as its index, so choosing the third item sends "2".
										if (which==0) {
											debt_type="";
										}else {
											debt_type = which+"";
										}
										tv_search_type.setText(items_orderType[which]);
									}
								}).show();
			
			break;

			//地区
		case R.id.tv_search_area:
			// The picker is handed the area view; onPick only copies the province, city and
			// district codes it holds into the fields the search sends.
			addressPicker_N.show(SearchActivity.this, new PickListener() {
				
				@Override
				public void onPick() {
					debt_province = addressPicker_N.getProvinceCode();
					debt_city = addressPicker_N.getCityCode();
					debt_destrict = addressPicker_N.getDistrictCode();

				}
			}, tv_search_area);
			break;
			//债务额
		case R.id.tv_search_creditaCount:
			final String[] items_creditaCount = getResources().getStringArray(R.array.search_items_creditaCount);

			actionSheetDialog = new ActionSheetDialog(SearchActivity.this).builder();
			actionSheetDialog.setTitleVisible(false)
					.setCancelable(false)
					.addSheetItems(
							items_creditaCount,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// CommonUtils.getPriceRange turns the sheet position into the
									// range string that the search sends.
									debt_price = CommonUtils.getPriceRange(which);
									tv_search_creditaCount.setText(items_creditaCount[which]);
								}
							}).show();
			
			break;
			//佣金
		case R.id.tv_search_commission:
			// The commission sheet uses the same item list and the same getPriceRange mapping as
			// the debt amount sheet, so equal positions give equal range strings.
			final String[] items_commission = getResources().getStringArray(R.array.search_items_creditaCount);

			actionSheetDialog = new ActionSheetDialog(SearchActivity.this).builder();
			actionSheetDialog.setTitleVisible(false)
					.setCancelable(false)
					.addSheetItems(
							items_commission,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									comission_price = CommonUtils.getPriceRange(which);
									tv_search_commission.setText(items_commission[which]);
								}
							}).show();
			break;
		default:
			break;
		}
	}
	/**
	 * Starts the same search screen as the search button but with every filter cleared, so only
	 * the chosen history name narrows the result; it does not change the stored history.
	 */
	private void jumpOfHistory(String debtor) {
		Bundle bundle =new Bundle();
		bundle.putString("proviceId", "");
		bundle.putString("cityId", "");
		bundle.putString("countyId", "");
		bundle.putString("search_type", "");
		bundle.putString("creditaCount", "");
		bundle.putString("commission", "");
		bundle.putString("et_search_creditor", "");
		bundle.putString("et_search_debtor", debtor);
		Intent intent =new Intent(this , NearbyOrderActivity.class);
		intent.putExtra("bundle", bundle);
		intent.putExtra("from", 1);
		startActivity(intent);
	}
	private void saveHistory() {
		// Nothing is stored for an empty name, or for one holding '#', since that name would split
		// into two entries on read.
		if(!debtor.isEmpty() && !debtor.contains("#")){
			String[] hiss = getHistory();
			for(int i=0;i<hiss.length;i++){
				// A name that is already stored stays where it is, so repeating an old search does
				// not move it to the newest place.
				if(debtor.equals(hiss[i])){
					return ;
				}
			}
			StringBuffer savaHis = new StringBuffer();
			String[] newHis = hiss ;
			// When five names are stored, the oldest one at index 0 is dropped; e.g. "a#b#c#d#e"
			// plus "f" becomes "b#c#d#e#f".
			if(hiss.length>=5){
				newHis = new String[4];
				for(int i=0;i<newHis.length;i++){
					newHis[i] = hiss[i+1];
				}
			}
			for(int i=0;i<newHis.length;i++){
				if(i!=0){
					savaHis.append("#");
				}
				savaHis.append(newHis[i]);
			}
			// With no earlier entries the result is just the new name, without a leading '#'.
			if(savaHis.length()>0){
				savaHis.append("#");
			}
			savaHis.append(debtor);
			SharedPreferences sp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
			// commit writes synchronously, so onResume reads the new entry when the user returns
			// to this screen.
			sp.edit().putString(KEY_HISTORY, savaHis.toString()).commit();
		}
	}
	private String[] getHistory() {
		SharedPreferences sp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
		String his =sp.getString(KEY_HISTORY, "");
		String[] historys;
		// An empty stored string gives a zero-length array instead of one empty entry, so onResume
		// shows nothing.
		if(!his.isEmpty()){
			historys = his.split("#");
		}else{
			historys  = new String[0];
		}
		return historys;
	}
	
}
