/*
 * Checks at runtime whether the Alipay and WeChat payment SDK classes can be found.
 */
package com.eltabex.sdk;

public class Check
{
	/**
	 * 是否自带了支付宝的 SDK
	 */
	public static boolean supportSdkAlipay()
	{
		return Utility.classExists("com.alipay.sdk.app.PayTask");
	}
	
	
	public static boolean supportSdkWxpay()
	{
		return Utility.classExists("com.tencent.mm.opensdk.modelpay.PayReq");
	}
	
}
