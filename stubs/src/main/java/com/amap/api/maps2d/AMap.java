/**
 * Stand-in for the AMap 2D map SDK: the map model behind a MapView. It keeps the camera (centre
 * and zoom) and the markers in memory, and calls the listeners: marker taps, info-window taps,
 * camera moves and map loaded, all on the main looper. There are no tiles.
 */
package com.amap.api.maps2d;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMarkerClickListener {
		/** Returns true when the tap is handled; false shows the marker's info window. */
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	/** Zoom level before any camera move. */
	private static final float DEFAULT_ZOOM = 10.0F;

	private final MapView mMapView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private LatLng mTarget;
	private float mZoom = DEFAULT_ZOOM;

	private OnMarkerClickListener mMarkerClickListener;
	private InfoWindowAdapter mInfoWindowAdapter;
	private OnInfoWindowClickListener mInfoWindowClickListener;
	private OnCameraChangeListener mCameraChangeListener;
	private OnMapLoadedListener mMapLoadedListener;
	/** The current listener has been told already. */
	private boolean mLoadedTold;

	private final Marker.Owner mOwner = new Marker.Owner() {
		@Override
		public void onMarkerChanged(Marker marker) {
			mMapView.markerChanged(marker);
		}

		@Override
		public void onMarkerRemoved(Marker marker) {
			if (mMarkers.remove(marker)) {
				mMapView.markerRemoved(marker);
			}
		}

		@Override
		public void onShowInfoWindow(Marker marker) {
			View window = null;
			if (mInfoWindowAdapter != null) {
				window = mInfoWindowAdapter.getInfoWindow(marker);
				if (window == null) {
					window = mInfoWindowAdapter.getInfoContents(marker);
				}
			}
			mMapView.showInfoWindow(marker, window);
		}
	};

	AMap(MapView mapView) {
		mMapView = mapView;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options == null ? new MarkerOptions() : options, mOwner);
		mMarkers.add(marker);
		mMapView.markerAdded(marker);
		return marker;
	}

	/**
	 * Removes every marker and the info window.
	 */
	public void clear() {
		mMarkers.clear();
		mMapView.markersCleared();
	}

	/**
	 * Moves the camera at once, then posts onCameraChange and onCameraChangeFinish.
	 */
	public void moveCamera(CameraUpdate update) {
		if (update == null) {
			return;
		}
		if (update.target != null) {
			mTarget = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			mZoom = update.zoom;
		}
		mMapView.requestLayout();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCameraChangeListener != null) {
					CameraPosition position = getCameraPosition();
					mCameraChangeListener.onCameraChange(position);
					mCameraChangeListener.onCameraChangeFinish(position);
				}
			}
		});
	}

	/**
	 * The centre is null until the camera is first moved to a point.
	 */
	public CameraPosition getCameraPosition() {
		return new CameraPosition(mTarget, mZoom);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mInfoWindowClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mCameraChangeListener = listener;
	}

	/**
	 * onMapLoaded is posted once the map view is on screen (at once if it already is).
	 */
	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mMapLoadedListener = listener;
		mLoadedTold = false;
		if (listener != null && mMapView.isLoaded()) {
			postMapLoaded();
		}
	}

	/** Called by the MapView when it is attached. */
	void onViewLoaded() {
		if (mMapLoadedListener != null && !mLoadedTold) {
			postMapLoaded();
		}
	}

	private void postMapLoaded() {
		final OnMapLoadedListener listener = mMapLoadedListener;
		mLoadedTold = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onMapLoaded();
			}
		});
	}

	/** A tap on a marker: the listener first, then the info window. */
	void onMarkerTapped(Marker marker) {
		if (mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker)) {
			return;
		}
		marker.showInfoWindow();
	}

	void onInfoWindowTapped(Marker marker) {
		if (mInfoWindowClickListener != null) {
			mInfoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	List<Marker> markers() {
		return mMarkers;
	}

	LatLng target() {
		return mTarget;
	}

	float zoom() {
		return mZoom;
	}
}
