/*
 * Shows a map around the user's cached location and lets them navigate to the gym passed in the
 * starting intent through an external map app. onCreate reads the gym's address and coordinates
 * from the intent. If the cached location has a fix, it centres and marks the map there and
 * requests nearby gyms once. The request's delegate callbacks post GYM_LOADED or GYM_LOCATED to
 * the handler. The handler closes the progress dialog and, for loaded results, adds a typed marker
 * per gym. Every lifecycle callback is forwarded to the MapView, which needs them to draw and
 * release the map.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import com.quamevo.app.android.mandaring.model.versionOld.LocationGymModel;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_getGymNearby;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;
import com.quamevo.app.android.mandaring.views.MapNaviDialog;

import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * 显示场馆地图
 */
public class ActivityGymMap extends BaseActivity implements View.OnClickListener, Protocol_getGymNearby.Protocol_getGymNearbyDelegate {
    private MapView mapView;
    private AMap aMap;

    private HeaderTitleView headerTitleView;
    private TextView addressView;
    private Button naviButton;

    /**
     * Stays at its initial value unless the intent carries a gym_address extra; it is both the
     * label under the map and the destination name in both navigation URIs.
     */
    private String gymAddress = "";
    /**
     * Built in onCreate from the Lat and Lon extras, each defaulting to 0 when absent; it is used
     * only as the navigation destination and is never drawn as a marker.
     */
    private LatLng gymLatLng = null;

    /**
     * Assigned only when the cached location has a nonzero latitude and longitude, so it stays
     * null otherwise.
     */
    LatLng currentLatLng ;
    private Marker currentMarker;

    /**
     * Set to 1 after the first centring and gym request, so that work runs at most once per
     * instance.
     */
    private int located = 0;

    private CustomProgressDialog progressDialog;

    /**
     * Posted by the failure callback; the handler only closes the progress dialog for it.
     */
    private static final int GYM_LOCATED = 10;

    private static final int GYM_LOADED = 11;

    /**
     * Null until a success callback delivers a non-null list; a later null result keeps the
     * previous list.
     */
    private ArrayList<LocationGymModel> gyms;

    /**
     * Refreshed at the end of every camera move with the map's centre.
     */
    LatLng cameraLatLng;

    private MapNaviDialog dialog;

