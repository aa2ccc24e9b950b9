/*
 * Holds one order summary with ids, type codes, addresses, a float Money and two display strings,
 * messageTip and stateTip. Three constructors decide which fields start filled. The no-argument
 * one leaves everything at defaults, the one-argument one sets only messageTip, and the
 * five-argument one sets the two tips plus start time and both addresses. All other fields come
 * from setters.
 */
package com.lanrono.driver.Entity;

public class MainOrder {

	private int ID;

	private int DriverId;

	private int TravelType;

	private String Name;

	private String StartAddress;

	private String EndAddress;

	private String VoiceFile;

	private int State;

	/**
	 * Money is a float, and setMoney stores it unrounded, unlike the rounding setter in Order.
	 */
	private float Money;

	private String CreateTime;

	private String StartTime;

	private int Type;

	private String messageTip;
	
	private String stateTip;

	private int DemandType;

	/**
	 * Every other field stays 0 or null, so an ID of 0 cannot be told apart from an unset ID.
	 */
	public MainOrder(String messageTip) {
		this.messageTip = messageTip;
	}

	public String getStateTip() {
		return stateTip;
	}

	public void setStateTip(String stateTip) {
		this.stateTip = stateTip;
	}

	/**
	 * Argument order is messageTip, stateTip, StartTime, StartAddress, EndAddress. All are
	 * Strings, so swapping two still compiles and only shows up as wrong text.
	 */
	public MainOrder(String messageTip, String stateTip,String StartTime,String StartAddress,String EndAddress) {
		super();
		this.stateTip = stateTip;
		this.messageTip = messageTip;
		this.StartTime=StartTime;
		this.StartAddress=StartAddress;
		this.EndAddress=EndAddress;
	}

	public String getMessageTip() {
		return messageTip;
	}

	public void setMessageTip(String messageTip) {
		this.messageTip = messageTip;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getDriverId() {
		return DriverId;
	}

	public void setDriverId(int driverId) {
		DriverId = driverId;
	}

	public int getTravelType() {
		return TravelType;
	}

	public void setTravelType(int travelType) {
		TravelType = travelType;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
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

	public String getVoiceFile() {
		return VoiceFile;
	}

	public void setVoiceFile(String voiceFile) {
		VoiceFile = voiceFile;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public float getMoney() {
		return Money;
	}

	public void setMoney(float money) {
		Money = money;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getDemandType() {
		return DemandType;
	}

	public void setDemandType(int demandType) {
		DemandType = demandType;
	}

	public MainOrder() {
		super();
	}

}
