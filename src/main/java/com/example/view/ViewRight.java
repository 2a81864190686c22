/*
 * Implements a two-column area picker, with groups on the left and one group's areas on the right;
 * selections are tracked as codes inside the area adapter. setDataSource turns the
 * insertion-ordered map into group names and a sparse array of area lists, with a nearby group
 * built from the distance models at key 0 and the map entries at keys 1 to n. initViews inflates
 * the layout and fills the right list for groupIndex. getSelectedBusinessAreaEntity maps the
 * adapter's selected codes back to model objects.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.a.AreaListAdapter;
import com.quamevo.app.android.mandaring.a.ChoiceListAdapter;
import com.quamevo.app.android.mandaring.model.versionOld.BusinessAreaModel;
import com.quamevo.app.android.mandaring.model.versionOld.FilterConditionModelOld;
import com.quamevo.app.android.mandaring.model.versionOld.FilterDistanceModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class ViewRight extends RelativeLayout implements FilterView {

	/**
	 * 显示文本
	 */
	String selectedText;
	private LinkedHashMap<String, ArrayList<BusinessAreaModel>> areaMap;

	/**
	 * 分组ListView
	 */
	private ListView groupListView;
	private ChoiceListAdapter groupAdapter;

	/**
	 * 商圈ListView
	 */
	private ListView areaListView;
	AreaListAdapter subAreaAdapter;

	/**
	 * Index-aligned with the keys of subAreasByGroup, so position i names group i.
	 */
	ArrayList<String> groupNames = new ArrayList<String>();

	private LinkedList<String> subAreaNames = new LinkedList<String>();

	private SparseArray<LinkedList<String>> subAreaNamesByGroup = new SparseArray<LinkedList<String>>();

	private int groupIndex = 0;
	private int subAreaIndex = 0;

	int pendingIndex = 0;

	/**
	 * This instance is handed to AreaListAdapter, and initViews appends to it, which is why
	 * setAreaData clears it before rebuilding.
	 */
	ArrayList<BusinessAreaModel> subAreas = new ArrayList<BusinessAreaModel>();

	/**
	 * Key 0 is the nearby group, and keys 1 to n follow the map's iteration order.
	 */
	SparseArray<ArrayList<BusinessAreaModel>> subAreasByGroup = new SparseArray<ArrayList<BusinessAreaModel>>();

	/**
	 * 外部接口左右联动
	 */
	RightSelectListener selectListener;
	String lastArea;
    private ArrayList<String> selectedIds = new ArrayList<String>(); 
    private Context baseContext;

    private ArrayList<FilterDistanceModel> districts;
	
	/**
	 * Order matters. districts must be set before setDataSource, because the nearby group is built
	 * from it, and a null districts list throws there. initViews then uses the context kept by the
	 * constructor, after the views and areas of an earlier call are dropped.
	 */
	public void setAreaData(LinkedHashMap<String, ArrayList<BusinessAreaModel>> data, ArrayList<FilterDistanceModel> area){
	    areaMap = data;
        districts = area;
	    setDataSource(data);
	    removeAllViews();
	    subAreas.clear();
	    initViews(baseContext);
	}
	public ViewRight(Context ctx) {
		super(ctx);
		// Restores the last area text, turning the 选择所在商圈 prompt into 智能距离.
		selectedText = FilterConditionModelOld.getInstance().getSelect_bAreas();

	     if(selectedText.equals("选择所在商圈")){
	            selectedText = "智能距离";
	     }
	     
	     baseContext = ctx;
	}

	public ViewRight(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		// This constructor builds the views immediately, before any data exists, so both lists
		// start empty.
		baseContext = ctx;
		initViews(ctx);
	}

	public void initViews(Context ctx) {
		LayoutInflater mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_region, this, true);

		groupListView = (ListView) findViewById(R.id.listView);
		areaListView = (ListView) findViewById(R.id.listView2);

		// 分组列表
		groupAdapter = new ChoiceListAdapter(ctx, groupNames,
				R.drawable.choose_item_selected,
				-1);

		groupAdapter.setTextSize(17.0F);
		groupAdapter.setItemHeight(50);
		groupAdapter.setSelectedPosition(groupIndex);

		groupListView.setAdapter(groupAdapter);

		groupAdapter.setOnItemClickListener(new GroupItemListener(this));

		// Before setDataSource runs, the size is 0 and the right list stays empty.
		if (groupIndex < subAreasByGroup.size()) {
			if (groupIndex != 0) { // 附近分组没有“全部”项
				// The leading all-of-group entry gets code -1 and the name 全部 plus the group name.
				// Because it lives only in subAreas, getSelectedBusinessAreaEntity never returns
				// it.
				subAreas.add(new BusinessAreaModel("","", "-1",
						"全部" + groupNames.get(groupIndex)));
			}
			subAreas.addAll(subAreasByGroup.get(groupIndex));
		}

		subAreaAdapter = new AreaListAdapter(ctx, subAreas,selectedIds);
		areaListView.setAdapter(subAreaAdapter);
		areaListView.setFocusable(true);
		areaListView.setClickable(true);
		subAreaAdapter.setOnItemClickListener(new AreaItemListener(this));
	}

	/**
	 * Joins the BA codes with commas and drops the trailing comma, so codes A, B and C give
	 * "A,B,C", and an empty list gives "".
	 */
	public String joinNames(ArrayList<BusinessAreaModel> businessAreas) {
		String values = "";
		for (BusinessAreaModel bs : businessAreas) {
			values += bs.getBACode() + ",";
		}
		if (values.length() > 0) {
			values = values.substring(0, values.length() - 1);
		}
		return values;
	}

	public void setDataSource(LinkedHashMap<String, ArrayList<BusinessAreaModel>> data) {
		// A null map leaves the previous groups and areas unchanged.
		if (data == null) {
			return;
		}else{
		    groupNames.clear();
		    subAreasByGroup.clear();
		    
		    // 第一组为附近
	          groupNames.add("附近");
	          ArrayList<BusinessAreaModel> nearbyAreas = new ArrayList<BusinessAreaModel>();
	          nearbyAreas = buildNearbyAreas(districts);
	          subAreasByGroup.put(0, nearbyAreas);
	          
	          //BusinessAreas
	          int i = 1;
	          for (Map.Entry<String, ArrayList<BusinessAreaModel>> entry : data.entrySet()) {
	              String key = entry.getKey();
	              ArrayList<BusinessAreaModel> value = entry.getValue();
	              groupNames.add(key);
	              subAreasByGroup.put(i, value);
	              i++;
	          }
		}

	}
	
	/**
	 * Turns each distance model into an area model carrying its name and distance, with codes
	 * counting down from -10; three districts give -10, -11 and -12. These codes are distinct from
	 * each other and from the -1 all-of-group code.
	 */
	public ArrayList<BusinessAreaModel> buildNearbyAreas(ArrayList<FilterDistanceModel> districts){
        ArrayList<BusinessAreaModel> ret = new ArrayList<BusinessAreaModel>();
        BusinessAreaModel tmp;
        
        int ind = -10;
        for(FilterDistanceModel area : districts){
            tmp = new BusinessAreaModel("","", Integer.toString(ind), area.getD_name());
            tmp.setDistance(area.getDistance());
            ret.add(tmp);
            ind--;
        }
        return ret;
    }

	/**
	 * Walks the groups in key order and each area inside them, keeping every area whose code is
	 * among the adapter's selected codes. An area listed in two groups is added once per group.
	 */
	public ArrayList<BusinessAreaModel> getSelectedBusinessAreaEntity() {
		int count = subAreasByGroup.size();
		ArrayList<BusinessAreaModel> entities = new ArrayList<BusinessAreaModel>();
		for (int i = 0; i < count; i++) {
			ArrayList<BusinessAreaModel> businessAreas = subAreasByGroup.get(i);
			if (businessAreas != null && businessAreas.size() > 0) {
				for (BusinessAreaModel ba : businessAreas) {
					if (listContains(subAreaAdapter.getSelectedCodes(), ba.getBACode())) {
						entities.add(ba);
					}
				}
			}
		}

		return entities;
	}

	/**
	 * Performs a linear, exact equals match and returns false for an empty list.
	 */
	public boolean listContains(ArrayList<String> arrayList,
			String targetContains) {
		for (String str : arrayList) {
			if (str.equals(targetContains)) {
				return true;
			}
		}

		return false;
	}

	public String getShowText() {
		return selectedText;
	}

	@Override
	public void clearSelection() {

	}

	@Override
	public void reloadData() {
	}

	/**
	 * 接口里的方法，用于向外传递数据
	 * 
	 */
	public interface RightSelectListener {
		public void onSelected(String showText, String selectedIds,int status);
	}

	/**
	 * 供外部调用的方法，用于注册接口
	 * 
	 * @param listener
	 */
	public void setOnSelectListener(RightSelectListener listener) {
		this.selectListener = listener;
	}

}