    /**
     * Both delegate callbacks only post message codes here, so dialog and marker work runs on this
     * handler's thread rather than the caller's.
     */
    private WeakRefHandler handler = new WeakRefHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GYM_LOADED:
                    // The helper's return value replaces the field, so the field reflects whatever
                    // the helper leaves after dismissing.
                    progressDialog = Utils_6am.dissmissProgressDialog(progressDialog, ActivityGymMap.this);
                    if (gyms != null) {
                        addGymMarkers();
                    }
                    break;
                case GYM_LOCATED:
                    progressDialog = Utils_6am.dissmissProgressDialog(progressDialog, ActivityGymMap.this);

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gym_map);

        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before initMap asks it for its
        // map.
        mapView.onCreate(savedInstanceState);
        naviButton = (Button) findViewById(R.id.gym_navi);
        naviButton.setOnClickListener(this);
        initMap();

        headerTitleView = (HeaderTitleView) findViewById(R.id.head_title_view);
        headerTitleView.setActivity(this);
        headerTitleView.setTitle("场馆地图");


        addressView = (TextView) findViewById(R.id.gym_address);
        if (getIntent().getStringExtra("gym_address") != null) {
            gymAddress = getIntent().getStringExtra("gym_address");
            addressView.setText(gymAddress);
        }

        double gymlongitude = getIntent().getDoubleExtra("Lon", 0);
        double gymlatitude = getIntent().getDoubleExtra("Lat", 0);
        // LatLng takes latitude first, so the Lat extra goes first even though Lon is read first.
        gymLatLng = new LatLng(gymlatitude, gymlongitude);

        //显示当前位置
        MyLocationModel locationInfo = MyLocationModel.getInstance();
        // A zero in either coordinate counts as no fix, e.g. latitude 30.5 with longitude 0 shows
        // the toast and requests no gyms.
        if (locationInfo.getLatitude() != 0 && locationInfo.getLongitude() != 0) {
            currentLatLng = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
            if (currentLatLng != null && located == 0) {
                // The camera is centred and marked before the request starts, so the user sees
                // their position while the gyms load.
                moveToCurrentLocation();
                requestGyms(currentLatLng);
                located = 1;
            }
        } else {
            Toast.makeText(this, "无法定位您当前位置，请检查网络状况", Toast.LENGTH_SHORT).show();
        }


    }

    private void initMap() {
        // Guarded so the onResume call does not fetch the map again or register a second camera
        // listener.
        if (aMap == null) {
            aMap = mapView.getMap();
            //记录地图中心点
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {

                    // Reads the target from the map itself; it is the same centre the finished
                    // camera position reports.
                    cameraLatLng = aMap.getCameraPosition().target;
                }
            });
        }


    }

    private void moveToCurrentLocation() {
        // Jumps without animation to zoom level 15 before the marker is added.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15));
        addCurrentMarker();
    }

    public void addCurrentMarker() {
        // An anchor of 0.5, 0.5 centres the red marker icon on currentLatLng rather than placing
        // its bottom edge there.
        currentMarker = aMap.addMarker(new com.amap.api.maps2d.model.MarkerOptions().anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        currentMarker.setTitle("当前位置");
        currentMarker.setPosition(currentLatLng);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // After the first call this is a no-op because aMap is already set.
        initMap();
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
        mapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.gym_navi:
                // The builder wires three buttons: close only dismisses the dialog, and the other
                // two start Baidu or AMap navigation with the same origin and destination.
                MapNaviDialog.Builder builder = new MapNaviDialog.Builder(this);
                builder.setTitle("请选择导航方式").setCloseButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setBaiduButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        navigateByBaidu();
                    }
                }).setGaodeButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        navigateByAmap();
                    }
                });
                dialog = builder.create();
                dialog.show();
                break;
        }
    }

    public void navigateByAmap() {
        MyLocationModel locationInfo = MyLocationModel.getInstance();
        // The route runs from the cached location, named by its encoded current address, to
        // gymLatLng, named by the encoded gymAddress; the remaining query values are passed
        // through as written.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?" +
                "sourceApplication=com.quamevo.app.android.mandaring.MainApplication&" +
                "slat="+locationInfo.getLatitude()+"&slon="+locationInfo.getLongitude()+"&sname="+Uri.encode(locationInfo.getCurrent_address())+"&" +
                "dlat="+gymLatLng.latitude+"&dlon="+gymLatLng.longitude+"&dname="+Uri.encode(gymAddress)+"&" +
                "dev=0&m=0&t=2&showType=1"));
        // Restricting the intent to one package makes resolveActivity return null when that app is
        // absent, which leads to the install toast instead of a crash.
        intent.setPackage("com.autonavi.minimap");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "请先安装高德地图", Toast.LENGTH_SHORT).show();
        }
    }

    public void navigateByBaidu() {
        MyLocationModel locationInfo = MyLocationModel.getInstance();
        try {
            // Intent.getIntent parses an intent: URI whose fragment sets the scheme and target
            // package; a malformed string raises URISyntaxException, which is only printed, so the
            // user sees nothing.
            Intent intent = Intent.getIntent("intent://map/direction?" +
                    "origin=latlng:"+locationInfo.getLatitude()+","+locationInfo.getLongitude()+"|"+"name:"+Uri.encode(locationInfo.getCurrent_address())+"&" +
                    "destination=latlng:"+gymLatLng.latitude+","+gymLatLng.longitude+"|name:"+Uri.encode(gymAddress)+"&" +
                    "mode=driving&" +
                    "src=示例公司|示例应用#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "请先安装百度地图", Toast.LENGTH_SHORT).show();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }


    public void requestGyms(LatLng location) {
        // The dialog opened here is closed by the handler on either callback, so each request must
        // end in exactly one callback.
        progressDialog = Utils_6am.showProgressDialog(progressDialog, this, this);
        Protocol_getGymNearby gymListRequest = new Protocol_getGymNearby();
        gymListRequest.setDelegate(this);
        UserInfoModel userInfo = UserInfoModel.getInstance();
        String usertoken = userInfo.token;
        // Coordinates are sent as decimal strings; the last argument, 100000, is passed through as
        // given.
        gymListRequest.setData(userInfo.getUserIdAsInt(), usertoken,
                String.valueOf(location.latitude), String.valueOf(location.longitude), 100000);
        Network executor = new Network();
        executor.send(gymListRequest, 1);
    }

    public void addGymMarkers() {
        // Each gym's latitude and longitude strings must parse as doubles. Otherwise
        // that gym is skipped and gets no marker.
        for (LocationGymModel gym : gyms) {
            Marker marker;
            LatLng latLng;
            try {
                latLng = new LatLng(
                        Double.parseDouble(gym.getLatitude()), Double.parseDouble(gym.getLongitude()));
            } catch (NumberFormatException e) {
                continue;
            } catch (NullPointerException e) {
                continue;
            }
            // Types 10 to 14 each pick their own drawable, e.g. type 12 uses R.drawable.wudao; any
            // other type falls through to a cyan default marker.
            if (gym.getType() == 10) {
                marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.jianshenfang)));
            } else if (gym.getType() == 11) {
                marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.yoga)));
            } else if (gym.getType() == 12) {
                marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.wudao)));
            } else if (gym.getType() == 13) {
                marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.wushu)));
            } else if (gym.getType() == 14) {
                marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.youyongguan)));
            } else {
                marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN)));
            }
            // The title and snippet fill the marker's info window when the marker is tapped.
            marker.setTitle(gym.getName());
            marker.setSnippet(gym.getAddress());
            marker.setPosition(latLng);
        }
    }
    @Override
    public void getGymNearbySuccess(ArrayList<LocationGymModel> result) {
        if (result != null) {
            System.out.println("get success" + result.size());
            gyms = result;
        }
        // GYM_LOADED is sent even for a null result, so the dialog still closes and any earlier
        // gyms are drawn again.
        handler.sendEmptyMessage(GYM_LOADED);
    }

    @Override
    public void getGymNearbyFailed(String error) {
        System.out.println("get failed" + error);
        handler.sendEmptyMessage(GYM_LOCATED);

    }
}
