/*
 * Holds one invite row with four text fields: user id, invite time, mobile and status. Each is
 * stored and returned exactly as set and is null before that.
 */
package com.quamevo.app.android.mandaring.model.version3;

/**
 * 邀请记录的一行（ProtocolGetInviteCodeHistory）：被邀请用户、邀请时间、显示名（userDisplayName）、显示金额（userDisplayMoney）。
 */
public class ShareDetailModel {

	private String userId;
	private String invitedTime;
	private String mobile;
	/**
	 * Kept as text; this class does not interpret its values.
	 */
	private String status;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getInvitedTime() {
		return invitedTime;
	}

	public void setInvitedTime(String invitedTime) {
		this.invitedTime = invitedTime;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
