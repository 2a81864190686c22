/*
 * Carries one coupon from the list response plus a selection flag used only by the screen. Every
 * server value arrives through a setter. validDate and isUsed have setters but no getters here, so
 * screens read the validity description text and the int status instead.
 */
package com.quamevo.app.android.mandaring.model.version3;

/**
 * 一张优惠券（ProtocolGetCouponList）。ticketMoney 是金额（分）的文本，status 1/2，
 * selected 为列表中的选中状态。
 */
public class CouponDetailModel {

	private String couponId;
	private String couponName;
	private String couponDescription;
	private String ticketMoney; // 服务器 price，单位分
	private String validDate;
	private String validDateDescription;
	private String isUsed;
	/**
	 * Numeric, unlike the other server fields, so it is compared as an int rather than parsed from
	 * text.
	 */
	private int status;
	/**
	 * Starts false for every new coupon, so nothing is selected until a list calls setIsSelected;
	 * this value is not part of the server data.
	 */
	private boolean isSelected = false; // 列表中是否选中

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getCouponDescription() {
		return couponDescription;
	}

	public void setCouponDescription(String couponDescription) {
		this.couponDescription = couponDescription;
	}

	public String getTicketMoney() {
		return ticketMoney;
	}

	public void setTicketMoney(String ticketMoney) {
		this.ticketMoney = ticketMoney;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public String getValidDateDescription() {
		return validDateDescription;
	}

	public void setValidDateDescription(String validDateDescription) {
		this.validDateDescription = validDateDescription;
	}

	public void setIsUsed(String isUsed) {
		this.isUsed = isUsed;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
