/*
 * Shows a gym's details for the "gymId" passed in the intent: name, header image, description,
 * address, photo gallery, favorite toggle, map and route launch. onCreate sends the detail
 * request, and its callbacks store the result, using an empty GymDetailInfoModel when it is null.
 * They then post message 1 or 2 to GymInfoHandler, and populateInfo and bindGymDetail fill the
 * views from the stored gymDetail. populateInfo uses the inflater that onResume assigns, and both
 * use the imageLoader set at the end of onCreate, so they must run after those steps. Favorite add
 * and delete requests report back as handler messages 501 to 504, and the MapView receives each
 * lifecycle call from this activity.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.Gym;
import com.quamevo.app.android.mandaring.model.versionOld.GymDetailInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_Add_Favorite;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_Add_Favorite.ProtocolAddFavoriteDelegate;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_Delete_Favorite;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_Delete_Favorite.ProtocolDeleteFavoriteDelegate;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_getGymDetail;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_getGymDetail.Protocol_getGymDetailDelegate;
import com.quamevo.app.android.mandaring.service.FavoriteService;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.GymPhotos;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.RoutePopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * 显示场馆详情的
 */
public class ActivityGymInfoNew extends BaseActivity implements View.OnClickListener, Protocol_getGymDetailDelegate,
ProtocolAddFavoriteDelegate,ProtocolDeleteFavoriteDelegate{

    private TextView nameText, addressText, introText;
    private ImageView headerImage;
    private TextView coursesText;
    private LayoutInflater inflater;
    private CustomProgressDialog loadingDialog;
    
    LinearLayout galleryLayout;
    private LinearLayout indexLayout;
    private RelativeLayout closeArea;
    private ImageView returnButton;
    private ImageView transImage;
    
    /**
     * Message 1 follows a detail fetch that stored gymDetail, and message 2 carries the error text
     * in obj. Messages 501, 502, 503 and 504 follow add-favorite success, add-favorite failure,
     * delete-favorite success and delete-favorite failure.
     */
    private MessageHandler handler = new GymInfoHandler(this,this);
    private ImageLoader imageLoader;
    /**
     * Built in onCreate: images are cached in memory and on disk, scaled exactly to the target
     * view, and decoded as ARGB_4444 at 2 bytes per pixel instead of the 4 bytes of ARGB_8888.
     */
    private DisplayImageOptions imageOptions;

    private ArrayList<String> photoUrls;

    private String gymId;
    Gym gym;
    GymDetailInfoModel gymDetail;
    
    // Favorite element
    int favoriteState = 0;
    ImageButton favoriteButton;
    private RelativeLayout favoriteArea;
    FavoriteService favoriteService;
    
    private View.OnClickListener routeListener =  new RouteListener(this);
    private ImageView navRouteButton;
   
    CustomDialog mapPopup;
    RoutePopupWindow routePopup;
    
 // 高德地图
    private MapView mapView;
    private AMap aMap;
    
    private Marker marker;
    /**
     * Destination name sent to both map apps. It stays empty unless other code sets it.
     */
    String destName = "";
    /**
     * The resume marker path dereferences destination, so it must be set before that runs; the
     * navigation methods only show a toast while it is null.
     */
    LatLng destination = null;
    /**
     * When this is 1, onResume adds a blue marker at destination and centers the camera on it at
     * zoom 15.
     */
    int markerFlag = 0;
    public String[] weekDays = {"周日", "周一", "周二","周三", "周四", "周五","周六"};
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_gym_details_new);
        
    	initViews();
    	
        favoriteService = new FavoriteService(this);
        
        indexLayout = (LinearLayout) findViewById(R.id.gym_index);
        headerImage = (ImageView) findViewById(R.id.gym_header);
        nameText = (TextView) findViewById(R.id.gym_name);
        
        // finish() does not end onCreate, so execution continues. The gymId null check below keeps
        // the request from being sent without an id.
        if (getIntent().getStringExtra("gymId") == null) {
            Toast.makeText(this, "获取数据失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
            finish();
        }
        
        gymId = getIntent().getStringExtra("gymId");
        System.out.println("DETAIL~~"+ gymId);
        if (gymId != null) {
            requestGymInfo(gymId);
        }
        
        // These options must exist before any displayImage call in populateInfo or bindGymDetail.
        imageOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.ARGB_4444)
        .build();
        
        initSubviews();
        
        mapView = (MapView) findViewById(R.id.map);
        // MapView needs its own onCreate with the saved state before the map is used. onResume,
        // onPause, onSaveInstanceState and onDestroy forward the matching calls.
        mapView.onCreate(savedInstanceState);
        
        imageLoader = ImageLoader.getInstance();
    }
   
   final void populateInfo(){
	   // 显示场馆信息
	   indexLayout.setVisibility(View.VISIBLE);
	   // Requires gymDetail to be set and initSubviews to have run, since introText and
	   // addressText are found there.
	   introText.setText(gymDetail.getGymDescription());
	   addressText.setText(gymDetail.getGymAddress());
	   
	   // 填充场馆图片
	   photoUrls = new ArrayList<String>();
	   // This list keeps the raw URLs, so GymPhotos receives them without the host prefix added
	   // below.
	   for (String url: gymDetail.getmGymPhotos()) {
		   photoUrls.add(url);
	   }
	   	   
	   // Clears earlier thumbnails so that a second call rebuilds the gallery instead of appending
	   // duplicates.
	   galleryLayout.removeAllViews();
	   String url;
	    View view;
	    for (int i = 0; i < photoUrls.size(); i++) {
	            // Each thumbnail is inflated with the gallery as parent, for its layout params,
	            // but not attached. It is added below with addView.
	            view = inflater.inflate(R.layout.photo_gridview_item, galleryLayout,
	                    false);
	            ImageView image = (ImageView) view.findViewById(R.id.photo_inmg);
	            
	            url = gymDetail.getmGymPhotos().get(i);
	            // Worked example: a relative path "/a.jpg" gets the image-host prefix, and a URL
	            // already starting with "http" is kept. A null or empty entry becomes "" before it
	            // is handed to the loader.
	            if (!TextUtils.isEmpty(url)) {
	                if (!url.startsWith("http")) {
	                    url = "http://images.example" + url;
	                }
	            }else {
	                url = "";
	            }
	            
	            imageLoader.displayImage(url, image, imageOptions);
	            
	            // Each thumbnail's view id is its index (0 to n-1), which matches its position in
	            // photoUrls and GymPhotos.
	            view.setId(i);
	            view.setOnClickListener(new PhotoClickListener(this));
	            galleryLayout.addView(view);
	    }
	    
	    // GymPhotos gets the same list in the same order as the thumbnails, so a thumbnail's view
	    // id indexes into it.
	    GymPhotos.getInstance().setPhotos(photoUrls);
   }
   
   private void initViews() {
		

		coursesText = (TextView) findViewById(R.id.gym_courses);
		coursesText.setOnClickListener(this);
		
		
		favoriteArea = (RelativeLayout) findViewById(R.id.area_favorite);
        favoriteButton = (ImageButton) favoriteArea.findViewById(R.id.btn_favorite);
		favoriteArea.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
        // The favorite button stays hidden until bindGymDetail has looked up the favorite state.
        favoriteButton.setVisibility(View.GONE);
	}

    public void bindGymDetail() {    	
			nameText.setText(gymDetail.getGymName());
			// header image
			int position = Integer.parseInt(gymDetail.getGymId())%10;
			
			// 根据场馆 id 和类型选取默认头图
			if (Integer.parseInt(Utils_6am.getFirstGymTypeServer(gymDetail.getGymType())) > 14
					|| Integer.parseInt(Utils_6am.getFirstGymTypeServer(gymDetail.getGymType())) < 10)
				position = position % 2;
			
			Drawable background = Utils_6am.getGymHeaderDrawable(ActivityGymInfoNew.this,
					Integer.parseInt(Utils_6am.getFirstGymTypeServer(gymDetail.getGymType())), position);

			// A header URL equal to the bare image-host prefix, the same one populateInfo
			// prepends, has no path. In that case the default drawable is shown instead of loading
			// the URL.
			if (!gymDetail.getmGymHeaderImg().equals("http://images.example"))
				imageLoader.displayImage(gymDetail.getmGymHeaderImg(), headerImage, imageOptions);
			else
				headerImage.setImageDrawable(background);
			headerImage.setFocusable(true);
			headerImage.requestFocus();

			gym = new Gym(Integer.parseInt(gymId), gymDetail.getGymName(),
					gymDetail.getmGymHeaderImg(), gymDetail.getPayMode(), gymDetail.getGymType(),
					gymDetail.getLocation());

        favoriteButton.setVisibility(View.VISIBLE);
        // Favorite state comes from the local FavoriteService store, not from the server. A state
        // of 1 means the gym is already favorited and a tap will remove it; 0 means a tap will add
        // it.
        if (favoriteService.getFavorite(Integer.parseInt(gymId)) != null) {
            this.favoriteState = 1;
            favoriteButton.setImageResource(R.drawable.yishoucang_white);
        } else {
            this.favoriteState = 0;
            favoriteButton.setImageResource(R.drawable.shoucang_white);
        }
    }
    
    private void requestGymInfo(String gymId) {
        ConnectivityManager conn = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        
        if (Tools.getConnectNetState(conn)) {
            // In Loading Status
            showLoading("获取场馆信息中......");
            
            UserInfoModel gymInfo = UserInfoModel.getInstance();
            String token = gymInfo.token;
            
            Protocol_getGymDetail request = new Protocol_getGymDetail(this);
            request.setData(token, gymId, gymInfo.getUserId());
            Network task = new Network();
            task.send(request, 1);
            
        }else {
            Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
        }
    }
	

    @Override
    public void fetchGymDetailInfoSuccess(GymDetailInfoModel result) {
        // hide the loading
        hideLoading();
        
        Message msg = handler.obtainMessage(1);
        
        // A null result is replaced by an empty model, so later code that reads gymDetail gets an
        // object rather than null.
        if (result == null) {
            this.gymDetail = new GymDetailInfoModel();
        }else {
            this.gymDetail = result;
        }
        msg.sendToTarget();
    }

    @Override
    public void fetchGymDetailInfoFailed(String error) {
        // hide the loading
        hideLoading();
        
        Message msg = handler.obtainMessage(2);
        msg.obj = error;
        msg.sendToTarget();
    }
    
    // in order to show something to say loading, or to block the user
    // operation
    protected void showLoading(String loadingText) {
        if (loadingDialog == null) {
            loadingDialog = CustomProgressDialog.createDialog(this);
            loadingDialog.setCancelable(false);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
    
    @Override
    public void addFavoriteSuccess() {
        // The favorite callbacks only post a message code. Any view change in response happens in
        // the handler.
        handler.sendEmptyMessage(501);

    }

    @Override
    public void addFavoriteFailed(String reason) {
        handler.sendEmptyMessage(502);

    }

    @Override
    public void deleteFavoriteSuccess() {
        handler.sendEmptyMessage(503);

    }

    @Override
    public void deleteFavoriteFailed(String reason) {
        handler.sendEmptyMessage(504);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        	case R.id.get_navi_route: {
        		routePopup = new RoutePopupWindow(this, routeListener);
                // The popup is anchored at the bottom center of the main scroll area, and
                // routeListener receives taps on its choices.
                routePopup.showAtLocation((View) findViewById(R.id.scv_course_details_mainscrollarea),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        		break;
        	}
        	case R.id.close_area:
            case R.id.gym_detail_return: {
                
                // Cancels any pending header image load before finishing, so the loader does not
                // keep working on a view of a closing activity.
                if (imageLoader != null) {
                    imageLoader.cancelDisplayTask(headerImage);
                }
                finish();
            break;
            }

            case R.id.area_favorite:
            case R.id.btn_favorite: {//收藏
                // A user who is not logged in is sent to the registration screen and no request is
                // made.
                if (Utils_6am.isLogined()) {// 已经注册或者登陆
                    showLoading("处理收藏中...");
                    if (favoriteState == 0) {
                        // 未收藏，添加收藏
                        addFavorite();
                    }else {
                        // 已添加收藏，取消收藏
                        removeFavorite();
                    }
                    // Disabled after the request is sent, so further taps do not send extra add or
                    // remove requests while one is pending.
                    favoriteButton.setEnabled(false);
                }else {
                    // 为注册或者登陆
                    Intent mIntent = new Intent(ActivityGymInfoNew.this, ActivityRegister_2_0.class);
                    startActivity(mIntent);
                }
                break;
            }
            case R.id.gym_courses: {
            	// Opens the course list only once a fetched detail with a non-empty id exists. The
            	// id sent is gymDetail's, and finish() makes the course screen replace this one.
            	if (this.gymDetail != null && !this.gymDetail.getGymId().isEmpty()){
            		intent = new Intent(ActivityGymInfoNew.this, ActivityGymCourseNew.class);
            		intent.putExtra("gymId", this.gymDetail.getGymId());
            		startActivity(intent);
            		if (imageLoader != null) {
                        imageLoader.cancelDisplayTask(headerImage);
                    }
                    finish();
                }else{
                	Toast.makeText(ActivityGymInfoNew.this,
                              "您当前网络连接繁忙，请您重进页面后再试",
                              Toast.LENGTH_SHORT).show();
                }
            	break;
            }
            
            default:
            break;
        }

    }
    
    /**
     * A null destination only shows a toast. The intent is limited to the AMap package, and if no
     * activity resolves, a toast is shown instead.
     */
    public void navigateByAmap() {
    	if (destination == null) {
    		Toast.makeText(this, "您当前网络连接繁忙，请您重进页面后再试", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	// The start point is the device's current location from MyLocationModel. Addresses are
    	// encoded with Uri.encode so spaces and Chinese text survive in the query.
    	MyLocationModel loc = MyLocationModel.getInstance();
    	
    	Intent intent = new Intent(Intent.ACTION_VIEW,    
    	Uri.parse("androidamap://route?" +
    			"sourceApplication=com.quamevo.app.android.mandaring.MainApplication" +
    			"&slat=" + loc.getLatitude() +
    			"&slon=" + loc.getLongitude() +
    			"&sname=" + Uri.encode(loc.getCurrent_address()) +
    			"&dlat=" + destination.latitude +
    			"&dlon=" + destination.longitude +
    			"&dname=" + Uri.encode(destName) +
    			"&dev=0&m=0&t=2&showType=1"));
    	intent.setPackage("com.autonavi.minimap");
    	if (intent.resolveActivity(getPackageManager()) != null) {
    		startActivity(intent);    
    	} else {
    		Toast.makeText(this, "请先安装高德地图", Toast.LENGTH_SHORT).show();
    	}
	}
	
	public void navigateByBaidu() {
		if (destination == null) {
			Toast.makeText(this, "您当前网络连接繁忙，请您重进页面后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		MyLocationModel loc = MyLocationModel.getInstance();
		Intent intent;
		try {				
			// Intent.getIntent parses the intent: URI form, whose #Intent;...;end suffix sets the
			// scheme and target package. A malformed string throws URISyntaxException, which is
			// only printed, so nothing launches.
			intent = Intent.getIntent("intent://map/direction?" +
		    "origin=latlng:" + loc.getLatitude() + "," + loc.getLongitude() + "|name:" + Uri.encode(loc.getCurrent_address())+   
		    "&destination=latlng:" + destination.latitude + "," + destination.longitude + "|name:"+ Uri.encode(destName) +         
		    "&mode=driving&src=示例公司|示例应用#Intent;" +
		    "scheme=bdapp;package=com.baidu.BaiduMap;end");	
			// resolveActivity returns null when no installed app handles the intent, and that
			// leads to the install toast.
			if (intent.resolveActivity(getPackageManager()) != null) {
	    		startActivity(intent);    
	    	} else {
	    		Toast.makeText(this, "请先安装百度地图", Toast.LENGTH_SHORT).show();
	    	}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
			   
	   
	}
    
    public void addFavorite() {
        Protocol_Add_Favorite request = new Protocol_Add_Favorite();
        request.setDelegate(this);
        UserInfoModel gymInfo = UserInfoModel.getInstance();
        // Integer.parseInt(gymId) throws NumberFormatException for a non-numeric id. This request
        // sends the user id as an int, while the delete request below sends it as a string.
        request.setData(gymInfo.getUserIdAsInt(), gymInfo.token, Integer.parseInt(gymId));
        
        Network task = new Network();
        task.send(request, 1);
    }
    
    public void removeFavorite() {
        Protocol_Delete_Favorite request = new Protocol_Delete_Favorite();
        request.setDelegate(this);
        UserInfoModel gymInfo = UserInfoModel.getInstance();
        request.setData("" + gymInfo.getUserId(), gymInfo.token, Integer.parseInt(gymId));
        
        Network task = new Network();
        task.send(request, 1);        
    }
    
    private void initMap(){    	

		// initMap runs on every onResume. The null check means the map is fetched, zoomed to 15
		// and given its load listener only while aMap is unset, and onDestroy clears aMap.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15.0f));
			aMap.setOnMapLoadedListener(new MapLoadedListener(this));
		}
	
	}
    
    final void addMarker() {
        // Requires initMap to have set aMap. Without a destination, the marker is added with no
        // position and the camera is not moved.
        marker = aMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
        if (destination != null) {
            marker.setPosition(destination);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                	    destination, 15.0f));
        }
    }
    private void initSubviews(){
		// 初始化底部关闭按钮及返回按钮
		transImage = (ImageView) findViewById(R.id.gym_trans);
		// setAlpha(100) on the 0 to 255 scale makes the background about 39% opaque.
		transImage.getBackground().setAlpha(100);
		closeArea = ((RelativeLayout) findViewById(R.id.close_area));
		closeArea.setOnClickListener(this);
		returnButton = (ImageView) findViewById(R.id.gym_detail_return);
		returnButton.setOnClickListener(this);
		
		
		introText = (TextView) findViewById(R.id.tv_gym_introduce);
		addressText = (TextView) findViewById(R.id.tv_gym_address);
		galleryLayout = (LinearLayout) findViewById(R.id.gym_gallary_ll);
		navRouteButton = (ImageView) findViewById(R.id.get_navi_route);
		navRouteButton.setOnClickListener(this);
	}
    
    @Override
    public void onResume() {
    	// initMap runs before super.onResume. The inflater is assigned here rather than in
    	// onCreate, so populateInfo must not run before the first onResume.
    	initMap();
    	inflater = LayoutInflater.from(this); 
        super.onResume();
        mapView.onResume();
        if(markerFlag == 1){
    		marker = mapView.getMap().addMarker(new MarkerOptions()
            .anchor(0.5f, 0.5f)
            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
    		marker.setPosition(destination);
    		mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(
            		destination,15.0f));
    	}
    }
    
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    
    @Override
    public void onDestroy() {
    	// Only the gallery layout's own background is recycled, not its thumbnails. The views are
    	// removed before the map is destroyed, and super.onDestroy runs last.
    	recycleViews(galleryLayout);
        galleryLayout.removeAllViews();
    	
    	aMap = null;
    	System.gc();
        mapView.onDestroy();
        super.onDestroy();
    }
    
    protected void recycleViews(View... views) {
        for (View v : views) {
            if (v != null) {
                Drawable background = v.getBackground();
                // The background is cleared from the view before its bitmap is recycled, so the
                // view never draws a recycled bitmap. Backgrounds that are not bitmaps are only
                // detached, and null entries are skipped.
                v.setBackgroundResource(0);
                BitmapDrawable drawable = background instanceof BitmapDrawable ? (BitmapDrawable) background : null;
                if (drawable != null) {
                    drawable.setCallback(null);
                    drawable.getBitmap().recycle();
                }
            }
        }
    }
}
