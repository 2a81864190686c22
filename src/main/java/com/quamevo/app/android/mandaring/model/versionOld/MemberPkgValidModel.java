/*
 * Package entry filled field by field through setters. Numeric values (id, rating, buy-now, city
 * range) and text tags (rating, validity, city, names) are stored separately, and nothing here
 * derives one from the other. Fields that are never set keep Java defaults: 0, null or false.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 会员有效套餐：Protocol_memberCenter 和 Protocol_queryMemberPkgValidity 解析出的一项。
 */
public class MemberPkgValidModel {

	private int productId;
	private int productRating;
	/**
	 * buyNow is an int rather than a boolean, and its values are not interpreted here.
	 */
	private int buyNow;
	private int useCityRange;
	/**
	 * The tags are plain display text; they are not built from the numeric rating or range fields.
	 */
	private String productRatingTag;
	private String validityTag;
	private String cityNameTag;
	private String productAlias;
	private String productName;
	private String productNameExtra;
	private boolean can_refund;

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getProductRating() {
		return productRating;
	}

	public void setProductRating(int productRating) {
		this.productRating = productRating;
	}

	public int getBuyNow() {
		return buyNow;
	}

	public void setBuyNow(int buyNow) {
		this.buyNow = buyNow;
	}

	public void setUseCityRange(int useCityRange) {
		this.useCityRange = useCityRange;
	}

	public String getProductRatingTag() {
		return productRatingTag;
	}

	public void setProductRatingTag(String productRatingTag) {
		this.productRatingTag = productRatingTag;
	}

	public String getValidityTag() {
		return validityTag;
	}

	public void setValidityTag(String validityTag) {
		this.validityTag = validityTag;
	}

	public String getCityNameTag() {
		return cityNameTag;
	}

	public void setCityNameTag(String cityNameTag) {
		this.cityNameTag = cityNameTag;
	}

	public void setProductAlias(String productAlias) {
		this.productAlias = productAlias;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductNameExtra() {
		return productNameExtra;
	}

	public void setProductNameExtra(String productNameExtra) {
		this.productNameExtra = productNameExtra;
	}

	public boolean isCan_refund() {
		return can_refund;
	}
}
