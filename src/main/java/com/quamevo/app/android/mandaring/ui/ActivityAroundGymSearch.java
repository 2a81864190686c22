/*
 * Shows an AMap map together with the user's position and nearby gyms. The constructor's field
 * initializer creates the handler, and onCreate starts location updates and wires up the map. Only
 * the first AMapLocation fix centres the camera at zoom 15, drops a red marker and sends a
 * GymSearchRequest. The request's results come back through onGymsLoaded or onGymsFailed, which
 * pass a message code to the handler. addGymMarkers places a cyan marker for each stored gym. The
 * activity lifecycle calls are forwarded to the MapView.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.data.Gym2;
import com.quamevo.app.android.mandaring.request.GymSearchRequest;
import com.quamevo.app.android.mandaring.request.GymSearchRequest.GymSearchListener;
import com.quamevo.app.android.mandaring.util.AppConfig;
import com.quamevo.app.android.mandaring.util.RequestExecutor;
import com.quamevo.app.android.mandaring.views.LoadingDialog;

import java.util.ArrayList;

public class ActivityAroundGymSearch extends Activity implements View.OnClickListener,AMapLocationListener,GymSearchListener{

	private ImageButton returnButton;
	private MapView mapView;
	AMap map;
	private Marker locationMarker;
	private LocationManagerProxy locationManager = null;
	/**
	 * Holds the most recent non-null fix, which is overwritten on every update.
	 */
	private AMapLocation lastLocation;
	private RelativeLayout myLocationLayout;
	private LoadingDialog progressDialog;
	/**
	 * Stays null until onGymsLoaded receives a non-null list, and addGymMarkers iterates it, so
	 * addGymMarkers needs a successful load first.
	 */
	ArrayList<Gym2> gyms;
	private Button currentLocationButton;
	/**
	 * A one-way flag: it is 0 until the first fix is handled and 1 afterwards, so the marker and
	 * the gym request happen once per activity instance.
	 */
	private int locationFetched = 0;
	/**
	 * Updated on every fix, so the current-location button always recentres on the latest position
	 * even though the marker is not moved.
	 */
	LatLng currentLocation;
	LatLng targetLatLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aroundgymsearch);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must receive onCreate with the saved state before getMap is used in initMap.
		mapView.onCreate(savedInstanceState);
		returnButton = (ImageButton)findViewById(R.id.gyms_around_ib_return);
		returnButton.setOnClickListener(this);
		myLocationLayout = (RelativeLayout)findViewById(R.id.rl_my_location);
		myLocationLayout.getBackground().setAlpha(100);
		currentLocationButton = (Button)findViewById(R.id.btn_current_location);
		currentLocationButton.setOnClickListener(this);	
		requestLocation();
		initMap();
	}
	
	public void requestLocation(){
		locationManager = LocationManagerProxy.getInstance(this);
		locationManager.requestLocationUpdates("lbs", 2000, 10, this);
	}
	
	private void initMap() {
		// The null check makes repeated calls harmless, because the listeners are attached only
		// once.
		if (map == null) {
			map = mapView.getMap();
			map.setOnMapLoadedListener(new MapLoadedListener(this));
			map.a(new MapClickListener(this));
		}
	}

	private void addLocationMarker(){
		// Zoom 15 is also the zoom the current-location button uses, so recentring gives the same
		// view as the first fix.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15));
		// The anchor (0.5, 0.5) centres the icon on the position rather than placing its tip
		// there.
		locationMarker = map.addMarker(new MarkerOptions().
				anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
		locationMarker.setTitle("当前位置");
		locationMarker.setPosition(currentLocation);
	}
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Updates are removed before the proxy is destroyed, so no further fix reaches this
		// activity.
		locationManager.removeUpdates(this);
		locationManager.destory();
		mapView.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gyms_around_ib_return:
			finish();
			break;
		case R.id.btn_current_location:
			if(currentLocation != null){
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The request runs through a RequestExecutor and reports back to this activity through the
	 * GymSearchListener callbacks; the progress dialog is shown before it starts.
	 */
	public void requestGyms(LatLng currentLocation){
		showProgress("获取周围场馆列表中...");
		GymSearchRequest request = new GymSearchRequest();
		request.setListener(this);
		AppConfig appConfig = AppConfig.getInstance();
		String specificCity = appConfig.city;
		request.setParams(appConfig.apiKey, specificCity,String.valueOf(currentLocation.b),
				String.valueOf(currentLocation.c),100000);
		RequestExecutor gymsExecutor = new RequestExecutor();
		gymsExecutor.execute(request,1);
	}

	/**
	 * Created as a field initializer, so it exists before onCreate and before any request callback
	 * can fire.
	 */
	private Handler handler = new GymSearchHandler(this);
	
	public void addGymMarkers(){		
		for(Gym2 gym:gyms){
			LatLng gymPoint = new LatLng(Double.parseDouble(gym.getLatitude())
					,Double.parseDouble(gym.getLongitude()));	  
			Marker gymMarker = map.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN)));   
			gymMarker.setTitle(gym.getName());
			gymMarker.setSnippet("点击前往该场馆");
			gymMarker.setPosition(gymPoint);
		}
	}
	
    protected void showProgress(String message) {  
        // The dialog is created lazily once and then reused; the message argument is not passed on
        // to it.
        if (progressDialog == null) {  
            progressDialog = LoadingDialog.create(this);  
        }  
        if (!progressDialog.isShowing())  
            progressDialog.show();  
    }  
    
    protected void dismissProgress() {  
        // Does nothing if showProgress was never called.
        if (progressDialog != null)  
            progressDialog.dismiss();  
    }

	@Override
	public void onGymsLoaded(ArrayList<Gym2> gyms) {
		// A null result leaves any earlier list in place, but message 11 is still sent.
		if(gyms != null){
			System.out.println("get success"+gyms.size());
			this.gyms = gyms;
		}
		handler.sendEmptyMessage(11);
	}

	@Override
	public void onGymsFailed(String errorMessage) {
		System.out.println("get failed"+errorMessage);
		handler.sendEmptyMessage(10);
	}

	@Override
	public void onLocationChanged(Location arg0) {
		
	}

	@Override
	public void onProviderDisabled(String arg0) {
		
	}

	@Override
	public void onProviderEnabled(String arg0) {
		
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (aLocation != null) {
			this.lastLocation = aLocation;
			Bundle locBundle = aLocation.getExtras();
			if (locBundle != null) {
				String cityCode = locBundle.getString("citycode");
				String desc = locBundle.getString("desc");
			}
			currentLocation = new LatLng(
					aLocation.getLatitude(), aLocation.getLongitude());
			// only the first fix places the marker and loads the gyms
			if(currentLocation!=null && locationFetched == 0){
				addLocationMarker();
				requestGyms(currentLocation);
				locationFetched = 1;
			}
		}	
	}
}
