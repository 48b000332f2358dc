// Stand-in for the shell's trade info, filled by the game.
package com.eltabex.net;

public class YwSyTradeInfo {
	public String money;
	public String callbackInfo;
	public String roleId;
	public String productName;
	public String productDescription;
	public String curtype;
}
