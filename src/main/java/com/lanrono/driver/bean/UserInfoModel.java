/*
 * Plain Serializable holder for a user's profile plus real-name and enterprise certification
 * state, filled field by field through setters; it has no behaviour beyond getters and setters.
 */
package com.lanrono.driver.bean;

import java.io.Serializable;

/**
 * getinfo 的 Data：个人资料、实名认证(Status 0 审核中/1 失败/2 通过)和企业认证状态
 * (EnterpriseState 0 未认证/1-3 审核中/4 通过/5 未通过)。经 Intent 的 "user" 在页面间传递。
 */
public class UserInfoModel implements Serializable {
	/**
	 * Every field is a String or an int, both serializable, so the whole object can travel as an
	 * Intent extra without custom serialization code.
	 */
	private String Name;
	private String Mobile;
	private String Sex;
	private String Head;
	private String Occupation;
	private String Education;
	/**
	 * The birthday is kept as the received text and never parsed here.
	 */
	private String Birthday;
	private String Email;
	private String EmotionalStatus;
	private String Card;
	private String Cause;
	/**
	 * An int defaults to 0 when never set, and under the listed codes 0 reads as "under review",
	 * so a missing value cannot be told apart from a real 0.
	 */
	private int Status;
	private String DriverPic;
	private String Company;
	private String Title;
	/**
	 * The same default rule applies: left unset, it reads 0, which the listed codes treat as not
	 * certified; the values 1, 2 and 3 all mean under review.
	 */
	private int EnterpriseState;
	/**
	 * Reads 0 when never set.
	 */
	private int EnterpriseID;
	/**
	 * This field is a plain String; the EnterpriseName class in the Entity package is not involved
	 * here.
	 */
	private String EnterpriseName;
	private String EnterpriseEmail;
	private String EnterpriseImg;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getHead() {
		return Head;
	}

	public void setHead(String head) {
		Head = head;
	}

	public String getOccupation() {
		return Occupation;
	}

	public void setOccupation(String occupation) {
		Occupation = occupation;
	}

	public String getEducation() {
		return Education;
	}

	public void setEducation(String education) {
		Education = education;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getEmotionalStatus() {
		return EmotionalStatus;
	}

	public void setEmotionalStatus(String emotionalStatus) {
		EmotionalStatus = emotionalStatus;
	}

	public String getCard() {
		return Card;
	}

	public void setCard(String card) {
		Card = card;
	}

	public String getCause() {
		return Cause;
	}

	public void setCause(String cause) {
		Cause = cause;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getDriverPic() {
		return DriverPic;
	}

	public void setDriverPic(String driverPic) {
		DriverPic = driverPic;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public int getEnterpriseState() {
		return EnterpriseState;
	}

	public void setEnterpriseState(int enterpriseState) {
		EnterpriseState = enterpriseState;
	}

	public int getEnterpriseID() {
		return EnterpriseID;
	}

	public void setEnterpriseID(int enterpriseID) {
		EnterpriseID = enterpriseID;
	}

	public String getEnterpriseName() {
		return EnterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		EnterpriseName = enterpriseName;
	}

	public String getEnterpriseEmail() {
		return EnterpriseEmail;
	}

	public void setEnterpriseEmail(String enterpriseEmail) {
		EnterpriseEmail = enterpriseEmail;
	}

	public String getEnterpriseImg() {
		return EnterpriseImg;
	}

	public void setEnterpriseImg(String enterpriseImg) {
		EnterpriseImg = enterpriseImg;
	}
}
