/**
 * Stand-in for the AMap 2D map SDK: hands a navigation to the AMap app
 * (package com.autonavi.minimap) through its androidamap:// link, or opens its download page.
 */
package com.amap.api.maps2d;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.NaviPara;

public final class AMapUtils {

	private static final String AMAP_PACKAGE = "com.autonavi.minimap";
	private static final String AMAP_DOWNLOAD = "http://wap.amap.com/";

	private AMapUtils() {
	}

	/**
	 * Starts AMap navigation to the target point. Throws when the AMap app is not installed or
	 * the target is missing.
	 */
	public static void openAMapNavi(NaviPara para, Context context) throws AMapException {
		LatLng target = para == null ? null : para.getTargetPoint();
		if (target == null) {
			throw new AMapException("no navigation target");
		}
		try {
			context.getPackageManager().getPackageInfo(AMAP_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new AMapException("AMap app not installed");
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="
				+ Uri.encode(context.getPackageName()) + "&lat=" + target.latitude + "&lon="
				+ target.longitude + "&dev=0&style=" + para.getNaviStyle()));
		intent.setPackage(AMAP_PACKAGE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			throw new AMapException("AMap app cannot navigate");
		}
	}

	/**
	 * Opens the AMap download page in a browser, if one is there.
	 */
	public static void getLatestAMapApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AMAP_DOWNLOAD));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
}
