/*
 * Shows a splash screen, requests a device location, then routes to the next screen. onCreate
 * picks a background at random and starts an AMap location request, and it posts this activity as
 * a 4500 ms timeout that stops the request if no fix has arrived. The first fix fills the shared
 * MyLocationModel and ends the request. Separately, each onResume schedules judgeStart 4500 ms
 * later, and onStop cancels it. judgeStart reads the preference flags to open the guide, the city
 * picker or the home screen, and then finishes the splash.
 */
package com.quamevo.app.android.mandaring;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.growingio.android.sdk.collection.GrowingIO;
import com.quamevo.app.android.mandaring.activity.ActivityCity;
import com.quamevo.app.android.mandaring.activity.BaseActivity;
import com.quamevo.app.android.mandaring.model.versionOld.CityInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;

import java.util.Random;

public class ActivityWelcome extends BaseActivity implements AMapLocationListener, Runnable{

	// 进入主画面runnable
	private Runnable mGotoRunnable;
	// 用于定时调转画面的handler
	private Handler mHandler = new Handler();

	/**
	 * Non-null only while updates are requested; stopLocation nulls it.
	 */
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * Stays null until the first fix; run() checks it to decide whether to give up.
	 */
	private AMapLocation aMapLocation;
	private Handler handler = new Handler();
	private MyLocationModel myLocation;

	private int location_flag = 0;

	private ImageView imgWelcome, imgWelcomeBg;

	/**
	 * 判断软件启动
	 */
	private void judgeStart(){
		SharePreferenceTools pref = new SharePreferenceTools(this);
		// 第一次启动，进入引导界面
		if (pref.getFirstStartFlag()){
			// 设置不是第一次启动
			pref.setFirstStartFlag(false);
			Intent _intent = new Intent().setClass(ActivityWelcome.this, GuideActivity.class);
			startActivity(_intent);
		}else{
			// 没有设置过城市信息
			if (pref.getSelectCityFlag() == 0) {
				pref.setCityConfig(new CityInfoModel("北京", "010"));
				Intent _intent = new Intent(ActivityWelcome.this, ActivityCity.class);
				startActivity(_intent);
			}else{
				Intent _intent = new Intent(ActivityWelcome.this, HomeActivity.class);
				_intent.putExtra("Navi", 0);
				startActivity(_intent);
			}
		}
		// Every branch finishes the splash, and the zoom transition is set right after
		// startActivity and finish so that it applies.
		finish();
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		// The screen is leaving, so updates stop here even when no fix has arrived.
		stopLocation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GrowingIO.startTracing(this, "YOUR_GROWINGIO_PROJECT_ID");
		GrowingIO.setScheme("growing.YOUR_GROWINGIO_URL_SCHEME");
		setContentView(R.layout.activity_welcome);
		// nextInt(100) gives 0 to 99; an even value (50 of the 100) sets both images to
		// welcome_bg1, and an odd value keeps the layout's backgrounds.
		int i = new Random().nextInt(100);
		imgWelcome = (ImageView) findViewById(R.id.imgWelcome);
		imgWelcomeBg = (ImageView) findViewById(R.id.imgWelcomeBg);
		if(i % 2 == 0){
			imgWelcome.setBackgroundResource(R.drawable.welcome_bg1);
			imgWelcomeBg.setBackgroundResource(R.drawable.welcome_bg1);
		}
		if (aMapLocManager == null) {
			Log.d("Location_time", "" + System.currentTimeMillis());
			aMapLocManager = LocationManagerProxy.getInstance(this);
			// Passing this routes each fix to onLocationChanged(AMapLocation).
			aMapLocManager.requestLocationUpdates("lbs", 1000, 3000, this);
		}
		// The location request gets 4500 ms; run() then stops it if aMapLocation is still null.
		handler.postDelayed(this, 4500);

		//动画使用
		Animation animation = AnimationUtils.loadAnimation(ActivityWelcome.this, R.anim.trains_left_toright);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When the slide ends the background image takes over from the animated one.
				imgWelcomeBg.setVisibility(View.VISIBLE);
				imgWelcome.setVisibility(View.GONE);

			}
		});
		imgWelcome.setAnimation(animation);
		animation.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The runnable is created once and reused, so removeCallbacks can match the same instance.
		if (mGotoRunnable == null){
			mGotoRunnable = new Runnable() {
				@Override
				public void run() {
					judgeStart();
				}
			};
		}
		// Removing before posting keeps at most one pending jump, and the 4500 ms delay restarts
		// on every resume.
		mHandler.removeCallbacks(mGotoRunnable);
		mHandler.postDelayed(mGotoRunnable, 4500);
	}

	/**
	 * 移除加入消息地栈中的进入主画面任务
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen cancels the pending jump; the next onResume schedules it again.
		mHandler.removeCallbacks(mGotoRunnable);
	}

	@Override
	protected void onDestroy() {
		// Cancels the location timeout so run() cannot fire after destruction.
		handler.removeCallbacks(this);
		stopLocation();
		super.onDestroy();
	}

	/**
	 * These platform listener callbacks do nothing; only the AMapLocation overload stores fixes.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			aMapLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			String cityCode = "";
			String desc = "";
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				// Without an extras bundle, cityCode and desc stay as empty strings.
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			myLocation = MyLocationModel.getInstance();
			myLocation.setLatitude(geoLat);
			myLocation.setLongitude(geoLng);
			// Drops the city name's last character, so a three-character name becomes two; an
			// empty name stays empty.
			String city = location.getCity().isEmpty() ? "" : location.getCity().substring(0, location.getCity().length() - 1);
			myLocation.setCityCode(cityCode);
			myLocation.setCity(city);
			myLocation.setCurrent_address(desc);
			Log.d("Location_time", "" + System.currentTimeMillis());
			// The first non-null fix ends the updates, so later fixes do not overwrite
			// MyLocationModel.
			stopLocation();
		}
	}

	@Override
	public void run() {
		// Runs 4500 ms after onCreate; after a fix the updates have already stopped, so it only
		// acts when none arrived.
		if (aMapLocation == null) {
			stopLocation();
		}
	}

	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		// Cleared outside the check, so the repeated calls from judgeStart, run and onDestroy act
		// only on the first call.
		aMapLocManager = null;
	};

}
