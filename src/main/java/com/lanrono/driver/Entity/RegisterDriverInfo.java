/*
 * Carries one person's registration, vehicle, payout, route and matching details from screen to
 * screen as a single Serializable object. Screens fill it field by field through setters and read
 * it back later through getters. The object is sent whole, so every field, including the nested
 * point list, has to be serializable. Most reference fields start with a default value, so a
 * half-filled object is still safe to read. Numbers and booleans take the Java zero defaults.
 */
package com.lanrono.driver.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * 注册、路线和拼车匹配各页之间经 Intent ("info"、"list") 传递的司机/乘客资料。
 * 字符串字段默认为 ""，调用方直接 equals/length。
 */
public class RegisterDriverInfo implements Serializable {
	/**
	 * String fields start as "" and not null, so callers can call equals or length on them without
	 * a null check, as long as no setter has stored null.
	 */
	private String mobile = "";
	private String code = "";
	private String password = "";
	private String name = "";
	private String sex = "";
	private String head = "";
	private String weixinhead = "";
	private String openId = "";
	private String industry = "";
	private String driverNumber = "";
	private String tuijianren = "";
	private String driverImage = "";
	/**
	 * Like the other int fields, companyID starts at 0, so a caller cannot tell an explicit 0 from
	 * a value that was never set.
	 */
	private int companyID;
	private String carModel = "";
	private String carNumber = "";
	private String carColor = "";
	private String carType = "";
	private String carPic = "";
	private int seatNum;
	private int accountType;
	private String accountName = "";
	private String accountNumber = "";
	private String organization = "";
	private String organization_image = "";
	private String mailbox = "";
	private String startaddress = "";
	private String endaddress = "";
	private String starttime = "";
	private String endtime = "";
	/**
	 * Coordinates start at 0.0; unlike the strings they have no empty marker, so an unset start
	 * point reads as 0,0.
	 */
	private double fromlat;
	private double fromlng;
	private double tolat;
	private double tolng;
	private String startownerid = "";
	private String endownerid = "";
	/**
	 * The passenger count is kept as text, so it must be parsed before any arithmetic, and parsing
	 * the default "" fails.
	 */
	private String peoplecoun = "";
	private String distance = "";
	private int sbnum;
	private int xbnum;
	private String xiabanstarttime = "";
	private String xiabanendtime = "";
	private String xiabandistance = "";
	private int type;
	private int isopen;
	/**
	 * pointList is the only reference field with no default; it starts as null, so callers must
	 * check it before iterating.
	 */
	private List<PointEntity> pointList;
	private int userid;
	private int demandID;
	/**
	 * Both flags start as false until their setters are called.
	 */
	private boolean isEnterprise;
	private boolean select;
	private float money;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getWeixinhead() {
		return weixinhead;
	}

