/*
 * Shows the details of one course and lets the user act on it. On each resume it reads the
 * selected course and booking context from the user session, binds the views and sends a
 * course-detail request. That request's callback stores seat and cancel data and posts message 1,
 * so bindCourseInfo fills the text, image, favorite state and map marker. Request callbacks set
 * fields and post codes to uiHandler, which does the view updates; a failed detail request falls
 * back to cached session text. From this page the user can book or cancel, add the class to the
 * device calendar, share, navigate with an external map app, toggle a gym favorite, or scan a
 * sign-in code.
 */
package com.quamevo.app.android.mandaring.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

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
import com.quamevo.app.android.mandaring.Service.GymService;
import com.quamevo.app.android.mandaring.Service.ImageSignService;
import com.quamevo.app.android.mandaring.Service.SyncService;
import com.quamevo.app.android.mandaring.api.AddFavoriteRequest;
import com.quamevo.app.android.mandaring.api.CourseDetailRequest;
import com.quamevo.app.android.mandaring.api.GymPhotoRequest;
import com.quamevo.app.android.mandaring.api.RecommendRequest;
import com.quamevo.app.android.mandaring.api.RemoveFavoriteRequest;
import com.quamevo.app.android.mandaring.api.SignCheckRequest;
import com.quamevo.app.android.mandaring.api.SyncRequest;
import com.quamevo.app.android.mandaring.core.AppConfig;
import com.quamevo.app.android.mandaring.core.ErrorMessages;
import com.quamevo.app.android.mandaring.core.NetworkUtil;
import com.quamevo.app.android.mandaring.core.RequestExecutor;
import com.quamevo.app.android.mandaring.data.CityInfo;
import com.quamevo.app.android.mandaring.data.CourseInfo;
import com.quamevo.app.android.mandaring.data.GymDetail;
import com.quamevo.app.android.mandaring.data.GymInfo;
import com.quamevo.app.android.mandaring.data.SyncItem;
import com.quamevo.app.android.mandaring.data.UserSession;
import com.quamevo.app.android.mandaring.uitl.AppUtils;
import com.quamevo.app.android.mandaring.uitl.ImageStore;
import com.quamevo.app.android.mandaring.uitl.TokenEncoder;
import com.quamevo.app.android.mandaring.views.AlertDialog;
import com.quamevo.app.android.mandaring.views.LoadingDialog;
import com.quamevo.app.android.mandaring.views.NaviPopupWindow;
import com.quamevo.app.android.mandaring.views.SharePopupWindow;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.zbar.lib.CaptureActivity;

import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 类---------------: ActivityCourseDetails 类描述------------:课程详情页
 */
