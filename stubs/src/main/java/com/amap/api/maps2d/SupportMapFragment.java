/**
 * Stand-in for the AMap 2D map SDK: a support-library fragment whose view is a MapView.
 */
package com.amap.api.maps2d;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private MapView mMapView;

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mMapView == null) {
			mMapView = new MapView(inflater.getContext());
		} else if (mMapView.getParent() instanceof ViewGroup) {
			((ViewGroup) mMapView.getParent()).removeView(mMapView);
		}
		mMapView.onCreate(savedInstanceState);
		return mMapView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	public void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	/**
	 * The map of the fragment's view; null before the fragment is attached.
	 */
	public AMap getMap() {
		if (mMapView == null && getActivity() != null) {
			mMapView = new MapView(getActivity());
		}
		return mMapView == null ? null : mMapView.getMap();
	}
}
