/*
 * Mutable row holder filled through setters. Name, date and amount are kept as display text, so
 * nothing is parsed here. Each text field is null, and type is 0, until its setter runs.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 钱包明细的一行（名称、时间、金额，收入带 "+"）；消息列表也借用它（内容、推送时间、类型）。
 */
public class BalanceDetailModel {

	private String itemName;
	private String itemDate;
	private String itemAmount;
	private int type;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemDate() {
		return itemDate;
	}

	public void setItemDate(String itemDate) {
		this.itemDate = itemDate;
	}

	public String getItemAmount() {
		return itemAmount;
	}

	public void setItemAmount(String itemAmount) {
		this.itemAmount = itemAmount;
	}

	public void setType(int type) {
		this.type = type;
	}
}
