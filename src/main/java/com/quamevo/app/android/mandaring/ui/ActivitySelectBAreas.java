/*
 * Lets the user pick business areas for a filter and returns their names and codes. onCreate shows
 * a loading dialog, parses the preselected codes from the intent and requests the area list for
 * the user's city. The loaded map comes back through onAreasLoaded as handler message 1000, and
 * failures come through onError as message 1001. fillAreas turns the map into group names and
 * indexed area lists, which initViews feeds to the group and sub-area adapters. On back, onClick
 * returns the areas that getSelectedAreas finds among the sub adapter's selected codes.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.filter.adapter.BAreaAdapter;
import com.filter.adapter.GroupAdapter;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.data.BusinessArea;
import com.quamevo.app.android.mandaring.data.City;
import com.quamevo.app.android.mandaring.request.AreaListRequest;
import com.quamevo.app.android.mandaring.request.AreaListRequest.AreaListListener;
import com.quamevo.app.android.mandaring.util.AppConfig;
import com.quamevo.app.android.mandaring.util.RequestExecutor;
import com.quamevo.app.android.mandaring.uitl.AccountHelper;
import com.quamevo.app.android.mandaring.views.LoadingDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActivitySelectBAreas extends Activity implements
		View.OnClickListener, AreaListListener {
	private ListView listView;
	private ImageButton backButton;
	GroupAdapter areaAdapter;
	BAreaAdapter subAdapter;
	BAreasListener listener;
	private AccountHelper accountHelper;
	private String selectedNames;
	private String selectedCodes;
	private ArrayList<String> filterCodes;
	private ListView subListView;
	private LoadingDialog loadingDialog;
	/**
	 * Last map received from the request; it is also the object carried by message 1000.
	 */
	LinkedHashMap<String, ArrayList<BusinessArea>> areaMap;
	private Handler handler = new BAreasHandler(this);
	private ArrayList<String> groupNames = new ArrayList<String>();
	/**
	 * Keyed by group position, so key i holds the areas of groupNames.get(i).
	 */
	SparseArray<ArrayList<BusinessArea>> areaGroups = new SparseArray<ArrayList<BusinessArea>>();

	ArrayList<BusinessArea> subAreas = new ArrayList<BusinessArea>();
	/**
	 * Position of the shown group; the group adapter marks it selected and initViews fills
	 * subAreas from that group.
	 */
	private int groupIndex = 0;
	private int unusedIndex = 0;
	/**
	 * Synthetic first row of the sub list, with code "-1"; it belongs to no group, so
	 * getSelectedAreas never returns it.
	 */
	BusinessArea allAreaItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_bareas);
		showLoading("获取商圈信息");

		selectedCodes = getIntent().getStringExtra("filter_bAreas");
		// The extra is split on commas; an empty string yields a single empty code.
		String[] codes = selectedCodes.split(",");
		allAreaItem = new BusinessArea("", "", "-1", "区域全选");
		filterCodes = new ArrayList<String>();
		for (String c : codes) {
			filterCodes.add(c);
		}
		backButton = (ImageButton) findViewById(R.id.iv_select_bareas_back);
		backButton.setOnClickListener(this);

		requestAreas();
	}

	/**
	 * Must run after fillAreas: with no groups loaded the index check fails and the sub list gets
	 * no rows, not even allAreaItem. The subAdapter created here is also required by
	 * getSelectedAreas.
	 */
	public void initViews() {
		listView = (ListView) this.findViewById(R.id.listView);
		subListView = (ListView) this.findViewById(R.id.listView2);
		areaAdapter = new GroupAdapter(this, groupNames,
				R.drawable.choose_item_selected,
				R.drawable.choose_eara_item_selector);
		areaAdapter.setTextSize(17.0F);
		areaAdapter.setItemHeight(50);
		areaAdapter.setSelectedPosition(groupIndex);
		listView.setAdapter(areaAdapter);
		areaAdapter.setOnItemClickListener(new BAreaItemListener(this));

		if (groupIndex < areaGroups.size()) {
			subAreas.add(allAreaItem);
			subAreas.addAll(areaGroups.get(groupIndex));
		}
		subAdapter = new BAreaAdapter(this, subAreas,
				filterCodes);
		subListView.setAdapter(subAdapter);
		subListView.setFocusable(true);
		subListView.setClickable(true);
		subAdapter.setOnItemClickListener(new BAreaSubListener(this));

	}

	/**
	 * A null map leaves the previous groups in place. Keys are positions 0, 1, 2 in the
	 * LinkedHashMap's iteration order, matching groupNames; groups X then Y give groupNames [X, Y]
	 * and areaGroups {0: X's areas, 1: Y's areas}.
	 */
	public void fillAreas(LinkedHashMap<String, ArrayList<BusinessArea>> areas) {
		if (areas != null) {
			groupNames.clear();
			areaGroups.clear();
			int index = 0;
			for (Map.Entry<String, ArrayList<BusinessArea>> e : areas
					.entrySet()) {
				String groupName = e.getKey();
				ArrayList<BusinessArea> list = e.getValue();

				groupNames.add(groupName);
				areaGroups.put(index, list);
				index++;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_select_bareas_back:
			selectedNames = "";
			selectedCodes = "";
			ArrayList<BusinessArea> list = getSelectedAreas();

			for (BusinessArea b : list) {
				selectedNames += b.getName() + "  |  ";
				selectedCodes += b.getCode() + ",";
			}
			// For areas A and B, "A  |  B  |  " loses 5 chars and becomes "A  |  B". Codes "1,2,"
			// become "1,2".
			if (selectedNames.length() > 0)
				selectedNames = selectedNames.substring(0,
						selectedNames.length() - 5);
			if (selectedCodes.length() > 0)
				selectedCodes = selectedCodes.substring(0,
						selectedCodes.length() - 1);

			// With nothing selected, the name becomes a prompt text while the code string stays
			// empty.
			if (selectedNames.equals(""))
				selectedNames = "选择所在商圈";
			Intent intent = new Intent();
			intent.putExtra("filter_bAreas", selectedNames);
			intent.putExtra("filter_bAreas_code", selectedCodes);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	public interface BAreasListener {

	}

	/**
	 * Walks groups 0 to size-1 and keeps each area whose code is among the sub adapter's selected
	 * codes, in group order and then list order; it relies on subAdapter from initViews.
	 */
	public ArrayList<BusinessArea> getSelectedAreas() {
		ArrayList<BusinessArea> result = new ArrayList<BusinessArea>();

		int groupCount = areaGroups.size();
		for (int i = 0; i < groupCount; i++) {
			ArrayList<BusinessArea> group = areaGroups.get(i);
			if (group != null && group.size() > 0) {
				for (BusinessArea b : group) {
					// 按代码判断该商圈是否被选中
					ArrayList<String> subItems = subAdapter.getSelectedCodes();
					boolean contains = containsCode(subItems, b.getCode());
					if (contains)
						result.add(b);
				}
			}
		}
		return result;
	}

	/**
	 * Linear scan calling equals on each list entry, so a null pCode just returns false, but a
	 * null entry would throw.
	 */
	public boolean containsCode(ArrayList<String> pList, String pCode) {
		for (String s : pList) {
			if (s.equals(pCode))
				return true;
		}
		return false;
	}

	/**
	 * The dialog is created once and shown only if it isn't already visible, so repeated calls
	 * don't stack dialogs.
	 */
	protected void showLoading(String info) {
		if (loadingDialog == null)
			loadingDialog = LoadingDialog.create(this);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	protected void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	private void requestAreas() {
		AreaListRequest request = new AreaListRequest(this);
		RequestExecutor executor = new RequestExecutor();
		AppConfig config = AppConfig.getInstance();
		if (accountHelper == null) {
			accountHelper = new AccountHelper(this);
		}
		City city = accountHelper.getCity();
		String cityCode = AccountHelper.defaultCityCode;
		// Falls back to AccountHelper.defaultCityCode when no city is stored or its code is empty.
		if (city != null && !TextUtils.isEmpty(city.getCode())) {
			cityCode = city.getCode();
		}

		request.setParams(config.areaKey, cityCode);
		executor.execute(request, 1);
	}

	@Override
	public void onAreasLoaded(LinkedHashMap<String, ArrayList<BusinessArea>> infos) {
		this.areaMap = infos;
		Message msg = handler.obtainMessage(1000, areaMap);
		handler.sendMessage(msg);
	}

	@Override
	public void onError(String error) {
		Message msg = handler.obtainMessage(1001, error);
		handler.sendMessage(msg);
	}
}
