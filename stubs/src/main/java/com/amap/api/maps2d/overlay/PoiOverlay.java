/**
 * Stand-in for the AMap 2D map SDK: puts search results (POIs) on a map as markers.
 */
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay {

	private final AMap mMap;
	private final List<PoiItem> mPois;
	private final List<Marker> mMarkers = new ArrayList<Marker>();

	public PoiOverlay(AMap map, List<PoiItem> pois) {
		mMap = map;
		mPois = pois == null ? new ArrayList<PoiItem>() : pois;
	}

	/**
	 * One marker per POI, with its title and snippet.
	 */
	public void addToMap() {
		for (PoiItem poi : mPois) {
			LatLonPoint p = poi.getLatLonPoint();
			if (p == null) {
				continue;
			}
			Marker marker = mMap.addMarker(new MarkerOptions());
			marker.setTitle(poi.getTitle());
			marker.setSnippet(poi.getSnippet());
			marker.setPosition(new LatLng(p.getLatitude(), p.getLongitude()));
			mMarkers.add(marker);
		}
	}

	public void removeFromMap() {
		for (Marker marker : mMarkers) {
			marker.remove();
		}
		mMarkers.clear();
	}

	/**
	 * Centres the camera on the middle of the POIs, keeping the zoom.
	 */
	public void zoomToSpan() {
		double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
		boolean any = false;
		for (PoiItem poi : mPois) {
			LatLonPoint p = poi.getLatLonPoint();
			if (p == null) {
				continue;
			}
			any = true;
			minLat = Math.min(minLat, p.getLatitude());
			maxLat = Math.max(maxLat, p.getLatitude());
			minLon = Math.min(minLon, p.getLongitude());
			maxLon = Math.max(maxLon, p.getLongitude());
		}
		if (any) {
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2), mMap.getCameraPosition().zoom));
		}
	}
}
