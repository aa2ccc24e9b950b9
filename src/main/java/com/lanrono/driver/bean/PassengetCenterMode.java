/*
 * Describes one cell of the personal-center menu as four plain fields with getters and setters;
 * nothing checks the values, so an unset start stays null and an unset type stays 0.
 */
package com.lanrono.driver.bean;

/**
 * 个人中心菜单的一格：图标、文字、点开的页面；type 随 intent 的 "type" 交给那个页面。
 */
public class PassengetCenterMode {
	private int imageid;
	private String message;
	private Class<?> start;
	private int type;

	public int getImageid() {
		return imageid;
	}

	public void setImageid(int imageid) {
		this.imageid = imageid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Class<?> getStart() {
		return start;
	}

	public void setStart(Class<?> start) {
		this.start = start;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
