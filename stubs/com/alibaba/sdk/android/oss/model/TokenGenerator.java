// Stand-in for the Aliyun OSS 1.x SDK's request signer: gives the Authorization value for a request.
package com.alibaba.sdk.android.oss.model;

public interface TokenGenerator {
	String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource);
}
