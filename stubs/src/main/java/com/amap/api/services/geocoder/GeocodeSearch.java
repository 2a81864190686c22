/**
 * Stand-in for the AMap search SDK: the geocoding service. No geocoding query is offered, since
 * the app only registers its listener; the stand-in has no geocoding service behind it.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

public class GeocodeSearch {

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener mListener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		mListener = listener;
	}
}