public class ActivityCourseDetails extends FragmentActivity implements
		Handler.Callback, View.OnClickListener,
		PlatformActionListener, SyncRequest.Callback,
		AddFavoriteRequest.Callback, RemoveFavoriteRequest.Callback,
		SignCheckRequest.Callback, GymPhotoRequest.Callback,
		CourseDetailRequest.Callback, RecommendRequest.Callback {
	/**
	 * Shared session singleton; each onResume re-reads the course id, order date, weekday, booking
	 * and cancel values from it, so whatever screen opened this page must have set them first.
	 */
	UserSession userSession = UserSession.getInstance();
	private ScrollView scrollView;
	private ImageButton backButton;

	private RelativeLayout titleArea;

	// 顶部导航区域
	private RelativeLayout servicePhoneArea;
	private RelativeLayout addCalendarArea;
	private RelativeLayout favoriteArea;
	private RelativeLayout scanCodeArea;

	private RelativeLayout recommendArea;
	private ImageButton addCalendarButton;
	ImageButton favoriteButton;
	private ImageButton recommendButton;
	private ImageButton scanCodeButton;

	private Button orderButton;

	private ImageView courseImage;// 课程类型图片

	private TextView courseNameText;// 课程名称
	private TextView gymNameText;// 场馆名称
	private TextView introduceText;// 详细介绍
	private TextView timeText;// 上课时间
	private TextView courseAddressText;// 课程地址
	private TextView monthsText;// 课程月份
	private TextView businessAreaText;// 所属商圈
	private TextView contactPhoneText;// 联系电话
	private ImageView coursePhoneView;

	/**
	 * Rebuilt from scratch by loadPhotos on each photo result; onDestroy recycles its background
	 * bitmap and empties it.
	 */
	LinearLayout photoContainer;

	/**
	 * Raw photo paths as returned by the gallery result, without the CDN prefix added for display;
	 * this list goes to ImageStore and to the preview screen.
	 */
	private ArrayList<String> photoUrls;
	/**
	 * Assigned only in bindCourseInfo, so loadPhotos depends on the detail result having been
	 * bound first; the back and other-course clicks check it for null because they can happen
	 * earlier.
	 */
	private ImageLoader imageLoader;
	/**
	 * Built once in onCreate for the gallery thumbnails: cached in memory and on disk, decoded as
	 * RGB_565 and down-sampled by powers of two to keep bitmap memory low.
	 */
	private DisplayImageOptions imageOptions;

	private MapView mapView;
	// 地图、定位
	private AMap aMap;
	/**
	 * The single marker created in initMap; bindCourseInfo moves it to the course position instead
	 * of adding a new one.
	 */
	private Marker mapMarker;
	/**
	 * Stays null until bindCourseInfo runs; both navigation methods check it and show a
	 * please-wait toast instead of building a route without a target.
	 */
	private LatLng destination = null;

	private LinearLayout otherCourseArea;// 其他课程区域

	private ImageView naviRouteButton;// 跳转到导航
	private String placeholder = "";
	private ArrayList<String> tagNames;

	// 弹出窗口
	NaviPopupWindow naviPopup;
	SharePopupWindow sharePopup;

	private LoadingDialog loadingDialog;
	AlertDialog tipDialog;

	// 接收页面跳转数据
	CourseInfo courseInfo;

	// 对象实例化
	GymService favoriteService;
	/**
	 * Local course cache: onResume starts a full sync only when it is empty, and an offline
	 * sign-in writes state 4 for the appointment here.
	 */
	private SyncService courseCache;
	/**
	 * Local sign-in records keyed by appointment id; an offline sign-in inserts or updates the
	 * value 11 here.
	 */
	private ImageSignService signCache;
	IWXAPI wxApi = WXAPIFactory
			.createWXAPI(this, "YOUR_WECHAT_APP_ID");

	private LayoutInflater inflater;

	/**
	 * Built by bindCourseInfo from the course's gym fields plus remainingSeats, so it reflects the
	 * seat count from the latest detail result.
	 */
	GymInfo courseSchedule;

	/**
	 * Buffer handed to SyncRequest; syncCourseData clears it before each request and onSyncSuccess
	 * writes its contents into courseCache.
	 */
	private ArrayList<SyncItem> courseList;

	// 接收跳转页面数据
	private int courseTypeId;
	/**
	 * 1 when the gym is in the local favorites, 0 otherwise; set in bindCourseInfo and decides
	 * whether a favorite tap adds or removes.
	 */
	int favoriteState = 0;
	/**
	 * Together with cancelState and tipText, set by onBookingResult before message 1 is posted.
	 * cancelState stays -1 until then, so a tap on the order button before the result never shows
	 * the upgrade tip.
	 */
	private int remainingSeats = 0;
	private int cancelState = -1;
	private String tipText;

	/**
	 * Redrawn in every onResume, copied into randomNumber by bindCourseInfo and passed to the
	 * order screen as a string extra.
	 */
	private int randomSeed = 1;
	private int randomNumber;
	/**
	 * Written by onSignCodeResult; message 2 changes the order button only when this equals "OK".
	 */
	String resultMessage = "";
	/**
	 * Session order date; formatOrderDate splits it on "-" and needs three numeric parts, or
	 * parseInt or the array index throws.
	 */
	String orderDate = "";
	/**
	 * Index into weekdayNames, so it must be 0 to 6, with 0 shown as Sunday.
	 */
	private int weekdayIndex;
	/**
	 * Session value used both as the order id for the sign-in check and as the cancelID extra for
	 * the order screen.
	 */
	private int cancelId = -1;
	private boolean isBooked = false;
	private String gymPhone;

	/**
	 * Created as a field, so it is bound to the looper of the thread that constructs the activity;
	 * request callbacks post codes here so that all view changes happen on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler() {
		// Connectivity is read for every message, but only code 501 uses it.
		@Override
		public void handleMessage(Message msg) {
			boolean networkState = NetworkUtil.isConnected((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
			switch(msg.what) {
				// Posted by onBookingResult once the detail result and seat data are stored.
				case 1:
					hideLoading();
					bindCourseInfo();
					break;

				// 200 is posted when the detail request fails and fills the page from cached
				// session values; 201 carries a server error text in msg.obj for a toast.
				case 200:
					bindCachedInfo();
					break;
				case 201:
					hideLoading();
					Toast.makeText(ActivityCourseDetails.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				// After a sign-in check returns "OK", a session sign status of 2 or 4 disables the
				// button with a grey background; any other status re-enables it with the booking
				// label and the main color.
				case 2:
					hideLoading();
					if (resultMessage.equals("OK")) {
						if (userSession.getSignStatus() == 2 || userSession.getSignStatus() == 4) {
							orderButton.setEnabled(false);
							orderButton.setBackgroundColor(Color.argb(100, 180,180,180));
							Toast.makeText(ActivityCourseDetails.this, "您已签到该课程，无法取消预约",Toast.LENGTH_SHORT).show();
						} else {
							orderButton.setEnabled(true);
							orderButton.setText("现在预约");
							orderButton.setBackgroundColor(getResources().getColor(R.color.main_color));
						}
					}
					break;

				// Posted by onPhotosLoaded after galleryInfo is stored, so loadPhotos reads the
				// new result.
				case 111:
					loadPhotos();
					break;

				// Result of a recommend request. The share popup is dismissed, an empty text shows
				// a fixed message, and any other text is shown as returned.
				case 222:
					hideLoading();
					String shareResult = (String) msg.obj;
					sharePopup.dismiss();
					if (shareResult.equals("")) {
						Toast.makeText(ActivityCourseDetails.this, "保留了你的离店经验，无论是坏还是好，我们都会努力的..",Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ActivityCourseDetails.this, shareResult,Toast.LENGTH_SHORT).show();
					}
					break;
				// Share failure: only the loading dialog is closed.
				case 702:
					hideLoading();
					break;

				// Request start: without a connection only a no-network toast appears and no
				// loading dialog is opened, so no later code is needed to close one.
				case 501:
					if (!networkState) {
						Toast.makeText(getApplicationContext(),
								ErrorMessages.NO_NETWORK, Toast.LENGTH_SHORT).show();
						break;
					}
					showLoading("请求发送中...");
					break;
				// 502 and 504 are request and sync failures that only close the dialog; 503 is
				// sync start and opens it.
				case 502:
					hideLoading();
					break;
				case 503:
					showLoading("开始同步数据库...");
					break;
				case 504:
					hideLoading();
					break;

				// 1120 follows a successful cache save and 1121 a sync-done report; both only
				// close the loading dialog.
				case 1120:
					hideLoading();
					break;
				case 1121:
					hideLoading();
					break;
				default:break;
			}
		}
	};

	/**
	 * Handles taps in the share popup. The popup is dismissed before the switch, so the cancel id
	 * needs no work of its own.
	 */
	private View.OnClickListener recommendListener = new View.OnClickListener() {
		public void onClick(View v) {
			sharePopup.dismiss();
			switch (v.getId()) {
			case R.id.cancelButton:
				break;
			case R.id.wechat_area:
				shareToWechat();
				break;
			case R.id.beta:
				shareToMoments();
				break;
			case R.id.mms_area:
				// Sends the course id as a string to the recommend request; the outcome comes back
				// through onRecommendResult and code 222.
				recommendCourse("" + courseInfo.id);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Handles taps in the navigation popup; it dismisses first and then starts the chosen map app.
	 */
	private View.OnClickListener naviListener = new View.OnClickListener() {
		public void onClick(View v) {
			naviPopup.dismiss();
			switch (v.getId()) {
			case R.id.cancel :
				break;
			case R.id.baidu_area:
				navigateByBaidu();
				break;
			case R.id.amap_area:
				navigateByAmap();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Copies the loaded course into the views. The class time is start to computeEndTime and is
	 * hidden when session status is 2. The favorite icon comes from the local favorite lookup by
	 * gym id. It builds courseSchedule and the image lists, and it centres the map. It must run on
	 * the handler thread after onBookingResult, and it assumes gymId parses as an int and that
	 * images and tags are not null.
	 */
	final void bindCourseInfo() {
		courseNameText.setText(courseInfo.name);// 课程名称
		gymNameText.setText(courseInfo.gymName);// 场馆名称
		introduceText.setText(courseInfo.introduction);// 详细介绍

		timeText.setText(courseInfo.startTime + " - " + computeEndTime());// 上课时间
		if (userSession.getStatus() == 2) {
			timeText.setVisibility(View.GONE);
		} else {
			timeText.setVisibility(View.VISIBLE);
		}
		courseAddressText.setText(courseInfo.address);
		businessAreaText.setText(courseInfo.businessArea + "商圈");
		// Reset on every bind so the call button never carries a phone number from an earlier
		// course.
		gymPhone = "";

		if (userSession.getShowPhone() != null) {
			gymPhone = courseInfo.phone;
		}
		// When the show-phone flag is null, gymPhone stays "" and the && stops before the flag is
		// dereferenced; the number appears only if the flag is "yes" and the course has a phone.
		if (!(gymPhone.equals("")) && userSession.getShowPhone().equals("yes")) {
			contactPhoneText.setText("联系电话 ：" + gymPhone);
		} else {
			contactPhoneText.setText("场馆电话在预约之后显示");
		}
		// A NumberFormatException here would stop the bind, since gymId is kept as a string.
		if (favoriteService.findFavorite(Integer.parseInt(courseInfo.gymId)) != null) {
			favoriteState = 1;
			favoriteButton.setImageResource(R.drawable.yishoucang);
		} else {
			favoriteState = 0;
			favoriteButton.setImageResource(R.drawable.shoucang);
		}
		monthsText.setText(formatOrderDate());
		courseSchedule = new GymInfo(Integer.parseInt(courseInfo.gymId),
				courseInfo.gymName, courseInfo.imageUrl, courseInfo.businessArea, courseInfo.gymGrade,remainingSeats);
		Drawable background = AppUtils.getCourseDrawable(this, courseInfo.typeId, 1);
		imageLoader = ImageLoader.getInstance();
		// A course image URL equal to the bare CDN prefix means no image path was given, so the
		// type-based drawable is used instead of loading that URL.
		if(!courseInfo.imageUrl.equals("http://cdnimage.app.example")){
			imageLoader.displayImage(courseInfo.imageUrl, courseImage);
		}else
			courseImage.setBackgroundDrawable(background);
		courseTypeId = courseInfo.typeId;
		// Freezes the value drawn in onResume so the order extra matches this bind.
		randomNumber = randomSeed;
		// imageKeys keeps the raw image paths and imageUrls the same paths with the API host
		// prepended; both stay empty when the course has no images.
		imageKeys=new ArrayList<String>();
		if (courseInfo.images.length > 0) {
			for (int i = 0; i < courseInfo.images.length; i++) {
				currentImage = courseInfo.images[i];
				imageKeys.add(currentImage);
			}
		}
		imageUrls = new ArrayList<String>();
		if (courseInfo.images.length > 0) {
			for (int i = 0; i < courseInfo.images.length; i++) {
				String item = "http://api.app.example"+courseInfo.images[i];
				imageUrls.add(item);
			}
		}
		// Collects only the tag names, in the same order as courseInfo.tags.
		tagNames=new ArrayList<String>();
		if (courseInfo.tags.size() > 0) {
			for (int i = 0; i < courseInfo.tags.size(); i++) {
				String item = courseInfo.tags.get(i).getName();
				tagNames.add(item);
			}
		}

		// 地图定位
		destination = new LatLng(courseInfo.latitude, courseInfo.longitude);
		// Zoom 15 centred on the course; the existing marker is moved to the same point.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(destination, 15.0F));
		mapMarker.setPosition(destination);
	}

	// 读取缓存的课程基本信息
	final void bindCachedInfo() {
		// Fallback when the detail request fails: names and address come from the session, the
		// description is replaced by a notice to view it online, and the type drawable stands in
		// for the photo. The actions that need the server or loaded data are made non-clickable;
		// back and scan stay active.
		courseNameText.setText(userSession.getCourseName());
		gymNameText.setText(userSession.getGymName());
		introduceText.setText("课程描述信息请在有网时查看");
		courseAddressText.setText(userSession.getCourseAddress());
		Drawable bg = AppUtils.getCourseDrawable(this, courseInfo.typeId, 1);
		courseImage.setBackgroundDrawable(bg);
		favoriteArea.setClickable(false);
		favoriteButton.setClickable(false);
		recommendArea.setClickable(false);
		recommendButton.setClickable(false);
		orderButton.setClickable(false);
		addCalendarArea.setClickable(false);
		addCalendarButton.setClickable(false);
		coursePhoneView.setClickable(false);
		otherCourseArea.setClickable(false);
		naviRouteButton.setClickable(false);
	}

	/**
	 * Adds the duration in minutes to the "H:mm" start time and returns zero-padded "HH:mm". The
	 * remainder minutes are added first and any overflow of 60 carries one hour. Example: start
	 * "19:45", duration "90" gives minutes 45+30=75, so 15 and hours 19+1+1=21, returning "21:15".
	 */
	public String computeEndTime() {
		String[] startTimes = courseInfo.startTime.split(":");
		int mins = Integer.parseInt(startTimes[1])
				+ (Integer.parseInt(courseInfo.duration) % 60);
		int hours = Integer.parseInt(startTimes[0])
				+ Integer.parseInt(courseInfo.duration) / 60;
		if (mins >= 60) {
			mins = mins - 60;
			hours = hours + 1;
		}
		// Only hours above 24 are reduced. Example: start "23:30", duration "90" gives minutes 60,
		// so 0 and hours 25, which becomes 1 and returns "01:00".
		if (hours > 24) {
			hours = hours - 24;
		}
		String h = "";
		String m = "";
		// Pads single digits so that hours 9 and minutes 5 become "09:05".
		if (hours < 10) {
			h = "0" + hours;
		} else {
			h = "" + hours;
		}
		if (mins < 10) {
			m = "0" + mins;
		} else {
			m = "" + mins;
		}
		return h + ":" + m;
	}

	/**
	 * Builds the month-day-weekday label. The month part goes through parseInt, which drops a
	 * leading zero, while the day part is used as written, so parts "03" and "08" with
	 * weekdayIndex 0 give "3月08日 星期日".
	 */
	public String formatOrderDate() {
		String[] dates = orderDate.split("-");
		int year = Integer.parseInt(dates[0]);
		int month = Integer.parseInt(dates[1]);
		int day = Integer.parseInt(dates[2]);
		// The weekday text comes from weekdayIndex, not from this calendar.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		System.out.println("星期：" + calendar.get(Calendar.DAY_OF_WEEK));
		calendar.set(year, month, day);
		String weekdayName = weekdayNames[weekdayIndex];
		return Integer.parseInt(dates[1]) + "月" + dates[2] + "日" + " "
				+ weekdayName;
	}

	/**
	 * Sunday first, matching the 0-based weekdayIndex from the session.
	 */
	public String[] weekdayNames={"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
	
	// 初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Builds the services, the sync buffer, the image options and the map once per activity
		// instance; views are bound and data requested in onResume. mapView.onCreate must receive
		// the saved state before initMap asks it for the map.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_details);
		favoriteService = new GymService(this);
		courseCache = new SyncService(this);
		signCache = new ImageSignService(this);
		courseList = new ArrayList<SyncItem>();
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		imageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// The share SDK is initialised here, before any share action can run.
		ShareSDK.initSDK(this);
		initMap();
		
	}

	// 获取场馆图片列表
	public void loadPhotos() {
		// Rebuilds the gallery row from galleryInfo. It clears the container, inflates one item
		// per photo and loads each through imageLoader, which bindCourseInfo must already have
		// set. Paths without "http" get the CDN prefix and empty paths load "". Tapping an item
		// opens the preview at that item's position.
		photoUrls = new ArrayList<String>();
		for (String url : galleryInfo.getPhotos()) {
			photoUrls.add(url);
		}
		ImageStore.getInstance().setUrls(photoUrls);
		photoContainer.removeAllViews();
		int size = photoUrls.size();
		for(int i=0;i<size;i++){
			View item = inflater.inflate(R.layout.photo_gridview_item, photoContainer, false);
			ImageView photo = (ImageView) item.findViewById(R.id.photo_inmg);
			String url = galleryInfo.getPhotos().get(i);
			if(!TextUtils.isEmpty(url)){
				url = url.startsWith("http") ? url : "http://cdnimage.app.example" + url;
			}else{
				url = "";
			}
			imageLoader.displayImage(url, photo,imageOptions);
			// The view id is the list position, so the click handler reads v.getId() as the
			// preview start index; tapping the third photo, for example, passes 2.
			item.setId(i);
			item.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityCourseDetails.this, ActivityPhotosPreview.class);
					intent.putStringArrayListExtra("photo_urls", photoUrls);
					intent.putExtra("index", v.getId());
					startActivity(intent);
				}
			});
			photoContainer.addView(item);
		}
	}

	// 初始化地图
	private void initMap() {
		// The null check makes the setup run once per activity; onDestroy sets aMap back to null.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15.0F));// 地图放大等级
			// The marker is anchored at its centre and starts at the default position until
			// bindCourseInfo moves it.
			mapMarker = aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory
							.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
			aMap.setOnMapLoadedListener(new MapLoadedListener(this));
		}
	}

	// 显示加载浮层
	protected void showLoading(String mgs) {
		// Creates the dialog lazily and shows it only if it is hidden, so overlapping requests
		// share one dialog; the message argument is not passed to it.
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.create(this);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume re-reads the session, rebinds every view and requests the detail again, so
		// returning from the order screen refreshes the booking state.
		showLoading("获取课程详细中......");
		inflater = LayoutInflater.from(this);
		// A fresh CourseInfo holding only the id; the detail request fills the other fields, so
		// name is still unset when logged here.
		courseInfo = new CourseInfo();
		courseInfo.id = userSession.getCourseId();
		Log.d("coursedetail",""+courseInfo.id+courseInfo.name);
		orderDate = userSession.getOrderDate();
		weekdayIndex = userSession.getWeekday();
		isBooked = userSession.isBooked();
		cancelId = userSession.getCancelId();
		randomSeed = AppUtils.randomInt(1, 10);
		bindViews();
		requestCourseDetail();
		// 检测网络状态
		if (AppUtils.isLoggedIn()) {
			// 判断当前是否已缓存课程数据
			ArrayList<SyncItem> courseData = courseCache.getAll();
			// A full course sync runs only for a logged-in user whose local cache is empty.
			if (courseData.size() == 0) {
				syncCourseData(AppConfig.getInstance().token,AppConfig.getInstance().userId);
			}
		}
		// The map view receives each activity lifecycle call so it can manage its own state.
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
		// Recycles the gallery container's background bitmap, clears the items, drops the map
		// reference and finally destroys the map view.
		super.onDestroy();
		Log.d("state", "destroy");
		recycleViews(photoContainer);
		photoContainer.removeAllViews();
		
		aMap = null;
		System.gc();
		mapView.onDestroy();
	}

	// 释放图片资源
	protected void recycleViews(View... views) {
		// Views with a null background, or a background that is not a BitmapDrawable, are skipped.
		// The background is removed from the view before its bitmap is recycled, so the view never
		// draws a recycled bitmap, and the callback is cleared so the drawable no longer points at
		// the view.
		for (View view : views) {
			if (view != null) {
				Drawable bg = view.getBackground();
				view.setBackgroundResource(0);
				BitmapDrawable d = bg instanceof BitmapDrawable ? (BitmapDrawable) bg : null;
				if (d != null) {
					d.setCallback(null);
					d.getBitmap().recycle();
				}
			}
		}
	}

	// 绑定控件
	private void bindViews() {
		// Looks up views, attaches this activity as the click listener and then sets the order
		// button from the session booking state. It is called on every onResume, so listeners are
		// set again each time.
		photoContainer = (LinearLayout) findViewById(R.id.gym_gallary_ll);
		scrollView = (ScrollView) findViewById(R.id.scv_course_details_mainscrollarea);
		backButton = (ImageButton) findViewById(R.id.btn_course_details_back);
		backButton.setOnClickListener(this);

		servicePhoneArea = (RelativeLayout) findViewById(R.id.service_phone);
		// Alpha 100 of 255 makes the bar background translucent.
		servicePhoneArea.getBackground().setAlpha(100);

		addCalendarArea = (RelativeLayout) findViewById(R.id.area_add_calender);
		addCalendarArea.setOnClickListener(this);
		addCalendarButton = (ImageButton) addCalendarArea
				.findViewById(R.id.btn_add_calender);
		addCalendarButton.setOnClickListener(this);

		favoriteArea = (RelativeLayout) findViewById(R.id.area_favorite);
		favoriteArea.setOnClickListener(this);
		favoriteButton = (ImageButton) favoriteArea
				.findViewById(R.id.btn_favorite);
		favoriteButton.setOnClickListener(this);

		recommendArea = (RelativeLayout) findViewById(R.id.area_recommend);
		recommendArea.setOnClickListener(this);
		recommendButton = (ImageButton) recommendArea
				.findViewById(R.id.btn_recommend);
		recommendButton.setOnClickListener(this);

		orderButton = (Button) findViewById(R.id.btn_ok);
		orderButton.setOnClickListener(this);

		scanCodeArea = (RelativeLayout) findViewById(R.id.area_scan_code);
		scanCodeArea.setOnClickListener(this);
		scanCodeButton = (ImageButton) findViewById(R.id.btn_scan_code);
		scanCodeButton.setOnClickListener(this);
		// Only the button is hidden; the scan area keeps its click listener.
		scanCodeButton.setVisibility(View.GONE);

		courseImage = (ImageView) findViewById(R.id.course_img);// 课程类型图片
		courseNameText = (TextView) findViewById(R.id.tv_course_name);// 课程名称
		gymNameText = (TextView) findViewById(R.id.tv_gym_name);// 场馆名称
		introduceText = (TextView) findViewById(R.id.tv_introduce);// 详细介绍
		timeText = (TextView) findViewById(R.id.tv_time);// 上课时间
		courseAddressText = (TextView) findViewById(R.id.tv_course_address);// 课程地址
		monthsText = (TextView) findViewById(R.id.tv_months);// 课程日期
		businessAreaText = (TextView) findViewById(R.id.tv_business_area);// 所属商圈
		contactPhoneText = (TextView) findViewById(R.id.tv_contact_phone);
		coursePhoneView = (ImageView) findViewById(R.id.tv_course_phone);
		coursePhoneView.setOnClickListener(this);

		otherCourseArea = (LinearLayout) findViewById(R.id.course_ll_other_course);
		otherCourseArea.setOnClickListener(this);

		naviRouteButton = (ImageView) findViewById(R.id.get_navi_route);
		naviRouteButton.setOnClickListener(this);

		titleArea = (RelativeLayout) findViewById(R.id.layout_course_details_title);
		titleArea.getBackground().setAlpha(100);
		// Both calls scroll the page back to the top on each resume.
		scrollView.pageScroll(View.FOCUS_UP);
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		 // Branches in priority order: state 2 is a time conflict and disables the button; state 1
		 // without a booking disables it as already booked; a booking shows the cancel label, but
		 // the button is disabled when sign status is 2 or 4; anything else shows the booking
		 // label.
		 if (userSession.getBookState() == 2) {
			 orderButton.setEnabled(false);
			 orderButton.setBackgroundColor(Color.argb(100, 180, 180, 180));
			 Toast.makeText(ActivityCourseDetails.this,"该课程与您已预约课程在时间上冲突，无法预约", Toast.LENGTH_SHORT).show();
		 } else if (userSession.getBookState() == 1 && !isBooked) {
			 orderButton.setEnabled(false);
			 orderButton.setBackgroundColor(Color.argb(100, 180, 180, 180));
			 Toast.makeText(ActivityCourseDetails.this, "您已预约过该课程",Toast.LENGTH_SHORT).show();
		 } else if (isBooked) {
			 orderButton.setText("取消预约");
			 if (userSession.getSignStatus() == 2 || userSession.getSignStatus() == 4) {
				 orderButton.setEnabled(false);
				 orderButton.setBackgroundColor(Color.argb(100, 180, 180, 180));
				 Toast.makeText(ActivityCourseDetails.this, "您已签到该课程，无法取消预约",Toast.LENGTH_SHORT).show();
			 } else {
				 orderButton.setEnabled(true);
				 orderButton.setBackgroundColor(getResources().getColor(R.color.main_color));
			 }
		 } else {
			 orderButton.setText("现在预约");
		 }
	}

	// 请求课程详细
	private void requestCourseDetail() {
		// The request is given courseInfo to fill, the token, the course id and the user id; its
		// callbacks lead to messages 1, 200 or 201.
		showLoading("");
		CourseDetailRequest courseRequest = new CourseDetailRequest().setListener(this);
		courseRequest.setParams(courseInfo, AppConfig.getInstance().token, courseInfo.id,""+ AppConfig.getInstance().userId);
		new RequestExecutor().execute(courseRequest, 4);
	}

	// 隐藏进度条
	protected void hideLoading() {
		// Does nothing before the first showLoading has created the dialog.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	// 跳转到登录页
	private void gotoLogin() {
		Intent intent = new Intent();
		intent.setClass(ActivityCourseDetails.this,ActivityVerify_Register_Login.class);
		startActivity(intent);
	}

	// 接收二维码扫描返回值
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 666 matches the scanner started from onClick; a null intent, such as a
		// cancelled scan, is ignored.
		switch (requestCode) {
		case 666:
			if (intent != null) {
				String result = intent.getStringExtra("result");
				try {
					String token_uri = userSession.getSignToken();
					String token_scan = TokenEncoder.decode(result);
					// The scanned text is decoded and must equal the session's sign token. Any
					// exception from decoding or comparing is logged and a retry toast is shown.
					if (token_uri.equals(token_scan)) {
						// Online, the server checks the sign-in for the session's cancel id, and
						// the answer arrives through onSignCodeResult as message 2.
						boolean isOnline = NetworkUtil.isConnected((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
						if (isOnline) {
							AppConfig appConfig = AppConfig.getInstance();
							String token = appConfig.token;
							int userId = appConfig.userId;
							checkSignState(token, userId,userSession.getCancelId());
						} else {
							// Offline, the appointment's sign record is inserted or updated with
							// 11, its cached course state is set to 4, and a dialog shows the sign
							// code to present at the venue.
							if (signCache.contains(userSession.getAppointmentId())) {
								signCache.update(userSession.getAppointmentId(), 11);
							} else {
								signCache.insert(userSession.getAppointmentId(), 11);
							}
							courseCache.updateState(userSession.getAppointmentId(), 4);
							AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
									ActivityCourseDetails.this);
							dialogBuilder.setTitle("请将签到结果出示给场馆").setMessage("签到码匹配成功！您当前处于离线状态，我们会在有网的条件下更新您的签到信息\n您的签到码为:" + userSession.getSignCode()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							});
							tipDialog = dialogBuilder.create();
							tipDialog.show();
						}
					} else {
						// A decoded token that differs from the session token shows a failure
						// dialog that still lists the user's sign code.
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ActivityCourseDetails.this);
						dialogBuilder.setTitle("请将签到结果出示给场馆").setMessage("签到失败！您的签到码与场馆信息不匹配\n您的签到码为:" + userSession.getSignCode()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								dialog.dismiss();
							}
						});
						tipDialog = dialogBuilder.create();
						tipDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ActivityCourseDetails.this, "签到失败，请重试", Toast.LENGTH_SHORT).show();
				}
				Log.d("scan_code", result);
			}
			break;
		default:
			break;
		}
	}

	// 验证签到状态
	private void checkSignState(String token, int userId, int orderId) {
		// Sends the sign-in check for the given token, user and order id; the reply is handled in
		// onSignCodeResult.
		SignCheckRequest checkSignRequest = new SignCheckRequest(this);
		checkSignRequest.setParams(token, userId, orderId);
		new RequestExecutor().execute(checkSignRequest, 1);
	}

	// 页面按键处理
	@Override
	@SuppressLint("SimpleDateFormat")
	public void onClick(View v) {
		// Dispatches every click on this page by view id; area and button ids of the same action
		// share one case.
		switch (v.getId()) {
		// 顶部返回按键
		case R.id.btn_course_details_back:
			// Cancels any pending load into the course image before finishing, so the loader does
			// not keep writing into a closing view.
			if (imageLoader != null)
				imageLoader.cancelDisplayTask(courseImage);
			ActivityCourseDetails.this.finish();
			break;
		// 顶部日历按键
		case R.id.area_add_calender:
		case R.id.btn_add_calender:
			// Runs when the user confirms the calendar dialog. It parses the course date and time,
			// picks or creates a device calendar, inserts the event, then inserts a 120-minute
			// alert reminder. If parsing fails the error is logged and both times stay 0.
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					long startTime = 0;
					long endTime = 0;
					String[] classTime = courseInfo.startTime.split(":");// 从课程详情获取上课时间
					int startHour = Integer.parseInt(classTime[0]);
					int startMin = Integer.parseInt(classTime[1]);
					int duration = Integer.parseInt(courseInfo.duration);
					String[] dataStrs = userSession.getCourseDate().split("-");
					// The pattern accepts unpadded parts, so date parts joined with start hour 9
					// and minute 5 parse as written.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d H:m"); // 获取事件提醒的格式化，北京事件需要这样编写
					Date date1 = null;
					Date date2 = null;
					try {
						date1 = sdf.parse(dataStrs[0] + "-" + dataStrs[1] + "-"
								+ dataStrs[2] + " " + startHour + ":" + startMin);
						startTime = date1.getTime();
						// endTime is first set from the duration and then replaced by the parsed
						// computeEndTime text, so a course from 19:30 lasting 90 minutes ends at
						// 21:00 either way.
						endTime = startTime + (long) (duration * 60 * 1000);
						date2 = sdf.parse(dataStrs[0] + "-" + dataStrs[1] + "-"
								+ dataStrs[2] + " "
								+ computeEndTime());
						endTime = date2.getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}

						long id = 0;
						
						// 要同步的手机日历ID
						String calID = "";
						// With no calendar rows, a local calendar is inserted and its id taken
						// from the returned URI; otherwise the id comes from an existing row.
						Cursor userCursor = getContentResolver().query(Uri.parse(CALENDARS_URI), null, null, null, null);
						// 如果没有创建日历账户，先创建一个登录帐号
						if(userCursor.getCount()<=0 ) {
							ContentValues user = new ContentValues();
							user.put("account_name", "local_account");
							user.put("account_type", "com.android.exchange");
							user.put("name", "一张卡");
							user.put("calendar_displayName", "course_calendar");
							user.put("visible", 1);
							user.put("calendar_color", -9206951); 
							user.put("calendar_access_level", Calendars.CAL_ACCESS_ROOT);
							user.put("sync_events", 1);
							user.put("calendar_timezone", "Shanghai");
							user.put("ownerAccount", "owner@mail.example");
							Uri calendarUri = getContentResolver().insert(Uri.parse(CALENDARS_URI), user);
							// This keeps only the number at the end of the returned URI.
							calID = calendarUri.getLastPathSegment();
						}else{ //如果有日历帐户，直接获得ID号
							Cursor calCursor = getContentResolver().query(Uri.parse(CALENDARS_URI),
												   null,
												   null,
		                                           null,
		                                           null);
							
							// The loop keeps overwriting calID, so the first column of the last
							// row is used.
							while(calCursor.moveToNext()) {
								calID = calCursor.getString(0);
							}
							calCursor.close();
						}
						userCursor.close();

						ContentValues event = new ContentValues();
						event.put("title", userSession.getGymName() + "-" + userSession.getCourseName());
						event.put("description", "全城热练");
						event.put("calendar_id", calID); //这里要获得手机的日历帐户ID号，即calId
						event.put(Events.EVENT_LOCATION, userSession.getCourseAddress());
						event.put(Events.DTSTART, startTime);
						event.put(Events.DTEND, endTime);
						event.put(Events.HAS_ALARM, 1);//设置有闹钟提醒
						event.put(Events.EVENT_TIMEZONE, "Asia/Shanghai");
						Uri newEvent = getContentResolver().insert(Uri.parse(EVENTS_URI), event); //添加事件
						// The event URI has the form events/<id>, so path segment 1 is the new
						// event id the reminder must point to.
						id = Long.parseLong(newEvent.getPathSegments().get(1)); // 事件插入成功，获得事件ID号
						
						ContentValues reminders = new ContentValues();
						reminders.put(Reminders.EVENT_ID, id);
						reminders.put(Reminders.METHOD, Reminders.METHOD_ALERT);
						// 提前两个小时提醒
						reminders.put(Reminders.MINUTES, 120);
						
						Log.i("Check println",id+" "+ dataStrs[0] + "-" + dataStrs[1] + "-"
								+ dataStrs[2] + " " + startHour + ":" + startMin+"");

						getContentResolver().insert(Uri.parse(REMINDERS_URI), reminders);
						
					Toast.makeText(ActivityCourseDetails.this, "添加成功！",
							Toast.LENGTH_SHORT).show();

				}
			};
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					ActivityCourseDetails.this);
			dialogBuilder.setTitle("添加课程至日历").setMessage("您是否确定添加本课程至日历？")
					.setPositiveButton("确定", listener).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			tipDialog = dialogBuilder.create();
			tipDialog.show();
			break;
		// 顶部地图跳转按键
		case R.id.get_navi_route:// 配置导航
			// A new popup is made on each tap and anchored at the bottom centre of the scroll
			// view.
			naviPopup = new NaviPopupWindow(ActivityCourseDetails.this, naviListener);
			naviPopup.showAtLocation(findViewById(R.id.scv_course_details_mainscrollarea),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 显示窗口
			break;
		case R.id.course_ll_other_course:
			// Opens the gym page using the gym id string from the loaded course and stops the
			// pending course image load.
			Intent intent = new Intent(ActivityCourseDetails.this, ActivityGymInfoNew.class);
			intent.putExtra("gymId", courseInfo.gymId);
			startActivity(intent);
			if (imageLoader != null)
				imageLoader.cancelDisplayTask(courseImage);
			break;

		// 顶部扫码按键
		case R.id.area_scan_code:
		case R.id.btn_scan_code:
			Intent startIntent = new Intent(ActivityCourseDetails.this,
					CaptureActivity.class);
			startActivityForResult(startIntent, 666);
			break;
		case R.id.area_favorite:
		case R.id.btn_favorite:
			// A logged-in user sends add or remove depending on favoriteState; anyone else is sent
			// to login.
			boolean isLogin = AppUtils.isLoggedIn();
			if (isLogin) {
				// 判断收藏状态
				showLoading("处理收藏中...");
				if (favoriteState == 0) {
					addFavorite();
				} else {
					removeFavorite();
				}
				// The favorite button stays disabled after the request is sent, which blocks a
				// second tap while it is in flight.
				favoriteButton.setEnabled(false);
			} else {
				Intent loginIntent = new Intent(ActivityCourseDetails.this,
						ActivityVerify_Register_Login.class);
				startActivity(loginIntent);
			}
			break;
		case R.id.area_recommend:
		case R.id.btn_recommend:
			sharePopup = new SharePopupWindow(ActivityCourseDetails.this,
					recommendListener);
			sharePopup.showAtLocation(findViewById(R.id.scv_course_details_mainscrollarea),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		case R.id.tv_course_phone:
			// The gym number is added only when bindCourseInfo found one; otherwise the call
			// screen opens without it.
			Intent callItent = new Intent(ActivityCourseDetails.this,	ActivitySettingsDailCallCenter.class);
			if(!gymPhone.equals("")){
				callItent.putExtra("gym_phone", gymPhone);
			}
			
			startActivity(callItent);
			break;

		case R.id.btn_ok:
			// Records an analytics event for every order-button tap, logged in or not.
			MobclickAgent.onEvent(this, "/view/orderbutton");
			boolean logined = AppUtils.isLoggedIn();
			
			if (logined) {
				// A non-booked course with cancelState 1 shows the server's tipText, with an
				// option to open the membership upgrade screen, instead of the order screen.
				if (isBooked == false && cancelState == 1) {
					AlertDialog.Builder tipOrderTime = new AlertDialog.Builder(
							ActivityCourseDetails.this);
					tipOrderTime.setTitle("温馨提示").setMessage(tipText).setNegativeButton("去升级", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
							        Intent intent = new Intent(ActivityCourseDetails.this, ActivityAccountVip.class);
							        startActivity(intent);
								}
							}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					tipDialog = tipOrderTime.create();
					tipDialog.show();
				} else {
					AppConfig appConfig = AppConfig.getInstance();
					// Passes the visible texts plus the raw course values to the order screen; ids
					// and numbers are sent as strings.
					Intent intentCD = new Intent(ActivityCourseDetails.this, ActivityOrderDetails.class);
					intentCD.putExtra("course_name", courseNameText.getText().toString().trim());
					intentCD.putExtra("gym_name", gymNameText.getText().toString().trim());
					intentCD.putExtra("months", monthsText.getText().toString().trim());
					intentCD.putExtra("time", timeText.getText().toString().trim());
					intentCD.putExtra("orderDate", orderDate);
					intentCD.putExtra("course_date", userSession.getCourseDate());
					intentCD.putExtra("startTime", courseInfo.startTime);
					intentCD.putExtra("course_id", "" + courseInfo.id);
					intentCD.putExtra("courseTypeId", "" + courseTypeId);
					intentCD.putExtra("randomNumber", "" + randomNumber);
					intentCD.putExtra("back_img", courseInfo.imageUrl);
					intentCD.putExtra("duration", courseInfo.duration);
					intentCD.putExtra("gymId", courseInfo.gymId);
					intentCD.putExtra("status", userSession.getStatus());
					 // cancelmode "1" tells the order screen this visit is for an existing
					 // booking, "0" for a new one.
					 if (isBooked) {
					 intentCD.putExtra("cancelmode", "1");
					 } else {
					 intentCD.putExtra("cancelmode", "0");
					 }
					intentCD.putExtra("cancelID", "" + cancelId);
					startActivity(intentCD);
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				}
			} else {
				gotoLogin();
			}
			break;
		default:break;
		}
	}

	/**
	 * Shares a webpage card with the title, text, app logo and download link through the chat
	 * platform; this activity gets the outcome through onComplete, onCancel or onError.
	 */
	final void shareToWechat() {

		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle("全城热练");
		sp.setText("一张卡练遍全城健身场馆。");
		sp.setImageData(BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_new));
		sp.setUrl("http://www.app.example/download/");
		sp.setShareType(Platform.SHARE_WEBPAGE);

		Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
		wechat.setPlatformActionListener(this);
		wechat.share(sp);
	}

	/**
	 * Same as shareToWechat but for the moments platform, with only a title and no text.
	 */
	final void shareToMoments() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle("一张卡练遍全城健身场馆。");
		sp.setImageData(BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_new));
		sp.setUrl("http://www.app.example/download/");
		sp.setShareType(Platform.SHARE_WEBPAGE);

		Platform wechat = ShareSDK.getPlatform(this, WechatMoments.NAME);
		wechat.setPlatformActionListener(this);
		wechat.share(sp);
	}

	/**
	 * Builds a route URI from the user's current location in CityInfo to the course position and
	 * address, with names URI-encoded.
	 */
	public void navigateByAmap() {
		if (destination == null) {
			Toast.makeText(this, "课程信息加载中，请稍后", Toast.LENGTH_SHORT).show();
			return;
		}
		CityInfo cityInfo = CityInfo.getInstance();
		Intent amapIntent = new Intent(
				"android.intent.action.VIEW",
				Uri.parse("androidamap://route?sourceApplication=com.quamevo.app.android.mandaring.MainApplication"
						+ "&slat="
						+ cityInfo.getLatitude()
						+ "&slon="
						+ cityInfo.getLongitude()
						+ "&sname="
						+ Uri.encode(cityInfo.getLocationName())
						+ "&dlat="
						+ destination.b
						+ "&dlon="
						+ destination.c
						+ "&dname="
						+ Uri.encode(courseInfo.address)
						+ "&dev=0&m=0&t=2&showType=1"));

		// The intent is limited to that map app's package, and resolveActivity is checked first so
		// a missing app shows a toast instead of throwing ActivityNotFoundException.
		amapIntent.setPackage("com.autonavi.minimap");
		if (amapIntent.resolveActivity(getPackageManager()) != null) {
			startActivity(amapIntent);
		} else {
			Toast.makeText(this, "请先安装高德地图", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Builds an intent: URI for the other map app's driving directions from the current location
	 * to the course, and starts it only when an activity can handle it.
	 */
	public void navigateByBaidu() {
		if (destination == null) {
			Toast.makeText(this, "课程信息加载中，请稍后", Toast.LENGTH_SHORT).show();
			return;
		}
		CityInfo cityinfo = CityInfo.getInstance();
		try {
			// Intent.getIntent parses the intent: URI syntax; a malformed string throws
			// URISyntaxException, which is only logged.
			Intent bdIntent = Intent.getIntent("intent://map/direction?" +
					"origin=latlng:" + cityinfo.getLatitude() + "," + cityinfo.getLongitude() + "|name:"+ Uri.encode(cityinfo.getLocationName())+
					"&destination=latlng:" + destination.b + "," + destination.c + "|name:"+ Uri.encode(courseInfo.address)+
					"&mode=driving&" +
					"src=示例公司|全城热练#Intent;" +
							"scheme=bdapp;" +
							"package=com.baidu.BaiduMap;" +
							"end");
			
			if(bdIntent.resolveActivity(getPackageManager()) != null){
				startActivity(bdIntent);
			}else{
				Toast.makeText(this, "请先安装百度地图", Toast.LENGTH_SHORT).show();
			}


		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		
	}

	/**
	 * Adds the course's gym to the server favorites for the current user; the gym id string must
	 * parse as an int.
	 */
	public void addFavorite() {
		AddFavoriteRequest favoriteRequest = new AddFavoriteRequest();
		favoriteRequest.setListener(this);
		AppConfig appConfig = AppConfig.getInstance();
		favoriteRequest.setParams(appConfig.userId, appConfig.token,Integer.parseInt(courseInfo.gymId));
		new RequestExecutor().execute(favoriteRequest, 1);
	}

	/**
	 * Mirror of addFavorite that removes the gym from the favorites.
	 */
	public void removeFavorite() {
		RemoveFavoriteRequest favoriteRequest = new RemoveFavoriteRequest();
		favoriteRequest.setListener(this);
		AppConfig appConfig = AppConfig.getInstance();
		favoriteRequest.setParams(appConfig.userId, appConfig.token,Integer.parseInt(courseInfo.gymId));
		new RequestExecutor().execute(favoriteRequest, 1);
	}

	/**
	 * Stores seats, cancel state and tip text before posting message 1, so bindCourseInfo and the
	 * order button see the new values.
	 */
	@Override
	public void onBookingResult(int surplueSeats, int cancelState,String tipText) {
		hideLoading();
		this.remainingSeats = surplueSeats;
		this.cancelState = cancelState;
		this.tipText = tipText;
		uiHandler.sendEmptyMessage(1);
	}

	/**
	 * The result is stored in resultMessage before message 2 is posted, because the handler reads
	 * the field rather than the message.
	 */
	@Override
	public void onSignCodeResult(String result) {
		resultMessage = result;
		hideLoading();
		uiHandler.sendEmptyMessage(2);
	}

	/**
	 * Any detail failure switches the page to the cached session view through message 200.
	 */
	@Override
	public void onCourseFailed(String error) {
		hideLoading();
		uiHandler.sendEmptyMessage(200);
	}

	/**
	 * The error text goes in the message object and is shown as a toast by code 201.
	 */
	@Override
	public void onCourseError(String error) {
		hideLoading();
		Message message = Message.obtain(uiHandler, 201);
		message.obj = error;
		message.sendToTarget();
	}

	/**
	 * Request lifecycle hooks that only post the codes handled in uiHandler.
	 */
	@Override
	public void onRequestStart() {
		uiHandler.sendEmptyMessage(501);
	}

	@Override
	public void onRequestFailed(String errorMsg) {
		uiHandler.sendEmptyMessage(502);
	}

	@Override
	public void onSyncStart() {
		uiHandler.sendEmptyMessage(503);
	}

	@Override
	public void onSyncFailed(String errorMsg) {
		uiHandler.sendEmptyMessage(504);
	}

	/**
	 * Sends the recommend request only when connected; otherwise a no-network toast is shown and
	 * nothing is sent.
	 */
	final void recommendCourse(String courseId) {
		boolean isOnline = NetworkUtil
				.isConnected((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
		if (isOnline) {
			String token = AppConfig.getInstance().token;
			RecommendRequest gymRequest = new RecommendRequest(this);
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("token", token);
			paramMap.put("courseId", courseId);
			gymRequest.setParams(paramMap);
			new RequestExecutor().execute(gymRequest, 1);
		} else {
			Toast.makeText(this, ErrorMessages.NO_NETWORK, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Latest gallery result; loadPhotos reads it when message 111 arrives.
	 */
	private GymDetail galleryInfo;

	/**
	 * The message is obtained first but sent only after the field is stored, so the handler reads
	 * the new gallery.
	 */
	@Override
	public void onPhotosLoaded(GymDetail galleryInfo) {
		hideLoading();
		Message msg = uiHandler.obtainMessage(111);
		this.galleryInfo = galleryInfo;
		msg.sendToTarget();
	}

	/**
	 * Passes the recommend result text to code 222, which shows it and closes the share popup.
	 */
	@Override
	public void onRecommendResult(String resultMessage) {
		hideLoading();
		Message msg = uiHandler.obtainMessage(222);
		msg.obj = resultMessage;
		msg.sendToTarget();
	}

	/**
	 * Posts code 701 to uiHandler.
	 */
	@Override
	public void onLoadFailed(int msgCode) {
		uiHandler.sendEmptyMessage(701);
	}

	@Override
	public void onShareFailed(String reason) {
		uiHandler.sendEmptyMessage(702);
	}

	/**
	 * Does nothing for a null or empty token. When offline it only shows a toast; otherwise it
	 * clears courseList and hands it to a sync request whose callbacks lead to onSyncSuccess or
	 * the failure codes.
	 */
	private void syncCourseData(String key, int userId) {
		if (key == null || key.equals(""))
			return;
		boolean isOnline = NetworkUtil
				.isConnected((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
		if (isOnline) {
			showLoading("同步数据库中...");
			SyncRequest syncRequest = new SyncRequest().setListener(this);
			courseList.clear();
			syncRequest.setParams(courseList, key, userId, "0", "100");
			new RequestExecutor().execute(syncRequest, 1);
		} else {
			Toast.makeText(this, ErrorMessages.NO_NETWORK, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Replaces the whole local cache: it is cleared first and then filled from courseList, so an
	 * empty list leaves an empty cache.
	 */
	@Override
	public void onSyncSuccess() {
		courseCache.clear();
		if (courseList != null) {
			courseCache.saveAll(courseList);
		} else {
			System.out.println("size!!!0000");
		}
		uiHandler.sendEmptyMessage(1120);
	}

	/**
	 * The text passed in is attached to code 1121, but the handler only closes the dialog.
	 */
	@Override
	public void onSyncDone(String dbResult) {
		uiHandler.obtainMessage(1121, dbResult).sendToTarget();
	}

	/**
	 * Handler callback for the share SDK's UI messages; it only logs when arg1 is 2111 and returns
	 * false in every case.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.arg1) {
		case 2111:
			System.out.println("分享回调成功------------");
			break;
		default:break;
		}
		return false;
	}

	/**
	 * Share success: posts what 2112 with arg1 3 and the platform through the share SDK's
	 * UIHandler, with this activity as the callback.
	 */
	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		Message msg = new Message();
		msg.what = 2112;
		msg.arg1 = 3;
		msg.arg2 = arg1;
		msg.obj = arg0;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Share cancel: same message with arg1 1.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		Message msg = new Message();
		msg.what = 2112;
		msg.arg1 = 1;
		msg.arg2 = arg1;
		msg.obj = arg0;
		UIHandler.sendMessage(msg, this);	
	}

	/**
	 * Share error: logs the throwable and posts arg1 2 with the throwable as the object.
	 */
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		arg2.printStackTrace();
		Message msg = new Message();
		msg.what = 2112;
		msg.arg1 = 2;
		msg.arg2 = arg1;
		msg.obj = arg2;
		UIHandler.sendMessage(msg, this);	
	}
	String currentImage="";
	/**
	 * Filled by bindCourseInfo: the image paths with the API host prepended.
	 */
	private ArrayList<String> imageUrls;
	private List<String> imageKeys;
	/**
	 * Calendar provider content URIs used by the add-to-calendar listener for reminders, calendars
	 * and events.
	 */
	private static String REMINDERS_URI = "content://com.android.calendar/reminders";
	private static String CALENDARS_URI = "content://com.android.calendar/calendars";
	static String EVENTS_URI = "content://com.android.calendar/events";
}
