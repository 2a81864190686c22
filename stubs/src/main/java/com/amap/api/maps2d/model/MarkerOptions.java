/**
 * Stand-in for the AMap 2D map SDK: how a new marker looks (icon and anchor).
 */
package com.amap.api.maps2d.model;

public final class MarkerOptions {

	BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker();
	float anchorU = 0.5F;
	float anchorV = 1.0F;

	public MarkerOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		if (icon != null) {
			this.icon = icon;
		}
		return this;
	}
}
