/*
 * Holds three coupon counts as strings, so callers must parse them before doing arithmetic;
 * invalid can be set but not read back here.
 */
package com.quamevo.app.android.mandaring.model.version3;

/**
 * 优惠券数量统计（ProtocolGetCouponList 的 counts）：总数、可用、不可用，都是数字文本。
 */
public class CouponSumInfoModel {

	private String total;
	private String valid;
	private String invalid;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	public void setInvalid(String invalid) {
		this.invalid = invalid;
	}
}
