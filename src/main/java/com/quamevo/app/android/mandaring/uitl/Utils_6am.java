package com.quamevo.app.android.mandaring.uitl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Static helpers shared by the screens: the progress dialog, the login check, bitmaps and sizes,
 * date texts, JSON lists, and the hand-over to the map apps for navigation.
 */
public class Utils_6am {

	private static final String PACKAGE_BAIDU_MAP = "com.baidu.BaiduMap";
	private static final String PACKAGE_GAODE_MAP = "com.autonavi.minimap";
	private static final String PACKAGE_TENCENT_MAP = "com.tencent.map";

	private static final String[] CHINESE_WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private static final String[] CHINESE_WEEK_WORD = { "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * Shows the progress dialog, creating it when dialog is null, unless owner is finishing.
	 * Returns the dialog for the caller to store back.
	 */
	public static CustomProgressDialog showProgressDialog(CustomProgressDialog dialog, Context context,
			Activity owner) {
		if (dialog == null) {
			dialog = CustomProgressDialog.createDialog(context);
		}
		if (owner != null && owner.isFinishing()) {
			return dialog;
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Dismisses the dialog when it is showing; safe for null, for a second call, and off the UI
	 * thread (Dialog.dismiss posts to its own thread). Returns null for the caller to store back.
	 */
	public static CustomProgressDialog dissmissProgressDialog(CustomProgressDialog dialog, Context context) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		return null;
	}

	/** true when a user is logged in (non-empty user id and token). */
	public static boolean isLogined() {
		UserInfoModel user = UserInfoModel.getInstance();
		return !TextUtils.isEmpty(user.getUserId()) && !TextUtils.isEmpty(user.getToken());
	}

	/** Decodes a bitmap resource at full quality (ARGB_8888). */
	public static Bitmap readBitMap_HighQuality(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static float Dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return dp * scale + 0.5f;
	}

	/** Two digits: 7 gives "07", 12 gives "12". */
	public static String formatTime(int time) {
		return time < 10 ? "0" + time : "" + time;
	}

	/** Calendar.DAY_OF_WEEK (1 = Sunday .. 7) to "周日" .. "周六". */
	public static String getChineseWeek(int dayOfWeek) {
		if (dayOfWeek < 1 || dayOfWeek > 7) {
			return "";
		}
		return CHINESE_WEEK[dayOfWeek - 1];
	}

	/** 0 (Sunday) .. 6 to "日" .. "六". */
	public static String getChineseWeekSingleWord(int i) {
		if (i < 0 || i > 6) {
			return "";
		}
		return CHINESE_WEEK_WORD[i];
	}

	/** The first code of the server's comma-separated gym types, "0" when there is none. */
	public static String getFirstGymTypeServer(String gymTypes) {
		if (gymTypes == null) {
			return "0";
		}
		String first = gymTypes.split(",")[0].trim();
		return first.length() == 0 ? "0" : first;
	}

	/** For each element: its key field when it is an object, else the element as text. */
	public static ArrayList<String> getStringArrayList(JSONArray array, String key) {
		ArrayList<String> list = new ArrayList<String>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			Object item = array.opt(i);
			if (item instanceof JSONObject) {
				list.add(((JSONObject) item).optString(key));
			} else if (item != null) {
				list.add(item.toString());
			}
		}
		return list;
	}

	/** Umeng channel from the application meta-data, "" when absent. */
	public static String getChannel(Context context) {
		if (context == null) {
			return "";
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null) {
				return info.metaData.getString("UMENG_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/** Default course background, used when the course has no image of its own. */
	public static Drawable getCourseBackground(Context context, int courseTypeId, int variant) {
		return context.getResources().getDrawable(R.drawable.place_holder_large_new);
	}

	/** Default gym header image, used when the gym has no image of its own. */
	public static Drawable getGymHeaderDrawable(Context context, int categoryCode, int position) {
		return context.getResources().getDrawable(R.drawable.place_holder_large_new);
	}

	public static boolean isMapBaiduInstalled(Context context) {
		return isInstalled(context, PACKAGE_BAIDU_MAP);
	}

	public static boolean isMapGaodeInstalled(Context context) {
		return isInstalled(context, PACKAGE_GAODE_MAP);
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/* 地图导航: from the current location to end, in the map app; a toast when it is missing */

	public static void navi_by_baidu(String destName, LatLng end, Activity activity) {
		if (!hasEnd(end, activity)) {
			return;
		}
		MyLocationModel location = MyLocationModel.getInstance();
		try {
			Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:"
					+ location.getLatitude() + "," + location.getLongitude()
					+ "|name:" + Uri.encode(location.getCurrent_address())
					+ "&destination=latlng:" + end.latitude + "," + end.longitude
					+ "|name:" + Uri.encode(destName) + "&mode=driving"
					+ "&src=" + activity.getPackageName()
					+ "#Intent;scheme=bdapp;package=" + PACKAGE_BAIDU_MAP + ";end");
			start(activity, intent, "请先安装百度地图");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	public static void navi_by_gaode(String destName, LatLng end, Activity activity) {
		if (!hasEnd(end, activity)) {
			return;
		}
		MyLocationModel location = MyLocationModel.getInstance();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication="
				+ activity.getPackageName()
				+ "&slat=" + location.getLatitude() + "&slon=" + location.getLongitude()
				+ "&sname=" + Uri.encode(location.getCurrent_address())
				+ "&dlat=" + end.latitude + "&dlon=" + end.longitude + "&dname=" + Uri.encode(destName)
				+ "&dev=0&m=0&t=2"));
		intent.setPackage(PACKAGE_GAODE_MAP);
		start(activity, intent, "请先安装高德地图");
	}

	public static void navi_by_tencent(String destName, LatLng end, Activity activity) {
		if (!hasEnd(end, activity)) {
			return;
		}
		MyLocationModel location = MyLocationModel.getInstance();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/routeplan?type=drive"
				+ "&from=" + Uri.encode(location.getCurrent_address())
				+ "&fromcoord=" + location.getLatitude() + "," + location.getLongitude()
				+ "&to=" + Uri.encode(destName) + "&tocoord=" + end.latitude + "," + end.longitude));
		intent.setPackage(PACKAGE_TENCENT_MAP);
		start(activity, intent, "请先安装腾讯地图");
	}

	public static void navi_by_google(String destName, LatLng end, Activity activity) {
		if (!hasEnd(end, activity)) {
			return;
		}
		MyLocationModel location = MyLocationModel.getInstance();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="
				+ location.getLatitude() + "," + location.getLongitude()
				+ "&daddr=" + end.latitude + "," + end.longitude + "&dirflg=d"));
		start(activity, intent, "请先安装google地图");
	}

	/** The destination is null until the screen's detail has loaded. */
	private static boolean hasEnd(LatLng end, Activity activity) {
		if (end == null) {
			Toast.makeText(activity, "获取数据失败，请检查网络连接", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private static void start(Activity activity, Intent intent, String missingTip) {
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivity(intent);
		} else {
			Toast.makeText(activity, missingTip, Toast.LENGTH_SHORT).show();
		}
	}
}
