/*
 * Holds one serializable order record: ids and mobiles for both parties, type and state codes,
 * location strings, addresses, money amounts, distance and several flags. Accessors store and
 * return their fields unchanged, except setMoney, which rounds to one decimal place before
 * storing. toString builds a text form from a subset of fields, leaving out the party ids and
 * mobiles, Name, Lng, Lat, CarNumber, type, AllMoney, SubsidyMoney and IsBaoxian.
 */
package com.lanrono.driver.Entity;

import java.io.Serializable;

public class Order implements Serializable {
	private int ID;

	private int TravelType;

	private String Name;

	/**
	 * AllMoney and SubsidyMoney are whole ints, while Money is a float kept to one decimal. The
	 * three amounts are therefore not interchangeable without conversion.
	 */
	private int AllMoney;

	private int SubsidyMoney;

	/**
	 * The party ids are Strings while ID is an int, so comparing them needs conversion.
	 */
	private String PassengerId;

	private String DriverId;

	private String PassengerMobile;

	private String DriverMobile;

	private int State;

	private int PayType;

	/**
	 * Lng and Lat are Strings, not numbers, so any text is accepted and nothing is parsed here.
	 */
	private String Lng;

	private String Lat;

	private String StartAddress;

	private String EndAddress;

	private String VoiceFile;

	private float Money;

	private String CreateTime;

	private String StartTime;

	/**
	 * This lower-case type is distinct from TravelType and DemandType, and getType and setType
	 * reach only this field.
	 */
	private int type;

	/**
	 * IsBaoxian and IsBaoXian are two independent fields whose names differ only in the case of X.
	 * getIsBaoxian/setIsBaoxian and getIsBaoXian/setIsBaoXian each touch only their own field, and
	 * toString prints only IsBaoXian.
	 */
	private int IsBaoxian;
	 
	private double Distance;
	
	 
	public double getDistance() {
		return Distance;
	}

	public void setDistance(double distance) {
		Distance = distance;
	}

	private boolean IsDaoDa;
	
	private int IsBaoXian;
	 
	private int PeopleCount;
	
	private int DemandType;
	
	private String CarNumber;
 
	@Override
	public String toString() {
		return "Order [ID=" + ID + ", TravelType=" + TravelType + ", VoiceFile=" + VoiceFile + ", DemandType="
				+ DemandType + ", PeopleCount=" + PeopleCount + ", Distance=" + Distance + ", Money=" + Money
				+ ", PayType=" + PayType + ", State=" + State + ", CreateTime=" + CreateTime + ", IsDaoDa=" + IsDaoDa
				+ ", StartAddress=" + StartAddress + ", EndAddress=" + EndAddress + ", StartTime="+StartTime+", IsBaoXian="+IsBaoXian+"]";
	}

	

	public int getTravelType() {
		return TravelType;
	}

	public void setTravelType(int travelType) {
		TravelType = travelType;
	}

 
	public int getPeopleCount() {
		return PeopleCount;
	}

	public void setPeopleCount(int peopleCount) {
		PeopleCount = peopleCount;
	}

	public int getAllMoney() {
		return AllMoney;
	}

	public void setAllMoney(int allMoney) {
		AllMoney = allMoney;
	}

	public int getIsBaoXian() {
		return IsBaoXian;
	}

	public void setIsBaoXian(int isBaoXian) {
		IsBaoXian = isBaoXian;
	}

	public boolean isIsDaoDa() {
		return IsDaoDa;
	}

	public void setIsDaoDa(boolean isDaoDa) {
		IsDaoDa = isDaoDa;
	}

	public int getPayType() {
		return PayType;
	}

	public void setPayType(int payType) {
		PayType = payType;
	}

	public int getSubsidyMoney() {
		return SubsidyMoney;
	}

	public void setSubsidyMoney(int subsidyMoney) {
		SubsidyMoney = subsidyMoney;
	}

	public String getPassengerId() {
		return PassengerId;
	}

	public void setPassengerId(String passengerId) {
		PassengerId = passengerId;
	}

	public String getDriverId() {
		return DriverId;
	}

	public void setDriverId(String driverId) {
		DriverId = driverId;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getPassengerMobile() {
		return PassengerMobile;
	}

	public void setPassengerMobile(String passengerMobile) {
		PassengerMobile = passengerMobile;
	}

	public String getDriverMobile() {
		return DriverMobile;
	}

	public void setDriverMobile(String driverMobile) {
		DriverMobile = driverMobile;
	}

	public String getLng() {
		return Lng;
	}

	public void setLng(String lng) {
		Lng = lng;
	}

	public String getLat() {
		return Lat;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCarNumber() {
		return CarNumber;
	}

	public void setCarNumber(String carNumber) {
		CarNumber = carNumber;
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
		// Math.round on a float returns an int and rounds halves upward. So 12.36 becomes 123.6,
		// then 124, then 12.4, and -2.25 becomes -22.5, then -22, then -2.2. Amounts whose tenths
		// exceed Integer.MAX_VALUE are clamped to it.
		float f = (float) (Math.round(money * 10) / 10.0);// 四舍五入保留1位小数
		Money = f;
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
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDemandType() {
		return DemandType;
	}

	public void setDemandType(int demandType) {
		DemandType = demandType;
	}
	


	public int getIsBaoxian() {
		return IsBaoxian;
	}

	public void setIsBaoxian(int isBaoxian) {
		IsBaoxian = isBaoxian;
	}

	public Order() {
		super();
	}

}
