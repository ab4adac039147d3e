// Stand-in for the Aliyun OSS 1.x SDK's service: keeps the global settings (host, ACL, token
// generator, clock, timeouts) and hands out buckets and objects that upload with them.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;

public class OSSService {
	private String hostId;
	private AccessControlList acl;
	private TokenGenerator tokenGenerator;
	/** Set time minus device time, in ms: the request clock runs from the time given. */
	private long clockOffset;
	private ClientConfiguration configuration = new ClientConfiguration();

	OSSService() {
	}

	/** Nothing here needs the context. */
	public void setApplicationContext(Context context) {
	}

	public void setGlobalDefaultHostId(String hostId) {
		this.hostId = hostId;
	}

	public void setGlobalDefaultACL(AccessControlList acl) {
		this.acl = acl;
	}

	/** Requests are always signed by the token generator (ORIGIN_AKSK), the one type used. */
	public void setAuthenticationType(AuthenticationType type) {
	}

	public void setGlobalDefaultTokenGenerator(TokenGenerator tokenGenerator) {
		this.tokenGenerator = tokenGenerator;
	}

	public void setCustomStandardTimeWithEpochSec(long epochSec) {
		clockOffset = epochSec * 1000 - System.currentTimeMillis();
	}

	public void setClientConfiguration(ClientConfiguration configuration) {
		this.configuration = configuration;
	}

	public OSSBucket getOssBucket(String name) {
		return new OSSBucket(name);
	}

	public OSSData getOssData(OSSBucket bucket, String key) {
		return new OSSData(bucket, key, hostId, acl, tokenGenerator, clockOffset, configuration);
	}
}
