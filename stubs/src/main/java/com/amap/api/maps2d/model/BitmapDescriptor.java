/**
 * Stand-in for the AMap 2D map SDK: a marker icon, either a drawable resource or a marker colour
 * given as a hue.
 */
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {

	/** Drawable resource id, or 0 for a coloured default marker. */
	final int resId;
	/** Hue in degrees (0..360) of a default marker. */
	final float hue;

	BitmapDescriptor(int resId, float hue) {
		this.resId = resId;
		this.hue = hue;
	}

	/** Drawable resource id, 0 for a default marker. Read by the stand-in map to draw it. */
	public int getResourceId() {
		return resId;
	}

	/** Marker colour of a default marker. Read by the stand-in map to draw it. */
	public float getHue() {
		return hue;
	}
}
