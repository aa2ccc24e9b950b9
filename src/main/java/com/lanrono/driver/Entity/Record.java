/*
 * Plain holder for one wallet transaction: its remark, its amount and its time string.
 */
package com.lanrono.driver.Entity;

/**
 * 钱包流水（record 的 Data 元素）：说明、金额（负数为支出）、时间 yyyy/MM/dd HH:mm:ss。
 */
public class Record {
	private String Remarks;
	/**
	 * The amount is a float, so a value such as 0.1 is stored approximately; its sign gives the
	 * direction.
	 */
	private float Money;
	private String CreateTime;

	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

	public float getMoney() {
		return Money;
	}

	public void setMoney(float money) {
		Money = money;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
}
