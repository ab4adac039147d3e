// Stand-in for the Aliyun OSS 1.x SDK's object ACL; sent as the x-oss-object-acl header.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
	PUBLIC_READ
}
