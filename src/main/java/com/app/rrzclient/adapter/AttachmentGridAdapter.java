/*
 * Grid adapter over image URL strings that reuses recycled cells. On every bind it asks the shared
 * image loader to show that URL in the cell's ImageView, using the shared display options.
 */
package com.app.rrzclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.rrzclient.R;
import com.app.rrzclient.utils.ImageUtils2;

import java.util.List;

/**
 * 日志附件图片的网格，每格显示一张网络图片
 */
public class AttachmentGridAdapter extends BaseListAdapter<String, GridView> {

	public AttachmentGridAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated only when no recycled cell is offered; displayImage runs on every bind, so a
		// reused cell is pointed at its new URL.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_published_grid, null);
		}
		ImageView item_grid_image = ViewHolder.findView(convertView, R.id.item_grid_image);
		ImageUtils2.imageLoader.displayImage(list.get(position), item_grid_image, ImageUtils2.displayOptions);
		return convertView;
	}
}
