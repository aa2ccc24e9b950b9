/*
 * Carries one person row with two int ids and four strings (Name, EdyName, Head, Mobile) through
 * plain accessors. It is Serializable, and unset fields read back as 0 or null.
 */
package com.lanrono.driver.Entity;

import java.io.Serializable;

public class EmployeeByDepartmentIDPagerListEntity implements Serializable {
	private int AAUserId;
	private int AAUserType;
	private String Name;
	private String EdyName;
	private String Head;
	private String Mobile;
	
	public int getAAUserId() {
		return AAUserId;
	}
	public void setAAUserId(int aAUserId) {
		AAUserId = aAUserId;
	}
	public int getAAUserType() {
		return AAUserType;
	}
	public void setAAUserType(int aAUserType) {
		AAUserType = aAUserType;
	}
	/**
	 * Setters store their arguments as given, and nothing is trimmed or checked.
	 */
	public void setName(String Name) {
		this.Name = Name;
	}

	public void setEdyName(String EdyName) {
		this.EdyName = EdyName;
	}

	public void setHead(String Head) {
		this.Head = Head;
	}

	public void setMobile(String Mobile) {
		this.Mobile = Mobile;
	}

	public String getName() {
		return Name;
	}

	public String getEdyName() {
		return EdyName;
	}

	public String getHead() {
		return Head;
	}

	public String getMobile() {
		return Mobile;
	}
}
