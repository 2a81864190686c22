package com.quamevo.app.android.mandaring.activity;

import com.amap.api.maps2d.AMap;

/**
 * 地图加载完成 (ActivityGymInfoNew): once the map is loaded the gym marker is added and, when the
 * gym position is known, the camera moves there.
 */
class MapLoadedListener implements AMap.OnMapLoadedListener {

	private ActivityGymInfoNew activity;

	MapLoadedListener(ActivityGymInfoNew activity) {
		this.activity = activity;
	}

	@Override
	public void onMapLoaded() {
		activity.addMarker();
	}
}
