/*
 * Two tap callbacks, each given the tapped item's position in its list.
 */
package com.app.rrzclient.callback;

/**
 * 首页轮播图的点击回调
 */
public interface ItemClickListener {

	void imgClick(int position);

	void orderClick(int position);
}
