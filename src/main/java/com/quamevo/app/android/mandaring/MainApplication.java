/*
 * Bootstraps app-wide state when the process starts and keeps it in public static fields that
 * other screens read and write. onCreate restores the saved user, fires four network requests
 * (areas, course types, ad config, rules) whose success callbacks overwrite the matching static
 * fields, and configures the image loader. It then deletes a "libs" directory on external storage
 * and starts the push SDK. If no coordinates are stored, it runs a one-shot AMap location request
 * that ends on the first fix or after ten seconds. It initializes the chat SDK only in the process
 * named after the package. getMainApplication returns null until onCreate has set the instance.
 */
package com.quamevo.app.android.mandaring;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.easemob.DemoHXSDKHelper;
import com.easemob.chat.EMChat;
import com.igexin.sdk.PushManager;
import com.quamevo.app.android.mandaring.model.versionOld.CityDistrictAreaMapModel;
import com.quamevo.app.android.mandaring.model.versionOld.CityInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.model.versionOld.RulePromtModel;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.city.ProtocolGetAreas;
import com.quamevo.app.android.mandaring.protocols.version3.common.ProtocolGetAdvertiseConfig;
import com.quamevo.app.android.mandaring.protocols.version3.common.ProtocolGetAppRules;
import com.quamevo.app.android.mandaring.protocols.version3.course.ProtocolGetCourseType;
import com.quamevo.app.android.mandaring.tools.AccessUserInfoKeeper;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.MyLog;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Receives the callbacks for every request started in onCreate. Failure callbacks are empty, so a
 * failed request leaves its field as it was: null for cityMaps and courseTypes, and the empty list
 * for rules.
 */
