// Stand-in for the OPPO game center SDK's pay request.
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
	final String order;
	final String attach;
	final int amount;
	String productDesc;
	String productName;
	String callbackUrl;
	String serverOrder;

	public PayInfo(String order, String attach, int amount) {
		this.order = order;
		this.attach = attach;
		this.amount = amount;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public void setOrder(String serverOrder) {
		this.serverOrder = serverOrder;
	}

	@Override
	public String toString() {
		return "order=" + order + " serverOrder=" + serverOrder + " amount=" + amount + " product=" + productName + " callback=" + callbackUrl;
	}
}
