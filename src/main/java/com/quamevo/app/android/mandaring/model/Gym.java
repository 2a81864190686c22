package com.quamevo.app.android.mandaring.model;

/**
 * 场馆概要: the gym shown on the gym screens (id, name, header image, pay mode, category code and
 * "latitude,longitude" location), built from the loaded gym detail.
 */
public class Gym {

	private int id;
	private String name;
	private String imageUrl;
	private String payMode;
	private String category;
	private String location;

	public Gym(int id, String name, String imageUrl, String payMode, String category, String location) {
		this.id = id;
		this.name = name;
		this.imageUrl = imageUrl;
		this.payMode = payMode;
		this.category = category;
		this.location = location;
	}
}
