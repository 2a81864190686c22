/*
 * Holds gym info used by the detail pages. The coordinates are parsed again on every getter call
 * rather than cached. rank and images have setters but no getters here.
 */
package com.quamevo.app.android.mandaring.model.version3;

import java.util.ArrayList;

/**
 * 场馆信息（课程/团购详情中的 gym，以及场馆详情）。The server sends the coordinates as text;
 * they are kept as given and read as numbers, 0 when empty or not numeric.
 */
public class GymDetailModel {

	private String gymId;
	private String name;
	private String address;
	private String rank;
	private String latitude;
	private String longitude;
	/**
	 * Phone list that is stored and returned as the same reference; null until set.
	 */
	private ArrayList<String> gymTelephone;
	private ArrayList<String> images;
	private EquipmentModel equipmentModel;

	public String getGymId() {
		return gymId;
	}

	public void setGymId(String gymId) {
		this.gymId = gymId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public double getLatitude() {
		return toDouble(latitude);
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return toDouble(longitude);
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public ArrayList<String> getGymTelephone() {
		return gymTelephone;
	}

	public void setGymTelephone(ArrayList<String> gymTelephone) {
		this.gymTelephone = gymTelephone;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public EquipmentModel getEquipmentModel() {
		return equipmentModel;
	}

	public void setEquipmentModel(EquipmentModel equipmentModel) {
		this.equipmentModel = equipmentModel;
	}

	/**
	 * Catches every exception, so null input (NullPointerException) and malformed text
	 * (NumberFormatException) both give 0. For example, "31.23" returns 31.23 and "" returns 0.
	 * Because 0 is also a valid coordinate, callers cannot tell a missing value from a real 0.
	 */
	private static double toDouble(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return 0;
		}
	}
}
