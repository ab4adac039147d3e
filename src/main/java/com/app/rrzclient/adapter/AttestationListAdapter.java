/*
 * List adapter that shows each string unchanged in a single text view per row, reusing recycled
 * rows.
 */
package com.app.rrzclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.rrzclient.R;

import java.util.List;

/**
 * 认证信息列表，每行一条“名称: 内容”
 */
public class AttestationListAdapter extends BaseListAdapter<String, ListView> {

	public AttestationListAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_attestation, null);
		}
		TextView tv_item_attestation = ViewHolder.findView(convertView, R.id.tv_item_attestation);
		// Set on every bind, so a reused row never keeps an earlier row's text.
		tv_item_attestation.setText(list.get(position));
		return convertView;
	}
}
