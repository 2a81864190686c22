/*
 * Filter screen where the user picks a distance tile (1, 2, 5, 10 or 20 km), a course type, a
 * business area and a show type. The fields start from the shared FilterPreferences instance.
 * Course type, area, distance and distance mode are written back only by the confirm button, and
 * cancel just finishes. The clear button resets the fields and also writes an empty show type and
 * resets the UserInfo filter at once. Course type, area and show type are chosen in sub-screens
 * started with request codes 100, 200 and 300 and read back in onActivityResult. onCreate must run
 * initViews before initDistanceOptions, because the tiles are added to distanceLayout, which
 * initViews looks up.
 */
package com.quamevo.app.android.mandaring.activity;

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
import com.quamevo.app.android.mandaring.model.FilterPreferences;
import com.quamevo.app.android.mandaring.model.UserInfo;

import java.util.Calendar;

/***
 * 筛选页
 * 
 */
public class ActivityFilterNew_Gym_unused extends BaseActivity implements
		View.OnClickListener {

	// 距离按钮
	private Button distanceButton;
	
	// 课程类型按钮
	private Button courseTypeButton;

	// 区域按钮
	private Button areaButton;

	// 课程类别
	private String courseTypeCode;

	// 区域代码
	private String areaCode;

	// 清除和确定按钮
	private Button clearButton, confirmButton, cancelButton;

	// 选择距离按钮
	private LinearLayout distanceLayout;

	//课程类别
	private Button showTypeButton;

	// 当前星期，以0开头，0：星期天，1：星期一，etc。
	private int currentDay;
	
	/**
	 * Shared instance from getInstance; it is both the source of the starting values and the
	 * target of confirm.
	 */
	private FilterPreferences filterPreferences;
	
	/**
	 * Distance in metres: a tile's id times 1000, so the 5 km tile gives 5000. It is set to
	 * 2000000 whenever no distance is selected.
	 */
	private int distanceValue;
	/**
	 * 1 while a distance tile is selected, 0 after deselecting or clearing. At confirm, 0 forces
	 * distanceValue to 2000000.
	 */
	private int distanceMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_gym_new);
		filterPreferences = FilterPreferences.getInstance();
		distanceMode = filterPreferences.getDistanceMode();
		initViews();
		initDistanceOptions();
		updateShowType();
	}
	
	/***
	 * 初始化距离按钮
	 */
	private void initDistanceOptions(){
		// 得到当前时间
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.SUNDAY);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday whatever the first day of the week
		// is, so subtracting 1 gives 0–6 with Sunday as 0.
		currentDay = c.get(Calendar.DAY_OF_WEEK) - 1;
		for (int i = 0; i < 5; ++i) {
			View view = getLayoutInflater().inflate(R.layout.item_distance,
					null);
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; weight 1 makes the five tiles share the
			// layout's space equally.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
			params.weight = 1;
			view.setLayoutParams(params);
			TextView tvDistance = ((TextView) view.findViewById(R.id.tv_distance));
			TextView tvBg = ((TextView) view.findViewById(R.id.tv_bg));
			String text = "";
			switch (i) {
			case 0:
				text = "1公里";
				// Each tile's view id is its kilometre value. Multiplying by 1000 gives
				// distanceValue, and dividing a stored distance by 1000 finds the tile again in
				// highlightDistance.
				view.setId(1);
				break;
			case 1:
				text = "2公里";
				view.setId(2);
				break;
			case 2:
				text = "5公里";
				view.setId(5);
				break;
			case 3:
				text = "10公里";
				view.setId(10);
				break;
			case 4:
				text = "20公里";
				view.setId(20);
				break;
			}
			tvDistance.setText(text);
			view.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Walks every tile: the tapped one toggles, and all others are drawn
					// unselected, so at most one tile is highlighted.
					for (int i = 0; i < distanceLayout.getChildCount(); ++i) {
						View child = (View) distanceLayout.getChildAt(i);
						if (child.getId() == view.getId()) {
							
							//点击已经选中的公里数
							if(distanceValue==view.getId()*1000){
								//取消选择
								distanceMode = 0;
								distanceValue= 2000000;
								areaButton.setText("选择所在商圈");
								// Deselecting also clears any area choice and resets the area
								// label.
								areaCode = "";
								//清空背景
								child.findViewById(R.id.tv_bg).setBackgroundResource(
										R.drawable.unselect_distance);
								((TextView) child.findViewById(R.id.tv_distance))
										.setTextColor(Color.rgb(68, 68, 68));
							}
							else{
								//点击新选择的公里数
								distanceMode = 1;
								// Choosing a distance replaces the area choice: the area label
								// shows the distance and areaCode is emptied. Confirm then saves
								// this label text as the area name.
								areaButton.setText("距您当前距离" + view.getId()
										+ "公里");
								areaCode = "";
								distanceValue = view.getId()*1000;
								
								child.findViewById(R.id.tv_bg).setBackgroundResource(
										R.drawable.select_distance);
								((TextView) child.findViewById(R.id.tv_distance))
										.setTextColor(Color.rgb(255, 255, 255));
							}
							
						} else {
							child.findViewById(R.id.tv_bg).setBackgroundResource(
									R.drawable.unselect_distance);
							((TextView) child.findViewById(R.id.tv_distance))
									.setTextColor(Color.rgb(68, 68, 68));
						}
					}
				}
			});
			distanceLayout.addView(view);
		}
		// This runs after initViews, so a stored nonzero distance with mode 0 ends up hidden here
		// even though initViews made it visible.
		if (filterPreferences.getDistanceMode()==1) {
			distanceLayout.setVisibility(View.VISIBLE);
			if (filterPreferences.getDistance() != 0) {
				// For example, a stored 10000 highlights the 10 km tile; a stored value that is
				// not a tile's km times 1000 matches no tile and leaves all unselected.
				distanceValue=filterPreferences.getDistance();
				//根据首选项中保存的距离更新背景
				highlightDistance(filterPreferences.getDistance() / 1000);
			}
			else{
				// With a stored distance of 0 the default distance is used and no tile is
				// highlighted.
				distanceValue=MainApplication.defaultDistance;
			}
		}
		else{
			distanceLayout.setVisibility(View.GONE);
		}
	}

	/***
	 * 根据距离id给选择的距离添加高亮背景
	 * 
	 * @param distanceId
	 */
	public void highlightDistance(int distanceId) {
		for (int i = 0; i < distanceLayout.getChildCount(); ++i) {
			View child = (View) distanceLayout.getChildAt(i);
			if (child.getId() == distanceId) {
				child.findViewById(R.id.tv_bg).setBackgroundResource(
						R.drawable.select_distance);
				((TextView) child.findViewById(R.id.tv_distance))
						.setTextColor(Color.rgb(255, 255, 255));
			} else {
				child.findViewById(R.id.tv_bg).setBackgroundResource(
						R.drawable.unselect_distance);
				((TextView) child.findViewById(R.id.tv_distance))
						.setTextColor(Color.rgb(68, 68, 68));
			}
		}
	}

	/***
	 * 初始化选项
	 */
	public void initViews() {

		// 取消按钮
		cancelButton = (Button) this.findViewById(R.id.filter_cancel_button);
		cancelButton.setOnClickListener(this);
		
		//选择课程 级别
		showTypeButton = (Button) findViewById(R.id.select_show_type);
		showTypeButton.setOnClickListener(this);

		// 距离按钮
		distanceButton = (Button) findViewById(R.id.btn_distance);
		distanceButton.setOnClickListener(this);

		// 重置按钮
		clearButton = (Button) this.findViewById(R.id.filter_clear_button);
		clearButton.setOnClickListener(this);

		// 距离选择
		distanceLayout = (LinearLayout) this.findViewById(R.id.select_distance);
		// This visibility is overridden by initDistanceOptions, which decides by distance mode.
		if (filterPreferences.getDistance() != 0) {
			distanceLayout.setVisibility(View.VISIBLE);
		}

		// 课程类别
		courseTypeButton = (Button) this.findViewById(R.id.select_course_type);
		courseTypeButton.setText(filterPreferences.getCourseTypeName());
		courseTypeButton.setOnClickListener(this);

		// 区域
		areaButton = (Button) findViewById(R.id.select_bAreas);
		areaButton.setText(filterPreferences.getAreaName());
		areaButton.setOnClickListener(this);

		// 获取首选项的代码内容
		courseTypeCode = filterPreferences.getCourseTypeCode();
		// The codes are loaded so that confirming without changes writes the same values back.
		areaCode = filterPreferences.getAreaCode();

		// 确认按钮
		confirmButton = (Button) this.findViewById(R.id.filter_confirm_button);
		confirmButton
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View view) {
						filterPreferences.setCourseTypeCode(courseTypeCode);
						filterPreferences.setAreaCode(areaCode);
						// Names are taken from the buttons' current labels rather than from
						// separate fields.
						filterPreferences.setCourseTypeName(courseTypeButton.getText()
								.toString().trim());
						filterPreferences.setAreaName(areaButton.getText().toString()
								.trim());
						filterPreferences.setDistanceMode(distanceMode);
						if(filterPreferences.getDistanceMode()==0){
							distanceValue=2000000;
						}
						filterPreferences.setDistance(distanceValue);
						Intent data = new Intent();
						// The result Intent is empty; the caller learns only RESULT_OK and must
						// reread FilterPreferences.
						setResult(Activity.RESULT_OK, data);
						finish();
					}
				});
	}

	/***
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Course type, area and distance are reset only in the fields and are not saved until
		// confirm, but the show type and the UserInfo filter are reset immediately.
		case R.id.filter_clear_button:// 重置按钮
			// 清空所有的选择
			courseTypeButton.setText("选择课程类型");
			areaButton.setText("选择所在商圈");
			courseTypeCode = "";
			areaCode = "";
			distanceValue = 2000000;
			distanceMode=0;
			//课程类别
			showTypeButton.setText("全部类型");
			filterPreferences.setShowType("");
			
			// 取消久约距离的选择
			distanceLayout.setVisibility(View.GONE);

			UserInfo.getInstance().resetFilter();
			break;
		case R.id.filter_cancel_button:
			finish();
			break;
		case R.id.btn_distance:// 距离按钮
			// Only shows or hides the tiles; distanceMode and distanceValue stay unchanged.
			if (distanceLayout.getVisibility() == View.GONE) {
				distanceLayout.setVisibility(View.VISIBLE);// 显示距离选择
			} else if (distanceLayout.getVisibility() == View.VISIBLE) {
				distanceLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.select_course_type:// 课程类别
			Intent selectCourseType = new Intent(this,
					ActivitySelectGymType.class);
			// 传递当前课程类别
			selectCourseType.putExtra("filter_course_type", courseTypeCode);
			startActivityForResult(selectCourseType,
					100);
			break;
		case R.id.select_bAreas:
			Intent selectArea = new Intent(this, ActivitySelectBAreas.class);
			selectArea.putExtra("filter_bAreas", areaCode);
			startActivityForResult(selectArea, 200);
			break;
		case R.id.select_show_type:
			Intent selectShowType = new Intent(this,
					ActivitySelectShowType_Gym.class);
			// No extras go either way; the choice is read back from FilterPreferences in case 300.
			startActivityForResult(selectShowType, 300);
			break;
		}
	}

	/***
	 * 更新选择的课程类型信息
	 */
	private void updateShowType() {
		// 默认显示所有课程
		if (filterPreferences.getShowType().equals("")) {
			showTypeButton.setText("全部类型");
		}
		if (filterPreferences.getShowType().equals("1")) {		
			showTypeButton.setText("仅显示VIP场馆");
		}
		if (filterPreferences.getShowType().equals("0")) {
			showTypeButton.setText("仅显示精品场馆");
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; a non-null data is what decides whether a course type or area
		// result is applied.
		switch (requestCode) {
		// 选择课程类别
		case 100:
			if (data != null) {
				courseTypeButton.setText(data
						.getStringExtra("filter_course_type"));
				courseTypeCode = data.getStringExtra("filter_course_type_code");
				System.out.println("course_code::::" + courseTypeCode);
			}
			break;
		// 选择所在区域
		case 200:
			if (data != null) {
				areaButton.setText(data.getStringExtra("filter_bAreas"));
				areaCode = data.getStringExtra("filter_bAreas_code");
				System.out.println("area_code:::" + areaCode);
			}
			break;
		// 选择课程级别
		case 300:
			// The label is rebuilt from the stored preference rather than from the returned
			// Intent.
			updateShowType();
			break;
		}
	}
}
