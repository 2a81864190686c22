package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 当前登录用户信息（单例）。Filled by ProtocolLogin, persisted by AccessUserInfoKeeper and put
 * back with initInstance at start-up. A fresh or cleared instance is the logged-out user: every
 * text field is "" (never null), vipTag is 0.
 */
public class UserInfoModel {

	public String userId = "";
	public String token = "";
	public String mobile = "";
	public String gender = "";
	public String studentName = "";
	public String userAvatar = "";
	public int vipTag = 0;
	private String hxKey = "";
	private String inviteCode = ""; // 自己的邀请码
	private String inviteCode_source = ""; // 下单时上送的邀请码来源，"" 表示没有

	private static UserInfoModel userInfo;

	public static UserInfoModel getInstance() {
		if (userInfo == null) {
			userInfo = new UserInfoModel();
		}
		return userInfo;
	}

	/**
	 * Replaces the shared instance with the copy read from storage.
	 */
	public static void initInstance(UserInfoModel info) {
		userInfo = info;
	}

	// 清空单例：下一次 getInstance 得到一个空用户
	public void clearInstance() {
		userInfo = null;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * The user id as a number, for the older callers that keep it as an int. 0 when the id is
	 * empty or not numeric (nobody logged in).
	 */
	public int getUserIdAsInt() {
		try {
			return Integer.parseInt(userId.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHxKey() {
		return hxKey;
	}

	public void setHxKey(String hxKey) {
		this.hxKey = hxKey;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getInviteCode_source() {
		return inviteCode_source;
	}

	@Override
	public String toString() {
		return "UserInfoModel [userId=" + userId + ", token=" + token
				+ ", mobile=" + mobile + ", hxKey=" + hxKey + ", gender="
				+ gender + ", studentName=" + studentName + ", userAvatar="
				+ userAvatar + ", vipTag=" + vipTag + ", inviteCode="
				+ inviteCode + "]";
	}
}
