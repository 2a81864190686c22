/**
 * Stand-in for the AMap location SDK: the listener that LocationManagerProxy calls with a fix.
 * It extends the platform LocationListener, whose callbacks the app also overrides.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	/**
	 * Called on the main looper with the fix.
	 */
	void onLocationChanged(AMapLocation location);
}
