/*
 * Shows one row per AttationBean with its nickname, time and avatar. The avatar is loaded through
 * the shared ImageUtils2 loader with the shared display options. Rows are recycled: a layout is
 * inflated only when convertView is null, and child views are looked up through
 * ViewHolder.findView.
 */
package com.app.rrzclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.bean.AttationBean;
import com.app.rrzclient.utils.ImageUtils2;

import java.util.List;

public class AttentionAdapter extends BaseListAdapter<AttationBean, ListView>{
	private LayoutInflater inflater = null;
	public AttentionAdapter(Context context, List<AttationBean> list) {
		super(context, list);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// Inflating with a null parent means the item layout's root layout params are not
			// applied from a parent.
			convertView  = inflater.inflate(R.layout.item_attation, null);
		}
		AttationBean bean = list.get(position);
		TextView tv_item_nick = ViewHolder.findView(convertView, R.id.tv_item_nick);
		TextView tv_item_time = ViewHolder.findView(convertView, R.id.tv_item_time);
		ImageView iv_item_avatar = ViewHolder.findView(convertView, R.id.iv_item_avatar);
		
		tv_item_nick.setText(bean.getNick());
		tv_item_time.setText(bean.getTime());
		
		// Each bind hands the loader this row's URL, so a recycled row gets its avatar replaced
		// instead of keeping the previous one.
		ImageUtils2.imageLoader.displayImage(bean.getFace_uri(), iv_item_avatar, ImageUtils2.displayOptions);
		
		return convertView;
	}
}
