/*
 * Single callback that receives the located province, city and district as separate strings.
 */
package com.app.rrzclient.callback;

/**
 * 定位结果回调：省、市、区
 */
public interface LocationListener {

	void loactionChange(String province, String city, String district);
}
