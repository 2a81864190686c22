/**
 * Stand-in for the AMap 2D map SDK: the target and style of a navigation handed to the AMap app.
 */
package com.amap.api.maps2d.model;

public final class NaviPara {

	private LatLng targetPoint;
	private int naviStyle;

	public void setTargetPoint(LatLng targetPoint) {
		this.targetPoint = targetPoint;
	}

	public LatLng getTargetPoint() {
		return targetPoint;
	}

	public void setNaviStyle(int naviStyle) {
		this.naviStyle = naviStyle;
	}

	public int getNaviStyle() {
		return naviStyle;
	}
}
