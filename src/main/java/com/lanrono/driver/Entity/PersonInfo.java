/*
 * Holds one serializable profile record: display strings (Head, Name, Mobile, Time, Title, Score
 * and related text), counts and rates, three boolean flags, and references to an Account and a
 * BankAccount. Fields are declared in two groups, some above and some below their accessors, but
 * position has no effect. Each setter stores and each getter returns its field unchanged. toString
 * covers the display strings, Eval, NoticeCount and the two account references, but not
 * SuccessOrder, SuccessRate, AvgResponse or the three boolean flags.
 */
package com.lanrono.driver.Entity;

import java.io.Serializable;

public class PersonInfo implements Serializable{
	private String Head;
	private String Name;
	private String Mobile;
	private int Eval;
	private int NoticeCount;
	private String Time;
	private boolean IsEnterprise;
	
	public boolean isIsEnterprise() {
		return IsEnterprise;
	}

	public void setIsEnterprise(boolean isEnterprise) {
		IsEnterprise = isEnterprise;
	}

	private int SuccessOrder;
	/**
	 * SuccessRate and AvgResponse are Strings holding text as given, and are not computed from
	 * SuccessOrder or any other field here.
	 */
	private String SuccessRate;
	private boolean IsRenZhengDriver;
	private boolean IsRenZhengCar;
	private String AvgResponse;
	
	public int getSuccessOrder() {
		return SuccessOrder;
	}

	public void setSuccessOrder(int successOrder) {
		SuccessOrder = successOrder;
	}

	public String getSuccessRate() {
		return SuccessRate;
	}

	public void setSuccessRate(String successRate) {
		SuccessRate = successRate;
	}

	public boolean isIsRenZhengDriver() {
		return IsRenZhengDriver;
	}

	public void setIsRenZhengDriver(boolean isRenZhengDriver) {
		IsRenZhengDriver = isRenZhengDriver;
	}

	public boolean isIsRenZhengCar() {
		return IsRenZhengCar;
	}

	public void setIsRenZhengCar(boolean isRenZhengCar) {
		IsRenZhengCar = isRenZhengCar;
	}

	public String getAvgResponse() {
		return AvgResponse;
	}

	public void setAvgResponse(String avgResponse) {
		AvgResponse = avgResponse;
	}

	public String getHead() {
		return Head;
	}

	public void setHead(String head) {
		Head = head;
	}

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

	public int getEval() {
		return Eval;
	}

	public void setEval(int eval) {
		Eval = eval;
	}

	public int getNoticeCount() {
		return NoticeCount;
	}

	public void setNoticeCount(int noticeCount) {
		NoticeCount = noticeCount;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public Account getAccount() {
		return Account;
	}

	public void setAccount(Account account) {
		Account = account;
	}

	public BankAccount getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(BankAccount bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getScore() {
		return Score;
	}

	public void setScore(String score) {
		Score = score;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getChaScore() {
		return ChaScore;
	}

	public void setChaScore(String chaScore) {
		ChaScore = chaScore;
	}

	public String getChatitle() {
		return Chatitle;
	}

	public void setChatitle(String chatitle) {
		Chatitle = chatitle;
	}

	/**
	 * The field named Account has the same name as its type, and in expressions within this class
	 * Account refers to the field. Serializing a PersonInfo also serializes both referenced
	 * objects, so their classes must be Serializable unless the fields are null.
	 */
	private Account Account;
	private BankAccount bankAccount;
	private String Score;
	private String Title;
	private String ChaScore;
	private String Chatitle;

	@Override
	public String toString() {
		// String concatenation calls toString on Account and bankAccount, and prints null for
		// unset references.
		return "PersonInfo [Head=" + Head + ", Name=" + Name + ", Mobile="
				+ Mobile + ", Eval=" + Eval + ", NoticeCount=" + NoticeCount
				+ ", Time=" + Time + ", Account=" + Account + ", bankAccount="
				+ bankAccount + ", Score=" + Score + ", Title=" + Title
				+ ", ChaScore=" + ChaScore + ", Chatitle=" + Chatitle + "]";
	}

	
}
