/*
 * Lets the user pick business areas of the current city, grouped by district, and hands the picks
 * back to the calling screen. onCreate splits the incoming comma-separated extra, shows a loading
 * dialog and sends one network request. getAreasSuccess keeps only the current city's districts
 * and posts a message to the handler. The handler then fills the district and area lists, hides
 * the dialog and builds both list views. The left list shows district names, and the right list
 * shows the clicked district's areas under an extra select-all row. Confirm gathers the selected
 * areas across every district and returns their names and codes.
 */
package com.quamevo.app.android.mandaring.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.a.ChoiceListAdapter;
import com.quamevo.app.android.mandaring.a.AreaListAdapter;
import com.quamevo.app.android.mandaring.model.versionOld.AreaMapModel;
import com.quamevo.app.android.mandaring.model.versionOld.BusinessAreaModel;
import com.quamevo.app.android.mandaring.model.versionOld.CityDistrictAreaMapModel;
import com.quamevo.app.android.mandaring.model.versionOld.CityInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.DistrictAreaMapModel;
import com.quamevo.app.android.mandaring.protocols.version3.city.ProtocolGetAreas;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 地区选择
 */
public class ActivitySelectBAreas extends BaseActivity implements View.OnClickListener, ProtocolGetAreas.ProtocolGetAreasDelegate{

	/**
	 * Position of the district shown when the views are first built; the first district by
	 * default.
	 */
	private int selectedPosition=0;
	/**
	 * Maps each district name to its areas, in the order the districts arrived; written by
	 * getAreasSuccess and read by the handler.
	 */
	private LinkedHashMap<String,ArrayList<BusinessAreaModel>> areaMap;
	
	/**
	 * areaNames and areaItemsByIndex run in parallel: the district at position i of areaNames
	 * keeps its areas under key i, so a click position in the left list is also the lookup key.
	 */
	private ArrayList<String> areaNames=new ArrayList<String>();
	/**
	 * Rows of the right-hand list: the select-all model followed by one district's areas. The same
	 * list object is refilled when another district is clicked.
	 */
	private ArrayList<BusinessAreaModel> subAreaItems=new ArrayList<BusinessAreaModel>();
	private SparseArray<ArrayList<BusinessAreaModel>> areaItemsByIndex=new SparseArray<ArrayList<BusinessAreaModel>>();
	
	private ListView areaListView, subAreaListView;
	private ChoiceListAdapter areaAdapter;
	private AreaListAdapter subAreaAdapter;
	private BackAreaView backView;
	private CustomProgressDialog loadingDialog;
	private Button confirmButton;
	private int pendingCount=0;
	private SelectionListener listener;
	
	/**
	 * Built with code "-1". It heads every right-hand list but is never stored in
	 * areaItemsByIndex, so getSelectedItems never returns it.
	 */
	private BusinessAreaModel allAreasItem;
	/**
	 * Pieces of the incoming "filter_bAreas" extra, handed to the area adapter as its starting
	 * selection.
	 */
	private ArrayList<String> filterNames;
	
