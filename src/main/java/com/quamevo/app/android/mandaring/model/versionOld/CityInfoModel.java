/*
 * Holder for one city entry. It is either built empty and filled through its public fields, or
 * built in one step with the two-argument constructor. content has no setter, so it keeps its
 * initial value.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 城市列表中的一项：城市名和城市代码。The protocols write the public fields directly
 * (Protocol_city, ProtocolGetCityList).
 */
public class CityInfoModel {

	public String city_code;
	public String city_name;
	private String content = ""; // 城市提示文字，服务器没有给出时为 ""

	public CityInfoModel() {
	}

	/**
	 * The argument order is name first, then code, which is the reverse of the field order.
	 */
	public CityInfoModel(String city_name, String city_code) {
		this.city_name = city_name;
		this.city_code = city_code;
	}

	public String getCity_code() {
		return city_code;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getContent() {
		return content;
	}
}
