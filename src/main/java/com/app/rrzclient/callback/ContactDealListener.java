/*
 * Callback pair keyed by row position: one method to contact, one to handle that row.
 */
package com.app.rrzclient.callback;

/**
 * 联系/处理某一行的回调（律师委托记录、转让意向列表）
 */
public interface ContactDealListener {

	void onContact(int position);

	void onDeal(int position);
}
