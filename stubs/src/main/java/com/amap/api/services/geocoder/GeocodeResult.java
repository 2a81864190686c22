/**
 * Stand-in for the AMap search SDK: the addresses found for a place name.
 */
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class GeocodeResult {

	private final List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();

	public List<GeocodeAddress> getGeocodeAddressList() {
		return addresses;
	}
}
