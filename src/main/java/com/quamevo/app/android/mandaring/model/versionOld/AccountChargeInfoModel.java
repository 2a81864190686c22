/*
 * A read-only pair of a remaining count and a validity date string, set once by the constructor
 * and exposed by two getters, with no setters.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 
 * <p>
 * Title:自定义账户值实体类
 * </p>
 * 
 */
public class AccountChargeInfoModel {
	private int accountLeftCount = 0;
	private String validDate = "";

	public AccountChargeInfoModel(int leftCount, String validDate) {
		super();
		this.accountLeftCount = leftCount;
		this.validDate = validDate;
	}

	public int getAccountLeftCount() {
		return accountLeftCount;
	}

	public String getAccountValidDate() {
		return validDate;
	}

}
