/*
 * Runs the app's opening menu screen. It wires its buttons to other screens, starts a version
 * check, and keeps track of the user's city from two location sources. onCreate subscribes an AMap
 * client and a platform GPS listener; both write coordinates into the shared MyLocationModel
 * singleton and update currentCity. A 10-second delayed run() releases the AMap client if no fix
 * has arrived, which moves the city comparison from onLocationChanged to onResume. Network replies
 * come back through the delegate callbacks, and version and search results are passed to mHandler
 * so dialogs are built there. A persisted leave count, raised by the home and recent-apps keys and
 * by exiting, decides when onResume shows the next tip from MainApplication.cityList.
 */
package com.quamevo.app.android.mandaring;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.quamevo.app.android.mandaring.activity.ActivityCity;
import com.quamevo.app.android.mandaring.activity.ActivityCourseList;
import com.quamevo.app.android.mandaring.activity.ActivityGymDetails;
import com.quamevo.app.android.mandaring.activity.ActivitySearchGym;
import com.quamevo.app.android.mandaring.activity.ActivityUserInfo;
import com.quamevo.app.android.mandaring.activity.ActivityRegister_2_0;
import com.quamevo.app.android.mandaring.activity.BaseFragmentActivity;
import com.quamevo.app.android.mandaring.c.BookedCourse;
import com.quamevo.app.android.mandaring.model.versionOld.CheckversionModel;
import com.quamevo.app.android.mandaring.model.versionOld.CityGymModel;
import com.quamevo.app.android.mandaring.model.versionOld.CityInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.FilterCondition_GymModel;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_checkversion;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_getAllGyms;
import com.quamevo.app.android.mandaring.protocols.version3.advertisement.ProtocolGetAds;
import com.quamevo.app.android.mandaring.protocols.version3.city.ProtocolGetCityList;
import com.quamevo.app.android.mandaring.service.DataService;
import com.quamevo.app.android.mandaring.service.SearchGym_Service;
import com.quamevo.app.android.mandaring.service.ResultAdapter;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.third_party.cycleViewPager.ADInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements Runnable so it can post itself to mainHandler as the location timeout, alongside the
 * location listener and the four request-delegate interfaces whose callbacks appear below.
 */
