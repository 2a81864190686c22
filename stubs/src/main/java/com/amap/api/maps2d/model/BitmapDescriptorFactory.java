/**
 * Stand-in for the AMap 2D map SDK: makes marker icons.
 */
package com.amap.api.maps2d.model;

public final class BitmapDescriptorFactory {

	public static final float HUE_RED = 0.0F;
	public static final float HUE_ORANGE = 30.0F;
	public static final float HUE_YELLOW = 60.0F;
	public static final float HUE_GREEN = 120.0F;
	public static final float HUE_CYAN = 180.0F;
	public static final float HUE_AZURE = 210.0F;
	public static final float HUE_BLUE = 240.0F;
	public static final float HUE_VIOLET = 270.0F;
	public static final float HUE_MAGENTA = 300.0F;
	public static final float HUE_ROSE = 330.0F;

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor defaultMarker() {
		return defaultMarker(HUE_RED);
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(0, hue);
	}

	/**
	 * Keeps only the resource id, unlike AMap, which decodes the drawable into a bitmap.
	 */
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId, HUE_RED);
	}
}
