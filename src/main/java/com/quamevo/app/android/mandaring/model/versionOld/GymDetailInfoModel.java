/*
 * Carries the full details of one gym. The 16-argument constructor fills everything except
 * showRemainFlag, isMN and teacherLimitNum. The no-argument constructor leaves object fields null,
 * except mGymPhotos, which is an empty list. getPayMode returns vipTag as text, and getLocation
 * joins latitude and longitude into one string. Id, name, description, address and telephone each
 * have two getters, such as getGymId and getmGymId, that return the same field.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

import java.util.ArrayList;

public class GymDetailInfoModel 
{
	/**
	 * Public, so it can be written directly as well as through setShowRemainFlag. Both paths
	 * change the same field.
	 */
	public int showRemainFlag;
	private int isMN;
	private int teacherLimitNum;
	private String isFav; //是否收藏
	private String times; //开放时间
	
	public int getShowRemainFlag() {
		return showRemainFlag;
	}

	public void setShowRemainFlag(int showRemainFlag) {
		this.showRemainFlag = showRemainFlag;
	}

	public int getIsMN() {
		return isMN;
	}

	public void setIsMN(int isMN) {
		this.isMN = isMN;
	}

	public int getTeacherLimitNum() {
		return teacherLimitNum;
	}

	public void setTeacherLimitNum(int teacherLimitNum) {
		this.teacherLimitNum = teacherLimitNum;
	}

	public String getIsFav() {
		return isFav;
	}

	public void setIsFav(String isFav) {
		this.isFav = isFav;
	}

	
	public int getVipTag() {
		return vipTag;
	}

	public void setVipTag(int vipTag) {
		this.vipTag = vipTag;
	}

	public String getGymType() {
		return gymType;
	}

	public void setGymType(String gymType) {
		this.gymType = gymType;
	}

	public String getGymHoriImg() {
		return gymHoriImg;
	}

	public void setGymHoriImg(String gymHoriImg) {
		this.gymHoriImg = gymHoriImg;
	}

	/**
	 * Starts as an empty list, which the no-argument constructor keeps. The full constructor
	 * replaces it with the list passed in, which may be null. getmGymPhotos returns the stored
	 * list itself.
	 */
	private ArrayList<String> mGymPhotos = new ArrayList<String>(); /*健身房图片url集合*/
	
	private String baName;
	
	 /*vip建身房标识*/
	private int vipTag;
	
	/*健身房类型*/
	private String gymType;
	
	/*健身房横图*/
	private String gymHoriImg;
	
	/*课程类型*/
	private ArrayList<String> courseTypes;
	
	/**
	 * Reads the same field as getmGymId. The other plain getters below mirror their m-prefixed
	 * twins in the same way.
	 */
	public String getGymId() 
	{
		return mGymId;
	}

	public String getGymName() 
	{
		return mGymName;
	}

	public String getGymDescription()
	{
		return mGymDescription;
	}

	public String getGymAddress() 
	{
		return mGymAddress;
	}

	public String getGymContactTelephone() {
		return mGymContactTelephone;
	}

	public GymDetailInfoModel() 
	{
		
	}
	/**
	 * gymType and times sit among several adjacent Strings, so misordered arguments compile
	 * unnoticed. Latitude and longitude are boxed Doubles and may be null.
	 */
	public GymDetailInfoModel(String gymId ,String gymName, String gymDes, String gymAddress, String gymContact,
			String gymHeaderImg ,Double gymLatitude, Double gymLongitude, ArrayList<String> gymPhotos,String baName,String gymHoriImg,
			String gymType,int vipTag ,ArrayList<String> courseTypes,String times,String isFav)
	{
		this.mGymId = gymId;
		this.mGymName    = gymName;
		this.mGymDescription = gymDes;
		this.mGymAddress = gymAddress;
		this. mGymContactTelephone = gymContact;
		this.mGymHeaderImg = gymHeaderImg;
		// May be null. getLocation returns "" when either coordinate is null.
		this.mGymLatitude = gymLatitude; 
		this.mGymLongitude = gymLongitude; /*经度*/
		this.mGymPhotos = gymPhotos;
		this.baName = baName;
		this.gymHoriImg = gymHoriImg;
		this.gymType = gymType;
		this.vipTag = vipTag;
		this.courseTypes = courseTypes;
		this.times = times;
		this.isFav = isFav;
	}
	
	public String getmGymId() {
		return mGymId;
	}

	public void setmGymId(String mGymId) {
		this.mGymId = mGymId;
	}

	public String getmGymName() {
		return mGymName;
	}

	public void setmGymName(String mGymName) {
		this.mGymName = mGymName;
	}

	public String getmGymDescription() {
		return mGymDescription;
	}

	public void setmGymDescription(String mGymDescription) {
		this.mGymDescription = mGymDescription;
	}

	public String getmGymAddress() {
		return mGymAddress;
	}

	public void setmGymAddress(String mGymAddress) {
		this.mGymAddress = mGymAddress;
	}

	public String getmGymContactTelephone() {
		return mGymContactTelephone;
	}

	public void setmGymContactTelephone(String mGymContactTelephone) {
		this.mGymContactTelephone = mGymContactTelephone;
	}

	public String getmGymHeaderImg() {
		return mGymHeaderImg;
	}

	public void setmGymHeaderImg(String mGymHeaderImg) {
		this.mGymHeaderImg = mGymHeaderImg;
	}

	public Double getmGymLatitude() {
		return mGymLatitude;
	}

	public void setmGymLatitude(Double mGymLatitude) {
		this.mGymLatitude = mGymLatitude;
	}

	public Double getmGymLongitude() {
		return mGymLongitude;
	}

	public void setmGymLongitude(Double mGymLongitude) {
		this.mGymLongitude = mGymLongitude;
	}
	
	
	/**
	 * 付费方式：VIP 场馆标识 vipTag 的文本（"1" 为 VIP 场馆）。
	 */
	public String getPayMode() {
		// Never null. For example, vipTag 1 gives "1", and the int default 0 gives "0".
		return String.valueOf(vipTag);
	}

	/**
	 * 场馆位置："纬度,经度"，没有坐标时为 ""。
	 */
	public String getLocation() {
		// If either coordinate is missing, the result is "" rather than a half pair such as
		// "31.2,null".
		if (mGymLatitude == null || mGymLongitude == null) {
			return "";
		}
		// Uses Double's own text form. For example, 31.23 and 121.47 give "31.23,121.47", 30.0
		// stays "30.0", and 0.0001 prints as "1.0E-4".
		return mGymLatitude + "," + mGymLongitude;
	}

	public ArrayList<String> getmGymPhotos() {
		return mGymPhotos;
	}

	public void setmGymPhotos(ArrayList<String> mGymPhotos) {
		this.mGymPhotos = mGymPhotos;
	}

	/**
	 * Declared after the methods that use them. Both getter families and the full constructor read
	 * and write these same fields.
	 */
	private   String mGymId;
	private   String mGymName;
	private   String mGymDescription;
	private   String mGymAddress;
	private   String mGymContactTelephone;
	private   String mGymHeaderImg;
	private   Double mGymLatitude;
	private   Double mGymLongitude; /*经度*/
	
	public String getBaName() {
		return baName;
	}

	public void setBaName(String baName) {
		this.baName = baName;
	}

	public ArrayList<String> getCourseTypes() {
		return courseTypes;
	}

	public void setCourseTypes(ArrayList<String> courseTypes) {
		this.courseTypes = courseTypes;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

}
