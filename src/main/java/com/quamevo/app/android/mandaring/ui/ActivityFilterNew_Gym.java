/*
 * Filter screen for the gym venue list, covering course type, business area, a distance from five
 * fixed options and a show type, with no time window. Starting values come from the shared
 * GymFilterPrefs rather than from the intent. initViews must run before initDistanceOptions and
 * updateShowTypeLabel, because both use the layout and the button it binds. Pickers return labels
 * and codes through onActivityResult, and confirm saves the distance to GymFilterPrefs before
 * opening ActivityGymList with the two codes.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.data.GymFilterPrefs;
import com.quamevo.app.android.mandaring.util.AppConfig;

import java.util.Calendar;

public class ActivityFilterNew_Gym extends Activity implements View.OnClickListener{

	Button areaButton;
	Button courseTypeButton;
	private Button cancelButton;
	private Button clearButton;
	private Button confirmButton;
	
	String courseType;
	String areaCode;
	/**
	 * Id of the tapped item times 1000, a restored or default value, or the fixed value set by
	 * clear; it starts at 0.
	 */
	int selectedDistance;
	int showType;//1展示公里数  0不展示公里数
	LinearLayout distanceLayout;
	private Button showTypeButton;
	
	private Button distanceButton;

	private int dayOfWeek;
	GymFilterPrefs gymFilterPrefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_gym_new);
		
		gymFilterPrefs = GymFilterPrefs.getInstance();
		showType = gymFilterPrefs.getShowDistance();

		initViews();
		initDistanceOptions();
		updateShowTypeLabel();
	}

	private void initDistanceOptions() {
		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.SUNDAY);
		dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		dayOfWeek = dayOfWeek - 1;
		// Item ids are the kilometre numbers 1, 2, 5, 10 and 20, which selectDistance matches
		// against.
		for (int i = 0; i < 5; i++) {
			View v = getLayoutInflater().inflate(R.layout.item_distance, null);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			v.setLayoutParams(params);

			TextView tv = (TextView) v.findViewById(R.id.tv_distance);
			TextView tv_bg = (TextView) v.findViewById(R.id.tv_bg);
			String text = "";
			switch (i) {
			case 0:
				text = "1公里";
				v.setId(1);
				break;
			case 1:
				text = "2公里";
				v.setId(2);
				break;
			case 2:
				text = "5公里";
				v.setId(5);
				break;
			case 3:
				text = "10公里";
				v.setId(10);
				break;
			case 4:
				text = "20公里";
				v.setId(20);
				break;
			default:
				break;
			}

			tv.setText(text);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the 20 item stores 20000.
					selectedDistance = v.getId() * 1000;
					selectDistance(v.getId());
					}
			});
			distanceLayout.addView(v);
		}
		// This overrides the visibility set in initViews: the list shows only when the saved
		// show-distance flag is 1, and is hidden otherwise even if a distance is saved.
		if(gymFilterPrefs.getShowDistance() == 1){
			distanceLayout.setVisibility(View.VISIBLE);
			if(gymFilterPrefs.getDistance() != 0){
				selectedDistance = gymFilterPrefs.getDistance();
				selectDistance(gymFilterPrefs.getDistance()/1000);
			}else{
				// No saved distance means the application-wide default is used, and since
				// selectDistance is not called, the items keep their inflated look.
				selectedDistance = MainApplication.defaultDistance;
			}
		}else{
			// In this branch selectedDistance stays 0 unless an item is tapped, so confirm would
			// store 0.
			distanceLayout.setVisibility(View.GONE);
		}		
		
	}

	/**
	 * The child whose id equals distance gets the selected background and white text; every other
	 * child gets the unselected style.
	 */
	public void selectDistance(int distance){
		for(int i = 0;i<distanceLayout.getChildCount();i++){
            View tmp = distanceLayout.getChildAt(i);
            if(tmp.getId()==distance){
                tmp.findViewById(R.id.tv_bg).setBackgroundResource(R.drawable.select_distance);
                TextView tv = (TextView)tmp.findViewById(R.id.tv_distance);
                tv.setTextColor(Color.rgb(255, 255, 255));
            }else{
                tmp.findViewById(R.id.tv_bg).setBackgroundResource(R.drawable.unselect_distance);
                TextView tv = (TextView)tmp.findViewById(R.id.tv_distance);
                tv.setTextColor(Color.rgb(68, 68, 68));
            }
        }
	}
	

	/**
	 * 初始化界面控件。
	 */
	public void initViews() {
		
		cancelButton = (Button) findViewById(R.id.filter_cancel_button);
		cancelButton.setOnClickListener(this);
		
		showTypeButton = (Button) findViewById(R.id.select_show_type);
		showTypeButton.setOnClickListener(this);

		distanceButton = (Button) findViewById(R.id.btn_distance);
		distanceButton.setOnClickListener(this);

		clearButton = (Button) findViewById(R.id.filter_clear_button);
		clearButton.setOnClickListener(this);

		distanceLayout = (LinearLayout) findViewById(R.id.select_distance);
		// A saved distance opens the list here, but initDistanceOptions then sets its final
		// visibility from the show-distance flag.
		if(gymFilterPrefs.getDistance() != 0){
			distanceLayout.setVisibility(View.VISIBLE);
		}

		courseTypeButton = (Button) findViewById(R.id.select_course_type);
		// Labels and codes are both read from GymFilterPrefs, so the screen reopens with whatever
		// selections that instance holds.
		courseTypeButton.setText(gymFilterPrefs.getCourseTypeText());
		courseTypeButton.setOnClickListener(this);

		areaButton = (Button) findViewById(R.id.select_bAreas);
		areaButton.setText(gymFilterPrefs.getAreaText());
		areaButton.setOnClickListener(this);

		courseType = gymFilterPrefs.getCourseTypeCode();
		areaCode = gymFilterPrefs.getAreaCode();
		
		confirmButton = (Button) findViewById(R.id.filter_confirm_button);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        // The distance is kept in GymFilterPrefs. Only the two codes travel in the intent,
		        // not the button labels.
		        gymFilterPrefs.setDistance(selectedDistance);
		        Intent intent = new Intent(ActivityFilterNew_Gym.this,ActivityGymList.class);
		        intent.putExtra("intent_course_type", courseType);
		        intent.putExtra("intent_ba_list", areaCode);
		        startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filter_cancel_button:// 取消按钮
			finish();
			break;
		// Clears the working values, the labels and AppConfig's filter but writes nothing to
		// GymFilterPrefs; the new selectedDistance reaches it only if confirm is pressed.
		case R.id.filter_clear_button:// 清空按钮
			courseTypeButton.setText("选择课程类型");
			areaButton.setText("选择所在商圈");
			courseType = "";
			areaCode = "";			
			selectedDistance = 2000000;
			showType = 0;
			showTypeButton.setText("全部类型");
			distanceLayout.setVisibility(View.GONE);
			AppConfig.getInstance().clearFilter();
			break;
		case R.id.select_course_type:// 课程类型
			Intent courseTypeIntent = new Intent(this, ActivitySelectGymType.class);
			courseTypeIntent.putExtra("filter_course_type", courseType);
			startActivityForResult(courseTypeIntent, 100);
			break;
		case R.id.btn_distance:// 点击展开选择距离的option
			// A list in any other state, such as INVISIBLE, is left unchanged by this toggle.
			if (distanceLayout.getVisibility() == View.GONE) {
				distanceLayout.setVisibility(View.VISIBLE);
			} else if (distanceLayout.getVisibility() == View.VISIBLE) {
				distanceLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.select_bAreas:// 所在商圈
			Intent businessAreasIntent = new Intent(this, ActivitySelectBAreas.class);
			businessAreasIntent.putExtra("filter_bAreas", areaCode);
			startActivityForResult(businessAreasIntent, 200);
			break;
		case R.id.select_show_type:// 点击显示类型选择
			Intent showTypeIntent = new Intent(this, ActivitySelectShowType_Gym.class);
			startActivityForResult(showTypeIntent, 300);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; a non-null data intent is enough to take the returned label
		// and code.
		switch (requestCode) {
		case 100:// CourseType
			if (data != null) {
				String courseTypeText = data.getStringExtra("filter_course_type");
				courseTypeButton.setText(courseTypeText);
				courseType = data.getStringExtra("filter_course_type_code");
				System.out.println("course_code::::" + courseType);
			}
			break;
		case 200:// BusinessArea
			if (data != null) {
				String areaText = data.getStringExtra("filter_bAreas");
				areaButton.setText(areaText);
				areaCode = data.getStringExtra("filter_bAreas_code");
				System.out.println("area_code:::" + areaCode);
			}
			break;
		case 300://ShowType
		    // Show type is re-read from GymFilterPrefs rather than from data, so the label is
		    // refreshed even when data is null.
		    updateShowTypeLabel();
			break;
		}
	}
	
	private void updateShowTypeLabel(){
		// Maps "" to the all-types label, "1" to the VIP venues label and "0" to the premium
		// venues label; any other value keeps the current text.
		if(gymFilterPrefs.getShowType().equals("")){
			showTypeButton.setText("全部类型");
		}
		if(gymFilterPrefs.getShowType().equals("1")){
			showTypeButton.setText("仅显示VIP场馆");
		}
		if(gymFilterPrefs.getShowType().equals("0")){
			showTypeButton.setText("仅显示精品场馆");
		}
	}
}
