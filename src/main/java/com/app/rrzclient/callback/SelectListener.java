/*
 * One-method callback that receives the chosen file's path as a string.
 */
package com.app.rrzclient.callback;

/**
 * 选中一个文件路径后的回调
 */
public interface SelectListener {

	void onSelect(String path);
}
