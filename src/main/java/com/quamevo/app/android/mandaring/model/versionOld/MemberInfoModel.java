/*
 * Mutable member record filled through setters by several responses. Each response fills only its
 * own subset, so fields it skips keep Java defaults: 0 for numbers, and null for texts and the
 * package list. City, district and business area each appear twice, as a code and as a display
 * name. The two are set independently, so nothing here keeps them in step.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

import java.util.ArrayList;

/**
 * 会员信息：个人资料、健身计划基础信息和会员中心的统计（Protocol_memberCenter、Protocol_queryMember、
 * Protocol_getTrainBaseInfo、Protocol_getScheduleLevel）。
 */
public class MemberInfoModel {

	private int age;
	private int gender; // 0：男，1：女
	/**
	 * Height and weight are whole numbers, so any fraction must be dropped or rounded before the
	 * setter is called.
	 */
	private int height;
	private int weight;
	/**
	 * Goal and level ids read 0 until a response sets them.
	 */
	private int trainGoalId;
	private int trainLevelId;
	private int favouriteCount;
	private int ticketCount;
	private int totalBalance;
	private String headImg;
	private String nickname;
	private String city; // 城市代码
	private String cityName;
	private String district; // 区域代码
	private String districtName;
	private String businessCode; // 商圈代码
	private String businessCodeName;
	private String standardPackageDisplayMsg;
	private String vipPackageDisplayMsg;
	private ArrayList<MemberPkgValidModel> memberPkgValid; // 有效套餐

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	/**
	 * Returns the int form. The fitness-plan wizard holds gender as text, so copying between the
	 * two needs a conversion such as String.valueOf.
	 */
	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getTrainGoalId() {
		return trainGoalId;
	}

	public void setTrainGoalId(int trainGoalId) {
		this.trainGoalId = trainGoalId;
	}

	public int getTrainLevelId() {
		return trainLevelId;
	}

	public void setTrainLevelId(int trainLevelId) {
		this.trainLevelId = trainLevelId;
	}

	public void setFavouriteCount(int favouriteCount) {
		this.favouriteCount = favouriteCount;
	}

	public void setTicketCount(int ticketCount) {
		this.ticketCount = ticketCount;
	}

	public void setTotalBalance(int totalBalance) {
		this.totalBalance = totalBalance;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public String getBusinessCodeName() {
		return businessCodeName;
	}

	public void setBusinessCodeName(String businessCodeName) {
		this.businessCodeName = businessCodeName;
	}

	public void setStandardPackageDisplayMsg(String standardPackageDisplayMsg) {
		this.standardPackageDisplayMsg = standardPackageDisplayMsg;
	}

	public void setVipPackageDisplayMsg(String vipPackageDisplayMsg) {
		this.vipPackageDisplayMsg = vipPackageDisplayMsg;
	}

	/**
	 * The getter's name differs from its setter's. It returns the stored list itself, which is
	 * null until setMemberPkgValid runs.
	 */
	public ArrayList<MemberPkgValidModel> getMemberPkgValidityList() {
		return memberPkgValid;
	}

	/**
	 * Keeps the caller's list reference, so later edits to that list show through the getter.
	 */
	public void setMemberPkgValid(ArrayList<MemberPkgValidModel> memberPkgValid) {
		this.memberPkgValid = memberPkgValid;
	}
}
