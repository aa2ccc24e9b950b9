package com.lanrono.driver.bean;

/**
 * 服务器应答：HTTP 接口与 socket 每行消息都是 {"Success":bool,"Msg":str,"Data":任意,"Action":str}。
 * Data 由 fastjson 填成 JSONObject/JSONArray/数字/字符串，调用方 toString() 后再解析；
 * SocketOrderList 也用它在本地转交 PushMode。Action 只有 socket 消息带。
 */
public class ReturnMode {
	private Boolean Success;
	private String Msg;
	private Object Data;
	private String Action;

	public Boolean getSuccess() {
		return Success;
	}

	public void setSuccess(Boolean success) {
		Success = success;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public Object getData() {
		return Data;
	}

	public void setData(Object data) {
		Data = data;
	}

	public String getAction() {
		return Action;
	}

	public void setAction(String action) {
		Action = action;
	}

	@Override
	public String toString() {
		return "ReturnMode{Action=" + Action + ", Success=" + Success + ", Msg=" + Msg + ", Data=" + Data + "}";
	}
}
