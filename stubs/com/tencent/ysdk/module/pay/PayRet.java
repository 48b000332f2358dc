// Stand-in for YSDK's recharge result: the billing stand-in always answers unpaid.
package com.tencent.ysdk.module.pay;

public class PayRet {
	public static final int PAYSTATE_PAYSUCC = 0;
	public static final int PAYSTATE_PAYCANCEL = 1;

	public int flag;
	public int payState = PAYSTATE_PAYCANCEL;
	public String msg = "";
}
