/**
 * Stand-in for the AMap 2D map SDK: a marker on the map. It keeps its title, snippet and
 * position; the map that made it draws it and shows its info window.
 */
package com.amap.api.maps2d.model;

public final class Marker {

	/**
	 * The map that owns the marker: told when the marker changes, is removed or asks for its info
	 * window.
	 */
	public interface Owner {
		void onMarkerChanged(Marker marker);

		void onMarkerRemoved(Marker marker);

		void onShowInfoWindow(Marker marker);
	}

	private final Owner mOwner;
	private final BitmapDescriptor mIcon;
	private final float mAnchorU;
	private final float mAnchorV;
	private String mTitle;
	private String mSnippet;
	private LatLng mPosition;

	/**
	 * Made by AMap.addMarker.
	 */
	public Marker(MarkerOptions options, Owner owner) {
		mOwner = owner;
		mIcon = options.icon;
		mAnchorU = options.anchorU;
		mAnchorV = options.anchorV;
	}

	public void setTitle(String title) {
		mTitle = title;
		mOwner.onMarkerChanged(this);
	}

	public String getTitle() {
		return mTitle;
	}

	public void setSnippet(String snippet) {
		mSnippet = snippet;
		mOwner.onMarkerChanged(this);
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
		mOwner.onMarkerChanged(this);
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void showInfoWindow() {
		mOwner.onShowInfoWindow(this);
	}

	public void remove() {
		mOwner.onMarkerRemoved(this);
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}

	public float getAnchorU() {
		return mAnchorU;
	}

	public float getAnchorV() {
		return mAnchorV;
	}
}
