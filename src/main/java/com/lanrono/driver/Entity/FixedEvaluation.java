/*
 * Groups an evaluation record from three parts: a CollectType int, one
 * PassengerToDriverEvaluationEntity with driver, order, car and contact details, and a list of
 * GetLabelDataListEntity labels, each with text, a star value and two boolean flags. The three
 * outer members are plain references set and read independently, so either object part can be
 * null. None of the three types implements Serializable.
 */
package com.lanrono.driver.Entity;

import java.util.List;

public class FixedEvaluation {
	private int CollectType;

	private PassengerToDriverEvaluationEntity PassengerToDriverEvaluation;
	/**
	 * The getter returns this same list object, so a caller that adds or removes labels through it
	 * changes this evaluation's contents.
	 */
	private List<GetLabelDataListEntity> GetLabelDataList;

	public void setPassengerToDriverEvaluation(
			PassengerToDriverEvaluationEntity PassengerToDriverEvaluation) {
		this.PassengerToDriverEvaluation = PassengerToDriverEvaluation;
	}

	public void setCollectType(int CollectType) {
		this.CollectType = CollectType;
	}

	public void setGetLabelDataList(
			List<GetLabelDataListEntity> GetLabelDataList) {
		this.GetLabelDataList = GetLabelDataList;
	}

	public PassengerToDriverEvaluationEntity getPassengerToDriverEvaluation() {
		return PassengerToDriverEvaluation;
	}

	public int getCollectType() {
		return CollectType;
	}

	public List<GetLabelDataListEntity> getGetLabelDataList() {
		return GetLabelDataList;
	}

	/**
	 * Mixes ids and money with display strings. Money is a double and DriverScore an int, and both
	 * are stored without rounding or range checks.
	 */
	public static class PassengerToDriverEvaluationEntity {
		private int DriverID;
		private int DriverScore;
		private int OrderID;
		private double Money;
		private int ChildTravelID;
		private String Car;
		private String CarNumber;
		private String Name;
		private String Sex;
		private String Head;
		private String Mobile;

		public void setDriverID(int DriverID) {
			this.DriverID = DriverID;
		}

		public void setDriverScore(int DriverScore) {
			this.DriverScore = DriverScore;
		}

		public void setOrderID(int OrderID) {
			this.OrderID = OrderID;
		}

		public void setMoney(double Money) {
			this.Money = Money;
		}

		public void setChildTravelID(int ChildTravelID) {
			this.ChildTravelID = ChildTravelID;
		}

		public void setCar(String Car) {
			this.Car = Car;
		}

		public void setCarNumber(String CarNumber) {
			this.CarNumber = CarNumber;
		}

		public void setName(String Name) {
			this.Name = Name;
		}

		public void setSex(String Sex) {
			this.Sex = Sex;
		}

		public void setHead(String Head) {
			this.Head = Head;
		}

		public void setMobile(String Mobile) {
			this.Mobile = Mobile;
		}

		public int getDriverID() {
			return DriverID;
		}

		public int getDriverScore() {
			return DriverScore;
		}

		public int getOrderID() {
			return OrderID;
		}

		public double getMoney() {
			return Money;
		}

		public int getChildTravelID() {
			return ChildTravelID;
		}

		public String getCar() {
			return Car;
		}

		public String getCarNumber() {
			return CarNumber;
		}

		public String getName() {
			return Name;
		}

		public String getSex() {
			return Sex;
		}

		public String getHead() {
			return Head;
		}

		public String getMobile() {
			return Mobile;
		}
	}

	public static class GetLabelDataListEntity {
		private boolean isDelete;
		private boolean isCheck;
		private String Content;
		private int LabelStar;

		/**
		 * The boolean getters use the is-prefix form isDelete and isCheck while the setters are
		 * setIsDelete and setIsCheck. Under JavaBeans naming, each pair therefore maps to two
		 * different property names.
		 */
		public boolean isDelete() {
			return isDelete;
		}

		public void setIsDelete(boolean isDelete) {
			this.isDelete = isDelete;
		}

		public boolean isCheck() {
			return isCheck;
		}

		public void setIsCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}

		public GetLabelDataListEntity() {
			super();
		}

		/**
		 * Sets only isCheck and Content, so isDelete stays false and LabelStar stays 0 until set.
		 * Example: new GetLabelDataListEntity(true, text) gives isCheck() true, isDelete() false
		 * and getLabelStar() 0.
		 */
		public GetLabelDataListEntity(boolean isCheck, String content) {
			super();
			this.isCheck = isCheck;
			Content = content;
		}

		public void setContent(String Content) {
			this.Content = Content;
		}

		public void setLabelStar(int LabelStar) {
			this.LabelStar = LabelStar;
		}

		public String getContent() {
			return Content;
		}

		public int getLabelStar() {
			return LabelStar;
		}
	}
}
