// Stand-in for the Aliyun OSS 1.x SDK's connection settings (timeouts in ms).
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {
	private int connectTimeout;
	private int socketTimeout;

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	/** Uploads run one after another here, so one connection is used at a time. */
	public void setMaxConnections(int maxConnections) {
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}
}