	private SharePreferenceTools locator;
	/**
	 * City whose districts are kept from the response; set in loadAreas before the request goes
	 * out.
	 */
	private String cityCode;
	private String selectedNames,selectedCodes;
	private WeakRefHandler handler=new WeakRefHandler(this){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){				
				case 1000:
					// Order matters here: showAreas must fill areaNames and areaItemsByIndex
					// before setupViews builds the adapters from them. It reads the areaMap field,
					// which holds the same map sent in msg.obj.
					showAreas(areaMap);	
					hideLoading();
					setupViews();
					break;
				case 1001:
					// On failure only the dialog is closed; the lists are never built and no text
					// is shown.
					hideLoading();
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_bareas);
		showLoading("获取商圈信息");
        selectedCodes=getIntent().getStringExtra("filter_bAreas");
        // split is called on the extra directly, so callers must always pass "filter_bAreas"; for
        // example, "a,b" yields the entries a and b.
        String[] temps=selectedCodes.split(",");
        allAreasItem=new BusinessAreaModel("", "", "-1","区域全选");
        filterNames=new ArrayList<String>();
        for(String name:temps){
        	filterNames.add(name);
        }
		backView=(BackAreaView)findViewById(R.id.back_Image_View);
		backView.setActivity(this);	
		loadAreas();
	}

	public void setupViews(){
		confirmButton=(Button)findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(this);
		
        areaListView=(ListView)this.findViewById(R.id.listView);
        subAreaListView=(ListView)this.findViewById(R.id.listView2);
        
		areaAdapter = new ChoiceListAdapter(this,
				areaNames, R.drawable.choose_item_selected,R.drawable.choose_eara_item_selector);
		
		areaAdapter.setTextSize(17.0f);
		areaAdapter.setItemHeight(50);
		areaAdapter.setSelectedPosition(selectedPosition);
		areaListView.setAdapter(areaAdapter);
		
		areaAdapter.setOnItemClickListener(new ChoiceListAdapter.ItemClickListener(){
			@Override
			public void onItemClick(View view, int position) {
				// Positions with no stored district are ignored. Otherwise the clicked district's
				// areas replace the right list, below the select-all row.
				if(position<areaItemsByIndex.size()){
					subAreaItems.clear();
					subAreaItems.add(allAreasItem);
					subAreaItems.addAll(areaItemsByIndex.get(position));
					subAreaAdapter.notifyDataSetChanged();					
				}
			}
			
		});
   
		// When there are no districts, as with an empty response, this is skipped and the right
		// list starts empty.
		if(selectedPosition<areaItemsByIndex.size()){
			subAreaItems.add(allAreasItem);			
			subAreaItems.addAll(areaItemsByIndex.get(selectedPosition));
		}
		subAreaAdapter = new AreaListAdapter(this,subAreaItems,this.filterNames);
		
		subAreaListView.setAdapter(subAreaAdapter);
		subAreaListView.setFocusable(true);
		subAreaListView.setClickable(true);
		subAreaAdapter.setOnItemClickListener(new AreaListAdapter.ItemClickListener(){
			@Override
			public void onItemClick(View view, int position) {
				if(listener!=null){
					subAreaItems.get(position).setIsSelected(!subAreaItems.get(position).isIsSelected());
					subAreaAdapter.notifyDataSetChanged();
				}
			}
		});			
	}
	
	/**
	 * Rebuilds the parallel name and index structures from the map; a null map leaves them as they
	 * were. For {East:[a,b], West:[c]}, areaNames becomes [East, West], and keys 0 and 1 hold
	 * [a,b] and [c].
	 */
	public void showAreas(LinkedHashMap<String,ArrayList<BusinessAreaModel>> areas){		
		if(areas!=null){
			areaNames.clear();
			areaItemsByIndex.clear();
			
			int i=0;
			for(Map.Entry<String, ArrayList<BusinessAreaModel>> kvp:areas.entrySet()){
				String aname=kvp.getKey();
				ArrayList<BusinessAreaModel> list=kvp.getValue();				
				areaNames.add(aname);
				areaItemsByIndex.put(i, list);
				i++;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.confirm_button:
			ArrayList<BusinessAreaModel> areaList=getSelectedItems();
			selectedNames="";
			selectedCodes="";
			for(BusinessAreaModel item:areaList){
				// Each name adds a five-character separator (space, space, bar, space, space),
				// which the substring below cuts off the end. Names A and B give "A  |  B  |  "
				// and then "A  |  B"; codes 1 and 2 give "1,2," and then "1,2".
				selectedNames+=item.getBAName()+"  |  ";
				selectedCodes+=item.getBACode()+",";
			}
			if(selectedNames.length()>0)
				selectedNames=selectedNames.substring(0, selectedNames.length()-5);
			if(selectedCodes.length()>0)
				selectedCodes=selectedCodes.substring(0,selectedCodes.length()-1);
			// With nothing selected, the name extra carries a prompt text and the code extra is
			// empty.
			if(selectedNames.equals(""))
				selectedNames="选择所在商圈";
			Intent i=new Intent();
			i.putExtra("filter_bAreas", selectedNames);
			i.putExtra("filter_bAreas_code", selectedCodes);
			setResult(Activity.RESULT_OK, i);
			finish();
			break;
		}
	}		
	
	public interface SelectionListener{
	}
	

	/**
	 * Walks every district, not only the one on screen, and keeps each area whose code is among
	 * the adapter's selected codes. containsArea drops repeats by code, so an area listed under
	 * two districts is returned once, at its first district's place.
	 */
	public ArrayList<BusinessAreaModel> getSelectedItems(){
		ArrayList<BusinessAreaModel> list=new ArrayList<BusinessAreaModel>();
		int count=areaItemsByIndex.size();
		for(int j=0;j<count;j++){		
			ArrayList<BusinessAreaModel> items=areaItemsByIndex.get(j);
			if(items!=null && items.size()>0){
				for(BusinessAreaModel item:items){
					if(this.containsName(subAreaAdapter.getSelectedCodes(), item.getBACode()) &&!containsArea(list, item)){
						list.add(item);
					}	
				}
			}
		}
		return list;
	}
	
	/**
	 * Compares area codes only, so two models with equal codes count as one.
	 */
	public boolean containsArea(ArrayList<BusinessAreaModel> list, BusinessAreaModel item){
		for(BusinessAreaModel temp:list){
			if(temp.getBACode().equals(item.getBACode())){
				return true;
			}
		}
		return false;		
	}
	
	/**
	 * Linear equality search; the list must not be null.
	 */
	public boolean containsName(ArrayList<String> list, String name){
		for(String temp:list){
			if(temp.equals(name)){
				return true;
			}
		}
		return false;		
	}
	
	
	/**
	 * Creates the dialog on first use and reuses it after that; calling while it is already
	 * showing does nothing.
	 */
	protected void showLoading(String txt){
		if(loadingDialog==null)
			loadingDialog=CustomProgressDialog.createDialog(this);
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}
	
	protected void hideLoading(){
		if(loadingDialog!=null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
    private void loadAreas(){
    	ProtocolGetAreas task=new ProtocolGetAreas().setDelegate(this);
    	Network executor=new Network();
    	
    	if (locator == null) {
			locator = new SharePreferenceTools(this);
		}
    	CityInfoModel loc=locator.getCityConfig();
    	String defaultCity=SharePreferenceTools.DEFAULT_CITY_CODE;
    	// A missing saved config or an empty city code falls back to the default city constant.
    	if(loc!=null && !TextUtils.isEmpty(loc.getCity_code())) defaultCity=loc.getCity_code();
    	cityCode=defaultCity;
    	// The request carries no city; getAreasSuccess picks the matching city out of the returned
    	// list.
    	task.setData();
    	executor.send(task, 0);
    }

	@Override
	public void getAreasSuccess(ArrayList<CityDistrictAreaMapModel> city) {
		// 从全部城市里取出本城市的 区域 → 商圈 表
		LinkedHashMap<String,ArrayList<BusinessAreaModel>> areaMap=new LinkedHashMap<String,ArrayList<BusinessAreaModel>>();
		// A null list is treated as empty, which still posts message 1000 and builds empty views.
		// Only entries whose city code equals cityCode contribute, and each area becomes a model
		// carrying its district's id and name.
		for(CityDistrictAreaMapModel c:city!=null?city:new ArrayList<CityDistrictAreaMapModel>()){
			if(c.getCityCode().equals(cityCode)){
				for(DistrictAreaMapModel d:c.getDistricts()){
					ArrayList<BusinessAreaModel> list=new ArrayList<BusinessAreaModel>();
					for(AreaMapModel a:d.getAreas()) list.add(new BusinessAreaModel(d.getDistricId(), d.getDistricName(), a.getBaCode(), a.getBaName()));
					// Keyed by district name, so a later district with the same name replaces the
					// earlier list but keeps the earlier position.
					areaMap.put(d.getDistricName(), list);
				}
			}
		}
		this.areaMap=areaMap;
        // The view work is handed to the handler rather than done inside this callback.
        Message msg=handler.obtainMessage(1000, areaMap);
        handler.sendMessage(msg);
	}

	@Override
	public void getAreasFailed(String message) {
        // The failure text travels with the message, but the handler does not read it.
        Message msg=handler.obtainMessage(1001,message);
        handler.sendMessage(msg);
	}
}
