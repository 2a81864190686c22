/*
 * Mutable set of order parameters. A caller sets each field through setters and reads them back
 * with getters. Fields never set stay null (texts) or 0 (packageId, phId, ppId), so a reader sees
 * those defaults rather than an absent value.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * Protocol_payPackage 的下单参数；JSON 请求的键与字段同名。
 */
public class PayPackageModel {
	/**
	 * The ticket id and pay amount are kept as the caller's text, and no number format is checked
	 * here.
	 */
	private String ticketId;
	private int packageId;
	private String payType;
	private String payAmount;
	private String platform;
	private String inviteCode;
	private String mobile;
	private String payOrderId;
	/**
	 * phId and ppId are ints, so 0 is both their default and a possible real value.
	 */
	private int phId;
	private int ppId;
	private String vipTag;

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public int getPackageId() {
		return packageId;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPayOrderId() {
		return payOrderId;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

	public int getPhId() {
		return phId;
	}

	public void setPhId(int phId) {
		this.phId = phId;
	}

	public int getPpId() {
		return ppId;
	}

	public void setPpId(int ppId) {
		this.ppId = ppId;
	}

	public String getVipTag() {
		return vipTag;
	}

	public void setVipTag(String vipTag) {
		this.vipTag = vipTag;
	}
}
