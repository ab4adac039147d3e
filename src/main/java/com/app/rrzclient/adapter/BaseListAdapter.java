/*
 * Base for list adapters that keep a context and a list. Count, items and ids come from that list,
 * with the position as the id, and setList swaps the list and redraws.
 */
package com.app.rrzclient.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类：子类只需实现 getView
 */
public abstract class BaseListAdapter<T, V> extends BaseAdapter {

	protected Context context;
	protected List<T> list;

	public BaseListAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<T> list) {
		this.list = list;
		// Notifies at once so attached views redraw from the new list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so views ask for no items.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