public class MainApplication extends Application implements  ProtocolGetAreas.ProtocolGetAreasDelegate,
		ProtocolGetAdvertiseConfig.ProtocolGetAdvertiseConfigDelegate,
		ProtocolGetCourseType.ProtocolGetCourseTypeDelegate,ProtocolGetAppRules.ProtocolGetAppRulesDelegate, AMapLocationListener{

	public static String clientId = "";
	public static String add_coupon_code;
	public static int logout_flag = 0;
	public static int show_webView_flag = 0;
	public static int wechat_flag = 0;
	public static int wechat_finish_flag = 0;
	public static int push_flag = 0;
	public static int order_status = 0;
	public static int course_refresh_flag = 0;
	public static int show_gift_alert = 0;
	public static int go_finish_course = 0;
	public static int go_start_course = 0;
	public static int change_city_flag = 0;
	/**
	 * Milliseconds between ad rotations; the server sends seconds, so "5" becomes 5000, and an
	 * unparsable value keeps the current number.
	 */
	public static int adCycleInterval = 3000;
	public static String push_url;
	public static String web_url;
	public static String web_title;
	public static ArrayList<SelectTypeCodeModel> courseTypes;
	public static ArrayList<CityDistrictAreaMapModel> cityMaps;
	/**
	 * Stays "0" until the ad config request succeeds.
	 */
	public static String version = "0";
	public static ArrayList<RulePromtModel> rules;
	public static String currentUserNick = "";
	public static int default_distance;
	/**
	 * State of the older home screen (Navigation): leave counter and city tips, search and record flags.
	 */
	public static int leaveCount = 0;
	public static int tipInterval = 0;
	public static ArrayList<CityInfoModel> cityList = new ArrayList<CityInfoModel>();
	public static int searchState = 0;
	public static int recordState = 0;
	
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	
	private static MainApplication sharedInstance = null;
	private LocationManagerProxy aMapLocManager = null;
    private AMapLocation aMapLocation;
    
    private int location_flag = 0;
    private MyLocationModel myLocation;
	/**
	 * Created while the Application is constructed, so it is bound to the main looper and the
	 * timeout below runs on the main thread.
	 */
	private Handler handler = new Handler(){};
    /**
     * Location timeout: stops updates if no fix has arrived ten seconds after the request starts.
     */
    Runnable runnable = new Runnable() {
    	@Override
    	public void run(){
    		stopLocation();
    	}
    };

	@Override
	public void onCreate() {

		super.onCreate();
		// Runs first, so UserInfoModel holds the stored user before any request or screen can read
		// it.
		loadData();
		this.requestAreas();
		this.requestCourseTypes();
		this.requestAdConfig();
		default_distance = 1;
		// Set only after the requests are sent, so getMainApplication returns null to anything
		// that runs before this line.
		sharedInstance = this;
		initImageLoader(this);
        // The whole directory tree is removed on every start, not just stale entries.
        String libPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "libs";
        Log.d("libs",libPath);
        File libs = new File(libPath);
        cleanGetuiLibs(libs);
        Log.d("GetuiSdkDemo", "initializing sdk...");
		
       	PushManager.getInstance().initialize(this.getApplicationContext());
		 MyLog.d("debug",getDeviceInfo(this));
		 
		myLocation = MyLocationModel.getInstance();
		// Exactly 0,0 counts as "no stored position". The manager check stops a second request
		// from starting while one is still active. Updates use the "lbs" provider with a 1000 ms
		// interval and a 3000 distance threshold.
		if(myLocation.getLatitude() == 0 && myLocation.getLongitude() == 0 && aMapLocManager==null){
			Log.d("Location_time",""+System.currentTimeMillis());
			aMapLocManager = LocationManagerProxy.getInstance(this);
			aMapLocManager.requestLocationUpdates("lbs", 1000, 3000, this);
	    	// Both this timeout and a successful fix call stopLocation, and the runnable stays
	    	// posted after a fix. The later call finds the manager already null and does nothing
	    	// harmful.
	    	handler.postDelayed(runnable,10000);
		}
		// Reset to an empty list before the request, so readers get a non-null list until the
		// server answers.
		rules = new ArrayList<RulePromtModel>();
		requestRules();
		
		int pid = android.os.Process.myPid();  
        String processAppName = getAppName(pid);  
        // 如果APP启用了远程的service，此application:onCreate会被调用2次  
        // 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次  
        // 默认的APP会在以包名为默认的process name下运行，只有在该process中才初始化SDK  
          
        if (processAppName != null && processAppName.equalsIgnoreCase("com.quamevo.app.android.mandaring")) {  
        	EMChat.getInstance().init(this);
        }
		
}
	/**
	 * Scans the running processes for the given pid. getApplicationInfo throws for a process name
	 * that is not a package name (for example one with a ":" suffix). The catch swallows that, the
	 * loop moves on, and the method returns null, so the chat SDK is not initialized in that
	 * process.
	 */
	private String getAppName(int pID) {  
        String processName = null;  
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);  
        List l = am.getRunningAppProcesses();  
        Iterator i = l.iterator();  
        PackageManager pm = this.getPackageManager();  
        while (i.hasNext()) {  
          ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());  
          try {  
            if (info.pid == pID) {  
              pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));  
              processName = info.processName;  
              return processName;  
            }  
          } catch (Exception e) {  
          }  
        }  
        return processName;  
      }  
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Reads the persisted user record and installs it as the UserInfoModel singleton.
	 */
	private void loadData() {
		UserInfoModel localStoragedInfo = AccessUserInfoKeeper
				.readUserInfo(getApplicationContext());
		MyLog.d("Login ", localStoragedInfo.toString());
		UserInfoModel.initInstance(localStoragedInfo);
	}

	public static MainApplication getMainApplication() {
		return sharedInstance;
	}

	/**
	 * Decoded images in memory are capped at 480x800 on two low-priority threads. The LIFO queue
	 * loads the most recently requested image first, which suits fast-scrolling lists. The memory
	 * cache is 4 MB, and downloads time out after 5 s to connect and 30 s to read.
	 */
	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"universalimageloader/Cache");
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(2)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(4 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options)
				.diskCache(createDiskCache(cacheDir))
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
		Log.d("imageloader", "init_success");
	}

	/**
	 * Prefers an LRU cache capped at 52,428,800 bytes (50 MB). If that constructor throws, it
	 * falls back to an unbounded cache in the same directory, so image loading still gets a disk
	 * cache.
	 */
	private static DiskCache createDiskCache(File cacheDir) {
		try {
			return new LruDiscCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024);
		} catch (Exception e) {
			return new UnlimitedDiscCache(cacheDir);
		}
	}

	/**
	 * Builds JSON holding the Wi-Fi MAC and a device id. The id comes from the telephony id, or
	 * the MAC if that is empty, or ANDROID_ID if both are empty. Any exception, such as a missing
	 * permission, makes it return null; onCreate only logs the result.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			String device_id = tm.getDeviceId();

			android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

    /**
     * 递归删除给定的文件或目录及其下所有内容
     */
    public static void cleanGetuiLibs(File file){
    	if (file.isFile()) {
    		Log.d("libs","delete : "+ file.getPath());
			file.delete();
			
			return;
		}else if (file.isDirectory()) {  
			// A null result from an unreadable directory is treated like an empty one. A path that
			// does not exist is neither a file nor a directory, so nothing happens.
			File[] childFiles = file.listFiles();  
			if (childFiles == null || childFiles.length == 0) {   
				Log.d("libs","delete : "+ file.getPath());
				file.delete();	
				return;  
			}  

			// Children go first because a directory can only be deleted once it is empty.
			for (int i = 0; i < childFiles.length; i++) {  
				cleanGetuiLibs(childFiles[i]);  
			}
			
			Log.d("libs","delete : "+ file.getPath());
			file.delete();
		}
	
    }
	/**
	 * Sends the saved city code only when a city config exists; otherwise the protocol gets no
	 * data. With no network it shows a toast and does not retry, as do the other three request
	 * methods.
	 */
	private void requestAdConfig() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			ProtocolGetAdvertiseConfig _protocol = new ProtocolGetAdvertiseConfig();
			_protocol.setDelegate(this);
			SharePreferenceTools pref = new SharePreferenceTools(MainApplication.this);
			
			if(pref.getCityConfig()!=null){
				_protocol.setData(pref.getCityConfig().getCity_code());
			}
			
			Network _network = new Network();
			_network.send(_protocol, 0);
		} else {
			Toast.makeText(MainApplication.this, AppConstants.net_connect_tip,
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Requests the city district and area map; the result lands in cityMaps through
	 * getAreasSuccess.
	 */
	private void requestAreas(){
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			ProtocolGetAreas _protocol = new ProtocolGetAreas();
			_protocol.setDelegate(this);
			Network _network = new Network();
			_network.send(_protocol, 0);
		} else {
			Toast.makeText(MainApplication.this, AppConstants.net_connect_tip,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void requestCourseTypes() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			ProtocolGetCourseType _protocol = new ProtocolGetCourseType();
			_protocol.setDelegate(this);
			// Falls back to "010" when no city has been saved yet.
			String cityCode = "010";
			SharePreferenceTools sp =new SharePreferenceTools(this);
			if(sp.getCityConfig()!= null){
				cityCode = sp.getCityConfig().getCity_code();
			}
			
			_protocol.setData(cityCode);
			
			Network _network = new Network();
			_network.send(_protocol, 0);
		} else {
			Toast.makeText(MainApplication.this, AppConstants.net_connect_tip,
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Uses the saved city code when present; the answer replaces the empty list set in onCreate.
	 */
	private void requestRules(){
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			ProtocolGetAppRules _protocol = new ProtocolGetAppRules();
			_protocol.setDelegate(this);
			SharePreferenceTools pref = new SharePreferenceTools(MainApplication.this);
			if(pref.getCityConfig() != null){
				_protocol.setData(pref.getCityConfig().getCity_code());
			}
			Network _network = new Network();
			_network.send(_protocol, 0);
		} else {
			Toast.makeText(MainApplication.this, AppConstants.net_connect_tip,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void getAreasSuccess(ArrayList<CityDistrictAreaMapModel> map) {
		// A null answer is stored as an empty list, so readers of cityMaps after success never see
		// null.
		if(map!=null){
			cityMaps = map;
		}else{
			cityMaps = new ArrayList<CityDistrictAreaMapModel>();
		}
		
	}

	@Override
	public void getAreasFailed(String errorMessage) {
		
	}


	/**
	 * The plain Android location callbacks do nothing; only the AMapLocation overload below
	 * updates state.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		
		// A null location is ignored and updates stay active until the timeout.
		if(location != null){
			aMapLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			String cityCode = "";
			String desc = "";
			Bundle locBundle = location.getExtras();
			if(locBundle != null){
				// If the extras bundle exists but lacks a key, Bundle.getString returns null, so
				// cityCode or desc can become null rather than "".
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			
			myLocation = MyLocationModel.getInstance();
			myLocation.setLatitude(geoLat);
			myLocation.setLongitude(geoLng);
			// Drops the last character of the city name, so a three-character name keeps its first
			// two. An empty or null name becomes "".
			String city = TextUtils.isEmpty(location.getCity()) ? "" : location.getCity().substring(0,location.getCity().length() - 1);
			myLocation.setCityCode(cityCode);
			myLocation.setCity(city);
			myLocation.setCurrent_address(desc);
			Log.d("Location_time",""+System.currentTimeMillis());
			// Ends updates after the first fix, making the request one-shot.
			stopLocation();
		}
	}

	
	/**
	 * Can be called repeatedly: it unregisters and destroys the manager only if one exists, then
	 * clears the reference so a later check sees no active request.
	 */
	private void stopLocation(){
		if(aMapLocManager!=null){
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}
	@Override
	public void getAdvertiseConfigSuccess(String adCycleInterval, String version) {
		try {
			// Parsed before version is stored, and the exception is swallowed, so a bad interval
			// still lets the version update.
			MainApplication.adCycleInterval = Integer.parseInt(adCycleInterval) * 1000;
		} catch (Exception e) {
		}
		MainApplication.version = version;
	}

	@Override
	public void getAdvertiseConfigFailed(String msg) {

	}

	@Override
	public void getAppRulesSuccess(ArrayList<RulePromtModel> rules) {
		// Replaces the list with whatever the protocol supplies, which may be null.
		MainApplication.rules = rules;
	}

	@Override
	public void getAppRulesFailed(String msg) {
		
	}

	

	@Override
	public void getCourseTypeSuccess(ArrayList<SelectTypeCodeModel> types) {
		// courseTypes stays null until this success callback runs.
		MainApplication.courseTypes = types;
	}

	@Override
	public void getCourseTypeFailed(String msg) {
		
	}
}
