/*
 * Lets the user type a keyword and get nearby search results from the server. Pressing the search
 * button, or the keyboard's search, send or Enter key, calls doServerSearch. That method builds a
 * ProtocolGetSearchResult from the user's id, token, city code, current coordinates and the
 * keyword, then sends it through Network. The reply comes back through getSearchResultSuccess or
 * getSearchResultFailed. Each stores its data in a field and posts a message to the handler, which
 * dismisses the progress dialog and fills the list or shows a toast. Tapping a result opens
 * ActivitySearchResult. A separate history list, read from the search history service under
 * COURSE_SEARCH, can be cleared through a confirmation dialog.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterSearchHistory;
import com.quamevo.app.android.mandaring.adapter.AdapterSearchResult;
import com.quamevo.app.android.mandaring.model.version3.SearchResultModel;
import com.quamevo.app.android.mandaring.model.versionOld.CoordinateModel;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.cover.ProtocolGetSearchResult;
import com.quamevo.app.android.mandaring.service.Service_Manager;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.uitl.ToastUtil;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边搜索界面及搜索结果列表界面
 */

public class ActivityKeywordSearch extends BaseActivity implements
		View.OnClickListener, TextWatcher, GeocodeSearch.OnGeocodeSearchListener  ,ProtocolGetSearchResult.ProtocolGetSearchResultDelegate{

	/**
	 * Category key passed to the search history service and to the history adapter, so queries and
	 * rows use the same set of history entries.
	 */
	private final static int COURSE_SEARCH = 10000;
	private BackAreaView bacback_Image_View;
	private AutoCompleteTextView search_area;
	 private ListView search_result_list;

	private AdapterSearchResult adapter;

	private List<String> listString;
	private GeocodeSearch geocoderSearch;
	private String queryAddress;
	
	private AdapterSearchHistory adapter_history;
	private ListView history_listview;// 搜索历史listview
	private CustomDialog dialog;
	private Service_Manager service_Manager;
	private CustomProgressDialog progDialog=null;

	/**
	 * Rows behind the history list. The list object is replaced in initHistory and after clearing,
	 * so click handling always indexes the list the current adapter was built from.
	 */
	private ArrayList<CoordinateModel> history_points=new ArrayList<CoordinateModel>();
	private Button btn_search;
	private SharePreferenceTools pref;
	LatLng current_location;
	LatLng map_center;
	private int flag=0;
	private LinearLayout history_list_layout;
	private LinearLayout address_list_layout;
	private LinearLayout llNoData;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyword_search);

		bacback_Image_View = (BackAreaView) findViewById(R.id.back_Image_View);
		bacback_Image_View.setActivity(this);

		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);

		geocoderSearch = new GeocodeSearch(this);// 初始化地理编码类
		geocoderSearch.setOnGeocodeSearchListener(this);

		pref = new SharePreferenceTools(this);

		history_list_layout=(LinearLayout)findViewById(R.id.history_list_layout);
		address_list_layout=(LinearLayout)findViewById(R.id.address_list_layout);

		llNoData=(LinearLayout)findViewById(R.id.llNoData);
		// setUpMap is where search_area is found and its listeners are attached, so it must run
		// before either doSearch or doServerSearch reads the box's text.
		setUpMap();

		// Prepares the result list and its adapter; the adapter gets data only when the handler
		// processes a successful server search.
		initSearch_Result();
		// Fills the history list shown while the search box is empty.
		initHistory();

	}


	private void initSearch_Result() {
		
		search_result_list=(ListView)findViewById(R.id.search_result_list);
		search_result_list.setSelector(R.drawable.listview_itemclick);

		search_result_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent=new Intent(ActivityKeywordSearch.this,ActivitySearchResult.class);
				// searchResults is the list last delivered to getSearchResultSuccess. Positions
				// match because that same list is passed to adapter.setData before the list is
				// shown.
				intent.putExtra("keyId",searchResults.get(position).getKeyId());
				intent.putExtra("type",searchResults.get(position).getType());
				startActivity(intent);
			}
		});

		adapter = new AdapterSearchResult(ActivityKeywordSearch.this);
		
	}

	private void initHistory() {
		// init(this) is run on the singleton before getSearchHistory_Service is used, both here
		// and later in the clear-history dialog.
		service_Manager=Service_Manager.getInstance();
		service_Manager.init(this);
		history_points=service_Manager.getSearchHistory_Service().queryAll(COURSE_SEARCH);
		adapter_history=new AdapterSearchHistory(history_points, this, COURSE_SEARCH);
		history_listview=(ListView)findViewById(R.id.search_history);
		history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The footer takes the position just after the last history row, so the range
				// check keeps footer taps from indexing past the list. A valid row simply closes
				// the screen.
				if(history_points!=null&&history_points.size()>0){
					if(arg2<history_points.size()){
						CoordinateModel model=history_points.get(arg2);
						finish();
					}
				}
			}
		});
		history_listview.setAdapter(adapter_history);
		View footerview=LayoutInflater.from(this).inflate(R.layout.history_footerview, null);
		footerview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CustomDialog.Builder customBuilder = new CustomDialog.Builder(
						ActivityKeywordSearch.this);
				customBuilder
				.setTitle("温馨提示").setMessage("您是否确认清空历史记录？")
				.setCloseButton("取消",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
						.setButtonText("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

										// 更新
										service_Manager.getSearchHistory_Service()
										.updateSEARCH_GYMTable();

										// After the table update the history is queried again and
										// a new adapter is set, rather than notifying the old one,
										// because history_points now refers to a different list
										// object.
										history_points=service_Manager.getSearchHistory_Service()
												.queryAll(COURSE_SEARCH);

										adapter_history=new AdapterSearchHistory(history_points, ActivityKeywordSearch.this,COURSE_SEARCH);
										history_listview.setAdapter(adapter_history);
										dialog.dismiss();
									}
								});
				dialog = customBuilder.create();
				dialog.show();
			}
		});
		// Adding the footer puts one extra position after the history rows, which is why the row
		// click handler checks the index.
		history_listview.addFooterView(footerview);

	}
	

	private void setUpMap() {

		search_area = (AutoCompleteTextView) findViewById(R.id.search_area);
		search_area.addTextChangedListener(this);// 添加文本输入框监听事件
		search_area.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Any one of the IME search action, the IME send action or a hardware Enter key
				// event starts the server search and consumes the event. Other actions return
				// false so default handling continues.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					doServerSearch();
					return true;
				}
				return false;
			}
		});

	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchPage");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchPage");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 输入提示
	 */
	public void doSearch() {
		// Empty or whitespace-only text shows the history layout and sends no request. Any other
		// text shows the result layout and asks the tips service for suggestions within the
		// current location's city code.
		String newText = search_area.getText().toString().trim();
		
		if (newText.isEmpty()) {
			history_list_layout.setVisibility(View.VISIBLE);
			address_list_layout.setVisibility(View.GONE);
			
		}else{
			history_list_layout.setVisibility(View.GONE);
			address_list_layout.setVisibility(View.VISIBLE);
		}

		if (!newText.isEmpty()) {
			progDialog=Utils_6am.showProgressDialog(progDialog, this, this);
			Inputtips inputTips = new Inputtips(ActivityKeywordSearch.this,
					new Inputtips.InputtipsListener() {

						@Override
						public void onGetInputtips(List<Tip> tipList, int rCode) {
							
							progDialog=Utils_6am.dissmissProgressDialog(progDialog, ActivityKeywordSearch.this);
							// Only rCode 0 rebuilds listString from the tip names. On any other
							// code the dialog is still dismissed and the list is left unchanged.
							if (rCode == 0) {// 正确返回
								listString = new ArrayList<String>();
								for (int i = 0; i < tipList.size(); i++) {
									listString.add(tipList.get(i).getName());
								}

								search_result_list.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						}
					});
			try {
				inputTips.requestInputtips(newText,MyLocationModel.getInstance().getCityCode());

			} catch (AMapException e) {
				// A failure of the request call is printed and otherwise ignored.
				e.printStackTrace();
			}
		}
	}
	
	private ArrayList<SearchResultModel> searchResults;
	
	
	/**
	 * 服务器搜索
	 */
	public void doServerSearch() {
		// The keyword is trimmed but not checked for length, so with a connection even an empty
		// keyword is sent.
		String keyword = search_area.getText().toString().trim();
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			
			progDialog=Utils_6am.showProgressDialog(progDialog, this, this);
			// 配置网络请求协议类参数
			ProtocolGetSearchResult protocol = new ProtocolGetSearchResult();
			protocol.setDelegate(ActivityKeywordSearch.this);
			String userId = UserInfoModel.getInstance().getUserId();
			String token = UserInfoModel.getInstance().getToken();
			// Default city code, replaced by the saved city config's code whenever one is stored.
			String cityId = "010";
			SharePreferenceTools pref = new SharePreferenceTools(this);
			if (pref.getCityConfig() != null) {
				cityId = pref.getCityConfig().getCity_code();
			}
			// String concatenation turns the numeric coordinates into the text form the protocol's
			// setData takes.
			String curLongitude = ""+MyLocationModel.getInstance().getLongitude();
			String curLatitude = ""+MyLocationModel.getInstance().getLatitude();
			protocol.setData(userId, token, cityId, curLongitude, curLatitude, keyword);
			Network network = new Network();
			// The reply arrives through getSearchResultSuccess or getSearchResultFailed further
			// down.
			network.send(protocol, 0);
		} else {
			// Without a connection only a toast appears; no progress dialog is opened, so nothing
			// needs dismissing.
			Toast.makeText(this, AppConstants.net_connect_tip,
					Toast.LENGTH_LONG).show();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			doServerSearch();
			break;

		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}


	/**
	 * 判断手机上是否集成高德地图
	 */
	public boolean getAppIn() {
		// getPackageInfo throws NameNotFoundException when that package is not installed.
		// packageInfo then stays null and the method returns false.
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo("com.autonavi.minimap", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

		// On rCode 0 only the first geocoded address is used. It is saved to search history under
		// the text in queryAddress, and the activity closes. A success code with no addresses
		// shows a not-found toast; other codes show nothing.
		progDialog=Utils_6am.dissmissProgressDialog(progDialog, this);

		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				LatLonPoint point = address.getLatLonPoint();
				CoordinateModel co_point=new CoordinateModel();
				co_point.setLocationName(queryAddress);
				co_point.setLatitude(point.getLatitude());
				co_point.setLongitude(point.getLongitude());
				service_Manager.getSearchHistory_Service().insert(co_point);
				finish();
			} else {
				ToastUtil.show(ActivityKeywordSearch.this, "很抱歉，没有搜索到您输入的地址");
			}
		}
	}

	@Override
	public void getSearchResultSuccess(ArrayList<SearchResultModel> results) {
		// The list is stored before the message is posted so the handler reads the new results.
		// All UI work then happens in the handler created with the activity.
		this.searchResults=results;
		handler.sendEmptyMessage(GET_SEARCH_RESULT_SUCCESS);
	}

	@Override
	public void getSearchResultFailed(String msg) {
		this.result=msg;
		handler.sendEmptyMessage(GET_SEARCH_RESULT_FAILED);
	}
	
	/**
	 * Failure text set by getSearchResultFailed and shown as a toast by the handler.
	 */
	private String result = null;
	private static final int GET_SEARCH_RESULT_SUCCESS = 0;
	private static final int GET_SEARCH_RESULT_FAILED = 1;


	/**
	 * Both branches dismiss the progress dialog opened by doServerSearch. On success the adapter
	 * gets the new list, and the no-data layout is visible only when the list has zero entries.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SEARCH_RESULT_SUCCESS:
				progDialog=Utils_6am.dissmissProgressDialog(progDialog, ActivityKeywordSearch.this);
				adapter.setData(searchResults);
				search_result_list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				if(searchResults.size()==0){
					//无数据
					llNoData.setVisibility(View.VISIBLE);
				}
				else {
					llNoData.setVisibility(View.GONE);
				}
				break;
			case GET_SEARCH_RESULT_FAILED:
				progDialog=Utils_6am.dissmissProgressDialog(progDialog, ActivityKeywordSearch.this);
				Toast.makeText(ActivityKeywordSearch.this, result, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};



}
