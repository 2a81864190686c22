/*
 * Lets the user pick course-search filters (a half-hour time window, a distance radius, a business
 * area, a course type and a show type) and saves them to the shared FilterPrefs instance on
 * confirm. onCreate reads the start and end times from the launching intent, then builds the range
 * bar, wires the buttons, adds the five distance cells and labels the show-type button, and later
 * steps rely on views found in earlier ones. Course type and area are picked in child activities
 * started for result and folded back in onActivityResult. Distance and area exclude each other:
 * picking one clears the other. Cancel finishes without writing anything to FilterPrefs.
 */
package com.quamevo.app.android.mandaring.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.PurposeGridAdapter;
import com.quamevo.app.android.mandaring.data.PurposeItem;
import com.quamevo.app.android.mandaring.data.FilterPrefs;
import com.quamevo.app.android.mandaring.data.UserInfo;
import com.quamevo.app.android.mandaring.views.RangeSeekBar;

import java.util.ArrayList;
import java.util.Calendar;

public class ActivityFilterNew_unused extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	private Button cancelButton;			//取消（完成）按钮
	private Button clearButton;				//清空按钮
	private Button confirmButton;			//确认（完成）按钮
	private Button btn_distance;			//距离
	private Button btn_courseType;			//课程类型
	private Button btn_area;				//所在商圈
	private Button btn_show_type;			//显示类型
	
	private GridView exercise_purpose;
	private PurposeGridAdapter courseTypeAdapter;
	private ArrayList<PurposeItem> courseTypes;
	
	

	/**
	 * Shared filter store, read at startup for distance and show type and written by the confirm
	 * button.
	 */
	private FilterPrefs filter;
	/**
	 * Rebuilt from startTime and endTime each time setupTimeRange runs; the clear button removes
	 * the old bar from layout before building a new one.
	 */
	private RangeSeekBar<Integer> timeRangeBar;
	private ViewGroup layout;

	//全局内容
	private String get_courseType_code;
	/**
	 * Area code from the area picker, emptied whenever a distance cell is picked or unpicked,
	 * since a radius replaces the area.
	 */
	private String get_area_code;
	/**
	 * Defaults match the bar's 08:00–23:00 span, but onCreate overwrites both with intent extras.
	 */
	private String startTime = "08:00";
	private String endTime = "23:00";
	
	/**
	 * Chosen radius in metres (cell id in km times 1000, e.g. 5 km gives 5000); 0 means no
	 * distance filter.
	 */
	private int selected_distance;


	private int weekdayOrder;
	/**
	 * Holds the five distance cells; each cell's view id is its radius in km.
	 */
	private LinearLayout select_distance_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_new);
		
		// Both extras are expected in "HH:MM" form, since setupTimeRange parses them right away.
		Intent intent=getIntent();
		startTime=intent.getStringExtra("startTime");
		endTime=intent.getStringExtra("endTime");
		
		filter=FilterPrefs.getInstance();
		setupTimeRange();
		
		// setupViews must run before setupDistanceOptions and updateShowTypeText, because they use
		// select_distance_layout, btn_area and btn_show_type, which are found there.
		setupViews();
		
		setupDistanceOptions();
		updateShowTypeText();
	}
	
	public void setupTimeRange(){
		
		
		final TextView beginText=(TextView)findViewById(R.id.startTime);
		final TextView endText=(TextView)findViewById(R.id.endTime);
		beginText.setText("上午 "+startTime);
		endText.setText("下午 "+endTime);
		
		// Maps each time to a 0–1 position within the 15-hour window 08:00–23:00, e.g. "09:30"
		// gives (570−480)/900 = 0.1 and an end of "21:00" gives 1 − (1380−1260)/900 ≈ 0.867.
		double startTimeFraction=(timeToMinutes(startTime)-8*60.0)/(15*60.0);
		double endTimeFraction=1.0-((23*60.0-timeToMinutes(endTime))/(15*60.0));
		
		// Values 16 to 46 count half hours from midnight, matching the listener's conversion: 16
		// is 08:00 and 46 is 23:00.
		timeRangeBar=new RangeSeekBar<Integer>(16,46,this,startTimeFraction,endTimeFraction);
		timeRangeBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue,Integer maxValue) {
				// Each value is split into hour = value/2 and half = value%2, e.g. 19 gives "09"
				// and "30", so 09:30.
				Log.i("rangeseekbar", "User selected new range values: MIN=" + minValue + ", MAX=" + maxValue);
				// 每一格代表半小时
				startTime=padTwoDigits((int)(minValue/2))+":"+minuteText(minValue%2);
				endTime=padTwoDigits((int)(maxValue/2))+":"+minuteText(maxValue%2);
				beginText.setText("上午 "+startTime);
				endText.setText("下午 "+endTime);
			}
		});
		// The bar is created in code and appended to this container rather than declared in the
		// layout.
		layout=(ViewGroup)findViewById(R.id.layout);
		layout.addView(timeRangeBar);	
	}
	

	 private void setupDistanceOptions() {
	        Calendar calendar = Calendar.getInstance();
	        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
	        weekdayOrder = calendar.get(Calendar.DAY_OF_WEEK) - 1;

	        // Builds one cell per radius option; the switch gives cells 0 to 4 the labels and view
	        // ids 1, 2, 5, 10 and 20 km.
	        for (int day = 0; day < 5; ++day) {

	        	
	        	//获取局部布局为View 对象，需要先填充该布局，添加到该布局到后跪能得到该此布局的所有控件
	        	View view = getLayoutInflater().inflate(R.layout.item_distance, null);	
	        	// Weight 1 shares the row's width equally among the five cells.
	        	LinearLayout.LayoutParams p  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	            p.weight=1;
	            view.setLayoutParams(p);

	            
	            TextView dis = (TextView) view.findViewById(R.id.tv_distance);
	            TextView bg = (TextView) view.findViewById(R.id.tv_bg);
	            

	            String weekdayName = "";
	            switch (day) {
	                case 0:
	                    weekdayName = "1公里";
	                    view.setId(1); // distance in km
	                    break;
	                case 1:
	                    weekdayName = "2公里";
	                    view.setId(2);
	                    break;
	                case 2:
	                    weekdayName = "5公里";
	                    view.setId(5);
	                    break;
	                case 3:
	                    weekdayName = "10公里";
	                    view.setId(10);
	                    break;
	                case 4:
	                    weekdayName = "20公里";
	                    view.setId(20);
	                    break;
	                default:
	                    break;
	            }
	           dis.setText(weekdayName);
	            
	         
	            
	            
	            // A click walks every cell: the clicked one toggles and all others are drawn
	            // unselected, so at most one stays highlighted.
	            view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						 for (int k = 0; k < select_distance_layout.getChildCount(); ++k) {
			                    View otherView = select_distance_layout.getChildAt(k);
			                    if (otherView.getId() == v.getId()) {
			                        // If the same view has been checked now, uncheck it
			                        if (selected_distance == v.getId() * 1000) {
			                            selected_distance = 0;
			                            btn_area.setText("选择所在商圈");
			                            get_area_code="";
			                            otherView.findViewById(R.id.tv_bg).setBackgroundResource(R.drawable.unselect_distance);
			                            TextView tv_bg= (TextView) otherView.findViewById(R.id.tv_distance);
									    tv_bg.setTextColor(Color.rgb(68, 68, 68));//设置字体颜色样式
			                        }
			                        // Else make the new view checked
			                        else {
			                        	// Choosing a radius replaces any area choice: the button
			                        	// shows the radius and the area code is emptied.
			                        	btn_area.setText("距您当前距离"+v.getId()+"公里");
			                        	get_area_code="";
			                            selected_distance = v.getId() * 1000;
			                            otherView.findViewById(R.id.tv_bg).setBackgroundResource(R.drawable.select_distance);
			                            TextView tv_bg= (TextView) otherView.findViewById(R.id.tv_distance);
									    tv_bg.setTextColor(Color.rgb(255, 255, 255));//设置字体颜色样式
			           				    
			                        }
			                    }
			                    // Uncheck all the others
			                    else {
			                    	otherView.findViewById(R.id.tv_bg).setBackgroundResource(R.drawable.unselect_distance);
			                    	TextView tv_bg= (TextView) otherView.findViewById(R.id.tv_distance);
								    tv_bg.setTextColor(Color.rgb(68, 68, 68));//设置字体颜色样式
								    
			                    }
			                }
						
					}
				});
	            
	            
	            
	            select_distance_layout.addView(view);
	        }

	        // Restores a saved radius, e.g. 10000 metres highlights the cell with id 10.
	        if (filter.getDistance()!=0) {
	            selected_distance = filter.getDistance();
	            highlightDistance(filter.getDistance()/ 1000);
	        }
	 }

	 /**
	  * Highlights the cell whose id equals the given km value and unselects the rest; 0 matches no
	  * cell, so highlightDistance(0) clears them all.
	  */
	 public void highlightDistance(int day) {
	        for (int k = 0; k < select_distance_layout.getChildCount(); ++k) {
	            View view = select_distance_layout.getChildAt(k);
	            if (view.getId() == day) {
                    view.findViewById(R.id.tv_bg).setBackgroundResource(R.drawable.select_distance);
                    TextView tv_bg= (TextView) view.findViewById(R.id.tv_distance);
				    tv_bg.setTextColor(Color.rgb(255, 255, 255));//设置字体颜色样式
	            } else {
                     view.findViewById(R.id.tv_bg).setBackgroundResource(R.drawable.unselect_distance);
                     TextView tv_bg= (TextView) view.findViewById(R.id.tv_distance);
				     tv_bg.setTextColor(Color.rgb(68, 68, 68));//设置字体颜色样式
	            }
	        }
	 }
	
	/**
	 * Converts "HH:MM" to minutes since midnight, e.g. "08:00" gives 480; a string without a colon
	 * makes hourMin[1] throw.
	 */
	public double timeToMinutes(String time){
		String[] hourMin=time.split(":");
		double hour=Double.parseDouble(hourMin[0]);
		double minute=Double.parseDouble(hourMin[1]);
		double allMinutes = 60 * hour;
		double minutes = allMinutes + minute;
		return minutes;
	}
	
	
	
	/**
	 * Any non-zero value reads as "30", which suits the caller's value%2 of 1 for half past.
	 */
	public String minuteText(int minutes){
		if(minutes==0){
			return "00";
		}else{
			return "30";
		}
	}
	
	/**
	 * Zero-pads single digits, e.g. 8 gives "08" and 23 stays "23".
	 */
	public String padTwoDigits(int num){
		String output="";
		if(num<10){
			output+="0"+num;
		}else{
			output+=num;
		}
		return output;
	}
	

	
	public void setupViews(){
		
		//课程类型提示按钮
		courseTypes=buildCourseTypes(0);
		exercise_purpose=(GridView)findViewById(R.id.exercise_purpose);
		courseTypeAdapter=new PurposeGridAdapter(ActivityFilterNew_unused.this, courseTypes);
		exercise_purpose.setAdapter(courseTypeAdapter);
		exercise_purpose.setSelector(R.drawable.listview_itemclick);
		exercise_purpose.setOnItemClickListener(ActivityFilterNew_unused.this);
		

		
		//取消
		cancelButton=(Button)findViewById(R.id.filter_cancel_button);
		cancelButton.setOnClickListener(ActivityFilterNew_unused.this);
		
		//距离
		btn_distance=(Button)findViewById(R.id.btn_distance);
		btn_distance.setOnClickListener(ActivityFilterNew_unused.this);
		
		//清空
		clearButton=(Button)findViewById(R.id.filter_clear_button);
		clearButton.setOnClickListener(ActivityFilterNew_unused.this);
		
		//显示距离的选项
		select_distance_layout =(LinearLayout)findViewById(R.id.select_distance);
		// The distance row is forced visible only when a radius is already saved; otherwise it
		// keeps its layout visibility until btn_distance toggles it.
		if(filter.getDistance()!=0){
			select_distance_layout.setVisibility(View.VISIBLE);
		}
		
		//显示类型
		btn_show_type=(Button)findViewById(R.id.select_show_type);
		btn_show_type.setOnClickListener(ActivityFilterNew_unused.this);
		
		//课程类型
		btn_courseType=(Button)findViewById(R.id.select_course_type);
		btn_courseType.setOnClickListener(ActivityFilterNew_unused.this);
		
		//所在商圈
		btn_area=(Button)findViewById(R.id.select_bAreas);
		btn_area.setOnClickListener(ActivityFilterNew_unused.this);
		
		//课程类型(获取初始值)
		btn_courseType.setText(getIntent().getStringExtra("filter_course_type"));
		btn_area.setText(getIntent().getStringExtra("filter_bAreas"));
		
		//课程类型（获取初始代码）
		get_courseType_code=getIntent().getStringExtra("intent_course_type");
		get_area_code=getIntent().getStringExtra("intent_ba_list");
		

		
		//确定
		confirmButton=(Button)findViewById(R.id.filter_confirm_button);
		// Writes all pending choices to FilterPrefs and returns RESULT_OK with an empty intent, so
		// the caller gets the values through FilterPrefs, not extras.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//保存当前的所有操作内容到缓存中，返回上一层界面
				filter = FilterPrefs.getInstance();
				//课程类型代码
				filter.setCourseTypeCode(get_courseType_code);
				//区域代码
				filter.setAreaCode(get_area_code);
				//课程类型
				filter.setCourseTypeText(btn_courseType.getText().toString().trim());
				//所在商圈
				filter.setAreaText(btn_area.getText().toString().trim());
				//开始和结束时间
				filter.setStartTime(startTime);
				filter.setEndTime(endTime);
				//当前的位置距离依据（默认是0）
				filter.setDistance(selected_distance);
				
				Intent intent = new Intent();
				ActivityFilterNew_unused.this.setResult(RESULT_OK, intent);
				ActivityFilterNew_unused.this.finish();
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
	    //取消按钮
		case R.id.filter_cancel_button:
			this.finish();
			break;
		//清空按钮（设置默认值）
		case R.id.filter_clear_button:
			//设置各项选择内容到默认
			btn_courseType.setText("选择课程类型");
			btn_area.setText("选择所在商圈");
			get_courseType_code="";
			get_area_code="";
			
			// The times are reset before setupTimeRange runs, because it builds the new bar from
			// these fields.
			startTime = "08:00";
			endTime = "23:00";
			selected_distance=0;
			highlightDistance(0);
			
			select_distance_layout.setVisibility(View.GONE);
			btn_show_type.setText("全部类型");
			// Unlike the other resets, show type and UserInfo are changed right away rather than
			// on confirm, so cancelling afterwards does not undo them.
			filter.setShowType("");
			layout.removeView(timeRangeBar);
			setupTimeRange();
			UserInfo.getInstance().reset();
			break;
		//课程类型
		case R.id.select_course_type:
			Intent i_courseType=new Intent(ActivityFilterNew_unused.this,ActivitySelectCourseType.class);
			i_courseType.putExtra("filter_course_type", get_courseType_code);
			// Request codes 100, 200 and 300 pick the branch in onActivityResult.
			startActivityForResult(i_courseType, 100);
			break;
		//距离什么的
		case R.id.btn_distance:

			// Toggles the distance row between GONE and VISIBLE; an INVISIBLE row is left as it
			// is.
			if(select_distance_layout.getVisibility()==View.GONE){
				select_distance_layout.setVisibility(View.VISIBLE);
			}
			else if(select_distance_layout.getVisibility()==View.VISIBLE){
				select_distance_layout.setVisibility(View.GONE);
			}
			break;
		//所在商圈
		case R.id.select_bAreas:
			Intent i_Area=new Intent(ActivityFilterNew_unused.this,ActivitySelectBAreas.class);
			//获取上次保存的选项内容进行反显
			i_Area.putExtra("filter_bAreas", get_area_code);
			startActivityForResult(i_Area, 200);
			break;
		//显示类型
		case R.id.select_show_type:
			Intent i_show_type=new Intent(ActivityFilterNew_unused.this,ActivitySelectShowType.class);
			startActivityForResult(i_show_type, 300);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
         switch(requestCode){
             case 100:
            	 // A null data intent leaves the current course type label and code untouched.
            	 if(data!=null){
            		 
            	     //保存当前课程类型选择的内容
            	    btn_courseType.setText(data.getStringExtra("filter_course_type"));
            	    get_courseType_code=data.getStringExtra("filter_course_type_code");
                	System.out.println("course_code::::"+get_courseType_code);
            	 }
                 break;
             case 200:
            	 if(data!=null){
            		//保存当前所在商圈选择的内容
            	    btn_area.setText(data.getStringExtra("filter_bAreas"));
            	    get_area_code=data.getStringExtra("filter_bAreas_code");
            	    // An area choice replaces the distance filter, mirroring how the distance
            	    // cells clear the area code.
            	    selected_distance=0;
            	    highlightDistance(0);
                	System.out.println("area_code:::"+get_area_code);
            	 }
                 break;
             case 300:
                     // Show type is re-read from FilterPrefs rather than from the returned intent,
                     // so this branch runs even when data is null.
                     updateShowTypeText();
                     break;
         }
	}
	
	private void updateShowTypeText(){
		// Only "", "1" and "0" change the label; any other value leaves the previous text.
		if(filter.getShowType().equals("")){
			btn_show_type.setText("全部类型");
		}
		if(filter.getShowType().equals("1")){
			btn_show_type.setText("仅显示VIP课程");
		}
		if(filter.getShowType().equals("0")){
			btn_show_type.setText("仅显示精品课程");
		}
	}
	
	/**
	 * Returns twelve goal items for 0 or 1, differing only in the last label, and an empty list
	 * for any other value; setupViews passes 0.
	 */
	public ArrayList<PurposeItem> buildCourseTypes(int sex){
		
		ArrayList<PurposeItem> items=new ArrayList<PurposeItem>();
		//sex：0 女  ；  1：男
		if(sex==0){
			items.add(new PurposeItem("减肥", false));
			items.add(new PurposeItem("增肌", false));
			items.add(new PurposeItem("塑形", false));
			items.add(new PurposeItem("肩颈调理", false));
			items.add(new PurposeItem("耐力", false));
			items.add(new PurposeItem("产后恢复", false));
			items.add(new PurposeItem("降血压", false));
			items.add(new PurposeItem("健体", false));
			items.add(new PurposeItem("肢体柔韧", false));
			items.add(new PurposeItem("排毒养颜", false));
			items.add(new PurposeItem("养神", false));
			items.add(new PurposeItem("女", false));
		}else if(sex==1){
			items.add(new PurposeItem("减肥", false));
			items.add(new PurposeItem("增肌", false));
			items.add(new PurposeItem("塑形", false));
			items.add(new PurposeItem("肩颈调理", false));
			items.add(new PurposeItem("耐力", false));
			items.add(new PurposeItem("产后恢复", false));
			items.add(new PurposeItem("降血压", false));
			items.add(new PurposeItem("健体", false));
			items.add(new PurposeItem("肢体柔韧", false));
			items.add(new PurposeItem("排毒养颜", false));
			items.add(new PurposeItem("养神", false));
			items.add(new PurposeItem("男", false));
		}
		return items;
		
	}
	// 点击切换选中状态
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Flips the tapped item's selected flag in courseTypes, then notifies the adapter so the
		// grid redraws.
		courseTypes.get(position).setSelected(!courseTypes.get(position).isSelected());
		courseTypeAdapter.notifyDataSetChanged();
	}

}
