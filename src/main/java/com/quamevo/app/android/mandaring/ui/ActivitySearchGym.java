/*
 * Searches gyms by name and returns the chosen keyword to the caller. Typing is watched by
 * SearchTextWatcher, and tapping a row in either the result list or the history list fills the
 * input. The done button returns the keyword plus the comma-joined names of matching gyms through
 * setResult, saving non-empty keywords to history. History keys are reloaded from
 * SearchHistoryService each time the activity resumes.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.Service.GymService2;
import com.quamevo.app.android.mandaring.Service.SearchHistoryService;
import com.quamevo.app.android.mandaring.data.Gym;
import com.quamevo.app.android.mandaring.data.SearchTracker;
import com.quamevo.app.android.mandaring.views.AlertDialog;
import com.quamevo.app.android.mandaring.views.GymSearchResultAdapter;
import com.quamevo.app.android.mandaring.views.SearchHistoryAdapter;

import java.util.ArrayList;

/**
 * Activity，根据输入条件查找场馆
 */

public class ActivitySearchGym extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageButton returnButton;
	private ImageButton cleanButton;
	private LinearLayout searchArea;
	private Button searchButton;
	EditText searchInput;
	ListView resultList;
	ListView historyList;
	SearchHistoryAdapter historyAdapter;
	GymSearchResultAdapter resultAdapter;
	AlertDialog suggestAdapter;
	GymService2 gymService;
	SearchHistoryService historyService;
	/**
	 * Backing list for resultAdapter and the list onItemClick reads by position; it starts as the
	 * gyms found for an empty keyword.
	 */
	ArrayList<Gym> gyms = new ArrayList<Gym>();
	ArrayList<String> historyKeys = new ArrayList<String>();
	Handler handler = new SearchGymHandler(this);
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_search_gym);
		// initViews must run first, because loadData uses gymService, historyService, resultList
		// and historyList, which are created there.
		initViews();
		loadData();
	}

	/**
	 * 加载数据，包括初始化搜索结果（根据关键字显示场馆）的adapter，搜索历史adapter，并为搜索历史添加footer view，绑定点击事件HistoryFooterClickListener
	 * 
	 */
	private void loadData() {
		searchInput = (EditText) findViewById(R.id.search_gym_name);
		SearchTextWatcher textWatcher = new SearchTextWatcher(this);
		searchInput.addTextChangedListener(textWatcher);
		gyms = gymService.findGyms("");
		resultAdapter = new GymSearchResultAdapter(gyms, this);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(this);
		historyKeys = historyService.getHistoryKeys();
		Log.d("history", "keys size" + historyKeys.size());
		historyAdapter = new SearchHistoryAdapter(historyKeys, this);
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemClickListener(this);
		// The footer gets its own click listener, so its taps are handled by
		// HistoryFooterClickListener.
		View v = LayoutInflater.from(this).inflate(
				R.layout.history_footerview, null);
		View.OnClickListener listener = new HistoryFooterClickListener(this);
		v.setOnClickListener(listener);
		historyList.addFooterView(v);
	}

	private void initViews() {
		returnButton = (ImageButton) findViewById(R.id.search_return);
		returnButton.setOnClickListener(this);
		cleanButton = (ImageButton) findViewById(R.id.search_clean);
		cleanButton.setOnClickListener(this);
		searchArea = (LinearLayout) findViewById(R.id.search_area);
		// Drawable alpha runs from 0 to 255, so 200 leaves the search area background partly
		// transparent.
		searchArea.getBackground().setAlpha(200);
		gymService = new GymService2(this);
		resultList = (ListView) findViewById(R.id.search_gym_list);
		historyService = new SearchHistoryService(this);
		historyList = (ListView) findViewById(R.id.search_history);
		searchButton = (Button) findViewById(R.id.search_done);
		searchButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up keys saved since the activity was last shown; it also runs just
		// after onCreate, which loaded the same keys.
		historyKeys = historyService.getHistoryKeys();
		Log.d("history", "keys size" + historyKeys.size());
		historyAdapter = new SearchHistoryAdapter(historyKeys, this);
		historyList.setAdapter(historyAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_return:
			finish();
			break;
		case R.id.search_done:
			SearchTracker.onSearchDone();
			// The trimmed text is both the returned name and the keyword for joinGymNames; an
			// empty keyword is still returned but is not saved to history.
			String searchStr = searchInput.getText().toString().trim();
			Intent intent = new Intent();
			intent.putExtra("search_result_name", searchStr);
			// The caller receives the names of gyms matching the same keyword, joined with commas.
			intent.putExtra("search_result", joinGymNames(searchStr));
			setResult(RESULT_OK, intent);
			if (!searchStr.isEmpty()) {
				historyService.saveKey(searchStr);
			}
			finish();
			break;
		case R.id.search_clean:
			searchInput.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Joins the names of gyms matching keyword with commas and drops the trailing comma: gyms A
	 * and B give "A,B," and then "A,B", and no match gives "".
	 */
	private String joinGymNames(String keyword) {
		ArrayList<Gym> matchResult = new ArrayList<Gym>();
		matchResult = gymService.findGyms(keyword);

		String result = "";
		for (Gym g : matchResult) {
			result += g.getName() + ",";
		}
		if (result.length() > 1) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is read against gyms for the result list and historyKeys otherwise. Filling the
		// input triggers the SearchTextWatcher.
		if (parent == resultList) {
			searchInput.setText(gyms.get(position).getName());
			return;
		}
		searchInput.setText(historyKeys.get(position));
	}

}
