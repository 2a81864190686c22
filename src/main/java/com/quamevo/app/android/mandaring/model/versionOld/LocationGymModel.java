package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 附近场馆: one gym of the nearby-gyms answer (Protocol_getGymNearby), shown as a marker on the gym
 * map. Latitude and longitude stay the server's strings; type is the first gym type code (10-14
 * pick the marker icon, 0 when none).
 */
public class LocationGymModel {

	private int id;
	private String name;
	private String address;
	private String latitude;
	private String longitude;
	private double distance;
	private int type;
	private String headImg;

	public LocationGymModel(int id, String name, String address, String latitude, String longitude,
			double distance, int type, String headImg) {
		this.id = id;
		this.name = name;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
		this.distance = distance;
		this.type = type;
		this.headImg = headImg;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public double getDistance() {
		return distance;
	}

	public int getType() {
		return type;
	}

	public String getHeadImg() {
		return headImg;
	}
}
