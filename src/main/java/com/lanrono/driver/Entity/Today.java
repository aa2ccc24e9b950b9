/*
 * Holds two int totals, OrderNumber and Money, through plain getters and setters; both are 0 until
 * set.
 */
package com.lanrono.driver.Entity;

public class Today {

	private int OrderNumber;
	private int Money;

	public int getOrderNumber() {
		return OrderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		OrderNumber = orderNumber;
	}

	public int getMoney() {
		return Money;
	}

	public void setMoney(int money) {
		Money = money;
	}

}