public class Navigation extends BaseFragmentActivity implements
		AMapLocationListener, Protocol_checkversion.Protocol_checkversionDelegate,ProtocolGetCityList.ProtocolGetCityListDelegate,ProtocolGetAds.ProtocolGetAdsDelegate,Protocol_getAllGyms.Protocol_getAllGymDelegate,Runnable {
	/**
	 * Assigned in setupButtons; onResume sets courseButton's text, so setupButtons must run in
	 * onCreate before the first resume.
	 */
	Button reserveButton,gymButton,courseButton;
	private LinearLayout naviLayout;
	/**
	 * Holds the optional-update dialog so its cancel button can dismiss it; the forced-update
	 * dialog is not kept here.
	 */
	private AlertDialog versionDialog;
	private LocationManager locationManager;
	private CustomDialog cityDialog;
	private CustomDialog tipDialog;
	private BroadcastReceiver homeKeyReceiver;
	/**
	 * Set on each AMap fix; run() treats null as "no fix within the timeout".
	 */
	private com.amap.api.location.AMapLocation lastLocation;
	private CustomProgressDialog loadingDialog;
	/**
	 * Filled by getAllGymSuccess and passed to the gym search screen as the "notify" extra; it
	 * stays null until a search reply arrives.
	 */
	private String searchNotify;
	private MyLocationModel cityStore;
	private Geocoder geocoder;
	private boolean locating = true;
	private ArrayList<BookedCourse> gymList;
	private ResultAdapter resultAdapter;
	private SearchGym_Service recordService;
	private DataService dataService;
	/**
	 * Null means no AMap subscription. onCreate and onResume create one only when null, and onStop
	 * and releaseLocation destroy it and set it back to null.
	 */
	private LocationManagerProxy locationClient = null;
	private SharePreferenceTools prefs;
	private Handler mainHandler = new Handler();
	/**
	 * 0 until the first AMap fix is handled or the timeout releases the client, then 1. At 0
	 * onLocationChanged runs the city comparison; at 1 onResume runs it on every resume.
	 */
	private int locationState = 0;
	private int statusCode = 0;
	protected String logTag = "mylog";
	/**
	 * Empty means the city is unknown, and showCityDialog then shows nothing. It is written by the
	 * AMap callback, by GPS geocoding and by loadCityFromStore.
	 */
	private String currentCity = "";
	/**
	 * On a change it reads whether the GPS provider is enabled, so it depends on locationManager
	 * having been set in onCreate.
	 */
	private final ContentObserver gpsObserver = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			System.out.println("gps enabled? " + enabled);
		}
	};
	/**
	 * Starts at 0, so the first back press always finds more than 2000 ms elapsed and shows the
	 * exit toast.
	 */
	private long lastBackPressTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		cityStore = MyLocationModel.getInstance();
		// Asks for "lbs" updates at most every 2000 ms or 10 m of movement, delivered to this
		// activity's AMapLocation overload.
		if(locationClient==null){
			locationClient = LocationManagerProxy.getInstance(this);
	        locationClient.requestLocationUpdates( "lbs", 2000, 10, this);
		}
        // Schedules run() 10 s later as the location timeout; if no AMap fix has arrived by then,
        // releaseLocation stops the updates.
        mainHandler.postDelayed(this, 10000);
		prefs = new SharePreferenceTools(this);
		// 返回最大的内存
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);  
		Log.d("Memory", "Max memory is " + maxMemory + "KB");
		geocoder = new Geocoder(this);
		Random random = new Random();
		int randomInt = random.nextInt(6);
		naviLayout = (LinearLayout) findViewById(R.id.navi_layout);
		// Sends the current version name; the reply goes to checkVersionSuccess, which posts it to
		// mHandler for the dialog.
		Protocol_checkversion homeRequest = new Protocol_checkversion();  
        homeRequest.setData(BuildConfig.VERSION_NAME);
		homeRequest.setDelegate(Navigation.this);		
		Network executor = new Network();
        executor.send(homeRequest, 1);
		gymList = new ArrayList<BookedCourse>();		    	
    	resultAdapter = new ResultAdapter(this);
    	recordService = new SearchGym_Service(this);
		setupButtons();
	    locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// GPS updates every 3000 ms with no distance threshold. They are removed only in
		// onDestroy, so they keep running while the activity is stopped.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,  3000, 0f, gpsListener);
		Log.d("gps", "" + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
		dataService = DataService.getInstance();
		// Both registrations are undone in onDestroy; leaving them would keep this activity
		// referenced by the singleton.
		dataService.registerHomeListener(this);
		dataService.registerSearchListener(this);
    	// Counts a press of the home key or the recent-apps key as one leave of the app, using the
    	// "reason" extra of the close-system-dialogs broadcast.
    	homeKeyReceiver = new BroadcastReceiver() {
            String SYSTEM_REASON = "reason";
            String SYSTEM_HOME_KEY = "homekey";
            String SYSTEM_RECENT_APPS = "recentapps";
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The broadcast also comes while another app is in front; those presses are not
                // counted.
                if(isAppInForeground()){
                    if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                        String reason = intent.getStringExtra(SYSTEM_REASON);
                        if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                        	// Persisted so the count outlives the process; onResume reads it back
                        	// from prefs before testing it.
                        	MainApplication.leaveCount = MainApplication.leaveCount+1;
                        	prefs.setLeaveCount(MainApplication.leaveCount);
                        } else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {
                        	MainApplication.leaveCount = MainApplication.leaveCount+1;
                        	prefs.setLeaveCount(MainApplication.leaveCount);
                        }
                    }
                }
            }
        };
        //注册广播
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}
	/**
	 * Returns availability, not connection, of the active network; false for a null context or
	 * when there is no active network.
	 */
	private boolean isNetworkConnected(Context context) {
	    if (context != null) {
	        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
	        if (mNetworkInfo != null) {
	            return mNetworkInfo.isAvailable();
	        }
	    }
	    return false;
	}
	/**
	 * Tests the Wi-Fi network's availability whether or not Wi-Fi is the active network.
	 */
	private boolean isWifiConnected(Context context) {
	    if (context != null) {
	        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo mWiFiNetworkInfo = mConnectivityManager
	                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        if (mWiFiNetworkInfo != null) {
	            return mWiFiNetworkInfo.isAvailable();
	        }
	    }
	    return false;
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(homeKeyReceiver);
		locationManager.removeUpdates(gpsListener);
		dataService.unregisterHomeListener(this);
		dataService.unregisterSearchListener(this);
		System.gc();
		super.onDestroy();
	}
	/**
	 * Asks whether to change the saved city to the located one. With no saved city config, the
	 * saved name defaults to the literal shown here. If the saved name equals currentCity, the
	 * negative button reads "确定", otherwise "取消". Nothing is shown while currentCity is empty.
	 */
	public void showCityDialog(){
        String message = "";
        String selected = "北京";
        if(prefs.getCityConfig()!=null){
        	selected = prefs.getCityConfig().city_name;
        }
        if(selected.equals(this.currentCity)){
        	// Stored in the confirmText field, which the builder below reads for the negative
        	// button label.
        	confirmText = "确定";
        } else {
        	confirmText = "取消";
        }
    	if (this.currentCity.equals("")) {
			message = "很抱歉，获取不到您当前所在位置，请检查网络设置";
		} else {
			message = "您当前所在城市为 " + this.currentCity;
		}

    	if(!this.currentCity.equals("")){
			CustomDialog.ConfirmDialogBuilder builder = new CustomDialog.ConfirmDialogBuilder(this);
			builder.setTitle("是否更换选择城市？")
					.setMessage(message +"\n"+ "您在本应用中选择城市为 "+selected)
					.setPositiveButton("更换", new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
		                            Intent intent=new Intent();
		                            intent.setClass(Navigation.this,ActivityCity.class);  
		                            startActivity(intent); 
		                            dialog.dismiss();
								}
							})
					.setNegativeButton(confirmText,
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			cityDialog = builder.build();
			cityDialog.show();
    	}
	}
    /**
     * Must run after setContentView, since each findViewById here expects the navigation layout's
     * views.
     */
    public void setupButtons(){
		reserveButton = (Button)findViewById(R.id.navi_btn_reserve);
		reserveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(Navigation.this,HomeActivity.class);
                // HomeActivity is opened with NAVI "0" here and with "2" from the settings icon
                // below.
                intent.putExtra("NAVI","0");
                startActivity(intent);
			}
		});
		gymButton = (Button)findViewById(R.id.navi_btn_gym);
		gymButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(Navigation.this,ActivitySearchGym.class);
                intent.putExtra("notify", searchNotify);
                startActivity(intent);
			}
		});
		courseButton = (Button)findViewById(R.id.navi_btn_course);
		courseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-out users go to registration with destination "toCourse" instead of the
				// gym details screen.
				if (Utils_6am.isLogined()) {
                    Intent intent=new Intent();
                    intent.setClass(Navigation.this,ActivityGymDetails.class);
                    startActivity(intent);
				} else {
					Intent intent=new Intent();
	                intent.setClass(Navigation.this,ActivityRegister_2_0.class);
	                intent.putExtra("destination","toCourse");
	                startActivity(intent);
				}
			}
		});
		
		ImageView setting = (ImageView)findViewById(R.id.navi_setting);
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(Navigation.this,HomeActivity.class);
                intent.putExtra("NAVI","2");
                startActivity(intent);
			}
		});
		
    }
    /**
     * Takes the city of the shared location as the current one.
     */
    public void loadCityFromStore() {
        MyLocationModel location = MyLocationModel.getInstance();
        // Replaces currentCity with the singleton's city. GPS geocoding writes currentCity
        // directly and not the store, so this call can overwrite a geocoded name.
        currentCity = location.getCity();
    }
	@Override
	protected void onResume() {
		super.onResume();
        // Set on every resume because the login state may change on other screens.
        if(!Utils_6am.isLogined()){
			courseButton.setText("立即购买 >");
		}else{
			courseButton.setText("我的课程 >");
		}
        if(Utils_6am.isLogined() && MainApplication.searchState==0){
		    requestHomeData();
        }

        // Once locationState is 1, the check runs on every resume. A saved city that differs from
        // the located one prompts each time. A matching one prompts only while the check-city flag
        // is set, and the flag is cleared only when the dialog could be shown.
        if (locationState == 1) {
			if (locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				loadCityFromStore();
			}
			if (prefs.getCityConfig() != null
					&& !currentCity.equals(prefs.getCityConfig().city_name)) {
				if (hasNetworkConnection()) {
					showCityDialog();
				} else {
					Toast.makeText(this,
							"您当前没有网络连接，无法检测城市", Toast.LENGTH_SHORT)
							.show();
				}
			}else if(prefs.getCheckCityFlag()){
				if (hasNetworkConnection()) {
					showCityDialog();
					prefs.setCheckCityFlag(false);
				} else {
					Toast.makeText(this,
							"您当前没有网络连接，无法检测城市", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
        // MSG_HAS_NETWORK is only logged by mHandler.
        if(isNetworkConnected(this) || isWifiConnected(this)){
			mHandler.sendEmptyMessage( MSG_HAS_NETWORK);
        }
        // recordState goes back to 0 when it was 1 or when the stored gym records match nothing
        // for an empty query.
        if(MainApplication.recordState ==1 || (recordService.query_gyms("").size()==0)){
        	MainApplication.recordState = 0;
        }
		MobclickAgent.onResume(this);
        if(isNetworkConnected(this) || isWifiConnected(this)){
            // show the next tip every tipInterval times the app is left
            if(MainApplication.tipInterval>0){
            	MainApplication.leaveCount = prefs.getLeaveCount();
            	// Example with tipInterval 3: a stored count of 3 (3 % 3 == 0) or 5 (5 > 3) shows
            	// a tip, but 1 or 2 does not. A count of 0 also passes, since 0 % 3 == 0.
            	if((MainApplication.leaveCount % MainApplication.tipInterval == 0) || (MainApplication.leaveCount>MainApplication.tipInterval)){
            		MainApplication.leaveCount = 0;
            		prefs.setLeaveCount(MainApplication.leaveCount);
            		// With an empty city list the count is still reset to 0, so the next resume
            		// tests again.
            		if(MainApplication.cityList.size()>0){
                		// The tip index wraps by list size. With 4 entries and a stored index of
                		// 5, entry 1 is shown and the index becomes 2.
                		int i = prefs.getTipIndex()%MainApplication.cityList.size();
                		String message = MainApplication.cityList.get(i).getContent();
                		if(!message.isEmpty()){
                			this.showTipDialog(message);
                			prefs.setTipIndex((i+1)%MainApplication.cityList.size());
                			// After a tip is shown, the count restarts at 1, so with tipInterval 3
                			// the next tip needs two more leaves. An empty message leaves the
                			// count at 0.
                			MainApplication.leaveCount = MainApplication.leaveCount+1;
                			prefs.setLeaveCount(MainApplication.leaveCount);
                		}
            		}
            	}
            } else {
            	// getCityListSuccess keeps tipInterval as it is, so while it is 0 or less this
            	// request repeats on each networked resume.
            	this.requestCityList();
            }
        }
        // onStop destroys the AMap client, so it is recreated here; the 10-second timeout from
        // onCreate is not scheduled again.
        if(locationClient==null){
			locationClient = LocationManagerProxy.getInstance(this);
	        locationClient.requestLocationUpdates( "lbs", 2000, 10, this);
		}
		System.gc();
	}
	@Override
	protected void onPause() {		
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		if( locationClient != null ) {
			locationClient.removeUpdates( (AMapLocationListener) this );
			locationClient.destory();
		}
		locationClient = null;
		System.gc();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	if (System.currentTimeMillis() - lastBackPressTime > 2000) {
	            Toast.makeText(this, "再按一次退出悦动健身", Toast.LENGTH_SHORT).show();
    		    lastBackPressTime = System.currentTimeMillis();
	        }else{
	        	MainApplication.leaveCount = MainApplication.leaveCount+1;
	        	prefs.setLeaveCount(MainApplication.leaveCount);
	        	finish();
	        }
	        result = true;
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
       }
      return result;
     }

	@Override
	public void checkVersionSuccess(CheckversionModel info) {
		Message msg = mHandler.obtainMessage(MSG_FETCH_VERSION);
		msg.obj = info;
		msg.sendToTarget();
	}
	@Override
	public void checkVersionFailed() {			
	}

	/**
	 * What values for mHandler. The ad callbacks send 10 and 11, which fall to the default branch.
	 */
	protected static final int MSG_FETCH_VERSION = 1;
	protected static final int MSG_HAS_NETWORK = 201;
	protected static final int MSG_NO_NETWORK = 202;
	protected static final int MSG_SEARCH_FAEILD = 101;
	protected static final int MSG_SEARCH_SUCCESS = 111;
	
	/**
	 * Created when the activity is constructed, so messages are handled on that thread's looper,
	 * where the dialogs and toasts are built.
	 */
	private Handler mHandler = new Handler() {				
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HAS_NETWORK:
				Log.d(logTag, "连接收到");	
				break;
			case MSG_NO_NETWORK:
				Log.d(logTag, "无连接");	
				break;
			case MSG_FETCH_VERSION:
				CheckversionModel info = (CheckversionModel) msg.obj;
				// A null model shows no dialog.
				if (info != null) {
					ContextThemeWrapper cw = new ContextThemeWrapper(Navigation.this, R.style.alert_dialog);
					// A forced update gets a dialog that cannot be cancelled and has only the
					// update button. Otherwise the dialog can be cancelled and also has a cancel
					// button.
					if (info.isForceUpdate()) {
						new AlertDialog.Builder(cw)
        				.setTitle("版本检测")
        				.setMessage("检测到新版本")
        				.setCancelable(false)
        				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
        					@Override
        					public void onClick(DialogInterface dialog, int which) {
        		                // Opens the latest URL from the reply with whichever app handles a
        		                // view intent.
        		                Uri uri = Uri.parse(info.getLatestUrl());
        		                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        		                startActivity(intent);
        					}
        				}).create().show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(cw);
        				builder.setTitle("版本检测")
        				.setMessage("检测到新版本")
        				.setCancelable(true)
        				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
        					@Override
        					public void onClick(DialogInterface dialog, int which) {
        		                Uri uri = Uri.parse(info.getLatestUrl());
        		                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        		                startActivity(intent);
        					}
        				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (versionDialog != null && versionDialog.isShowing()) {
                                    versionDialog.dismiss();
                                }
                            }
                        });
                        versionDialog = builder.create();
                        versionDialog.show();
					}
				}
				break;
			// Both search outcomes only close the loading dialog if one exists.
			case MSG_SEARCH_SUCCESS:
				dismissLoading();
				break;
			case MSG_SEARCH_FAEILD:
				dismissLoading();
				break;
			default:
				break;
			}
		}
		
	};	
	/**
	 * Requests the banner list of the saved city. onResume calls this only when logged in and no
	 * search result has been stored yet.
	 */
	public void requestHomeData() {
		ProtocolGetAds request = new ProtocolGetAds();
		request.setDelegate(Navigation.this);
		// The banner list is asked for the saved city; no account data is sent.
		if (prefs.getCityConfig() != null) {
			request.setData(prefs.getCityConfig().city_code);
		}
		Network executor = new Network();
        executor.send(request, 0);
	}
	@Override
	public void getAdsSuccess(ArrayList<ADInfo> summaryList) {
		// Cleared first so that a null list leaves the adapter empty rather than stale.
		resultAdapter.clear();
		if(summaryList!=null){
			resultAdapter.setData(summaryList);
		}else{
			System.out.println("size!!!0000");
		}
		mHandler.sendEmptyMessage(11);
	}
	@Override
	public void getAdsFailed(String message) {
		System.out.println("get failed"+message);
		mHandler.sendEmptyMessage(10);
	}
	
	/**
	 * True if any network reports connected. This differs from isNetworkConnected, which checks
	 * only whether the active network is available.
	 */
	private boolean hasNetworkConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
			if (networkInfo != null) {
				for (NetworkInfo info : networkInfo) {
					if (info.isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Called by run() when no fix arrived. Setting locationState to 1 hands the city check to
	 * later resumes.
	 */
	private void releaseLocation() {
        if (locationClient != null) {
            locationClient.removeUpdates((AMapLocationListener) this);
            locationClient.destory();
        }
        locationClient = null;
        locationState = 1;
    }
	
	/**
	 * These four platform LocationListener methods come with the AMap listener interface; only the
	 * AMapLocation overload below does work.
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
	public void onLocationChanged(com.amap.api.location.AMapLocation location) {
		if(location!=null){
			lastLocation = location;
			Double geoLat = location.getLatitude();  
			Double geoLng = location.getLongitude();  
			String cityCode = "";  
			String desc = "";  
			Bundle locBundle = location.getExtras();  
			if (locBundle != null) {  
			    cityCode = locBundle.getString("citycode");  
			    desc = locBundle.getString("desc");  
			}  
			cityStore = MyLocationModel.getInstance();
			cityStore.setLatitude(geoLat);
			cityStore.setLongitude(geoLng);

			String city = location.getCity();
			// The last character of the located name is dropped before storing. The trimmed form
			// is what gets compared with the saved city's name below. An empty name stays
			// empty.
			city = TextUtils.isEmpty(city) ? "" : city.substring(0, city.length()-1);
			cityStore.setCityCode(cityCode);  
			cityStore.setCity(city);  
			this.currentCity = city;
			cityStore.setCurrent_address(desc); 
			// loadCityFromStore reads back the name just stored, so currentCity keeps the same
			// value here.
			if (locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				loadCityFromStore();
			}
			// Only the first handled fix compares cities. Setting locationState to 1 afterwards
			// means later fixes only refresh the store. Because lastLocation is set, run() will
			// not release the client.
			if (locationState == 0) {				
				if (prefs.getCityConfig() != null
						&& !currentCity.equals(prefs.getCityConfig().city_name)) {
					if (hasNetworkConnection()) {
						showCityDialog();
					} else {
						Toast.makeText(Navigation.this,
								"您当前没有网络连接，无法检测城市", Toast.LENGTH_SHORT)
								.show();
					}
				}else if(prefs.getCheckCityFlag()){
					if (hasNetworkConnection()) {
						showCityDialog();
						prefs.setCheckCityFlag(false);
					} else {
						Toast.makeText(Navigation.this,
								"您当前没有网络连接，无法检测城市", Toast.LENGTH_SHORT)
								.show();
					}
				}

				Log.d("location", geoLat + ":" + geoLng);
				Log.d("location", location.getProvince() + ":" + location.getCity());
				locationState = 1;
			}

		}
		
	}
	
	/**
	 * Platform GPS listener. It updates the singleton's coordinates, then reverse-geocodes the fix
	 * to at most one address and sets currentCity from its locality, minus its last character.
	 */
	private LocationListener gpsListener = new LocationListener(){

		@Override
		public void onLocationChanged(Location loc) {
			if(loc != null){
				MyLocationModel location = MyLocationModel.getInstance();
				location.setLatitude(loc.getLatitude());
				location.setLongitude(loc.getLongitude());
			}
			// A latitude or longitude of exactly 0 skips geocoding.
			if(loc.getLatitude()!=0 && loc.getLongitude()!=0){
				List<Address> address;
				try {
					address = geocoder.getFromLocation(loc.getLatitude(),loc.getLongitude(), 1);
					for (Address add : address){
						 if (!TextUtils.isEmpty(add.getLocality())) {
							 currentCity = (add.getLocality().substring(0, add.getLocality().length()-1));
						 }
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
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
	};
	
	private boolean skipLocation = false;
	/**
	 * Written by showCityDialog just before its builder reads it.
	 */
	private String confirmText = "取消";
	
    private Class[] pageClasses = new Class[] {
            ActivityCourseList.class,
    		ActivityCourseList.class,
            ActivityUserInfo.class
    };
    
    /**
     * Dismisses an earlier tip dialog that is still showing before the field is replaced, so it is
     * not left open without a reference.
     */
    public void showTipDialog(String message) {
        CustomDialog.ConfirmDialogBuilder builder = new CustomDialog.ConfirmDialogBuilder(this);
        builder.setConfirmListener(new DialogInterface.OnClickListener() {           
            @Override
            public void onClick(DialogInterface dialog, int which) {                
                dialog.dismiss();
            }
        }).setMessage(message);
        if(tipDialog!=null){
        	if( tipDialog.isShowing()){
        		tipDialog.dismiss();
        	}
        }
        tipDialog = builder.build();
        tipDialog.show();
    }

	@Override
	public void run() {
		if (lastLocation == null) {
            releaseLocation();
        }
	}
	
	protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
	
	@Override
	public void getAllGymSuccess(ArrayList<CityGymModel> gymList,int distance,String notify) {
		this.searchNotify = notify;
		// This local prefs is FilterCondition_GymModel and shadows the SharePreferenceTools field.
		FilterCondition_GymModel prefs = FilterCondition_GymModel.getInstance();
		// A distance of 0 means no filter is set yet; it becomes 2000000. The notify text is split
		// around the distance in whole km: distance 5000 gives "5", and "within 5 km" yields
		// "within " and " km".
		if(prefs.getFilter_distance()==0){
			prefs.setFilter_distance(2000000);
			  if(!notify.equals("") && notify.contains(""+ distance/1000)){
				  int i = distance/1000;
				  String[] parts = notify.split(i+"");
	        		prefs.setNotify_part1(parts.length > 0 ? parts[0] : "");
	        		prefs.setNotify_part2(parts.length > 1 ? parts[1] : "");
	        	}
			  Log.d("distance",""+prefs.getFilter_distance());
		}
		if(gymList!=null){
			recordService.clear();
			MainApplication.searchState = 1;
			recordService.saveAll(gymList);
        }else{
        	System.out.println("size!!!0000");
        }
		Log.d("search","success");
		mHandler.sendEmptyMessage(MSG_SEARCH_SUCCESS);
	}

	@Override
	public void getAllGymFailed(String error) {
		Log.d("search","failed");	
		mHandler.sendEmptyMessage(MSG_SEARCH_FAEILD);
	}

	@Override
	public void getCityListSuccess(ArrayList<CityInfoModel> cityList) {
		// city/list sends no tip interval, so the current tipInterval is kept.
		int interval = MainApplication.tipInterval - 1;
		// A null list leaves both cityList and tipInterval unchanged.
		if(cityList!=null){
			MainApplication.cityList = cityList;
			MainApplication.tipInterval = interval+1;
		}
	}

	@Override
	public void getCityListFailed(String error) {
	}
	
	/**
	 * The reply goes to getCityListSuccess, which fills MainApplication.cityList for the tip
	 * rotation in onResume.
	 */
	private void requestCityList() {
		ProtocolGetCityList cityRequest = new ProtocolGetCityList();
        cityRequest.setDelegate(Navigation.this);
		Network cityRequestExecutor = new Network();
        cityRequestExecutor.send(cityRequest, 0); 
	}

	/**
	 * Compares this app's package with the top activity of the most recent task. It returns false
	 * when the task list is empty.
	 */
	public boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        boolean isInForeground = false;
        if (list.size() > 0) {
            //查找到最近打开的任务
            if (this.getPackageName().equals(list.get(0).topActivity.getPackageName())) {  //判断包名
                Log.d("advertisement", " true "
                        + list.get(0).topActivity.getPackageName());
                isInForeground = true;
            } else {
                Log.d("advertisement",
                        " false "
                                + list.get(0).topActivity.getPackageName());
                isInForeground = false;
            }
        }
        return isInForeground;
    }
}
