// Stand-in for the Aliyun OSS 1.x SDK's authentication type (ORIGIN_AKSK: a token generator signs).
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {
	ORIGIN_AKSK
}
