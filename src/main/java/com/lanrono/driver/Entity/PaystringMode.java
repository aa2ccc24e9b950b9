/*
 * Plain holder for the payment order the server returns: the address of the payment page and the
 * top-up order number.
 */
package com.lanrono.driver.Entity;

/**
 * 在线充值的支付单：Url 是支付页地址，Order 是充值单号（查询支付结果、重新支付都用它）。
 */
public class PaystringMode {
	private String Url;
	private String Order;

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getOrder() {
		return Order;
	}

	public void setOrder(String order) {
		Order = order;
	}
}
