/**
 * Stand-in for the AMap search SDK: one address found by geocoding.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {

	private final LatLonPoint point;

	public GeocodeAddress(LatLonPoint point) {
		this.point = point;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}
}
