/*
 * Immutable order holder set once by a seven-argument constructor. status is the only int; the
 * other six parameters are strings, including money, so they must be passed in declaration order.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 下单返回的订单：Protocol_buyTeacherSingle 和 Protocol_payPurchasePackage 从 data.order 解析。
 */
public class OrderModel {
	private String id;
	private String platform;
	private String desc;
	private int status;
	private String studentId;
	private String money;
	private String payType;

	public OrderModel(String id, String platform, String desc, int status, String studentId, String money,
			String payType) {
		this.id = id;
		this.platform = platform;
		this.desc = desc;
		this.status = status;
		this.studentId = studentId;
		this.money = money;
		this.payType = payType;
	}
}
