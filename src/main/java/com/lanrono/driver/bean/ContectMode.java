/*
 * Plain envelope whose six properties become the JSON keys. data is an Object, so any payload bean
 * or map can be nested in it and is serialized through its own getters.
 */
package com.lanrono.driver.bean;

/**
 * socket 请求信封，MyData/DriverConnect 填好后由 fastjson 按 getter 序列化，
 * 键为 action、data、timestamp、source、vision、sign。
 */
public class ContectMode {
	private String action;
	private Object data;
	private String timestamp;
	private String source;
	private String vision;
	/**
	 * The caller that builds the envelope fills this in; this class neither computes nor checks
	 * it.
	 */
	private String sign;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getVision() {
		return vision;
	}

	public void setVision(String vision) {
		this.vision = vision;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
