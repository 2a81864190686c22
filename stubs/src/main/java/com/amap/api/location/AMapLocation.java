/**
 * Stand-in for the AMap location SDK: a fix with the city fields AMap adds to a platform
 * Location. getExtras() carries "citycode" and "desc" as the app reads them.
 */
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

	private String province = "";
	private String city = "";
	private String cityCode = "";
	private String address = "";

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * The city name with its suffix, e.g. "北京市".
	 */
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	/**
	 * Also written to the extras under "citycode".
	 */
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
		extras().putString("citycode", cityCode);
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Also written to the extras under "desc".
	 */
	public void setAddress(String address) {
		this.address = address;
		extras().putString("desc", address);
	}

	private Bundle extras() {
		Bundle b = getExtras();
		if (b == null) {
			b = new Bundle();
			setExtras(b);
			b = getExtras();
		}
		return b;
	}
}
