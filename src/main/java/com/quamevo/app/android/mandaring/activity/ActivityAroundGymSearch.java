/*
 * Shows a map centred on coordinates passed in the Intent, or else on the stored device location,
 * and asks the server for gyms near that point, drawing one marker per gym. onCreate picks the
 * centre, moves the camera and sends the request. The protocol delegate callbacks post a message
 * to the handler, which dismisses the progress dialog and draws the markers. Tapping a marker
 * fills the info panel and stores keyWord, endPoint and gymTelephone, which the navigation and
 * call buttons read later, so those buttons depend on a prior marker tap. Lifecycle methods
 * forward to MapView as the map SDK requires.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.version3.NearbyGymModel;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.gym.ProtocolGetGymList;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;
import com.quamevo.app.android.mandaring.views.MapNaviDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the panel buttons, as the gym-list request delegate and as
 * the map's marker-click listener.
 */
public class ActivityAroundGymSearch extends BaseActivity implements
		View.OnClickListener, ProtocolGetGymList.ProtocolGetGymListDelegate,
		AMap.OnMarkerClickListener {

	/***************** message type start *****************/
	private static final int GET_GYM_NEARBY_FAILED = 0x00a;
	/**
	 * Message codes read by the handler; their only requirement is that the two values differ.
	 */
	private static final int GET_GYM_NEARBY_SUCCESS = 0x00b;

	/***************** message type end *****************/

	private MapView mapView;
	private AMap aMap;

	/**
	 * current_location is the search centre and the red marker's position; map_center follows the
	 * camera target each time a pan or zoom finishes.
	 */
	LatLng current_location, map_center;
	private Marker current_marker;
	private Geocoder geocoder;
	private LocationManager manager;

	private ArrayList<NearbyGymModel> gyms_nearby;

	private String keyWord = "";
	private CustomProgressDialog progDialog;
	/**
	 * Set in onCreate and read by addCurrentMarker to choose the red marker's title.
	 */
	private int search_flag = 0; // 0->me, 1->point on map
	private HeaderTitleView header_title;

	private ImageLoader imageLoader;

	private MapNaviDialog dialogMap;
	private String types = "";
	private String areas = "";
	private int cameraLocationFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_around_gym_search);

		if (getIntent().getStringExtra("gym_areas") != null) {
			this.areas = getIntent().getStringExtra("gym_areas");
		}

		mapView = (MapView) findViewById(R.id.map);
		// The MapView must receive onCreate before init calls getMap on it.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		init();

		// 设置标题
		header_title = (HeaderTitleView) findViewById(R.id.head_title_view);
		header_title.setActivity(this);
		header_title.setTitle("附近场馆");

		imageLoader = ImageLoader.getInstance();

		// A missing extra defaults to 0, and 0 means "not supplied", so both coordinates must be
		// non-zero to be used.
		double lon = getIntent().getDoubleExtra("Lon", 0);
		double lat = getIntent().getDoubleExtra("Lat", 0);

		MyLocationModel location = MyLocationModel.getInstance();

		// A stored latitude or longitude of exactly 0 counts as no fix; then only the toast
		// appears, no camera move or search happens, and the Intent coordinates are ignored too.
		if (location.getLatitude() == 0 || location.getLongitude() == 0) {
			Toast.makeText(this, "无法定位您当前位置，请检查网络状况", Toast.LENGTH_SHORT).show();
		} else {
			// Example: extras Lon=116.4 and Lat=39.9 give a centre of (39.9, 116.4) and
			// search_flag 1, so the red marker is titled as a searched spot.
			if (lon != 0 && lat != 0) {
				current_location = new LatLng(lat, lon);
				search_flag = 1;
			} else {
				current_location = new LatLng(location.getLatitude(),
						location.getLongitude());
				search_flag = 0;
			}
			// flag starts at 0, so this runs on the first onCreate and sets flag to 1 afterwards,
			// keeping the camera move and search to a single pass.
			if (current_location != null && flag == 0) {
				updateMap();
				getNearByGymList(current_location);
				flag = 1;
			}
		}
		findView();

	}

	private LinearLayout gymInfo;
	private TextView gymName;
	private TextView gymAddress;
	private TextView gymTel;
	private ImageView ivNavigation;
	private ImageView ivTel;

	private void findView() {
		gymInfo = (LinearLayout) findViewById(R.id.gymInfo);
		gymName = (TextView) findViewById(R.id.gymName);
		gymAddress = (TextView) findViewById(R.id.gymAddress);
		gymTel = (TextView) findViewById(R.id.gymTel);
		ivNavigation = (ImageView) findViewById(R.id.ivNavigation);
		ivNavigation.setOnClickListener(this);
		ivTel = (ImageView) findViewById(R.id.ivTel);
		ivTel.setOnClickListener(this);
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// init runs from both onCreate and onResume; the null check keeps the map from being
		// fetched and its listeners registered again on every resume.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					String gymId = "";
					// The last gym whose name equals the marker title supplies the id; with no
					// match the id stays empty and no details screen opens.
					for (NearbyGymModel gym : gyms_nearby) {
						if (TextUtils.equals(gym.getGymName(), marker.getTitle())) {
							gymId = String.valueOf(gym.getGymId());
						}
					}
					if (!gymId.isEmpty()) {
						Intent _intent = new Intent(
								ActivityAroundGymSearch.this,
								ActivityGymDetails.class);
						_intent.putExtra("gymId", gymId);
						startActivity(_intent);
					}
				}
			});

			aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
				@Override
				public void onCameraChange(CameraPosition arg0) {
				}

				@Override
				public void onCameraChangeFinish(CameraPosition cameraPosition) {
					map_center = aMap.getCameraPosition().target;
				}
			});

			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setOnMarkerClickListener(this);

	}

	/**
	 * 更新地图标记数据
	 */
	private void updateMap() {
		// Zoom level 16 is used for the initial view of the search centre.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current_location, 16));
		addCurrentMarker();
	}

	/**
	 * 添加当前位置标记
	 */
	public void addCurrentMarker() {
		// An anchor of (0.5, 0.5) centres the icon on the point. The title chosen below also
		// matters later, because onMarkerClick hides the info panel when the title equals the
		// current-position text.
		current_marker = aMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f).icon(
						BitmapDescriptorFactory
								.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
		if (search_flag == 0)
			current_marker.setTitle("当前位置");
		else
			current_marker.setTitle("搜索地点");
		current_marker.setPosition(current_location);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		init();
		mapView.onResume();
		// The page name must match the one passed to onPageEnd in onPause so that the start and
		// end calls pair up.
		MobclickAgent.onPageStart("NearbySearchPage"); // 统计页面
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPageEnd("NearbySearchPage");
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivNavigation:
			doNavigation();
			break;
		case R.id.ivTel:
			Intent intent = new Intent(this,
					ActivitySettingsDailCallCenter.class);
			// gymTelephone comes from the last marker tap; before any tap it is still null.
			intent.putExtra("gym_phone", gymTelephone);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 提供地图导航
	 */
	public void doNavigation() {

		// keyWord holds the snippet of the last tapped marker, so the dialog only opens after a
		// gym marker with an address has been tapped.
		if ((keyWord != null) && !keyWord.isEmpty()) {
			MapNaviDialog.Builder builder = new MapNaviDialog.Builder(this);
			builder.setTitle("请选择导航方式")
					.setCloseButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setBaiduButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Every navigation option receives the same address keyword and the
							// endPoint stored by onMarkerClick.
							Utils_6am.navi_by_baidu(keyWord, endPoint,
									ActivityAroundGymSearch.this);
						}
					})
					.setGaodeButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Utils_6am.navi_by_gaode(keyWord, endPoint,
									ActivityAroundGymSearch.this);
						}
					})
					.setTencentButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Utils_6am.navi_by_tencent(keyWord, endPoint,
									ActivityAroundGymSearch.this);
						}
					})
					.setGoogleButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Utils_6am.navi_by_google(keyWord, endPoint,
									ActivityAroundGymSearch.this);
						}
					});
			dialogMap = builder.create();
			dialogMap.show();
		} else {
			Toast.makeText(this, "获取数据失败，请检查网络连接", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 获取附近场馆列表
	 */
	public void getNearByGymList(LatLng center) {
		progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
		ProtocolGetGymList _protocol = new ProtocolGetGymList();
		_protocol.setDelegate(this);
		UserInfoModel.getInstance();
		SharePreferenceTools sp = new SharePreferenceTools(this);
		// The city code falls back to "010" when no city config has been saved.
		String city = "010";
		if (sp.getCityConfig() != null)
			city = sp.getCityConfig().city_code;
		// The arguments go in the order city, longitude, latitude.
		_protocol.setData(city, center.longitude, center.latitude);
		// The reply arrives through getGymListSuccess or getGymListFailed, and each of them posts
		// to the handler.
		new Network().send(_protocol, 0);
	}

	/**
	 * 刷新地图标记
	 */
	public void showNearbyGyms() {
		// Each call adds one marker per gym without removing markers that are already on the map.
		for (NearbyGymModel gym : gyms_nearby) {
			LatLng position = new LatLng(gym.getLatitude(), gym.getLongitude());
			Marker marker = null;
			// Type strings "1" to "5" each pick their own icon; any other value falls through to
			// the private-gym icon.
			if (gym.getGymType().equals("1")) {
				marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.jianshenfang)));
			} else if (gym.getGymType().equals("2")) {
				marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.yoga)));
			} else if (gym.getGymType().equals("3")) {
				marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.wudao)));
			} else if (gym.getGymType().equals("4")) {
				marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.wushu)));
			} else if (gym.getGymType().equals("5")) {
				marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.youyongguan)));
			} else {
				marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.private_gym)));
			}

			// The title and snippet serve as lookup keys later: the click handlers match the title
			// against gym names, and the snippet becomes the navigation keyword.
			marker.setTitle(gym.getGymName());
			marker.setSnippet(gym.getGymAddress());
			marker.setPosition(position);
		}
	}

	/**
	 * Returns true when the package manager finds the package named in the literal, and false when
	 * it throws NameNotFoundException.
	 */
	public boolean getAppIn() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = this.getPackageManager().getPackageInfo(
					"com.autonavi.minimap", 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else
			return true;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The panel is shown for every marker and then hidden again only for the current-position
		// marker.
		gymInfo.setVisibility(View.VISIBLE);
		if (marker.getTitle().equals("当前位置"))
			gymInfo.setVisibility(View.GONE);
		final Marker mk = marker;

		// A new listener replaces the previous one on each tap, so a tap on the panel opens the
		// gym of the last tapped marker.
		gymInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String gymId = "";
				if (gyms_nearby != null)
				for (NearbyGymModel gym : gyms_nearby) {
					if (TextUtils.equals(gym.getGymName(), mk.getTitle())) {
						gymId = String.valueOf(gym.getGymId());
					}
				}
				if (!gymId.isEmpty()) {
					Intent _intent = new Intent(ActivityAroundGymSearch.this,
							ActivityGymDetails.class);
					_intent.putExtra("gymId", gymId);
					startActivity(_intent);
				}
			}
		});
		String tel = "";
		if (gyms_nearby != null)
		for (NearbyGymModel gym : gyms_nearby) {
			if (TextUtils.equals(gym.getGymName(), mk.getTitle())) {
				// The navigation end point is taken from the matching gym; the phone only from a
				// gym with at least one number, otherwise the phone shows empty.
				endPoint = new LatLng(gym.getLatitude(), gym.getLongitude());
				if (gym.getGymTelephone() != null
						&& gym.getGymTelephone().size() > 0) {
					tel = gym.getGymTelephone().get(0);
				}
			}
		}
		// The panel text and the fields read by the navigation and call buttons are all updated
		// from this tap.
		gymName.setText(marker.getTitle());
		gymAddress.setText(marker.getSnippet());
		keyWord = marker.getSnippet();
		gymTel.setText(tel);
		gymTelephone = tel;
		// Returning true tells the map that the click has been handled, so its default marker
		// behaviour does not run.
		return true;
	}

	@Override
	public void getGymListSuccess(ArrayList<NearbyGymModel> gyms) {
		// A null list keeps any earlier result, yet the success message is still sent so that the
		// dialog gets dismissed.
		if (gyms != null) {
			this.gyms_nearby = gyms;
		}
		// The dialog and map work is done in the handler rather than inside the callback.
		handler.sendEmptyMessage(GET_GYM_NEARBY_SUCCESS);
	}

	@Override
	public void getGymListFailed(String errorMessage) {
		System.out.println("get failed" + errorMessage);
		handler.sendEmptyMessage(GET_GYM_NEARBY_FAILED);
	}

	/**
	 * Guards the one-time search in onCreate.
	 */
	private int flag = 0;
	/**
	 * Stays null until a gym marker with a matching name has been tapped.
	 */
	private LatLng endPoint = null;
	private String gymTelephone;

	/**
	 * Both cases dismiss the dialog shown by getNearByGymList, and success draws markers only if a
	 * list has been received at some point.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_GYM_NEARBY_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog,
						ActivityAroundGymSearch.this);
				break;
			case GET_GYM_NEARBY_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog,
						ActivityAroundGymSearch.this);
				if (gyms_nearby != null)
					showNearbyGyms();
				break;
			default:
				break;
			}
		}
	};
}
