/*
 * Implements a single-list course-type picker whose list always starts with two fixed entries,
 * 全部类型 with id -1 and VIP课程 with id -2, followed by the types passed to setData. The attribute
 * constructors build the list at once with only the fixed entries. The context-only constructor
 * instead restores the last type name and id from FilterSettings and waits for setData to build
 * the views. Selected ids live in a list handed to TypeListAdapter, and clicks go to a
 * TypeItemListener given this view.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.a.TypeListAdapter;
import com.quamevo.app.android.mandaring.c.CourseType;
import com.quamevo.app.android.mandaring.c.FilterSettings;

import java.util.ArrayList;

public class ViewMiddle extends LinearLayout implements FilterView {
	
	private ListView typeListView;
	
	private Context context;
	
	ArrayList<CourseType> typeItems;
	
	/**
	 * 类型列表适配器
	 */
	TypeListAdapter typeAdapter;
	
	/**
	 * 外部接口
	 */ 
	MiddleSelectListener selectListener;
	
	/**
	 * 接口里的方法，用于向外传递数据
	 *
	 */ 
	public interface MiddleSelectListener {
		/**
		 * For the two fixed entries, typeId is "-1" or "-2".
		 */
		public void onSelected(String typeName,String typeId);
	}
	
	
	/**
	 * Header text, kept at this default until a saved value replaces it.
	 */
	String selectedTypeName = "全部类型";
	private ArrayList<CourseType> courseTypes = new ArrayList<CourseType>();
    /**
     * Holds at most the one saved type id when the context-only constructor restores it.
     */
    private ArrayList<String> selectedIds = new ArrayList<String>(); 
    String lastType ;
	
	
	public ViewMiddle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public ViewMiddle(Context context, AttributeSet attrs) {
		super(context, attrs);
        initViews(context);
	}

	public ViewMiddle(Context ctx) {
		super(ctx);
        // Restores the previous header text, turning the 选择课程类型 prompt back into 全部类型.
        selectedTypeName = FilterSettings.getInstance().getTypeShowText(); 
        String lastTypId = FilterSettings.getInstance().getTypeId();
        // An empty saved id means nothing was chosen before, so no entry is preselected.
        if (!lastTypId.isEmpty()) {
            selectedIds.clear();
            selectedIds.add(lastTypId);
        }
        
        if(selectedTypeName.equals("选择课程类型")){
            selectedTypeName = "全部类型";
         }         
         
         // Kept so that setData can build the views later with this context.
         baseContext = ctx;
	}  
	public String getShowText() {
		return selectedTypeName;
	}
	@Override
	public void clearSelection() {
	
	}
	@Override
	public void reloadData() {
	}
	
	
	 private Context baseContext;
		
	    /**
	     * Stores the types and then inflates and fills the list, using getContext() when
	     * baseContext was never set.
	     */
	    public void setData(ArrayList<CourseType> types){
	        courseTypes = types;
	        initViews(baseContext != null ? baseContext : getContext());
	    }
	
	private void initViews(Context ctx) {
		this.context = ctx;
		LayoutInflater mInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_type, this, true);
		
		typeListView = (ListView) findViewById(R.id.listView);
		/**
		 * 类型列表，第一项：全部类型
		 */
		CourseType firstType = new CourseType("全部类型","-1","");
		
		/**
		 * 类型列表，第二项：VIP课程
		 */
		CourseType secondType = new CourseType("VIP课程","-2","");
		
		// Rebuilt on each call so that the fixed entries come first, followed by courseTypes in
		// their given order.
		typeItems = new ArrayList<CourseType>();
		
		typeItems.add(firstType);
		typeItems.add(secondType);
		typeItems.addAll(courseTypes); 
		
		typeAdapter  = new TypeListAdapter(ctx, typeItems,selectedIds);
		typeListView.setAdapter(typeAdapter);
		typeAdapter.setOnItemClickListener(new TypeItemListener(this));
	}
	/**
	 * 注册接口
	 * @param listener 接口
	 */
	public void setOnSelectListener(MiddleSelectListener listener) {
		this.selectListener = listener;
	}
}
