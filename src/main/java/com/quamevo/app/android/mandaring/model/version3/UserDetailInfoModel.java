/*
 * Holds a user's profile with every field preset. Because of those presets, the getters return
 * null only after a setter has stored null. userId and token are write-only here, with no getters.
 */
package com.quamevo.app.android.mandaring.model.version3;

/**
 * 用户资料（ProtocolGetUserInfo）：昵称（nickname）、性别 "1"/"2"、年龄（birthday）、头像（headImg）。
 * 空对象的文本都是 ""，头像是空的 ImageThumbModel。
 */
public class UserDetailInfoModel {

	private String userId = "";
	private String token = "";
	private String nickName = "";
	private String gender = "";
	private String age = "";
	/**
	 * Each instance gets its own avatar object, so two instances never share one;
	 * setImageThumbModel replaces that object rather than copying values into it.
	 */
	private ImageThumbModel imageThumbModel = new ImageThumbModel();

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public ImageThumbModel getImageThumbModel() {
		return imageThumbModel;
	}

	public void setImageThumbModel(ImageThumbModel imageThumbModel) {
		this.imageThumbModel = imageThumbModel;
	}
}
