/*
 * Plain holder for one system notice: its text and its creation time, kept as the server's string
 * and not parsed into a date.
 */
package com.lanrono.driver.Entity;

/**
 * 系统通知：action "messages" 返回列表中的一条。CreateTime 形如 "yyyy/MM/dd HH:mm:ss"。
 */
public class Message {
	private String Content;
	private String CreateTime;

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
}
