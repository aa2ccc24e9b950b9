/*
 * Plain holder for one cities row. ID and Parent have setters but no getters, so outside code sees
 * them only through toString, which prints all four fields.
 */
package com.lanrono.driver.bean;

/**
 * 本地 cities 表的一行（车型/城市选择）：ID、名称、上级名称和拼音首字母。
 */
public class MyCarModel {
	private int ID;
	private String Name;
	private String Parent;
	private String Char;

	public void setID(int iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setParent(String parent) {
		Parent = parent;
	}

	public String getChar() {
		return Char;
	}

	public void setChar(String c) {
		Char = c;
	}

	@Override
	public String toString() {
		return "MyCarModel{ID=" + ID + ", Name=" + Name + ", Parent=" + Parent + ", Char=" + Char + "}";
	}
}
