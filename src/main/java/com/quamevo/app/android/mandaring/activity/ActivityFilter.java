/*
 * Runs a course filter screen that loads the shared FilterConditionModel singleton into its
 * widgets, lets the user edit them, and writes the choices back. onCreate builds the views and the
 * price bar, snapshots the model into a FilterConditionTempModel, then fills the widgets from the
 * model. Equipment toggles and slider moves live only in fields until confirm copies every widget
 * and field into the model and sets its filter flag. Cancel copies the snapshot back into the
 * model. Reset swaps in a default singleton and repaints the widgets.
 */
package com.quamevo.app.android.mandaring.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.version3.FilterConditionModel;
import com.quamevo.app.android.mandaring.model.version3.FilterConditionTempModel;
import com.quamevo.app.android.mandaring.model.versionOld.CityDistrictAreaMapModel;
import com.quamevo.app.android.mandaring.model.versionOld.DistrictAreaMapModel;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.FilterCheckBoxItemView;
import com.quamevo.app.android.mandaring.views.FilterSelectDoubleDimensionView;
import com.quamevo.app.android.mandaring.views.FilterSelectSingleDimensionView;
import com.quamevo.app.android.mandaring.views.RangeSeekBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActivityFilter extends BaseActivity implements View.OnClickListener {
	private ViewGroup layoutRangeBar;

	private ImageView hasEquWifi;

	private ImageView hasEquLock;

	private ImageView hasEquShower;

	private FilterCheckBoxItemView isTriger;

	private FilterCheckBoxItemView isGroup;

	private FilterCheckBoxItemView isAuto;

	private FilterSelectSingleDimensionView filterCourseType;

	private FilterSelectSingleDimensionView filterCourseTime;

	private FilterSelectDoubleDimensionView filterCourseArea;

	private ArrayList<SelectTypeCodeModel> itemsCourseType;

	private ArrayList<SelectTypeCodeModel> itemsCourseTime;

	private ArrayList<DistrictAreaMapModel> itemsCourseArea;

	private FilterConditionModel filterConditionModel;

	private FilterConditionTempModel tempModel;

	private ScrollView filterScrollView;

	private TextView min;

	private TextView max;

	/**
	 * Defaults match the slider's bounds of 1 and 1000; they reach the model only when the
	 * matching change flag below is 1.
	 */
	private int minPrice = 1;

	private int maxPrice = 1000;

	/**
	 * Both change flags become 1 from the slider listener, and reset puts them back to 0 so stale
	 * slider values are not written on confirm.
	 */
	private int changeMin = 0;

	private int changeMax = 0;

	// 1 = 选中, 2 = 未选中
	private int hasWifi = 2;

	/**
	 * Uses the same 1 or 2 encoding as hasWifi.
	 */
	private int hasLock = 2;

	private int hasShower = 2;

	private int clearFlag = 0;

	private Button btnConfirm;

	private Button btnCancel;

	private Button btnReset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		findView();
		// initRangeBar must run before initFilterCondition, which sets the slider's thumbs through
		// seekBar.
		initRangeBar();

		filterConditionModel = FilterConditionModel.getInstance();
		// The snapshot is taken before any widget is filled or edited, so cancel can put the entry
		// state back.
		tempModel = new FilterConditionTempModel(filterConditionModel);

		initFilterCondition();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking starts here and is closed in onPause.
		MobclickAgent.onPageStart("CourseFilterPage"); // 统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CourseFilterPage");
	}

	/**
	 * 初始化View
	 */
	public void findView() {
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);

		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(this);

		btnReset = (Button) findViewById(R.id.btnReset);
		btnReset.setOnClickListener(this);

		hasEquWifi = (ImageView) findViewById(R.id.hasEquWifi);
		hasEquWifi.setOnClickListener(this);

		hasEquLock = (ImageView) findViewById(R.id.hasEquLock);
		hasEquLock.setOnClickListener(this);

		hasEquShower = (ImageView) findViewById(R.id.hasEquShower);
		hasEquShower.setOnClickListener(this);

		min = (TextView) findViewById(R.id.minPrice);
		max = (TextView) findViewById(R.id.maxPrice);

		// 提示信息初始化
		isAuto = (FilterCheckBoxItemView) findViewById(R.id.isAuto);
		isAuto.setName("仅看随时约");
		isAuto.setHintText("随时约：预约后场馆课程后立即确认订单信息，订单确认后你可随时到达场馆进行健身");

		isGroup = (FilterCheckBoxItemView) findViewById(R.id.isGroup);
		isGroup.setName("仅看私教小团体");
		isGroup.setHintText("私教小团体课：由专业私教指导，多人参与，有趣的功能性团体训练");

		isTriger = (FilterCheckBoxItemView) findViewById(R.id.isTriger);
		isTriger.setName("仅看不限次");
		isTriger.setHintText("不限次：该场馆不对用户每自然月到达场馆次数进行限制，你可以根据自己锻炼计划到该场馆进行健身");

		// 滚动控件
		filterScrollView = (ScrollView) findViewById(R.id.filterScrollView);
		// 单维度控件初始化
		filterCourseType = (FilterSelectSingleDimensionView) findViewById(R.id.filterCourseType);
		filterCourseType.setScrollView(filterScrollView);
		filterCourseType.setName("课程类别");
		itemsCourseType = new ArrayList<SelectTypeCodeModel>();
		// With no course types loaded the list stays empty and the view gets an empty list.
		if (MainApplication.courseTypes != null) {
			itemsCourseType.addAll(MainApplication.courseTypes);
		}
		filterCourseType.setArrayList(itemsCourseType);

		filterCourseTime = (FilterSelectSingleDimensionView) findViewById(R.id.filterCourseTime);
		filterCourseTime.setScrollView(filterScrollView);
		filterCourseTime.setName("上课时段");
		// 固定的上课时段列表
        SelectTypeCodeModel SelectTypeCodeModel01 = new SelectTypeCodeModel("06:00-23:30","0");
        SelectTypeCodeModel SelectTypeCodeModel02 = new SelectTypeCodeModel("06:00-11:00","1");
        SelectTypeCodeModel SelectTypeCodeModel03 = new SelectTypeCodeModel("11:00-14:30","2");
        SelectTypeCodeModel SelectTypeCodeModel04 = new SelectTypeCodeModel("14:30-18:30","3");
        SelectTypeCodeModel SelectTypeCodeModel05 = new SelectTypeCodeModel("18:30-23:30","4");
		// Every label has the form start-end, which confirm splits on "-"; the first entry covers
		// the whole day and has code "0".
		itemsCourseTime = new ArrayList<SelectTypeCodeModel>();
		itemsCourseTime.add(SelectTypeCodeModel01);
		itemsCourseTime.add(SelectTypeCodeModel02);
		itemsCourseTime.add(SelectTypeCodeModel03);
		itemsCourseTime.add(SelectTypeCodeModel04);
		itemsCourseTime.add(SelectTypeCodeModel05);
		filterCourseTime.setArrayList(itemsCourseTime);

		filterCourseArea = (FilterSelectDoubleDimensionView) findViewById(R.id.filterCourseArea);
		filterCourseArea.setScrollView(filterScrollView);
		filterCourseArea.setName("所在商圈");
		// Only the districts of the current city are offered; see getAreaMap.
		itemsCourseArea = getAreaMap(MainApplication.cityMaps);
		filterCourseArea.setArrayList(itemsCourseArea);
	}

	/**
	 * 初始化筛选条件
	 */
	private void initFilterCondition() {
		filterCourseType.setItemInfo(filterConditionModel.getCourseTypeName());// 课程类别
		filterCourseType.setTypeId(filterConditionModel.getCourseTypeCode());
		// An empty start time means no slot was chosen; otherwise the label is rebuilt as
		// start-end, for example "06:00" and "11:00" give "06:00-11:00".
		if (!filterConditionModel.getCourseStartTime().isEmpty()) {
			filterCourseTime.setItemInfo(filterConditionModel.getCourseStartTime() + "-" + filterConditionModel.getCourseEndTime());// 上课时段
		} else {
			filterCourseTime.setItemInfo("");
		}
		filterCourseArea.setItemInfo(filterConditionModel.getCourseAreaName());// 所在商圈

		min.setText("￥" + filterConditionModel.getCourseMinPrice());
		int max_ = filterConditionModel.getCourseMaxPrice();// 最大值
		// A maximum of exactly 1000 is the slider's top and shows as "￥1000+"; any other value
		// shows plainly.
		if (max_ == 1000)
			max.setText("￥" + max_ + "+");
		else
			max.setText("￥" + max_);

		// Any model value other than 1 maps to 2, so 0 becomes unselected.
		hasWifi = filterConditionModel.getCourseWifi() == 1 ? 1 : 2;
		hasLock = filterConditionModel.getCourseLock() == 1 ? 1 : 2;
		hasShower = filterConditionModel.getCourseShower() == 1 ? 1 : 2;
		if (filterConditionModel.getCourseWifi() == 1)
			hasEquWifi.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.wifi_yes));
		else
			hasEquWifi.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.wifi_no));
		if (filterConditionModel.getCourseLock() == 1)
			hasEquLock.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.lock_yes));
		else
			hasEquLock.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.lock_no));

		if (filterConditionModel.getCourseShower() == 1)
			hasEquShower.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.shower_yes));
		else
			hasEquShower.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.shower_no));

		// The slider thumbs follow the model, so after a reset they jump back to the default
		// prices.
		seekBar.setSelectedMinValue(filterConditionModel.getCourseMinPrice());
		seekBar.setSelectedMaxValue(filterConditionModel.getCourseMaxPrice());

		if (filterConditionModel.getIsAuto() == 1) {
			isAuto.setChecked(true);
		} else {
			isAuto.setChecked(false);
		}

		if (filterConditionModel.getIsGroup() == 1) {
			isGroup.setChecked(true);
		} else {
			isGroup.setChecked(false);
		}

		if (filterConditionModel.getIsTriger() == 1) {
			isTriger.setChecked(true);
		} else {
			isTriger.setChecked(false);
		}
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hasEquWifi: // 是否有wifi
			// Each tap flips between 1 and 2 and swaps the icon; the model is only updated on
			// confirm.
			if (hasWifi == 2) {
				hasWifi = 1;
				hasEquWifi.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.wifi_yes));
			} else {
				hasWifi = 2;
				hasEquWifi.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.wifi_no));
			}
			break;
		case R.id.hasEquLock: // 是否有储物柜
			if (hasLock == 2) {
				hasLock = 1;
				hasEquLock.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.lock_yes));
			} else {
				hasLock = 2;
				hasEquLock.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.lock_no));
			}
			break;
		case R.id.hasEquShower: // 是否有淋浴
			if (hasShower == 2) {
				hasShower = 1;
				hasEquShower.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.shower_yes));
			} else {
				hasShower = 2; // 是否有淋浴
				hasEquShower.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.shower_no));
			}
			break;
		case R.id.btnCancel:// 取消筛选
			// Copies the snapshot into the current model instance, which after a reset is the
			// fresh default one, then closes the screen.
			filterConditionModel.setData(tempModel); // 恢复原来的值
			finish();
			break;
		case R.id.btnReset:
			// After clearing, the field is fetched again so it points at the new default instance;
			// the change flags are cleared and the widgets repainted from it.
			filterConditionModel.clearInstance(); // 恢复默认条件
			filterConditionModel = FilterConditionModel.getInstance();
			changeMin = 0;
			changeMax = 0;
			initFilterCondition();
			break;
		case R.id.btnConfirm:
			filterConditionModel.setCourseTypeName(filterCourseType.getItemInfo());// 课程种类
			filterConditionModel.setCourseTypeCode(filterCourseType.getTypeId());// 课程种类代码
			// Splitting "14:30-18:30" gives "14:30" and "18:30"; when no slot is chosen the
			// model's start and end times stay as they were.
			if (!filterCourseTime.getItemInfo().isEmpty() && filterCourseTime.getItemInfo() != null) {
				filterConditionModel.setCourseStartTime(filterCourseTime.getItemInfo().split("-")[0]);// 课程开始时间
				filterConditionModel.setCourseEndTime(filterCourseTime.getItemInfo().split("-")[1]);// 课程结束时间
			}
			filterConditionModel.setCourseAreaName(filterCourseArea.getItemInfo());// 课程所在地
			filterConditionModel.setCourseAreaCode(filterCourseArea.getTypeId());// 课程所在地代码

			filterConditionModel.setCourseWifi(hasWifi);// 是否有wifi
			filterConditionModel.setCourseLock(hasLock);// 是否有储物柜
			filterConditionModel.setCourseShower(hasShower); // 是否有淋浴

			// Prices are written only if the slider moved; otherwise the model keeps its current
			// values.
			if (changeMin == 1)
				filterConditionModel.setCourseMinPrice(minPrice);
			if (changeMax == 1)
				filterConditionModel.setCourseMaxPrice(maxPrice);

			filterConditionModel.setIsAuto(isAuto.getStatus());
			filterConditionModel.setIsGroup(isGroup.getStatus());
			filterConditionModel.setIsTriger(isTriger.getStatus());
			// Marks that the user confirmed through the filter button.
			filterConditionModel.setClickFilterButton(1);

			// 所有条件都是默认条件的话，在活动页点击筛选按钮后展示全部，和首次进入的页面效果一样
			if (filterConditionModel.getCourseTypeCode().equals("0") && filterConditionModel.getCourseStartTime().isEmpty()
					&& filterConditionModel.getCourseEndTime().isEmpty() && filterConditionModel.getCourseAreaCode().equals("0")
					&& filterConditionModel.getCourseWifi() != 1
					&& filterConditionModel.getCourseLock() != 1
					&& filterConditionModel.getCourseShower() != 1
					&& filterConditionModel.getCourseMinPrice() <= 1 && filterConditionModel.getCourseMaxPrice() >= 1000
					&& filterConditionModel.getIsAuto() != 1
					&& filterConditionModel.getIsGroup() != 1
					&& filterConditionModel.getIsTriger() != 1) {
				// Flag 0 only when every condition equals its default: type and area codes "0", no
				// time, no equipment, price range 1 to 1000 or wider, no checkbox ticked. Toggling
				// just wifi makes the check fail and sets flag 1.
				filterConditionModel.setFilterFlag(0);
			} else {
				filterConditionModel.setFilterFlag(1);
			}

			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 价格范围选择条始化
	 */
	private RangeSeekBar<Integer> seekBar;

	public void initRangeBar() {
		double left = 0;
		double right = 1;

		// The bar spans 1 to 1000, the same range the model's defaults and the all-default check
		// use.
		seekBar = new RangeSeekBar<Integer>(1, 1000, this, left, right);
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
				min.setText("￥" + minValue);
				max.setText("￥" + maxValue);
				// Both flags are set on any move, so confirm writes both prices even if only one
				// thumb was dragged.
				changeMin = 1;
				minPrice = minValue;
				maxPrice = maxValue;
				changeMax = 1;
			}
		});

		layoutRangeBar = (ViewGroup) findViewById(R.id.layoutRangeBar);
		// The bar is built in code, so it must be added to the layout container to appear.
		layoutRangeBar.addView(seekBar);
	}

	/**
	 * 获取区域图关系
	 * 
	 * @param map
	 * @return
	 */
	public ArrayList<DistrictAreaMapModel> getAreaMap(ArrayList<CityDistrictAreaMapModel> map) {
		// A null map, or a map with no entry for the city, yields a new empty list.
		if (map != null) {
			SharePreferenceTools sharePreferenceTools = new SharePreferenceTools(this);
			// "010" is used when no city config is saved; the first city with a matching code
			// supplies its districts.
			String cityCode = "010";
			if (null != sharePreferenceTools.getCityConfig()) {
				cityCode = sharePreferenceTools.getCityConfig().getCity_code();
			}
			for (CityDistrictAreaMapModel temp : map) {
				if (temp.getCityCode().equals(cityCode)) {
					return temp.getDistricts();
				}
			}
		}

		return new ArrayList<DistrictAreaMapModel>();
	}
}
