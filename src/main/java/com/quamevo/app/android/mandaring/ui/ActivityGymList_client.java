/*
 * Shows the gyms returned by SearchGym_Service as a paged list, filtered and ordered by
 * straight-line distance from the user when a current address is known. loadGyms (after the filter
 * screen) and loadSearchResults (after the search screen) each replace allGyms with a fresh query.
 * They then call a sorting method that builds sortedGyms and appends one page of pageSize entries
 * to shownGyms, which GymListAdapter draws. Filter values come from the shared
 * FilterCondition_GymModel instance, and onActivityResult refreshes cached copies of district,
 * city and distance. Pull-to-refresh and load-more are forwarded to the handler as messages 101
 * and 102.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.activity.ActivityFilterNew_Gym;
import com.quamevo.app.android.mandaring.activity.ActivityGymInfoNew;
import com.quamevo.app.android.mandaring.activity.ActivitySearchGym;
import com.quamevo.app.android.mandaring.model.versionOld.CityGymModel;
import com.quamevo.app.android.mandaring.model.versionOld.FilterCondition_GymModel;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.service.SearchGym_Service;
import com.quamevo.app.android.mandaring.views.GymListAdapter;
import com.third_party.pulllistview.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Lists gyms from SearchGym_Service using the filters in FilterCondition_GymModel. When a location is known the
 * gyms are sorted by distance, and they are shown pageSize at a time in a PullDownView.
 */
public class ActivityGymList_client extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, PullDownView.OnPullDownListener {

	private Context context;
	/**
	 * Shared location instance; an empty current address counts as no location, which turns off
	 * both distance computation and ordering.
	 */
	private MyLocationModel locationInfo;

	// views
	private ImageButton returnButton;
	private ImageButton filterButton;
	private ImageButton searchButton;

	private LinearLayout notifyLayout;
	private ListView checkGymListView;

	private TextView notifyText;
	private TextView noMoreCourseText;
	private TextView noDataText;
	private TextView noResultText;


	// Gym related objects
	private ArrayList<CityGymModel> allGyms = new ArrayList<CityGymModel>();
	/**
	 * allGyms after distance filtering and ordering; each page copied into shownGyms is read from
	 * here.
	 */
	private ArrayList<CityGymModel> sortedGyms = new ArrayList<CityGymModel>();
	private GymListAdapter adapter;
	/**
	 * Passed to GymListAdapter once in initViews; afterwards it is only cleared and appended to,
	 * never reassigned.
	 */
	ArrayList<CityGymModel> shownGyms = new ArrayList<CityGymModel>();
	private FilterCondition_GymModel filterState;
	private SearchGym_Service gymService;

	// Gym list related 
	PullDownView pullDownView;
	private ListView pullListView;
	private String districtFilter;
	private String cityFilter;
	private String searchResultName = "";
	/**
	 * Cached filter distance, read by updateFilterState and refreshed in onActivityResult.
	 */
	private int distanceFilter;

