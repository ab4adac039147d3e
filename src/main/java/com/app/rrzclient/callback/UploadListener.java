/*
 * Upload outcome callbacks; both success and failure receive an array of file paths.
 */
package com.app.rrzclient.callback;

/**
 * 文件上传结果回调，参数为各文件上传后的路径
 */
public interface UploadListener {

	void onUploadSuccess(String[] paths);

	void onUploadFailure(String[] paths);
}
