/*
 * Holds the fields of one chosen-driver message as a Serializable value object, so the whole
 * object can be put in an Intent. It has only getters and setters and no logic.
 */
package com.lanrono.driver.bean;

import java.io.Serializable;

/**
 * socket CheckDriver 消息的 Data：乘客选中本司机后的订单信息。
 * 经 Intent 的 "modedriver" 传给 GetCaseSuccess。DemandType 2 为预约。
 */
public class CheckDriver implements Serializable {
	private String OrderId;
	/**
	 * The order kind is an int here, while OrderDialog compares PushMode's Type as the string "1".
	 */
	private int DemandType;
	/**
	 * Coordinates are kept as text; callers parse them if they need numbers.
	 */
	private String Lat;
	private String Lng;
	private String StartAddress;
	private String EndAddress;
	private String StartTime;
	private String Mobile;
	private String Name;
	private String Head;
	/**
	 * Money is a float while Subsidymoney is an int, so the subsidy holds whole units only.
	 */
	private float Money;
	private int Subsidymoney;
	private String VoiceFile;

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public int getDemandType() {
		return DemandType;
	}

	public void setDemandType(int demandType) {
		DemandType = demandType;
	}

	public String getLat() {
		return Lat;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	public String getLng() {
		return Lng;
	}

	public void setLng(String lng) {
		Lng = lng;
	}

	public String getStartAddress() {
		return StartAddress;
	}

	public void setStartAddress(String startAddress) {
		StartAddress = startAddress;
	}

	public String getEndAddress() {
		return EndAddress;
	}

	public void setEndAddress(String endAddress) {
		EndAddress = endAddress;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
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

	public float getMoney() {
		return Money;
	}

	public void setMoney(float money) {
		Money = money;
	}

	public int getSubsidymoney() {
		return Subsidymoney;
	}

	public void setSubsidymoney(int subsidymoney) {
		Subsidymoney = subsidymoney;
	}

	public String getVoiceFile() {
		return VoiceFile;
	}

	public void setVoiceFile(String voiceFile) {
		VoiceFile = voiceFile;
	}
}
