/*
 * Plain holder for one taxi company's numeric ID and its display name, read back through getters.
 */
package com.lanrono.driver.Entity;

/**
 * 出租车公司：action "companys" 按城市返回的一项，选中后把 ID 和名称交回注册页。
 */
public class Company {
	private int ID;
	private String Company;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}
}
