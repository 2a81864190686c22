/*
 * Shows the locally stored gyms that match the shared gym filter as a paged pull-down list.
 * loadGyms queries SearchGym_Service, computes a distance per gym when a location is known, sorts
 * by it and resets paging. showPage appends one page of sortedGyms to shownGyms, which the adapter
 * displays. Refresh and load-more callbacks post to mHandler, which reloads or appends the next
 * page and then tells PullDownView the operation is done.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.CityGymModel;
import com.quamevo.app.android.mandaring.model.versionOld.FilterCondition_GymModel;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.service.SearchGym_Service;
import com.quamevo.app.android.mandaring.views.GymListAdapter;
import com.third_party.pulllistview.PullDownView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 场馆列表 (MainActivity NAVI "2"), ui.ActivityGymList_client 的 Fragment 形式: 本地场馆表中符合
 * FilterCondition_GymModel 区域/城市/类型筛选的场馆, 有定位时按距离排序, 每页 6 个; 点击打开场馆详情。
 * 标题栏由 MainActivity 提供, 搜索和筛选入口留在 ActivityGymList_client。
 */
public class GymListFragment extends Fragment implements AdapterView.OnItemClickListener,
		PullDownView.OnPullDownListener {

	private static final int WHAT_DID_REFRESH = 101;
	private static final int WHAT_DID_MORE = 102;

	private PullDownView pullDownView;
	private TextView noResultText;
	private GymListAdapter adapter;
	private SearchGym_Service gymService;

	/**
	 * sortedGyms is the full query result. shownGyms is the adapter's list and grows by one page
	 * at a time, so it is cleared in place rather than replaced.
	 */
	private ArrayList<CityGymModel> sortedGyms = new ArrayList<CityGymModel>();
	private ArrayList<CityGymModel> shownGyms = new ArrayList<CityGymModel>();
	private int pageNumber = 0;
	private int pageSize = 6; // 每页显示条数

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_REFRESH:
				loadGyms();
				pullDownView.notifyDidRefresh();
				break;
			case WHAT_DID_MORE:
				// A further page is shown only while rows are left.
				if ((pageNumber + 1) * pageSize < sortedGyms.size()) {
					pageNumber += 1;
					showPage();
				}
				pullDownView.notifyDidMore();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_gym_list, container, false);
		view.findViewById(R.id.gym_list_header).setVisibility(View.GONE);
		noResultText = (TextView) view.findViewById(R.id.tv_no_result_data);
		gymService = new SearchGym_Service(getActivity());
		// The item width is 25/64 of the screen width, as in ActivityGymList_client.
		double itemWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth() * 25 / 64.0;
		adapter = new GymListAdapter(getActivity(), shownGyms, itemWidth);
		pullDownView = (PullDownView) view.findViewById(R.id.pull_down_view);
		pullDownView.setOnPullDownListener(this);
		ListView listView = pullDownView.getListView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		pullDownView.enableAutoFetchMore(true, 1);
		loadGyms();
		return view;
	}

	/** Reads the gyms again and shows the first page. */
	private void loadGyms() {
		FilterCondition_GymModel filterState = FilterCondition_GymModel.getInstance();
		// An empty type means level 10 (all gyms).
		int level = filterState.getType().isEmpty() ? 10 : Integer.parseInt(filterState.getType());
		sortedGyms = gymService.queryGyms("", filterState.getDistrict(), filterState.getCity(), level);
		final MyLocationModel location = MyLocationModel.getInstance();
		// A latitude or longitude of exactly 0 counts as no location; the list then stays in query
		// order and no distances are set.
		if (location.getLatitude() != 0 && location.getLongitude() != 0) {
			for (CityGymModel gym : sortedGyms) {
				// Same measure as ActivityGymList_client: degrees times 100000, rounded.
				double distance = Math.round(100000 * Math.sqrt(Math.pow(location.getLatitude() - gym.getLatitude(), 2)
						+ Math.pow(location.getLongitude() - gym.getLongitude(), 2)));
				// Example: latitude and longitude offsets of 0.003 and 0.004 degrees give sqrt
				// 0.005, stored as 500 in both distance fields.
				gym.setRelative_distance(distance);
				gym.setShow_rl_distance(distance);
			}
			Collections.sort(sortedGyms, new Comparator<CityGymModel>() {
				@Override
				public int compare(CityGymModel a, CityGymModel b) {
					// Ascending order, nearest first.
					return Double.compare(a.getRelative_distance(), b.getRelative_distance());
				}
			});
		}
		// Reset in place, so the adapter, which holds shownGyms, sees the new rows.
		shownGyms.clear();
		pageNumber = 0;
		showPage();
	}

	/** Appends page pageNumber to the shown list. */
	private void showPage() {
		// The last page may be short: with 14 gyms, page 2 covers only indices 12 and 13.
		int maxValue = Math.min((pageNumber + 1) * pageSize, sortedGyms.size());
		for (int i = pageNumber * pageSize; i < maxValue; i++) {
			shownGyms.add(sortedGyms.get(i));
		}
		adapter.notifyDataSetChanged();
		pullDownView.notifyDidLoad();
		// The no-result text shows only when not even one gym is shown.
		noResultText.setVisibility(shownGyms.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ActivityGymDetails.class);
		// The gym id goes to the detail page as a String extra.
		intent.putExtra("gymId", String.valueOf(shownGyms.get(position).getGymId()));
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Both callbacks only post to mHandler, so loading and notifying PullDownView happen
		// later, when the handler processes the message.
		mHandler.sendEmptyMessage(WHAT_DID_REFRESH);
	}

	@Override
	public void onMore() {
		mHandler.sendEmptyMessage(WHAT_DID_MORE);
	}
}
