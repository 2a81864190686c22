/*
 * Displays one gym's details: it reads a gym id from the launching intent, requests the gym's
 * detail from the server, and then fills a header image, name, introduction, address, photo strip
 * and favorite toggle, with a map marker and links to outside navigation apps. Network callbacks
 * (GymRequest and the favorite requests) do no UI work themselves; they post message codes to the
 * handler field (1 loaded, 2 failed, 501 to 504 for timeout, server, empty and data errors).
 * onCreate must have run initViews, bindViews and initMap before showGymInfo or populateDetails
 * use those views, and populateDetails also needs the inflater set in onResume.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.data.CityInfo;
import com.quamevo.app.android.mandaring.data.GymDetail;
import com.quamevo.app.android.mandaring.data.GymInfo;
import com.quamevo.app.android.mandaring.request.AddFavoriteRequest;
import com.quamevo.app.android.mandaring.request.GymRequest;
import com.quamevo.app.android.mandaring.request.RemoveFavoriteRequest;
import com.quamevo.app.android.mandaring.Service.GymService;
import com.quamevo.app.android.mandaring.util.AppConfig;
import com.quamevo.app.android.mandaring.util.ErrorMessages;
import com.quamevo.app.android.mandaring.util.NetworkUtil;
import com.quamevo.app.android.mandaring.util.RequestExecutor;
import com.quamevo.app.android.mandaring.uitl.AppUtils;
import com.quamevo.app.android.mandaring.uitl.ImageStore;
import com.quamevo.app.android.mandaring.views.AlertDialog;
import com.quamevo.app.android.mandaring.views.LoadingDialog;
import com.quamevo.app.android.mandaring.views.NaviPopupWindow;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityGymInfoNew extends Activity implements OnClickListener,AddFavoriteRequest.AddFavoriteCallback,RemoveFavoriteRequest.RemoveFavoriteCallback,GymRequest.GymRequestCallback{
	
	private ImageView headerView;
	private TextView nameView;
	private TextView introView;
	private TextView addressView;
	private LoadingDialog progressDialog;
	GymInfo gymInfo;
	GymDetail gymDetail;
	private ArrayList<String> photoUrls;
	LinearLayout galleryLayout;
	private ImageButton returnButton;
	private TextView coursesButton;
	private ImageView transparentView;
	private RelativeLayout favoriteArea;
	/**
	 * Mirrors whether the gym is stored in the local favorites, as 1 or 0; onClick uses it to
	 * choose between adding and removing.
	 */
	int favoriteState = 0;
	ImageButton favoriteButton;
	private String gymId;
	private ImageView naviButton;
	String gymAddress = "";
	LatLng gymLatLng = null;
	NaviPopupWindow naviPopup;
	
	private AMap aMap;
	private MapView mapView;
	private Marker marker;
	GymService favoriteService;
	/**
	 * When 1, onResume places the destination marker again at gymLatLng, so gymLatLng must be set
	 * before it becomes 1.
	 */
	int resumeMarkerFlag = 0;
	private ImageLoader imageLoader;
	AlertDialog detailsView;
	/**
	 * Indexed from 0 as Sunday up to 6 as Saturday.
	 */
	public String[] weekDayNames = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private DisplayImageOptions imageOptions;
	private LayoutInflater layoutInflater;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gym_details_new);
		
		// Must come before the favorite buttons are used, since it finds them and registers this
		// activity as their click listener.
		initViews();
		
		favoriteService = new GymService(this);
		
		headerView = (ImageView)findViewById(R.id.gym_header);		
		nameView = (TextView)findViewById(R.id.gym_name);
		
		if(getIntent().getStringExtra("gymId")==null){
			Toast.makeText(this, "获取数据失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		gymId = getIntent().getStringExtra("gymId");
		System.out.println("DETAIL~~"+gymId);
		
		loadGym(gymId);
		
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		bindViews();
		
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must get its lifecycle calls (here and in onResume, onPause,
		// onSaveInstanceState and onDestroy) for the map to draw and release properly.
		mapView.onCreate(savedInstanceState);
		
		imageLoader = ImageLoader.getInstance();
		
		initMap();
	}
	
	private void initViews() {
		coursesButton = (TextView) findViewById(R.id.gym_courses);
		coursesButton.setOnClickListener(this);
		
		favoriteArea = (RelativeLayout) findViewById(R.id.area_favorite);
		favoriteButton = (ImageButton) favoriteArea.findViewById(R.id.btn_favorite);
		favoriteArea.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
	}
	
	public void showGymInfo(){
		
		nameView.setText(gymDetail.getName());
		
		// Picks a default header drawable from the gym id and region: the id's last digit is kept
		// when the region code is 10 to 14, otherwise it is cut to 0 or 1. For example, id 37
		// gives 7; with region code 20 that becomes 7 % 2 = 1, while region 12 keeps 7.
		int pic = Integer.parseInt(gymDetail.getId())%10;
		if(Integer.parseInt(AppUtils.getRegionCode(gymDetail.getCityCode()))>14||Integer.parseInt(AppUtils.getRegionCode(gymDetail.getCityCode()))<10){
			pic = pic%2;
		}
		Drawable drawable = AppUtils.getDefaultDrawable(this, Integer.parseInt(AppUtils.getRegionCode(gymDetail.getCityCode())),pic);
		
		// An image URL equal to the bare CDN prefix means the gym has no photo, so the default
		// drawable is shown instead of loading it.
		if(!gymDetail.getImageUrl().equals("http://cdnimage.example")){
			imageLoader.displayImage(gymDetail.getImageUrl(), headerView);
		}else{
			headerView.setImageDrawable(drawable);
		}
		
		headerView.setFocusable(true);
		headerView.requestFocus();
		
		gymInfo = new GymInfo(Integer.parseInt(gymId), gymDetail.getName(), gymDetail.getImageUrl(), gymDetail.getPhone(), gymDetail.getCityCode(), gymDetail.getCityName());
		// The favorite icon follows the local favorite store, not the server, and is set only once
		// the detail has arrived.
		if(favoriteService.getFavorite(Integer.parseInt(gymId))!=null){
			favoriteState = 1;
			favoriteButton.setImageResource(R.drawable.yishoucang_white);			
		}
		else{
			favoriteState = 0;
			favoriteButton.setImageResource(R.drawable.shoucang_white);
		}
	}
	
	@Override
	public void onResume(){
		// Set here rather than in onCreate; populateDetails relies on it, so it must have run
		// before the detail is shown.
		layoutInflater = LayoutInflater.from(this);
		super.onResume();
		mapView.onResume();
		if(resumeMarkerFlag==1){
			marker = mapView.getMap().addMarker(
					new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
			marker.setPosition(gymLatLng);
			mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(gymLatLng,15.0f));
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		mapView.onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Frees the gallery's background bitmap and drops its photo views before the map is
		// destroyed.
		recycleViews(galleryLayout);
		galleryLayout.removeAllViews();
		aMap = null;
		System.gc();
		mapView.onDestroy();
	}
	
	/**
	 * Without a network only a toast is shown and no request is sent, so gymDetail stays null; the
	 * courses button checks for that.
	 */
	private void loadGym(String gymId){
		if(NetworkUtil.isNetworkAvailable((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))){
			showProgress("获取场馆信息中......");
			String token = AppConfig.getInstance().token;
			GymRequest request = new GymRequest(this);
			HashMap<String,String> params = new HashMap<String,String>(); 
			params.put("token", token);
			// The server takes the gym id under the "courseId" key.
			params.put("courseId", gymId);
			request.setParams(params);
			new RequestExecutor().execute(request, 1);
		}else{
			Toast.makeText(this,ErrorMessages.NETWORK_ERROR ,Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onGymLoaded(GymDetail gymDetails) {
		dismissProgress();
		Message message = handler.obtainMessage(1);
		// Stored before the message is sent so the handler, running on the main looper, sees the
		// new detail when it handles code 1.
		this.gymDetail = gymDetails;
		message.sendToTarget();
	}
	
	@Override
	public void onLoadFailed(String errcode) {
		dismissProgress();
		Message message = handler.obtainMessage(2);
		message.obj = errcode;
		message.sendToTarget();
	}
	
	/**
	 * Copies the photo list, then inflates one item per photo; each item gets its list index as
	 * its view id and the copy is handed to ImageStore.
	 */
	final void populateDetails() {
		introView.setText(gymDetail.getIntro());
		addressView.setText(gymDetail.getAddress());

		photoUrls = new ArrayList<String>();
		for (String photoUrl : gymDetail.getPhotos()) {
			photoUrls.add(photoUrl);
		}

		galleryLayout.removeAllViews();
		for (int i = 0; i < photoUrls.size(); i++) {
			View convertView = layoutInflater.inflate(
					R.layout.photo_gridview_item, galleryLayout, false);
			ImageView photoView = (ImageView) convertView
					.findViewById(R.id.photo_inmg);
			String path = gymDetail.getPhotos().get(i);
			if (!TextUtils.isEmpty(path)) {
				// Relative paths are prefixed with the CDN base, and a null or empty path becomes
				// "" rather than being prefixed.
				if (!path.startsWith("http")) {
					path = "http://cdnimage.example" + path;
                }
            } else {
                path = "";
            }
            imageLoader.displayImage(path, photoView, imageOptions);
			convertView.setId(i);
			convertView.setOnClickListener(new PhotoClickListener(this));
			galleryLayout.addView(convertView);
		}
		ImageStore.getInstance().setPhotos(photoUrls);
	}
	
	/**
	 * The dialog is created once and reused; it is shown only if not already visible, so repeated
	 * calls do not stack dialogs.
	 */
	protected void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = LoadingDialog.create(ActivityGymInfoNew.this);
		}

		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	protected void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.get_navi_route:
			naviPopup = new NaviPopupWindow(ActivityGymInfoNew.this,popupListener);
			naviPopup.showAtLocation(findViewById(R.id.scv_course_details_mainscrollarea), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		//favoriteButton if clicked on this button then action it as its parent area_favorite
		case R.id.area_favorite:
		case R.id.btn_favorite:
			if(AppUtils.isLoggedIn()){	
				
				showProgress("处理收藏中...");
				if(favoriteState ==0 ){
					addFavorite();
				}
				else{
					removeFavorite();
				}
				// Disabled right after a request is sent, so further taps cannot send a second add
				// or remove while it stays disabled.
				favoriteButton.setEnabled(false);
			}
			else{
				// Users who are not logged in are sent to the login screen, and no request is
				// made.
				Intent i = new Intent(this,ActivityVerify_Register_Login.class);
				startActivity(i);
			}
			
			break;
		case R.id.gym_detail_return:
			if (imageLoader != null) {
				imageLoader.cancelDisplayTask(headerView);
			}
			
			finish();
			break;
		case R.id.gym_courses:

			// Proceeds only when the detail has loaded with a non-empty id; otherwise it asks the
			// user to reopen the page.
			if(gymDetail != null && !gymDetail.getId().isEmpty()){
				Intent intent = new Intent(this,ActivityGymCourseNew.class);
				intent.putExtra("gymId", gymDetail.getId());
				startActivity(intent);

				if (imageLoader != null) {
					imageLoader.cancelDisplayTask(headerView);
				}
				
				finish();
			}else
				Toast.makeText(this,"您当前网络连接繁忙，请您重进页面后再试", Toast.LENGTH_SHORT).show();
			
			break;
		}		
	}
	
	private OnClickListener popupListener = new PopupClickListener(this);
	
	/**
	 * Builds an AMap route URI from the current city's coordinates and name to gymLatLng, labelled
	 * with gymAddress, and limits the intent to the AMap app package. If no installed activity can
	 * handle it, the user is told to install the app.
	 */
	public void navigateByAmap() {
		if (gymLatLng == null) {
			Toast.makeText(this,"您当前网络连接繁忙，请您重进页面后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		CityInfo cityInfo = CityInfo.getCurrent();
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("androidamap://route?sourceApplication=com.quamevo.app.android.mandaring.MainApplication&slat="
						+ cityInfo.getLatitude()
						+ "&slon="
						+ cityInfo.getLongitude()
						+ "&sname="
						+ Uri.encode(cityInfo.getName())
						+ "&dlat="
						+ gymLatLng.latitude
						+ "&dlon="
						+ gymLatLng.longitude
						+ "&dname="
						+ Uri.encode(gymAddress)
						+ "&dev=0&m=0&t=2&showType=1"));
		intent.setPackage("com.autonavi.minimap");
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			Toast.makeText(this, "请先安装高德地图", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same as navigateByAmap but builds a Baidu Map intent URI; Intent.getIntent parses the whole
	 * intent: string, and a URISyntaxException is only printed, so nothing is shown to the user.
	 */
	public void navigateByBaidu() {

		if (gymLatLng == null) {
			Toast.makeText(this,"您当前网络连接繁忙，请您重进页面后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		CityInfo cityInfo = CityInfo.getCurrent();
		try {
			Intent intent = Intent
					.getIntent("intent://map/direction?origin=latlng:"
							+ cityInfo.getLatitude()
							+ ","
							+ cityInfo.getLongitude()
							+ "|name:"
							+ Uri.encode(cityInfo.getName())
							+ "&destination=latlng:"
							+ gymLatLng.latitude
							+ ","
							+ gymLatLng.longitude
							+ "|name:"
							+ Uri.encode(gymAddress)
							+ "&mode=driving&src=ExampleCompany|ExampleApp#Intent;"
							+ "scheme=bdapp;package=com.baidu.BaiduMap;end");

			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			} else {
				Toast.makeText(this, "请先安装百度地图", Toast.LENGTH_SHORT).show();
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	public void addFavorite(){
		AddFavoriteRequest request = new AddFavoriteRequest();
		request.setCallback(this);
		AppConfig configObject = AppConfig.getInstance();
		// gymId must be numeric here; Integer.parseInt throws NumberFormatException otherwise.
		request.setParams(configObject.userId, configObject.token, Integer.parseInt(gymId));
		new RequestExecutor().execute(request, 1);
	}
	
	public void removeFavorite(){
		RemoveFavoriteRequest request = new RemoveFavoriteRequest();
		request.setCallback(this);
		AppConfig configObject = AppConfig.getInstance();
		request.setParams(configObject.userId, configObject.token, Integer.parseInt(gymId));
		new RequestExecutor().execute(request, 1);
	}
	
	/**
	 * Runs its body only while aMap is null, starting at zoom 15 and registering a listener for
	 * when the map has loaded.
	 */
	private void initMap(){
		if(aMap==null){
			aMap = mapView.getMap();		
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15.0f));
			aMap.setOnMapLoadedListener(new MapLoadedListener(this));
		}
	}
	
	/**
	 * Centres the blue default marker on gymLatLng (anchor 0.5, 0.5) and moves the camera there at
	 * zoom 15; gymLatLng must be non-null.
	 */
	final void addDestinationMarker(){
		marker = aMap.addMarker(
				new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
		marker.setPosition(gymLatLng);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(gymLatLng,15.0f));
	}
	
	private void bindViews() {
		transparentView = (ImageView) findViewById(R.id.gym_trans);
		// Alpha 100 out of 255 makes the overlay about 39% opaque.
		transparentView.getBackground().setAlpha(100);
		returnButton = (ImageButton) findViewById(R.id.gym_detail_return);
		returnButton.setOnClickListener(this);
		introView = (TextView) findViewById(R.id.tv_gym_introduce);
		addressView = (TextView) findViewById(R.id.tv_gym_address);
		galleryLayout = (LinearLayout) findViewById(R.id.gym_gallary_ll);
		naviButton = (ImageView) findViewById(R.id.get_navi_route);
		naviButton.setOnClickListener(this);
	}

	@Override
	public void onNetworkTimeout() {
		handler.sendEmptyMessage(501);
	}

	@Override
	public void onServerError(String errcode) {
		handler.sendEmptyMessage(502);
	}

	@Override
	public void onEmptyResult() {
		handler.sendEmptyMessage(503);
	}

	@Override
	public void onDataError(String result) {
		handler.sendEmptyMessage(504);
	}
	
	/**
	 * Created while the activity is constructed, on the main thread, so the messages that
	 * callbacks post to it are handled on the UI thread.
	 */
	Handler handler = new GymInfoHandler(this);
	
	protected void recycleViews(View... views) {
        for (View view : views) {
            if (view != null) {
                // The background is read before it is cleared, so the view stops drawing the
                // bitmap before that bitmap is recycled; clearing the callback detaches the
                // drawable from the view.
                Drawable bg = view.getBackground();
                view.setBackgroundResource(0);
                BitmapDrawable background = bg instanceof BitmapDrawable ? (BitmapDrawable) bg : null;
                if (background != null) {
                    background.setCallback(null);
                    background.getBitmap().recycle();
                }
            }
        }
    }
}
