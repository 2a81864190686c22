/*
 * Carries the values for one payment order: user ID, amount, source, order number, token and
 * invite code. The constructor sets all six. Afterwards only inviteCode can change, since every
 * other field has a getter but no setter.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

public class PayOrderModel {

	private String studentId;//用户ID
	private String money;//订单价格
	private String orderId;//订单号
	private String token;//token
	private String source;//来源
	private String inviteCode;//邀请码
	
	/**
	 * Arguments arrive in a different order from the field declarations, with source third and
	 * orderID fourth, so a caller passing them in declaration order swaps the source and the order
	 * number.
	 */
	public PayOrderModel(String studentID,String money,String source,String orderID,String token,String inviteCode){
		this.studentId=studentID;
		this.money=money;
		this.source=source;
		this.orderId=orderID;
		this.token=token;
		this.inviteCode=inviteCode;
	}
	
	public String getStudentId() {
		return studentId;
	}
	
	/**
	 * 金额
	 */
	public String getMoney() {
		return money;
	}
	/**
	 * 来源
	 */
	public String getSource() {
		return source;
	}
	/**
	 * 订单号
	 */
	public String getOrderId() {
		return orderId;
	}
	/**
	 * token
	 */
	public String getToken() {
		return token;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
	
	
}
