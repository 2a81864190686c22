/*
 * Shows a package-level filter list whose first entry, "全部等级", is followed by one entry per
 * SelectTypeCodeModel given to setData. The single-argument constructor only loads the saved type
 * name and code from the FilterConditionModelOld singleton and inflates nothing, so the list
 * appears once setData calls init. The attribute constructors call init at once, with an empty
 * types list. A click marks the item checked and passes its name and package code to
 * OnSelectListener.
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
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;

import java.util.ArrayList;

/**
 * 套餐等级筛选列表
 */
public class ViewGymPackageType extends LinearLayout implements ViewBaseAction  {
	private ListView mListView;
	private AdapterGymType adapter;
	private ArrayList<GymTypeModel> items;

	//type是用于显示的字段，packageType就是套餐ID,用来传参用
	private String type = "全部等级";
	/**
	 * The code sent to the listener, taken from the clicked item's getPackageType().
	 */
	private String packageType;
	private Context mContext;
	private OnSelectListener mOnSelectListener;
	private String type_code;
	private ArrayList<SelectTypeCodeModel> types = new ArrayList<SelectTypeCodeModel>();
	//从本地获取的筛选条件
	private ArrayList<String> course_codes = new ArrayList<String>();

	private Context context;
	public ViewGymPackageType(Context context){
		super(context);
		
		//获取下本地的code和name
		type = FilterConditionModelOld.getInstance().getSelect_course_type();
		//获取下我的场馆的筛选条件——courseCode
		String tpc = FilterConditionModelOld.getInstance().getSelect_course_type_code();
		// A non-empty saved code becomes the only preselected code handed to the adapter.
		if(!tpc.isEmpty()){
			course_codes.clear();
			course_codes.add(tpc);
		}
		// The placeholder label is replaced by the "all levels" label for display.
		if(type.equals("选择场馆类型"))
			type = "全部等级";
		this.context = context;
	}
	public ViewGymPackageType(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	public ViewGymPackageType(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}
	
	/** 获取显示在外面的typename 提供接口**/
	public String getShowText(){
		return type;
	}
	
	/**
	 * 提供给activity 传递类别信息和code信息的接口
	 * @param types
	 */
	public void setData(ArrayList<SelectTypeCodeModel>types){
		this.types = types;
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
		// The layout is inflated only on the first init, so repeated setData calls rebuild the
		// items and adapter without adding duplicate views.
		if(mListView == null)
			factory.inflate(R.layout.view_type, this, true);
		mListView = (ListView) findViewById(R.id.listView);
		ArrayList<GymTypeModel> packTypes = new ArrayList<GymTypeModel>();
		//添加全部的类别那项
		packTypes.add(new GymTypeModel("全部等级", -100, "0"));
		//将类别和code添加到对象中
		for(SelectTypeCodeModel pack : types){
			// Each type code must parse as an integer, or parseInt throws NumberFormatException;
			// the second value is the code minus 100, so code "3" gives -97, matching the -100
			// used with code "0" for the "all" entry.
			packTypes.add(new GymTypeModel(pack.getTypeName(), Integer.parseInt(pack.getTypeCode())-100, pack.getTypeCode()));
		}
		
		items = new ArrayList<GymTypeModel>();
		items.addAll(packTypes);
		adapter = new AdapterGymType(context, items, course_codes);
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new AdapterGymType.OnItemClickListener(){
			@Override//点击后的处理
			public void onItemClick(View view, int position) {
				// With no listener set, a click changes nothing, not even the checked state.
				if(mOnSelectListener != null){
					adapter.unselectedAll();
					items.get(position).setChecked(true);
					type = items.get(position).getTypeName();
					packageType = items.get(position).getPackageType();
					adapter.notifyDataSetChanged();
					mOnSelectListener.getValue(type, packageType);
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
