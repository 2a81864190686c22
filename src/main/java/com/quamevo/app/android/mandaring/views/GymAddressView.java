/*
 * A block for a gym's location: it holds an AMap MapView centred on the gym with a single marker,
 * and an address row that offers turn-by-turn navigation. init inflates the layout, creates the
 * map and adds one empty marker. setData later moves the camera and the marker to the gym's
 * coordinates. Tapping the address opens a MapNaviDialog whose buttons launch navi_by_gaode or
 * navi_by_baidu. Each builds a route intent from MyLocationModel's current position to endPoint.
 * The host must call setActivity before a tap, and must forward onResume, onPause and onDestroy to
 * the map.
 */
package com.quamevo.app.android.mandaring.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;

import java.net.URISyntaxException;

/**
 * 类名	：GymAddressView
 * 摘要    ：健身房地址组件
 */

public class GymAddressView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private View view;
    private LinearLayout lay_address;
    private TextView tv_course_address;
    private MapView mapView;
    private AMap aMap;
    private Marker geoMarker;
    private Activity activity;
    /**
     * endPoint and address are null until setData runs; both navigation methods read them when
     * they build their URIs.
     */
    private LatLng endPoint;
    private String address;
    private MapNaviDialog map_dialog;


    public GymAddressView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        init(context);
    }

    public GymAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        init(context);
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }

    /**
     * Zoom level 15 is passed with the centre, so each call re-centres at that zoom; the marker
     * created in init is moved rather than a new one added.
     */
    public void setData(LatLng endPoint,String address){
        this.endPoint = endPoint;
        this.address = address;
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(endPoint, 15));
        geoMarker.setPosition(endPoint);
    }

    /**
     * The map shows the gym's marker. Only the address row and its text listen for taps. Both open
     * the same chooser dialog.
     */
    private void init(Context context){
        view = inflater.inflate(R.layout.gym_address_view,null);
        lay_address = (LinearLayout)view.findViewById(R.id.lay_address);
        lay_address.setOnClickListener(this);
        tv_course_address = (TextView)view.findViewById(R.id.tv_course_address);
        tv_course_address.setOnClickListener(this);
        mapView = (MapView)view.findViewById(R.id.map);
        // MapView needs its lifecycle calls forwarded; onCreate runs here with no saved state so
        // that getMap can return the map, and the later lifecycle calls come through this view's
        // onResume, onPause and onDestroy.
        mapView.onCreate(null);
        aMap = mapView.getMap();
        // The single marker is added once with default options; its position comes only from
        // setData.
        geoMarker = aMap.addMarker(new MarkerOptions());
        addView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lay_address:
            case R.id.tv_course_address:

                // The builder takes the Activity passed to setActivity, not the view's context, so
                // setActivity must run before the address is tapped.
                MapNaviDialog.Builder builder = new MapNaviDialog.Builder(activity);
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
                                navi_by_baidu();
                            }
                        })
                        .setGaodeButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                navi_by_gaode();
                            }
                        });
                map_dialog = builder.create();
                map_dialog.show();
                break;
        }
    }
    /**
     * This builds an AMap route from the current location to endPoint. The names are encoded
     * before they are concatenated into the URI.
     */
    public void navi_by_gaode(){
        MyLocationModel mlocation = MyLocationModel.getInstance();
        // The start is read from the MyLocationModel singleton at tap time and the end from
        // setData; both place names go through Uri.encode, but the coordinates are concatenated as
        // plain doubles.
        Intent route_intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("androidamap://route?sourceApplication=com.quamevo.app.android.mandaring.MainApplication&slat="
                        + mlocation.getLatitude() + "&slon=" + mlocation.getLongitude() + "&sname=" + Uri.encode(mlocation.getCurrent_address()) + "&dlat=" + endPoint.latitude
                        + "&dlon=" + endPoint.longitude + "&dname=" + Uri.encode(address)
                        + "&dev=0&m=0&t=2&showType=1"));
        // Pinning the package makes the intent target only that map app; resolveActivity returns
        // null when it is not installed, and in that case a toast is shown instead of starting an
        // activity with no target.
        route_intent.setPackage("com.autonavi.minimap");
        if (route_intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(route_intent);
        }
        else {
            Toast.makeText(activity, "请先安装高德地图", Toast.LENGTH_SHORT).show();
        }
    }
    public void navi_by_baidu(){
        MyLocationModel mlocation = MyLocationModel.getInstance();
        Intent baidu_intent;
        try {
            // Intent.getIntent parses an intent: URI; the trailing #Intent;...;end part sets the
            // scheme and target package, while origin and destination are each written as
            // latlng:lat,lon|name:encoded-name.
            baidu_intent = Intent.getIntent("intent://map/direction?origin=latlng:" +
                    mlocation.getLatitude() +
                    "," + mlocation.getLongitude() + "|name:" + Uri.encode(mlocation.getCurrent_address()) +
                    "&destination=latlng:" + endPoint.latitude +
                    "," + endPoint.longitude +  "|name:" + Uri.encode(address) +
                    "&mode=driving&src=示例公司|示例应用#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            if (baidu_intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(baidu_intent);
            }
            else {
                Toast.makeText(activity, "请先安装百度地图", Toast.LENGTH_SHORT).show();
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }
    /**
     * These three must be called from the host's matching lifecycle callbacks so that the MapView
     * follows the screen's state.
     */
    public void onResume(){
        mapView.onResume();
    }
    public void onPause(){
        mapView.onPause();
    }
    public void onDestroy(){
        mapView.onDestroy();
    }
}
