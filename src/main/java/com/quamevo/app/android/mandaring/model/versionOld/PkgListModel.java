/*
 * Option holder filled through setters. It holds the original and the discounted price as whole
 * numbers, plus a discount factor. The three are stored independently, and nothing here checks
 * that they agree.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 课程包的一个有效期选项（ProductListModel.pkgList 的一项）。价格单位为分。
 */
public class PkgListModel {
	private int packageId;
	private String packageName;
	private int packagePrice; // 原价，分
	/**
	 * The discount is a double while both prices are ints, and no price is computed from it here.
	 */
	private double discount;
	private int discountPrice; // 折后价，分
	private int packageTimespan;
	private String validityTag;
	private boolean isSelected;

	public int getPackageId() {
		return packageId;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getPackagePrice() {
		return packagePrice;
	}

	public void setPackagePrice(int packagePrice) {
		this.packagePrice = packagePrice;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public int getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(int discountPrice) {
		this.discountPrice = discountPrice;
	}

	public int getPackageTimespan() {
		return packageTimespan;
	}

	public void setPackageTimespan(int packageTimespan) {
		this.packageTimespan = packageTimespan;
	}

	public String getValidityTag() {
		return validityTag;
	}

	public void setValidityTag(String validityTag) {
		this.validityTag = validityTag;
	}

	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Sets only this option's flag; nothing here clears other options in the same list.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
