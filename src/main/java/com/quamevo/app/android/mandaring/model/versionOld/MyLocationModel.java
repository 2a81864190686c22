package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 当前定位信息（单例）。Written by the location callbacks (MainApplication, ActivityWelcome,
 * ActivityCity), read by the screens that need the device position. Until a fix arrives the
 * coordinates are 0/0 ("no fix yet") and the texts are "".
 */
public class MyLocationModel {

	private double latitude = 0;
	private double longitude = 0;
	private String city = ""; // 城市名，去掉末尾的“市”
	private String cityCode = "";
	private String current_address = ""; // 定位描述

	private static MyLocationModel myLocation = new MyLocationModel();

	public static MyLocationModel getInstance() {
		return myLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCurrent_address() {
		return current_address;
	}

	public void setCurrent_address(String current_address) {
		this.current_address = current_address;
	}
}
