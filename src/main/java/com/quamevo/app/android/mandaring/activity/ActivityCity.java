/*
 * Lets the user pick a city. onCreate requests the city list and, when the shared location model
 * has no coordinates yet, starts a network location request that a delayed runnable stops after 8
 * seconds. The list callbacks store their data and send a message to the handler, which fills the
 * grid. The handler also checks whether the located city code appears in the list, and shows
 * either the located-city button or an explanation text. Tapping a grid item or the located-city
 * button saves the city to preferences, clears the shared gym search result, opens the home screen
 * and finishes this one.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.quamevo.app.android.mandaring.HomeActivity;
import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterCity;
import com.quamevo.app.android.mandaring.model.versionOld.CityInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.model.versionOld.SearchGymResultModel;
import com.quamevo.app.android.mandaring.protocols.version3.city.ProtocolGetCityList;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
* 选择城市信息
*/
public class ActivityCity extends BaseActivity implements View.OnClickListener,
  ProtocolGetCityList.ProtocolGetCityListDelegate,AMapLocationListener{
  private AMapLocation aMapLocation;
  private GridView mGridView;
  /**
   * Replaced as a whole by getCityListSuccess, and indexed by grid position in the item click
   * listener, so it must be the same list the adapter was built from.
   */
  private ArrayList<CityInfoModel> mList;
  private CustomProgressDialog progDialog;
  private TextView head_title;
  private AdapterCity adapter;
  /**
   * Error text from getCityListFailed, shown as a toast by the handler's failure case.
   */
  private String result;
  private TextView noneCityList;
  private TextView none_location;
  private BackAreaView backAreaView;
  private Button location_city;
  private LinearLayout llInputCity;


  /**
   * Message codes sent by the protocol callbacks, and by onLocationChanged when a fix arrives
   * after the list.
   */
  private static final int GET_CITYLIST_SUCCESS = 3;
  private static final int GET_CITYLIST_FAILED = 4;
  SharePreferenceTools mPreferenceTools;
  private Context mcontext;
  private MyLocationModel myLocation;
  /**
   * Non-null only while a location request runs; onCreate starts one only when it is null, and
   * stopLocation and onDestroy release it and set it back to null.
   */
  private LocationManagerProxy aMapLocManager = null;

  /**
   * View updates run in handleMessage on the thread this handler was created on; the callbacks
   * only store data and post a code here.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case GET_CITYLIST_SUCCESS:
          progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityCity.this);
          String city_error = "";
          // A latitude of 0 means no fix has been stored, so the button is hidden and the
          // check-network-or-permissions text is shown.
          if (MyLocationModel.getInstance().getLatitude() != 0) {
            location_city.setClickable(true);
            // 根据当前定位city_code遍历列表
            int flag = 0;
            // flag becomes 1 if any listed city has the located code. For example, if the located
            // code equals the second entry's code, the button shows the located city name; if no
            // entry matches, the out-of-range text is shown.
            for (CityInfoModel city : mList) {
              if (city.getCity_code().equals(MyLocationModel.getInstance().getCityCode())) {
                flag = 1;
              }
            }
            if (flag == 1) {
              location_city.setClickable(true);
              location_city.setVisibility(View.VISIBLE);
              none_location.setVisibility(View.GONE);
              location_city.setText(MyLocationModel.getInstance().getCity());
            } else {
              location_city.setClickable(false);
              location_city.setVisibility(View.GONE);
              none_location.setVisibility(View.VISIBLE);
              city_error = "您当前所在的城市不在我们的适用范围内" + "\n" + "若定位有误，请你重新定位";
              none_location.setText(city_error);
            }
          } else {
            location_city.setClickable(false);
            location_city.setVisibility(View.GONE);
            none_location.setVisibility(View.VISIBLE);
            city_error = "无法定位您当前所在城市" + "\n" + "请检查您的网络连接或权限设置后重启APP";
            none_location.setText(city_error);
          }
          // A new adapter is built on every success message, so a repeat message after a late fix
          // rebuilds the grid from the current mList. onLocationChanged checks that adapter is
          // non-null to know the list was already shown.
          adapter = new AdapterCity(mList, mcontext);
          mGridView.setAdapter(adapter);
          if (mList.size() == 0) {
            noneCityList.setVisibility(View.VISIBLE);
          } else {
            noneCityList.setVisibility(View.GONE);
          }
          break;
        // On failure the empty-list text stays visible and the server message from result is
        // toasted.
        case GET_CITYLIST_FAILED:
          progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityCity.this);
          noneCityList.setVisibility(View.VISIBLE);
          Toast.makeText(ActivityCity.this, result, Toast.LENGTH_SHORT).show();
          break;
          
      }
    }
  };
  
  /**
   * Posted with an 8-second delay in onCreate. If no fix has come by then, stopLocation releases
   * the manager and sets the no-location text by the stored longitude.
   */
  Runnable runnable = new Runnable() {  
      @Override  
      public void run() {  
          // 超时后视为无法定位当前城市并停止定位
          stopLocation();
      }  
  };  

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set before the request, so a fast answer is not replaced by this empty list.
    mList = new ArrayList<CityInfoModel>();
    // 请求城市列表
    getCityList();
    // 获取用户当前所在的城市信息
    myLocation = MyLocationModel.getInstance();
    // 尚未定位成功时需要重新定位
    if (myLocation.getLatitude() == 0.0 && myLocation.getLongitude() == 0.0) {
      if (aMapLocManager == null) {
        // 记录开始定位的开始时间
        Log.d("Location_time", System.currentTimeMillis() + "");
        aMapLocManager = LocationManagerProxy.getInstance(this);
        // 联网获取定位信息
        aMapLocManager.requestLocationUpdates("lbs", 1000L, 3000.0F, this);
        // 8秒后停止定位
        handler.postDelayed(runnable, 8000L); 
      }
    }
    mcontext = this;
    setContentView(R.layout.city);
    mPreferenceTools = new SharePreferenceTools(mcontext);
    findView();
    // 保存选择城市信息
    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mList, the list the current adapter was built from.
        CityInfoModel info = mList.get(position);
        if (info != null) {
          mPreferenceTools.setCityConfig(info);
          Toast.makeText(ActivityCity.this, "更换选择城市成功", Toast.LENGTH_SHORT).show();

          MyLocationModel myLocation = MyLocationModel.getInstance();
          SearchGymResultModel model = SearchGymResultModel.getInstance();
          // The shared search result is cleared before the home screen opens with Navi set to 3.
          model.clearInstance();
          Intent intent = new Intent(ActivityCity.this, HomeActivity.class);
          intent.putExtra("Navi", 3);
          startActivity(intent);
          MainApplication.change_city_flag = 1;
          SharePreferenceTools mPreferenceTools = null;
          mPreferenceTools = new SharePreferenceTools(ActivityCity.this);
          mPreferenceTools.setSelectCityFlag(1);
          // The chosen city counts as current if its code equals the located code, or if no code
          // has been located (an empty string).
          if (info.city_code.equals(myLocation.getCityCode()) || myLocation.getCityCode().isEmpty()) {
            mPreferenceTools.setIsCurrentCityFlag(true);
          } else {
            mPreferenceTools.setIsCurrentCityFlag(false);
          }

          ActivityCity.this.finish();
        }
      }
    });
  }
  
  @Override
  protected void onResume() {
      super.onResume();
      MobclickAgent.onPageStart("SelectCityPage");
  }
  
  @Override
    protected void onPause() {
      super.onPause();
      MobclickAgent.onPageEnd("SelectCityPage");
  }

  @Override
  protected void onDestroy() {
    // Cancels the pending timeout and releases the location manager, so neither one calls into
    // this activity after it is gone.
    handler.removeCallbacks(runnable);
    if (aMapLocManager != null) {
      aMapLocManager.removeUpdates(this);
      aMapLocManager.destory();
      aMapLocManager = null;
    }
    super.onDestroy();
  }

  /**
   * Must run after setContentView; the handler and stopLocation use the views bound here.
   */
  private void findView() {
    mGridView = (GridView) findViewById(R.id.city_listview);
    mGridView.setSelector(R.drawable.listview_itemclick_gray);
    head_title = (TextView) findViewById(R.id.head_title);
    head_title.setText("选择您当前所在城市");
    noneCityList = (TextView) findViewById(R.id.noneCityList);
    none_location = (TextView) findViewById(R.id.none_location);
    backAreaView = (BackAreaView) findViewById(R.id.backAreaView);
    backAreaView.setActivity(ActivityCity.this);
    this.location_city = (Button) this.findViewById(R.id.location_city);
    location_city.setOnClickListener(ActivityCity.this);
    llInputCity = (LinearLayout)findViewById(R.id.llInputCity);
    llInputCity.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.location_city:
      // 判断是否已经定位成功
      if (!"".equals(MyLocationModel.getInstance().getCityCode())) {
        // Builds the city from the located name and code, so this path always marks the choice as
        // the current city, unlike the grid path.
        CityInfoModel info = new CityInfoModel(MyLocationModel.getInstance().getCity(), MyLocationModel
          .getInstance().getCityCode());
        mPreferenceTools.setCityConfig(info);
        Toast.makeText(ActivityCity.this, "更换选择城市成功", Toast.LENGTH_SHORT).show();

        SearchGymResultModel model = SearchGymResultModel.getInstance();
        model.clearInstance();
        Intent intent = new Intent(ActivityCity.this, HomeActivity.class);
        intent.putExtra("Navi", 3);
        startActivity(intent);
        SharePreferenceTools mPreferenceTools = null;
        mPreferenceTools = new SharePreferenceTools(ActivityCity.this);
        mPreferenceTools.setSelectCityFlag(1);
        mPreferenceTools.setIsCurrentCityFlag(true);
        ActivityCity.this.finish();
      }

      break;
      case   R.id.llInputCity:
        // Opens the manual city input screen; this screen stays open underneath.
        Intent inputCity = new Intent(ActivityCity.this,ActivityInputCity.class);
        startActivity(inputCity);
        break;
      default:
      break;
    }
  }


  /**
   * Shows the progress dialog that the handler dismisses on both success and failure. The protocol
   * answers through getCityListSuccess or getCityListFailed.
   */
  private void getCityList() {
    progDialog = Utils_6am.showProgressDialog(progDialog, ActivityCity.this, this);
    ProtocolGetCityList protocol = new ProtocolGetCityList();
    protocol.setDelegate(this);
    Network mNetwork = new Network();
    mNetwork.send(protocol, 0);
  }


  /**
   * The plain platform callbacks do nothing here; results arrive through the AMapLocation overload
   * below.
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
  // 获取定位信息时
  public void onLocationChanged(AMapLocation location) {
   
   // A null result is ignored, and the 8-second timeout still ends the request.
   if(location != null){
    aMapLocation = location;
    Double geoLat = location.getLatitude();
    Double geoLng = location.getLongitude();
    String cityCode = "";
    String desc = "";
    Bundle locBundle = location.getExtras();
    if (locBundle != null) {
      // Code and description come from the extras under "citycode" and "desc"; without extras both
      // stay empty strings.
      cityCode = locBundle.getString("citycode");
      desc = locBundle.getString("desc");
    }

    myLocation = MyLocationModel.getInstance();
    myLocation.setLatitude(geoLat);
    myLocation.setLongitude(geoLng);
    // 城市名去掉最后一个字
    String city = location.getCity().isEmpty() ? "" : location.getCity().substring(0, location.getCity().length() - 1);
    myLocation.setCityCode(cityCode);
    myLocation.setCity(city);
    myLocation.setCurrent_address(desc);
    // 记录定位成功的时间
    Log.d("Location_time", System.currentTimeMillis() + "");
    // The first non-null result is enough, so updates stop right away.
    stopLocation();
    // 城市列表已先到达时，按新的定位结果刷新定位城市按钮
    if (adapter != null) {
      handler.sendEmptyMessage(GET_CITYLIST_SUCCESS);
    }
   }
  }

  /** 停止定位 */
  private void stopLocation() {
    if (aMapLocManager != null) {
      aMapLocManager.removeUpdates(this);
      aMapLocManager.destory();
    }
    // 如果定位失败则显示相关字样
    if (MyLocationModel.getInstance().getLongitude() == 0) {
    	none_location.setVisibility(View.VISIBLE);
      
    }else{
    	none_location.setVisibility(View.GONE);
    }
    aMapLocManager = null;

  }

  @Override
  public void getCityListSuccess(ArrayList<CityInfoModel> cityList) {
    // The handler then builds a new adapter from this list.
    this.mList = cityList;
    handler.sendEmptyMessage(GET_CITYLIST_SUCCESS);
  }

  @Override
  public void getCityListFailed(String msg) {
    this.result = msg;
    handler.sendEmptyMessage(GET_CITYLIST_FAILED);
  }

}
