/*
 * Serializable, getter-only holder for payment parameters. The WeChat order fields and the Alipay
 * payInfo string share one class, and whichever the source omits stays null.
 */
package com.app.rrzclient.bean;

import java.io.Serializable;

/**
 * 支付参数：微信支付的订单字段，或支付宝的 payInfo 订单串
 */
public class WxPay implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appId;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timeStamp;
	/**
	 * "package" is a Java keyword, hence the name packageValue.
	 */
	private String packageValue;
	private String sign;
	private String payInfo;

	public String getAppId() {
		return appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getSign() {
		return sign;
	}

	public String getPayInfo() {
		return payInfo;
	}
}
