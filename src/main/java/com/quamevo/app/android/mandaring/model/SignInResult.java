/*
 * Wraps one end-date string; the constructor always replaces the "" default with its argument,
 * even when that argument is null.
 */
package com.quamevo.app.android.mandaring.model;

/**
 * 订单列表结果：套餐的截止日期（"yyyy-MM-dd[ HH:mm:ss]"），ActivityMyOrderList 存入本地用于计算剩余天数。
 */
public class SignInResult {
	private String endDate = "";

	public SignInResult(String endDate) {
		this.endDate = endDate;
	}

	public String getEndDate() {
		return endDate;
	}
}
