/*
 * Plain holder for one insurance policy record. All fields are strings with getters and setters
 * and no checks, so the start time stays in whatever text form it arrives.
 */
package com.lanrono.driver.bean;

/**
 * 行程意外险保单（action "getinsurance"）：保单号、被保人、出发地、起保时间、接收保单的邮箱。
 */
public class Insurance {
	/**
	 * For bean-style mapping the getter and setter names define the property name, so renaming
	 * them renames the property.
	 */
	private String InsuranseKey;
	private String Name;
	private String StartAddress;
	private String InsuranceStartTime;
	private String Email;

	public String getInsuranseKey() {
		return InsuranseKey;
	}

	public void setInsuranseKey(String insuranseKey) {
		InsuranseKey = insuranseKey;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getStartAddress() {
		return StartAddress;
	}

	public void setStartAddress(String startAddress) {
		StartAddress = startAddress;
	}

	public String getInsuranceStartTime() {
		return InsuranceStartTime;
	}

	public void setInsuranceStartTime(String insuranceStartTime) {
		InsuranceStartTime = insuranceStartTime;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}
}
