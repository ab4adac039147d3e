/*
 * Lists the user's saved bank cards in one of two modes chosen by the "from" intent extra. In mode
 * 0 a long press offers deletion, which is refused while fewer than two cards are listed; in mode
 * 1 a tap returns the chosen card to the caller. The list is cleared and fetched again in every
 * onResume, so cards added in Activity_Add_Bank appear on return. Fetch (action id 0) and delete
 * (action id 1) share the success and error callbacks, and a successful delete triggers another
 * fetch.
 */
package com.app.rrzclient.pay.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.pay.adapter.BankAdapter;
import com.app.rrzclient.pay.bean.BankBean;
import com.app.rrzclient.utils.ActionSheetDialog;
import com.app.rrzclient.utils.ActionSheetDialog.OnSheetItemClickListener;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Bank extends BaseActivity implements
		AdapterView.OnItemLongClickListener, RequestManager.RequestListener {
	private TextView tv_titlebar_left, tv_titlebar_right;
	private ListView lv_bank;
	private int from = 0; // 0==管理银行账户(长按删除) 1==选择银行账户并返回结果
	private BankAdapter adapter;
	/**
	 * banks is the same list the adapter shows, and each change to it is followed by
	 * notifyDataSetChanged so the rows match.
	 */
	private List<BankBean> banks = new ArrayList<BankBean>();

	@Override
	public void onCreate(SharedPreferences sp,
			FragmentManager fragmentManager, Bundle savedInstanceState) {
		setContentView(R.layout.activity_bank);
		init();
	}

	private void init() {
		from = getIntent().getIntExtra("from", 0);
		findViewById();
	}

	protected void findViewById() {
		tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_titlebar_right = (TextView) findViewById(R.id.tv_titlebar_right);
		lv_bank = (ListView) findViewById(R.id.lv_bank);
		setListner();
	}

	private void setListner() {
		tv_titlebar_left.setOnClickListener(this);
		tv_titlebar_right.setOnClickListener(this);
		adapter = new BankAdapter(this, banks);
		adapter.setMode(from);
		lv_bank.setAdapter(adapter);
		lv_bank.setDivider(null);
		lv_bank.setFocusable(false);
		lv_bank.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int index, long id) {
				// Only mode 0 opens the delete sheet; returning true in either mode consumes the
				// long press, so it is not also treated as a tap.
				if (from == 0) {
					new ActionSheetDialog(Activity_Bank.this)
					.builder()
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItems(getResources().getStringArray(R.array.delete),
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									switch (which) {
									case 0:
										// The size is read when the sheet item is chosen; with one
										// card listed a toast is shown and nothing is sent.
										if (banks.size() < 2) {
											BaseToast.showText(
													Activity_Bank.this,
													getString(R.string.msg_error_onecard_here))
													.show();
											return;
										}
										// index is the row that was long-pressed, so that row's
										// card number is the one sent for removal.
										deleteData(banks.get(index)
												.getCard_number());
										break;
									}
								}
							}).show();
				}
				return true;
			}
		});
		lv_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (from) {
				case 1:
					Intent data = new Intent();
					// The BankBean is cast to Serializable to travel as the "bank" extra, returned
					// with RESULT_OK.
					data.putExtra("bank", (Serializable) banks.get(position));
					Activity_Bank.this.setResult(RESULT_OK, data);
					finish();
					break;
				}
			}

		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.tv_titlebar_right:
			startActivity(Activity_Add_Bank.class);
			break;

		}
	}

	@Override
	protected void onResume() {
		// Clearing before the request leaves the list empty on screen until the reply arrives.
		banks.clear();
		adapter.notifyDataSetChanged();
		requestData();
		super.onResume();
	}

	private void requestData() {
		JSONObject jsonObject = new JSONObject();
		// An empty JSON body is posted; the URL and action id 0 alone mark this as the card-list
		// request.
		postJson(ApiUrls.customZhuipayBankAccountUrl, jsonObject, this, 0);
	}

	/**
	 * 删除
	 * 
	 * @param card_number
	 */
	private void deleteData(String card_number) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("card_number", card_number);
		} catch (Exception e) {
			e.printStackTrace();
		}
		postJson(ApiUrls.customZhuipayBankRemoveUrl, jsonObject, this, 1);
	}

	@Override
	public void onRequest() {
		LoadingDialog.showLoadingWithMessage(this, "数据获取中,请稍后...");
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
		LoadingDialog.dismissLoading();
		// The list is cleared for every reply, including delete replies and non-200 replies, so a
		// rejected fetch leaves it empty and a delete is followed by a fresh fetch.
		banks.clear();
		adapter.notifyDataSetChanged();
		if ("200".equals(rInfo.getStatus())) {
			switch (actionId) {
			case 0:
				// Here object is handled as a JSONArray of card objects, converted to BankBean
				// entries.
				banks.addAll(CommonUtils.jsonArrayToList((JSONArray) object,
						BankBean.class));
				adapter.notifyDataSetChanged();
				break;
			case 1:
				requestData();
				break;
			}
		} else {
			BaseToast.showText(this, rInfo.getMsg()).show();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this))
				.show();
	}

}
