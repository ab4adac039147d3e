/*
 * Fills each row of a frozen-funds list from a BillBean, inflating item_frozen when no recycled
 * row is given. The row shows type and name joined by " - ", the amount followed by 元, only the
 * date part of the time, the trade, and the debt id.
 */
package com.app.rrzclient.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.adapter.BaseListAdapter;
import com.app.rrzclient.adapter.ViewHolder;
import com.app.rrzclient.pay.bean.BillBean;
import com.app.rrzclient.utils.CommonUtils;

import java.util.List;

/**
 * 冻结明细列表Adapter
 */
public class FrozenBillAdapter extends BaseListAdapter<BillBean, ListView> {

	public FrozenBillAdapter(Context context, List<BillBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_frozen, null);
		}
		BillBean frozen = list.get(position);

		TextView tv_item_frozen_type = ViewHolder.findView(convertView,
				R.id.tv_item_frozen_type);
		TextView tv_item_frozen_money = ViewHolder.findView(convertView,
				R.id.tv_item_frozen_money);
		TextView tv_item_frozen_account = ViewHolder.findView(convertView,
				R.id.tv_item_frozen_account);
		TextView tv_item_frozen_time = ViewHolder.findView(convertView,
				R.id.tv_item_frozen_time);
		TextView tv_item_frozen_debt = ViewHolder.findView(convertView,
				R.id.tv_item_frozen_debt);
		// 时间 包含 日期和时间，只取日期
		String[] dateAndTime = CommonUtils.split(frozen.getTime(), " ");

		// Type and name are joined by plain string concatenation, so a null from either getter
		// shows as the text "null".
		tv_item_frozen_type.setText(frozen.getType() + " - " + frozen.getName());
		tv_item_frozen_money.setText(frozen.getAmount() + "元");
		// Example: a time of "D T" splits on the space into ["D", "T"], so only "D" is shown.
		tv_item_frozen_time.setText(dateAndTime[0]);
		tv_item_frozen_account.setText(frozen.getTrade());
		tv_item_frozen_debt.setText(frozen.getDebt_id());

		return convertView;
	}
}
