/*
 * Mutable record filled through setters. Fields a caller does not set keep Java defaults: 0 for
 * gymId and both coordinates, and null for the name. A 0 stored here therefore can't be told apart
 * from an unset value.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 搜索历史中的一条记录：名称，加上场馆 id（场馆搜索）或经纬度（地址搜索）。
 * Stored by SearchHistory_Service.
 */
public class CoordinateModel {

	private int gymId;
	private String locationName;
	private double latitude;
	private double longitude;

	public int getGymId() {
		return gymId;
	}

	public void setGymId(int gymId) {
		this.gymId = gymId;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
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
}
