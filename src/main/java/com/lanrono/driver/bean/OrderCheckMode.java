/*
 * Data holder for one order grabbed by another driver, as carried in a socket message. It has
 * eight plain fields, each with a getter and a setter, and no validation or conversion, so every
 * value is read back exactly as it was set.
 */
package com.lanrono.driver.bean;

/**
 * socket DemandCheckDriver 消息的 Data：别的司机抢到的单，首页列表显示最近三条。
 * Type、DemandType 是数字字符串；EndAddress 以 http 开头时是语音地址。
 */
public class OrderCheckMode {
	private String Car;
	private String DemandType;
	/**
	 * Both amounts are doubles, and the setters store them exactly as passed, unrounded.
	 */
	private double DriverMoney;
	private String EndAddress;
	private double Money;
	private String StartAddress;
	/**
	 * The start time is kept as the received text; nothing in this class parses or checks it.
	 */
	private String StartTime;
	private String Type;

	public String getCar() {
		return Car;
	}

	public void setCar(String car) {
		Car = car;
	}

	public String getDemandType() {
		return DemandType;
	}

	public void setDemandType(String demandType) {
		DemandType = demandType;
	}

	public double getDriverMoney() {
		return DriverMoney;
	}

	public void setDriverMoney(double driverMoney) {
		DriverMoney = driverMoney;
	}

	public String getEndAddress() {
		return EndAddress;
	}

	public void setEndAddress(String endAddress) {
		EndAddress = endAddress;
	}

	public double getMoney() {
		return Money;
	}

	public void setMoney(double money) {
		Money = money;
	}

	public String getStartAddress() {
		return StartAddress;
	}

	public void setStartAddress(String startAddress) {
		StartAddress = startAddress;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}
}
