/*
 * Holds one collected or blacklisted passenger: the id, name, head and star from the server, plus
 * a local isshow flag, each with a getter and a setter.
 */
package com.lanrono.driver.bean;

/**
 * 收藏/黑名单里的乘客（getdriverfindcollectmodel 的 Data 数组元素）。isshow 为编辑模式下是否显示删除键。
 */
public class collect {
	private int UserId;
	private String Name;
	private String Head;
	private int Star;
	/**
	 * Starts false, so a new item shows no delete button until setIsshow(true) is called.
	 */
	private boolean isshow;

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getHead() {
		return Head;
	}

	public void setHead(String head) {
		Head = head;
	}

	public int getStar() {
		return Star;
	}

	public void setStar(int star) {
		Star = star;
	}

	public boolean isshow() {
		return isshow;
	}

	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}
}
