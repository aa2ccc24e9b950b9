/*
 * Serializable holder for one withdrawal account: bank name, account number and an integer type
 * code, read and written through plain getters and setters.
 */
package com.lanrono.driver.Entity;

import java.io.Serializable;

/**
 * 提现账户（PersonInfo.bankAccount）。AccountType 1 银行卡、2 支付宝、4 财付通。
 */
public class BankAccount implements Serializable {
	private String BankName;
	private String Account;
	/**
	 * Only the codes listed in the class comment have a meaning; this class does not check the
	 * value.
	 */
	private int AccountType;

	public String getBankName() {
		return BankName;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public int getAccountType() {
		return AccountType;
	}

	public void setAccountType(int accountType) {
		AccountType = accountType;
	}
}
