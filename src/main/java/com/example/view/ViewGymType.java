/*
 * Shows a venue-category filter list whose first entry, "全部类别", is followed by the GymTypeModel
 * items supplied through setData. The single-argument constructor only reads the saved type name
 * and code from the FilterConditionModelOld singleton, so the list appears once setData calls
 * init. A click unchecks every item, checks the clicked one and passes its name and code as
 * strings to OnSelectListener.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterGymType;
import com.quamevo.app.android.mandaring.model.versionOld.FilterConditionModelOld;
import com.quamevo.app.android.mandaring.model.versionOld.GymTypeModel;

import java.util.ArrayList;

/**
 * 场馆类别筛选列表
 */
public class ViewGymType extends LinearLayout implements ViewBaseAction  {
	private ListView mListView;
	private AdapterGymType adapter;
	private ArrayList<GymTypeModel> items;

	private String type = "类别";
	private Context mContext;
	private OnSelectListener mOnSelectListener;
	private String type_code;
	private ArrayList<GymTypeModel> courseTypeList = new ArrayList<GymTypeModel>();
	//从本地获取的筛选条件
	private ArrayList<String> course_codes = new ArrayList<String>();

	private Context context;
	public ViewGymType(Context context){
		super(context);
		
		//获取下本地的code和name
		type = FilterConditionModelOld.getInstance().getSelect_course_type();
		//获取下我的场馆的筛选条件——courseCode
		String tpc = FilterConditionModelOld.getInstance().getSelect_course_type_code();
		// A non-empty saved code becomes the single preselected code handed to the adapter.
		if(!tpc.isEmpty()){
			course_codes.clear();
			course_codes.add(tpc);
		}
		if(type.equals("选择场馆类型"))
			type = "类别";
		this.context = context;
	}
	public ViewGymType(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	public ViewGymType(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}
	
	/** 获取显示在外面的typename 提供接口**/
	public String getShowText(){
		return type;
	}
	
	public void setData(ArrayList<GymTypeModel>courseTypeList){
		this.courseTypeList = courseTypeList;
		init(getContext());
	}
	
	@Override
	public void hide() {
	}
	@Override
	public void show() {
	}
	
	private void init(Context context){
		mContext = context;
		LayoutInflater factory = LayoutInflater.from(context);
		// Inflating only when mListView is still null keeps repeated setData calls from stacking
		// layouts.
		if(mListView == null)
			factory.inflate(R.layout.view_type, this, true);
		mListView = (ListView) findViewById(R.id.listView);
		// The "all" entry carries code -1, so choosing it sends type_code "-1".
		GymTypeModel all = new GymTypeModel("全部类别",-1 ,"");
		items = new ArrayList<GymTypeModel>();
		items.add(all);
		// The caller's model objects are added as-is, so checking an item on click also changes
		// the objects in the caller's list.
		items.addAll(courseTypeList);
		adapter = new AdapterGymType(context,items, course_codes);
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new AdapterGymType.OnItemClickListener(){
			@Override
			public void onItemClick(View view, int position) {
				// Nothing happens on click until a listener is registered.
				if(mOnSelectListener != null){
					adapter.unselectedAll();
					items.get(position).setChecked(true);
					type = items.get(position).getTypeName();
					// Concatenating with "" turns the code into a String whatever type getTypeCode
					// returns.
					type_code = items.get(position).getTypeCode() + "";
					adapter.notifyDataSetChanged();
					mOnSelectListener.getValue(type, type_code);
				}
			}
			
		});
	}
	
	public interface OnSelectListener {
		public void getValue(String type, String type_code);
	}
	
	public void setOnSelectListener(OnSelectListener onSelectListener){
		mOnSelectListener = onSelectListener;
	}
}
