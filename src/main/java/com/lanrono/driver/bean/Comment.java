/*
 * Plain holder for one passenger review. Nothing here parses or checks the time text or the score
 * range.
 */
package com.lanrono.driver.bean;

/**
 * 配合指数页的一条评价：内容、头像、昵称、时间(yyyy/MM/dd HH:mm:ss)、分数和评价人 id。
 */
public class Comment {
	private String content;
	private String head;
	private String name;
	private String time;
	private int start;
	private int passgerid;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getPassgerid() {
		return passgerid;
	}

	public void setPassgerid(int passgerid) {
		this.passgerid = passgerid;
	}
}
