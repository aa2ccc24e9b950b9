/*
 * Plain holder for one bank entry, with a numeric id, a name and its firstBig value, read and
 * written only through getters and setters.
 */
package com.lanrono.driver.bean;

/**
 * 本地 bank 表的一行：id、银行名和拼音首字母(firstBig)。
 */
public class Banks {
	private int id;
	private String name;
	private String firstBig;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstBig() {
		return firstBig;
	}

	public void setFirstBig(String firstBig) {
		this.firstBig = firstBig;
	}
}
