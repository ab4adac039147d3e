// Stand-in for the Aliyun OSS 1.x SDK's upload error.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {

	public OSSException(String message) {
		super(message);
	}
}
