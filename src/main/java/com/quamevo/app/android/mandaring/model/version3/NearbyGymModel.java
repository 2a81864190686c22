/*
 * Holds one gym for the map. Unlike GymDetailModel, the coordinates are already doubles, so
 * nothing is parsed on read, and they stay 0.0 until set.
 */
package com.quamevo.app.android.mandaring.model.version3;

import java.util.ArrayList;

/**
 * 附近场馆地图上的一个场馆（ProtocolGetGymList）。gymType 为 "1".."5"，决定标记图标。
 */
public class NearbyGymModel {

	private int gymId;
	private String gymName;
	private String gymAddress;
	/**
	 * A text code compared as a string. A value outside the documented range is stored unchanged,
	 * and this class does not pick an icon itself.
	 */
	private String gymType;
	/**
	 * The same list reference goes in and out; null until set.
	 */
	private ArrayList<String> gymTelephone;
	private double latitude;
	private double longitude;

	public int getGymId() {
		return gymId;
	}

	public void setGymId(int gymId) {
		this.gymId = gymId;
	}

	public String getGymName() {
		return gymName;
	}

	public void setGymName(String gymName) {
		this.gymName = gymName;
	}

	public String getGymAddress() {
		return gymAddress;
	}

	public void setGymAddress(String gymAddress) {
		this.gymAddress = gymAddress;
	}

	public String getGymType() {
		return gymType;
	}

	public void setGymType(String gymType) {
		this.gymType = gymType;
	}

	public ArrayList<String> getGymTelephone() {
		return gymTelephone;
	}

	public void setGymTelephone(ArrayList<String> gymTelephone) {
		this.gymTelephone = gymTelephone;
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
