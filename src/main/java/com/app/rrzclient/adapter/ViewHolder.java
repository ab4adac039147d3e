/*
 * Caches a list row's child views by id in a SparseArray kept as the row's tag, so repeated
 * lookups skip findViewById.
 */
package com.app.rrzclient.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表条目的控件缓存：控件按 id 存在条目视图的 tag 里
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View view, int id) {
		// The row's tag must hold nothing else, or this cast throws ClassCastException.
		SparseArray<View> views = (SparseArray<View>) view.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			view.setTag(views);
		}
		View child = views.get(id);
		if (child == null) {
			child = view.findViewById(id);
			views.put(id, child);
		}
		return (T) child;
	}
}
