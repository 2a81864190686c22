/**
 * Stand-in for the AMap location SDK: the location client. There is no positioning here; the fix
 * comes from the system property "mandaring.location", written as
 * "lat,lon,city,citycode,address" (e.g. "39.9087,116.3975,北京市,010,东城区"). It is read when
 * updates are requested and delivered once on the main looper shortly after. When the property is
 * unset or unreadable no fix ever comes, as on a device without a location, and the callers' own
 * timeouts run.
 *
 * Each getInstance call returns its own client, so one caller's destory() does not cancel the
 * fix another caller is waiting for.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private static final String TAG = "LocationManagerProxy";
	/** The setting the fix is read from. */
	public static final String PROPERTY = "mandaring.location";
	/** Longest wait before the fix is delivered, in ms. */
	private static final long MAX_DELAY = 500;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** Pending delivery per listener. */
	private final Map<AMapLocationListener, Runnable> mPending = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * Schedules one delivery of the configured fix to the listener, after min(minTime, 500) ms.
	 * A second request for the same listener replaces the first.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		if (listener == null) {
			return;
		}
		removeUpdates(listener);
		final AMapLocation fix = readFix(provider);
		if (fix == null) {
			Log.d(TAG, "no " + PROPERTY + " set: no location fix will come");
			return;
		}
		Runnable deliver = new Runnable() {
			@Override
			public void run() {
				synchronized (mPending) {
					if (mPending.get(listener) != this) {
						return;
					}
					mPending.remove(listener);
				}
				listener.onLocationChanged(fix);
			}
		};
		synchronized (mPending) {
			mPending.put(listener, deliver);
		}
		mHandler.postDelayed(deliver, Math.max(0, Math.min(minTime, MAX_DELAY)));
	}

	/**
	 * Cancels the pending delivery for this listener. Calling it again does nothing.
	 */
	public void removeUpdates(AMapLocationListener listener) {
		Runnable r;
		synchronized (mPending) {
			r = mPending.remove(listener);
		}
		if (r != null) {
			mHandler.removeCallbacks(r);
		}
	}

	/**
	 * Cancels every pending delivery of this client (the name is the SDK's own spelling).
	 */
	public void destory() {
		synchronized (mPending) {
			for (Runnable r : mPending.values()) {
				mHandler.removeCallbacks(r);
			}
			mPending.clear();
		}
	}

	/**
	 * Builds the fix from the property, or returns null when it is unset or malformed.
	 */
	private static AMapLocation readFix(String provider) {
		String value = System.getProperty(PROPERTY);
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		String[] parts = value.split(",", 5);
		if (parts.length < 3 || parts[2].trim().isEmpty()) {
			Log.w(TAG, PROPERTY + " must be lat,lon,city[,citycode[,address]]: " + value);
			return null;
		}
		try {
			AMapLocation fix = new AMapLocation(provider == null ? "lbs" : provider);
			fix.setLatitude(Double.parseDouble(parts[0].trim()));
			fix.setLongitude(Double.parseDouble(parts[1].trim()));
			fix.setTime(System.currentTimeMillis());
			fix.setCity(parts[2].trim());
			fix.setCityCode(parts.length > 3 ? parts[3].trim() : "");
			fix.setAddress(parts.length > 4 ? parts[4].trim() : "");
			return fix;
		} catch (NumberFormatException e) {
			Log.w(TAG, PROPERTY + " has no valid latitude/longitude: " + value);
			return null;
		}
	}
}
