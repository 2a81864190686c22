/*
 * Mutable node at the top of the area tree. Code and name identify the city, and the district list
 * links to the next level. All three start null until set.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

import java.util.ArrayList;

/**
 * 城市 → 区域 → 商圈 树中的一个城市，由 ProtocolGetAreas / Protocol_getAreas 填充。
 */
public class CityDistrictAreaMapModel {

	private String cityCode;
	private String cityName;
	private ArrayList<DistrictAreaMapModel> districts; // 城市内的区域

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public ArrayList<DistrictAreaMapModel> getDistricts() {
		return districts;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getDistricts.
	 */
	public void setDistricts(ArrayList<DistrictAreaMapModel> districts) {
		this.districts = districts;
	}
}
