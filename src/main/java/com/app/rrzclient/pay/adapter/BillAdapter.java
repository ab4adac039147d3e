/*
 * Fills each row of a transaction list from a BillBean. The type, amount, time, trade and detail
 * texts are always set. An order row and a debt row are shown or hidden depending on the bill's
 * code string. Rows reuse convertView when given and inflate item_bill otherwise.
 */
package com.app.rrzclient.pay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.adapter.BaseListAdapter;
import com.app.rrzclient.adapter.ViewHolder;
import com.app.rrzclient.pay.bean.BillBean;

import java.util.List;

/**
 * 我的交易Adapter
 */
public class BillAdapter extends BaseListAdapter<BillBean, ListView> {

	public BillAdapter(Context context, List<BillBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_bill, null);
		}
		BillBean bill = list.get(position);

		TextView tv_item_bill_type = ViewHolder.findView(convertView, R.id.tv_item_bill_type);
		TextView tv_item_bill_money = ViewHolder.findView(convertView, R.id.tv_item_bill_money);
		TextView tv_item_bill_account = ViewHolder.findView(convertView, R.id.tv_item_bill_account);
		TextView tv_item_bill_time = ViewHolder.findView(convertView, R.id.tv_item_bill_time);
		TextView tv_item_bill_detail = ViewHolder.findView(convertView, R.id.tv_item_bill_detail);
		TextView tv_item_bill_order = ViewHolder.findView(convertView, R.id.tv_item_bill_order);
		TextView tv_item_bill_debt = ViewHolder.findView(convertView, R.id.tv_item_bill_debt);
		LinearLayout ll_item_bill_order = ViewHolder.findView(convertView, R.id.ll_item_bill_order);
		LinearLayout ll_item_bill_debt = ViewHolder.findView(convertView, R.id.ll_item_bill_debt);

		tv_item_bill_type.setText(bill.getType());
		tv_item_bill_money.setText(bill.getAmount());
		tv_item_bill_time.setText(bill.getTime());
		tv_item_bill_account.setText(bill.getTrade());
		tv_item_bill_detail.setText(bill.getDetail());

		// code 为 3 或 4 时展示订单
		if (TextUtils.equals("3", bill.getCode()) || TextUtils.equals("4", bill.getCode())) {
			// Visibility is set in both branches of each check because a recycled row keeps
			// whatever its previous bill left.
			ll_item_bill_order.setVisibility(View.VISIBLE);
			tv_item_bill_order.setText(bill.getDebt_record_id());
		} else {
			ll_item_bill_order.setVisibility(View.GONE);
		}

		// code 为 1 或 2 时不展示债权
		if (TextUtils.equals("1", bill.getCode()) || TextUtils.equals("2", bill.getCode())) {
			ll_item_bill_debt.setVisibility(View.GONE);
		} else {
			ll_item_bill_debt.setVisibility(View.VISIBLE);
			tv_item_bill_debt.setText(bill.getDebt_id());
		}

		return convertView;
	}
}
