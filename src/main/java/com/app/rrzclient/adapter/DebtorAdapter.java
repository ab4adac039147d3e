/*
 * Lists debtor names, each with a delete icon. Tapping the icon removes the item at that row's
 * position from the adapter's list. It then calls notifyDataSetInvalidated so the list is redrawn.
 */
package com.app.rrzclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.bean.DebtorBean;

import java.util.List;

public class DebtorAdapter extends BaseListAdapter<DebtorBean, ListView>{

	public DebtorAdapter(Context context, List<DebtorBean> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView  = View.inflate(context, R.layout.debtor_info, null);
		}
		final DebtorBean bean = list.get(position);
		
		TextView tv_debt_debtorName = ViewHolder.findView(convertView, R.id.tv_debt_debtorName);
		ImageView iv_debt_debtorDelete = ViewHolder.findView(convertView, R.id.iv_debt_debtorDelete);
		
		tv_debt_debtorName.setText(bean.getDebter_name());
		iv_debt_debtorDelete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// position is the one captured when this row was bound.
				list.remove(position);
				notifyDataSetInvalidated();
			}
		});
		return convertView;
	}
}
