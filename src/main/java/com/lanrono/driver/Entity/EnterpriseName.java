/*
 * Plain holder for one enterprise entry: name, email, head image and short name, plus the letter
 * used to group it in a list.
 */
package com.lanrono.driver.Entity;

/**
 * 企业名称（getenterpriselistbylikename 的 Data 元素，或由 "名称,邮箱,字母,头像,简称" 拆出）。
 * SortLetters 为列表分组用的大写首字母或 "#"。
 */
public class EnterpriseName {
	private String Name;
	private String Email;
	private String Head;
	private String ShortName;
	/**
	 * Expected to hold one uppercase letter or "#", but nothing here enforces that.
	 */
	private String SortLetters;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getHead() {
		return Head;
	}

	public void setHead(String head) {
		Head = head;
	}

	public void setShortName(String shortName) {
		ShortName = shortName;
	}

	public String getSortLetters() {
		return SortLetters;
	}

	public void setSortLetters(String sortLetters) {
		SortLetters = sortLetters;
	}
}
