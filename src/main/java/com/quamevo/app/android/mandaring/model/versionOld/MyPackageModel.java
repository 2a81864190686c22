/*
 * Holds one purchased course package as five values: name, deadline, description, suitable
 * audience and whether a refund may be requested. The only constructor takes all five at once, and
 * the setters can change them afterwards.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

public class MyPackageModel {

	private String package_name;// 课程包名称 例如 无限课程包
	private String package_deadline;// 截至日期 例如 2016-2-2
	private String package_description;// 课程包简介 无限课程包简介
	private String package_suit;// 适用人群
	private boolean can_refund;// 是否可以申请退款

	/**
	 * With no no-argument constructor, every instance starts with all five values supplied by the
	 * caller, though any of the strings may be null.
	 */
	public MyPackageModel(String package_name, String package_deadline,
			String package_description, String package_suit, boolean can_refund) {
		super();
		this.package_name = package_name;
		this.package_deadline = package_deadline;
		this.package_description = package_description;
		this.package_suit = package_suit;
		this.can_refund = can_refund;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getPackage_deadline() {
		return package_deadline;
	}

	public void setPackage_deadline(String package_deadline) {
		this.package_deadline = package_deadline;
	}

	public String getPackage_description() {
		return package_description;
	}

	public void setPackage_description(String package_description) {
		this.package_description = package_description;
	}

	public String getPackage_suit() {
		return package_suit;
	}

	public void setPackage_suit(String package_suit) {
		this.package_suit = package_suit;
	}

	public boolean isCan_refund() {
		return can_refund;
	}

	public void setCan_refund(boolean can_refund) {
		this.can_refund = can_refund;
	}

}
