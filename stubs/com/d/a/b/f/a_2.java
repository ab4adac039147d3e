// Stand-in for the WeChat pay request (obfuscated PayReq): c appId, d partnerId, e prepayId,
// f nonceStr, g timeStamp, h packageValue, i sign, j extData.
package com.d.a.b.f;

public class a_2 {
	public String c;
	public String d;
	public String e;
	public String f;
	public String g;
	public String h;
	public String i;
	public String j;
}
