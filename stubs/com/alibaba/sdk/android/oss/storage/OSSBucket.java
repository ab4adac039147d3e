// Stand-in for the Aliyun OSS 1.x SDK's bucket: a named container of objects.
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {
	final String name;

	public OSSBucket(String name) {
		this.name = name;
	}
}
