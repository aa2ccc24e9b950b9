/*
 * Holds one trip order's details for a driver: passenger identity and contact, start and end
 * addresses, destination coordinates, counts, state codes and a money amount. It holds data only;
 * each accessor reads or writes one field with no validation, and unset fields keep Java defaults
 * except Money. The class is Serializable, so instances can be written with standard Java
 * serialization, and every field is a String or an int.
 */
package com.lanrono.driver.Entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or retyping a field changes that value, and instances serialized before the change will
 * not deserialize afterwards.
 */
public class Waitpay implements Serializable{
    /**
     * Coordinates here and in tolng and tolat are strings, so any numeric use needs parsing by the
     * caller.
     */
    String ChildStarTime,OnDriverLng,OnDriverLat,CreateTime,PassengerPhone,PassengerHead;
    int DriverDemandID;
	  int  orderid;
	  int  PassengerId;
	  int  ChildTravelID;
	  /**
	   * statue, OrderState and IsEvaluation are separate int codes, and nothing here keeps them
	   * consistent with one another.
	   */
	  int  statue;
	  String  sex;
	  String  name;
	  String  username;
	  int  OrderState;
	  String  startaddress;
 	  int IsEvaluation;

	  int  passengerpeoplecount;
	  String  endaddress,  tolng,  tolat;
	  /**
	   * Money starts as an empty string, so getMoney returns "" rather than null on a fresh
	   * object, though setMoney(null) can still store null.
	   */
	  String Money="";
	  
	  public int getIsEvaluation() {
			return IsEvaluation;
	}
		
	  public void setIsEvaluation(int isEvaluation) {
			IsEvaluation = isEvaluation;
	  }

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public String getTolat() {
		return tolat;
	}

	public void setTolat(String tolat) {
		this.tolat = tolat;
	}

	public String getTolng() {
		return tolng;
	}

	public void setTolng(String tolng) {
		this.tolng = tolng;
	}

	public String getMoney() {
		return Money;
	}

	public void setMoney(String money) {
		Money = money;
	}

	public int getPassengerpeoplecount() {
		return passengerpeoplecount;
	}

	public void setPassengerpeoplecount(int passengerpeoplecount) {
		this.passengerpeoplecount = passengerpeoplecount;
	}

	public int getOrderState() {
		return OrderState;
	}

	public void setOrderState(int orderState) {
		OrderState = orderState;
	}

	public int getPassengerId() {
		return PassengerId;
	}

	public void setPassengerId(int passengerId) {
		PassengerId = passengerId;
	}

	public int getStatue() {
		return statue;
	}

	public void setStatue(int statue) {
		this.statue = statue;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getChildTravelID() {
		return ChildTravelID;
	}

	public void setChildTravelID(int childTravelID) {
		ChildTravelID = childTravelID;
	}

	public String getStartaddress() {
		return startaddress;
	}

	public void setStartaddress(String startaddress) {
		this.startaddress = startaddress;
	}

	public String getEndaddress() {
		return endaddress;
	}

	public void setEndaddress(String endaddress) {
		this.endaddress = endaddress;
	}

	public String getChildStarTime() {
		return ChildStarTime;
	}

	public void setChildStarTime(String childStarTime) {
		ChildStarTime = childStarTime;
	}

	public String getOnDriverLng() {
		return OnDriverLng;
	}

	public void setOnDriverLng(String onDriverLng) {
		OnDriverLng = onDriverLng;
	}

	public String getOnDriverLat() {
		return OnDriverLat;
	}

	public void setOnDriverLat(String onDriverLat) {
		OnDriverLat = onDriverLat;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getPassengerPhone() {
		return PassengerPhone;
	}

	public void setPassengerPhone(String passengerPhone) {
		PassengerPhone = passengerPhone;
	}

	public String getPassengerHead() {
		return PassengerHead;
	}

	public void setPassengerHead(String passengerHead) {
		PassengerHead = passengerHead;
	}

	public int getDriverDemandID() {
		return DriverDemandID;
	}

	public void setDriverDemandID(int driverDemandID) {
		DriverDemandID = driverDemandID;
	}
}
