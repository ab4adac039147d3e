package com.app.rrzclient.callback;

import com.app.rrzclient.bean.JsClickInfo;

/**
 * 网页通过 JS 桥发来的点击事件（AdvancedWebView 在主线程回调）
 */
public interface JsClickListener {

	void onJSClick(JsClickInfo jsInfo);
}
