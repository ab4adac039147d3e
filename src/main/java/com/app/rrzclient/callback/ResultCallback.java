/*
 * Async result callback: the result is untyped, iError carries an error code, and the handler may
 * throw.
 */
package com.app.rrzclient.callback;

/**
 * 下载等异步任务的结果回调
 */
public interface ResultCallback {

	void onGetResult(Object result, int iError) throws Exception;
}
