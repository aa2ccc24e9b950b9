/*
 * Holds one fixed demand record inside a serializable wrapper: DriverLineEntity carries a single
 * nested FixedDemandEntity. The nested type keeps a trip's city, start and end addresses and
 * coordinates, times, counts, ids and flags through plain getters and setters. No accessor
 * validates, converts or derives anything, so each getter returns exactly what its setter last
 * stored, or the Java default (0, 0.0 or null) if that setter was never called.
 */
package com.lanrono.driver.Entity;

import java.io.Serializable;

public class DriverLineEntity implements Serializable {
	/**
	 * Null until setFixedDemand is called, and getFixedDemand returns it unchecked, so callers
	 * must guard against null before reading nested fields.
	 */
	private FixedDemandEntity fixedDemand;

	public void setFixedDemand(FixedDemandEntity fixedDemand) {
		this.fixedDemand = fixedDemand;
	}

	public FixedDemandEntity getFixedDemand() {
		return fixedDemand;
	}

	/**
	 * Static nested, so instances exist without an enclosing DriverLineEntity. It implements
	 * Serializable itself because the wrapper's field must serialize along with it. Neither class
	 * declares serialVersionUID, so the default one is computed from the class shape, and changing
	 * members alters it.
	 */
	public static class FixedDemandEntity implements Serializable {
		private String City;
		/**
		 * Coordinates are stored as raw doubles in four separate fields with no range check or
		 * pairing, so a start latitude can be set without its longitude.
		 */
		private double EndLat;
		private double Distance;
		private double EndLng;
		private String EndAddress;
		private int UserType;
		private int ID;
		/**
		 * Times are kept as unparsed strings, and no format is checked here.
		 */
		private String StartTime;
		private double FixedMoney;
		private int EndOwnerID;
		private String CreateTime;
		private int StartOwnerID;
		private String EndTime;
		private int UserID;
		private int PeopleCount;
		private double StartLng;
		private String StartAddress;
		private int DemandType;
		private double StartLat;
		private int PlanNumber;
		/**
		 * IsGuoQi and IsGuanBi are int, not boolean, so any integer is stored as given. GuoQiTime
		 * is a separate string that setIsGuoQi does not update.
		 */
		private int IsGuoQi;
		private String GuoQiTime;
		private int IsGuanBi;

		public double getFixedMoney() {
			return FixedMoney;
		}

		public void setFixedMoney(double fixedMoney) {
			FixedMoney = fixedMoney;
		}

		public int getID() {
			return ID;
		}

		public void setID(int iD) {
			ID = iD;
		}

		public int getUserID() {
			return UserID;
		}

		public void setUserID(int userID) {
			UserID = userID;
		}

		public String getCity() {
			return City;
		}

		public void setCity(String city) {
			City = city;
		}

		public int getUserType() {
			return UserType;
		}

		public void setUserType(int userType) {
			UserType = userType;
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

		public double getStartLng() {
			return StartLng;
		}

		public void setStartLng(double startLng) {
			StartLng = startLng;
		}

		public double getStartLat() {
			return StartLat;
		}

		public void setStartLat(double startLat) {
			StartLat = startLat;
		}

		public double getEndLng() {
			return EndLng;
		}

		public void setEndLng(double endLng) {
			EndLng = endLng;
		}

		public double getEndLat() {
			return EndLat;
		}

		public void setEndLat(double endLat) {
			EndLat = endLat;
		}

		public String getStartTime() {
			return StartTime;
		}

		public void setStartTime(String startTime) {
			StartTime = startTime;
		}

		public String getEndTime() {
			return EndTime;
		}

		public void setEndTime(String endTime) {
			EndTime = endTime;
		}

		public String getCreateTime() {
			return CreateTime;
		}

		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}

		public int getPeopleCount() {
			return PeopleCount;
		}

		public void setPeopleCount(int peopleCount) {
			PeopleCount = peopleCount;
		}

		public int getStartOwnerID() {
			return StartOwnerID;
		}

		public void setStartOwnerID(int startOwnerID) {
			StartOwnerID = startOwnerID;
		}

		public int getEndOwnerID() {
			return EndOwnerID;
		}

		public void setEndOwnerID(int endOwnerID) {
			EndOwnerID = endOwnerID;
		}

		public double getDistance() {
			return Distance;
		}

		public void setDistance(double distance) {
			Distance = distance;
		}

		public int getIsGuoQi() {
			return IsGuoQi;
		}

		public void setIsGuoQi(int isGuoQi) {
			IsGuoQi = isGuoQi;
		}

		public int getPlanNumber() {
			return PlanNumber;
		}

		public void setPlanNumber(int planNumber) {
			PlanNumber = planNumber;
		}

		public int getDemandType() {
			return DemandType;
		}

		public void setDemandType(int demandType) {
			DemandType = demandType;
		}

		public String getGuoQiTime() {
			return GuoQiTime;
		}

		public void setGuoQiTime(String guoQiTime) {
			GuoQiTime = guoQiTime;
		}

		public int getIsGuanBi() {
			return IsGuanBi;
		}

		public void setIsGuanBi(int isGuanBi) {
			IsGuanBi = isGuanBi;
		}

	}
}