	public void setWeixinhead(String weixinhead) {
		this.weixinhead = weixinhead;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	/**
	 * Nothing in this class assigns driverNumber, so on a freshly built object it returns "".
	 */
	public String getDriverNumber() {
		return driverNumber;
	}

	public String getTuijianren() {
		return tuijianren;
	}

	public void setTuijianren(String tuijianren) {
		this.tuijianren = tuijianren;
	}

	public void setDriverImage(String driverImage) {
		this.driverImage = driverImage;
	}

	public int getCompanyID() {
		return companyID;
	}

	public void setCompanyID(int companyID) {
		this.companyID = companyID;
	}

	public String getCarModel() {
		return carModel;
	}

	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getCarColor() {
		return carColor;
	}

	public void setCarColor(String carColor) {
		this.carColor = carColor;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public void setCarPic(String carPic) {
		this.carPic = carPic;
	}

	public int getSeatNum() {
		return seatNum;
	}

	public void setSeatNum(int seatNum) {
		this.seatNum = seatNum;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getOrganization_image() {
		return organization_image;
	}

	public void setOrganization_image(String organization_image) {
		this.organization_image = organization_image;
	}

	public String getMailbox() {
		return mailbox;
	}

	public void setMailbox(String mailbox) {
		this.mailbox = mailbox;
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

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public double getFromlat() {
		return fromlat;
	}

	public void setFromlat(double fromlat) {
		this.fromlat = fromlat;
	}

	public double getFromlng() {
		return fromlng;
	}

	public void setFromlng(double fromlng) {
		this.fromlng = fromlng;
	}

	public double getTolat() {
		return tolat;
	}

	public void setTolat(double tolat) {
		this.tolat = tolat;
	}

	public double getTolng() {
		return tolng;
	}

	public void setTolng(double tolng) {
		this.tolng = tolng;
	}

	public String getStartownerid() {
		return startownerid;
	}

	public void setStartownerid(String startownerid) {
		this.startownerid = startownerid;
	}

	public String getEndownerid() {
		return endownerid;
	}

	public void setEndownerid(String endownerid) {
		this.endownerid = endownerid;
	}

	public String getPeoplecoun() {
		return peoplecoun;
	}

	public void setPeoplecoun(String peoplecoun) {
		this.peoplecoun = peoplecoun;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getSbnum() {
		return sbnum;
	}

	public void setSbnum(int sbnum) {
		this.sbnum = sbnum;
	}

	public int getXbnum() {
		return xbnum;
	}

	public void setXbnum(int xbnum) {
		this.xbnum = xbnum;
	}

	public String getXiabanstarttime() {
		return xiabanstarttime;
	}

	public void setXiabanstarttime(String xiabanstarttime) {
		this.xiabanstarttime = xiabanstarttime;
	}

	public String getXiabanendtime() {
		return xiabanendtime;
	}

	public void setXiabanendtime(String xiabanendtime) {
		this.xiabanendtime = xiabanendtime;
	}

	public String getXiabandistance() {
		return xiabandistance;
	}

	public void setXiabandistance(String xiabandistance) {
		this.xiabandistance = xiabandistance;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsopen() {
		return isopen;
	}

	public void setIsopen(int isopen) {
		this.isopen = isopen;
	}

	/**
	 * Returns the stored list reference itself, which may be null; changes made through it change
	 * this object's list.
	 */
	public List<PointEntity> getPointList() {
		return pointList;
	}

	/**
	 * Keeps the caller's list reference and does not copy it, so later changes to that list also
	 * show through getPointList.
	 */
	public void setPointList(List<PointEntity> pointList) {
		this.pointList = pointList;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getDemandID() {
		return demandID;
	}

	public void setDemandID(int demandID) {
		this.demandID = demandID;
	}

	/**
	 * The getter is isEnterprise and the setter is setIsEnterprise; callers must use these exact
	 * names.
	 */
	public boolean isEnterprise() {
		return isEnterprise;
	}

	public void setIsEnterprise(boolean isEnterprise) {
		this.isEnterprise = isEnterprise;
	}

	public boolean isSelect() {
		return select;
	}

	/**
	 * This is the setter that matches isSelect; it writes the same select field.
	 */
	public void setIsselect(boolean select) {
		this.select = select;
	}

	public float getMoney() {
		return money;
	}

	/**
	 * 途经点/集合点：名称和经纬度（服务器 PointList 元素 {PointName, Lat, Lng}）。
	 */
	public static class PointEntity implements Serializable {
		/**
		 * The point fields use PascalCase like the server keys. PointName starts as null, not "",
		 * unlike the outer strings. Lat and Lng start at 0.0. The class must stay Serializable,
		 * because the outer object carries a list of these through Intents.
		 */
		private String PointName;
		private double Lat;
		private double Lng;

		public String getPointName() {
			return PointName;
		}

		public void setPointName(String pointName) {
			PointName = pointName;
		}

		public double getLat() {
			return Lat;
		}

		public void setLat(double lat) {
			Lat = lat;
		}

		public double getLng() {
			return Lng;
		}

		public void setLng(double lng) {
			Lng = lng;
		}
	}
}
