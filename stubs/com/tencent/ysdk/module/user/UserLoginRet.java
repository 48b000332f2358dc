// Stand-in for YSDK's login result.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
	public int flag = 3100;
	public int platform;
	public String open_id = "";
	public String pf = "";
	public String pf_key = "";
	public String accessToken = "";
	public String payToken = "";

	public String getAccessToken() {
		return accessToken;
	}

	public String getPayToken() {
		return payToken;
	}
}