	int moreFlag = 0; // 1 when a further page turned out to be empty
	int pageNumber = 0; // Current page of gyms
	private int pageSize = 6; //每页显示条数
	private String searchResultId = "";
	/**
	 * Width handed to GymListAdapter, set in onCreate from the screen width.
	 */
	private double itemWidth = 0;
	/**
	 * Receives message 101 from onRefresh and 102 from onMore.
	 */
	private Handler handler = new GymListHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gym_list);

		this.filterState = FilterCondition_GymModel.getInstance();
		locationInfo = MyLocationModel.getInstance();
		// The 64.0 literal keeps the fraction: a 1080 px wide screen gives 1080 * 25 / 64.0 =
		// 421.875.
		itemWidth = this.getWindowManager().getDefaultDisplay().getWidth() * 25 / 64.0;
		// initViews must run before loadGyms, because it creates the adapter, the service and the
		// text views that loading uses.
		initViews();
		loadGyms("");
	}

	private void initViews() {
		adapter = new GymListAdapter(this, shownGyms, itemWidth);
		this.context = this;
		this.gymService = new SearchGym_Service(this);
		/* views */
		returnButton = (ImageButton) findViewById(R.id.gymList_return);
		returnButton.setOnClickListener(this);
		checkGymListView = (ListView) findViewById(R.id.check_gym_list);
		notifyText = (TextView) findViewById(R.id.notifyDescription);
		noMoreCourseText = (TextView) findViewById(R.id.tv_no_more_course);
		noDataText = (TextView) findViewById(R.id.tv_no_data);
		noResultText = (TextView) findViewById(R.id.tv_no_result_data);
		notifyLayout = (LinearLayout) findViewById(R.id.ll_notify);
		filterButton = (ImageButton) findViewById(R.id.img_league_filter_menu);
		filterButton.setOnClickListener(this);
		searchButton = (ImageButton) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);

		districtFilter = filterState.getDistrict();
		cityFilter = filterState.getCity();
		distanceFilter = filterState.getFilter_distance();
	}

	/**
	 * Queries with the given search text plus the current district, city and level, then sorts and
	 * appends page pageNumber to shownGyms. Each call looks up the PullDownView again and
	 * reattaches its listener, adapter and divider settings.
	 */
	final void loadGyms(String filter)
	{
		filterState = FilterCondition_GymModel.getInstance();
		// Retrieve all gym data
		allGyms.clear();
		// An empty type becomes level 10 and "3" becomes 3; a non-numeric type makes parseInt
		// throw NumberFormatException.
		int level = filterState.getType().isEmpty() ? 10 : Integer.parseInt(filterState.getType());

		// The returned list replaces allGyms; the clear above empties the previous list before it
		// is dropped.
		this.allGyms = gymService.queryGyms(filter, filterState.getDistrict(), filterState.getCity(), level);

		Log.d("gym_list", this.allGyms.size() + "");

		pullDownView = (PullDownView) findViewById(R.id.pull_down_view);
		pullDownView.setOnPullDownListener(this);
		pullListView = pullDownView.getListView();
		pullListView.setDividerHeight(0);
		// Sort gyms by distance, and retrieve the first page
		sortGymsByDistance();
		pullListView.setOnItemClickListener(this);
		pullListView.setAdapter(adapter);
		pullListView.setDivider(this.getResources().getDrawable(R.color.white)); // 设置ListView的分隔条
		pullListView.setDividerHeight(20);
		pullListView.setSelector(R.drawable.listview_itemclick);
		pullDownView.enableAutoFetchMore(true, 1);

		
		// Callers clear shownGyms and reset pageNumber first, so this shows the no-result text
		// exactly when filtering left nothing for page 0.
		if (shownGyms.size() == 0) {
			noResultText.setVisibility(View.VISIBLE);
		}
		else {
			noResultText.setVisibility(View.GONE);
		}
	}

	/**
	 * Same steps as loadGyms for a search by name, but with empty district and city and no
	 * distance cutoff from sortGymsWithoutFilter, so every match is listed.
	 */
	private void loadSearchResults(String filter)
	{
		filterState = FilterCondition_GymModel.getInstance();
		// Retrieve all gym data
		allGyms.clear();

		int level = filterState.getType().isEmpty() ? 10 : Integer.parseInt(filterState.getType());
		this.allGyms = gymService.queryGyms(filter, "", "", level);

		Log.d("gym_list", this.allGyms.size() + "");

		pullDownView = (PullDownView) findViewById(R.id.pull_down_view);
		pullDownView.setOnPullDownListener(this);
		pullListView = pullDownView.getListView();
		pullListView.setDividerHeight(0);
		// Sort gyms by distance, and retrieve the first page
		sortGymsWithoutFilter();
		pullListView.setOnItemClickListener(this);
		pullListView.setAdapter(adapter);
		pullListView.setDivider(this.getResources().getDrawable(R.color.white)); // 设置ListView的分隔条
		pullListView.setDividerHeight(20);
		pullListView.setSelector(R.drawable.listview_itemclick);
		pullDownView.enableAutoFetchMore(true, 1);

		if (shownGyms.size() == 0) {
			noResultText.setVisibility(View.VISIBLE);
		}
		else {
			noResultText.setVisibility(View.GONE);
		}

	}


	/**
	 * load gyms
	 */
	final void sortGymsByDistance(){
		// Builds sortedGyms in three steps: compute distances and drop gyms beyond the filter
		// distance, order them with a repeated minimum search, then append page pageNumber to
		// shownGyms. Without a current address all gyms are kept in query order and no distance is
		// set.
		filterState = FilterCondition_GymModel.getInstance();
		MyLocationModel city = MyLocationModel.getInstance();
		double x2 = city.getLongitude();
		double y2 = city.getLatitude();
		ArrayList<CityGymModel> gsd =new ArrayList<CityGymModel>();
		gsd.clear();
		for(int i = 0; i < allGyms.size(); i++) {
			double x1 = allGyms.get(i).getLatitude();
			double y1 = allGyms.get(i).getLongitude();
			if(!locationInfo.getCurrent_address().equals(""))
			{
				// With the default distance and no city, district or type filter, only gyms closer
				// than the filter distance are kept.
				if ( x2!=0 && y2!=0  && filterState.getFilter_distance() == MainApplication.default_distance &&
						cityFilter.equals("") && districtFilter.equals("") &&
						filterState.getType().equals("")) {
					// Straight-line gap in degrees times 100000, rounded; x1 and y2 are the gym
					// and user latitudes, so each squared term pairs like with like. A gym 0.01°
					// north of the user gives 0.01 * 100000 = 1000.
					double distance = Math.round(100000* Math.sqrt(Math.pow((y2 - x1), 2) + Math.pow((x2 - y1), 2)));
					allGyms.get(i).setRelative_distance(distance);
					if (allGyms.get(i).getRelative_distance() < filterState.getFilter_distance())
						gsd.add(allGyms.get(i));
				} else if (x2!=0 && y2!=0 && filterState.getFilter_distance() != MainApplication.default_distance){
					double distance = Math.round(100000 * Math.sqrt(Math.pow((y2 - x1), 2) + Math.pow((x2 - y1), 2)));
					allGyms.get(i).setRelative_distance(distance);
					if (allGyms.get(i).getRelative_distance() < filterState.getFilter_distance())
						gsd.add(allGyms.get(i));
				} else {
					// Location at 0 or the default distance with another filter set: the distance
					// is still stored but no gym is dropped.
					double distance = Math.round(100000 * Math.sqrt(Math.pow((y2 - x1), 2) + Math.pow((x2 - y1), 2)));
					allGyms.get(i).setRelative_distance(distance);
					gsd.add(allGyms.get(i));
				}
			}
			else{
				gsd.add(allGyms.get(i));
			}
		}

		sortedGyms.clear();
		if(!locationInfo.getCurrent_address().equals(""))
		{
			// Each round scans the first length - i entries of gsd, which is its current size
			// because one gym is removed per round. It appends the smallest relative distance
			// found and then removes that gym by id.
			CityGymModel min = new CityGymModel();
			CityGymModel tmp;
			if(gsd.size()>0) {
				min = gsd.get(0);
			}
			// Round 0 starts from the first gym. Later rounds start from the gym just taken, whose
			// distance was raised to 999999999, so any remaining gym beats it. For distances 500,
			// 200, 900 the order is 200, 500, 900.
			tmp = min;
			int length = gsd.size();

			for (int i = 0; i < length; i++) {
				for (int j = 0; j < length - i; j++) {
					tmp = gsd.get(j).getRelative_distance() < tmp.getRelative_distance() ? gsd.get(j) : tmp;
				}
				sortedGyms.add(tmp);
				// After sorting, show_rl_distance is the only field that still holds the computed
				// distance, because relative_distance is overwritten below.
				tmp.setShow_rl_distance(tmp.getRelative_distance());

				for (int k = length - i - 1; k > -1; k--) {
					if (gsd.get(k).getGymId() == tmp.getGymId()) {
						gsd.remove(k);
					}
				}
				// Push the taken gym out of the next minimum search
				tmp.setRelative_distance(999999999);
			}
		}
		else
		{
			// sortedGyms becomes gsd itself, in query order.
			sortedGyms = gsd;
		}

		int length = sortedGyms.size();
		Log.d("distance", filterState.getFilter_distance()+"");
		Log.d("distance", length+"");

		// Retrieve the current page of gym data
		int maxValue = (pageNumber + 1) * pageSize < length ? (pageNumber + 1) * pageSize : length;
		for(int i = pageNumber * pageSize; i < maxValue; i++){
			shownGyms.add(sortedGyms.get(i));
		}
		// This tests whether the current page added nothing. Only when a later page is empty
		// is moreFlag set and pageNumber stepped back.
		if(pageNumber > 0 && pageNumber * pageSize >= length)
		{
			moreFlag = 1;
			// With 14 gyms an empty page 3 steps back to 2, the last page with data.
			pageNumber -= 1;
		} else {
			// Hidden whenever the page is in range; this method never shows it.
			noMoreCourseText.setVisibility(View.GONE);
		}
		if (shownGyms != null) {
			pullDownView.setFooterViewVisible(View.VISIBLE);
		}
		// The adapter is told after the append so the list redraws, and notifyDidLoad ends the
		// PullDownView's loading state.
		adapter.notifyDataSetChanged();
		pullDownView.notifyDidLoad();
		if (shownGyms != null && shownGyms.size() == 0) {
			if (noDataText.getVisibility() != View.GONE) {
				noDataText.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Same as sortGymsByDistance except that, with a known address, every gym gets a distance and
	 * none is dropped by the distance filter.
	 */
	private void sortGymsWithoutFilter(){
		filterState = FilterCondition_GymModel.getInstance();
		MyLocationModel city = MyLocationModel.getInstance();
		double x2 = city.getLongitude();
		double y2 = city.getLatitude();
		ArrayList<CityGymModel> gsd =new ArrayList<CityGymModel>();
		gsd.clear();
		for(int i = 0; i < allGyms.size(); i++) {
			
			if(!locationInfo.getCurrent_address().equals(""))
			{			
				
				double x1 = allGyms.get(i).getLatitude();
				double y1 = allGyms.get(i).getLongitude();
				
				
					// Same degree-based distance as in sortGymsByDistance, stored on every gym.
					double distance = Math.round(100000 * Math.sqrt(Math.pow((y2 - x1), 2) + Math.pow((x2 - y1), 2)));
					allGyms.get(i).setRelative_distance(distance);

						gsd.add(allGyms.get(i));
			}
			else{
				gsd.add(allGyms.get(i));
			}
		}

		sortedGyms.clear();
		if(!locationInfo.getCurrent_address().equals(""))
		{
			CityGymModel min = new CityGymModel();
			CityGymModel tmp;
			if(gsd.size()>0) {
				min = gsd.get(0);
			}
			tmp = min;
			int length = gsd.size();

			// Same repeated minimum search, with the 999999999 marker pushing taken gyms out of
			// later rounds.
			for (int i = 0; i < length; i++) {
				for (int j = 0; j < length - i; j++) {
					tmp = gsd.get(j).getRelative_distance() < tmp.getRelative_distance() ? gsd.get(j) : tmp;
				}
				sortedGyms.add(tmp);
				tmp.setShow_rl_distance(tmp.getRelative_distance());

				for (int k = length - i - 1; k > -1; k--) {
					if (gsd.get(k).getGymId() == tmp.getGymId()) {
						gsd.remove(k);
					}
				}
				// Push the taken gym out of the next minimum search
				tmp.setRelative_distance(999999999);
			}
		}
		else
		{
			sortedGyms = gsd;
		}

		int length = sortedGyms.size();

		// Retrieve the current page of gym data
		int maxValue = (pageNumber + 1) * pageSize < length ? (pageNumber + 1) * pageSize : length;
		for(int i = pageNumber * pageSize; i < maxValue; i++){
			shownGyms.add(sortedGyms.get(i));
		}
		if(pageNumber > 0 && pageNumber * pageSize >= length)
		{
			moreFlag = 1;
			pageNumber -= 1;
		} else {
			noMoreCourseText.setVisibility(View.GONE);
		}
		if (shownGyms != null) {
			pullDownView.setFooterViewVisible(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
		pullDownView.notifyDidLoad();
		if (shownGyms != null && shownGyms.size() == 0) {
			if (noDataText.getVisibility() != View.GONE) {
				noDataText.setVisibility(View.GONE);
			}
		}
	}

	private void showDistanceInfo() {
		// Notification text: prefix, distance in km, suffix
		String notifyMsg = filterState.getNotify_part1() + filterState.getFilter_distance()/1000 + filterState.getNotify_part2();

		notifyText.setText(notifyMsg);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GymListPage");

		// Show the notification bar only when its texts are set and the distance is not 2000000
		if (filterState.getFilter_distance() == 2000000) {
			notifyLayout.setVisibility(View.GONE);
		} else if (cityFilter.equals("") && districtFilter.equals("") && filterState.getType().equals("")
				&& !filterState.getNotify_part1().equals("") && !filterState.getNotify_part2().equals("")) {
			notifyLayout.setVisibility(View.VISIBLE);
		} else if (filterState.getFilter_distance() != 2000000 && !filterState.getNotify_part1().equals("") && !filterState.getNotify_part2().equals(""))  {
			// 选择其他特定距离
			notifyLayout.setVisibility((View.VISIBLE));
		} else {
			notifyLayout.setVisibility((View.GONE));
		}

		// Whatever the branch above chose, a latitude of 0 hides the bar, and the distance text is
		// only filled when a latitude is known.
		if (locationInfo.getLatitude() != 0) {
			showDistanceInfo();
		} else {
			notifyLayout.setVisibility(View.GONE);
		}

		// Update the button to reflect filter state
		updateFilterState();

		// Shown on every resume while there is no current address, saying the list falls back to
		// all gyms of the city that match the other filters.
		if (locationInfo.getCurrent_address().equals("")) {
			Toast.makeText(this, "无法定位您当前的位置，显示的场馆为符合您其他筛选条件的您所在城市的所有场馆", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GymListPage");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.gymList_return:
				finish();
				break;
			case R.id.btn_search:
				Intent intent1 = new Intent(this, ActivitySearchGym.class);
				// Result code 22 is handled in onActivityResult as a search, and 11 as a filter
				// change.
				startActivityForResult(intent1, 22);
				break;
			case R.id.img_league_filter_menu:
				Intent intent = new Intent(this, ActivityFilterNew_Gym.class);
				startActivityForResult(intent, 11);
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		Intent intent = new Intent(this, ActivityGymInfoNew.class);
		// The gym id is passed as a string extra "gymId".
		intent.putExtra("gymId", String.valueOf(shownGyms.get(position).getGymId()));
		startActivity(intent);
	}

	/**
	 * Uses the cached district, city and distance fields, but reads type and flag live from
	 * filterState.
	 */
	private void updateFilterState() {
		// The filter button is highlighted if:
		// 1. District filter is set, OR
		// 2. City filter is set, OR
		// 3. Type filter is set, OR
		// 4. A distance filter is set and the distance mode is 1
		if (!TextUtils.isEmpty(districtFilter) ||
				!TextUtils.isEmpty(cityFilter) ||
				!TextUtils.isEmpty(filterState.getType()) ||
				(distanceFilter != 0 && filterState.getFlag() == 1)){
			filterButton.setSelected(true);
		} else {
			filterButton.setSelected(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 11:{
				// A result without an intent leaves the list as it was.
				if (data != null) {
					shownGyms.clear();
					// The new filter values are read from the shared FilterCondition_GymModel
					// instance, not from data.
					districtFilter = filterState.getDistrict();
					cityFilter = filterState.getCity();
					distanceFilter = filterState.getFilter_distance();
					Log.d("filter", districtFilter);
					Log.d("filter", cityFilter);
					Log.d("filter", distanceFilter+"");
					updateFilterState();
					// Sorting appends from pageNumber, so without the clear above and this reset
					// the new results would be added after the old ones.
					pageNumber = 0;
					moreFlag = 0;
					loadGyms("");
				}
				break;
			}

			case 22:{
				if (data != null){
					// The name is used as the query text and the id is only kept. A result without
					// search_result only resets searchResultId and leaves the list unchanged.
					if(data.getStringExtra("search_result")!=null) {
						shownGyms.clear();
						searchResultName = data.getStringExtra("search_result_name");
						searchResultId = data.getStringExtra("search_result");
						pageNumber = 0;
						moreFlag = 0;
						loadSearchResults(searchResultName);
						Log.d("result", searchResultId);
					}
					else{
						searchResultId = "";
					}
				}
				break;
			}

			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		// A refresh clears moreFlag before handing off to the handler, while onMore leaves it as
		// it is.
		moreFlag = 0;
		Message msg = handler.obtainMessage(101);
		msg.obj = "After refresh " + System.currentTimeMillis();
		msg.sendToTarget();
	}

	@Override
	public void onMore() {
		Message msg = handler.obtainMessage(102);
		msg.obj = "After more " + System.currentTimeMillis();
		msg.sendToTarget();
	}


}
