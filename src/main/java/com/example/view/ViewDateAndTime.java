/*
 * Builds a two-list date and time-slot picker: the left list shows four consecutive days starting
 * today, and the right list shows five fixed time slots for the chosen day. init fills four
 * parallel structures in step (groups, formatTimeInMills, weekIndex and children), all indexed by
 * day position 0–3. Clicking a day refills childrenItem in place and stores the position in the
 * FilterConditionModelOld singleton. Clicking a slot reads that stored position back to build the
 * label and date sent to OnSelectListener. setDefaultSelect scrolls both lists to the positions
 * held in the singleton, so a selection carries over to later instances.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterDateText;
import com.quamevo.app.android.mandaring.adapter.AdapterTimeText;
import com.quamevo.app.android.mandaring.model.versionOld.FilterConditionModelOld;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Locale;

/**
 * 选择日期选择时间视图
 */
public class ViewDateAndTime extends RelativeLayout implements ViewBaseAction{

	/**
	 * Day labels, one per day position, for example month and day followed by "今天", "明天" or a
	 * weekday.
	 */
	private ArrayList<String> groups = new ArrayList<String>();
	/**
	 * Slots shown in the right list; the right adapter is built over this list object, and every
	 * day switch clears and refills it before calling notifyDataSetChanged.
	 */
	private LinkedList<String> childrenItem = new LinkedList<String>();
	/**
	 * Slot labels keyed by day position 0–3; each day gets its own list with identical contents.
	 */
	private SparseArray<LinkedList<String>> children = new SparseArray<LinkedList<String>>();

	private ListView weekDate;
	private ListView dayTime;

	private AdapterDateText earaListViewAdapter;
	private AdapterTimeText plateListViewAdapter;

	/**
	 * Initial left-list selection; it is 0 unless updateShowText changes it after init.
	 */
	private int tEaraPosition = 0;
	private int tBlockPosition = 0;
	private int last_date_position = 0;// last_date_position 用于记录上次选择时日期的选择的position
	private String showString = "不限";
	private String selectDate = "";
	private String selectTime = "" ;
	
	private ArrayList<String> formatTimeInMills = new ArrayList<String>(); //日期对应的 yyyy-MM-dd 字符串
	private String selectTimeInMills; 
	private ArrayList<Integer> weekIndex = new ArrayList<Integer>(); // 每个日期对应的星期，用于返回
	private int selectWeek;
	
	private OnSelectListener mOnSelectListener;
	private int flag = 0;
	public String getShowText() {
		return showString;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public ViewDateAndTime(Context context) {
		super(context);
		init(context);
	}

	public ViewDateAndTime(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	public void hide() {
	}

	@Override
	public void show() {
	}

	/**
	 * 根据显示的日期和时间段文字选中对应的项
	 * @param showArea
	 * @param showBlock
	 */
	public void updateShowText(String showArea, String showBlock) {
		if (showArea == null || showBlock == null) {
			return;
		}
		for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).equals(showArea)) {
				earaListViewAdapter.setSelectedPosition(i);
				childrenItem.clear();
				if (i < children.size()) {
					childrenItem.addAll(children.get(i));
				}
				tEaraPosition = i;
				break;
			}
		}
		for (int j = 0; j < childrenItem.size(); j++) {
			// Any "不限" is removed from a slot label before it is compared with the trimmed block
			// text, so that text must match the full slot label, for example "上午 (06:00 - 11:00)".
			if (childrenItem.get(j).replace("不限", "").equals(showBlock.trim())) {
				plateListViewAdapter.setSelectedPosition(j);
				tBlockPosition = j;
				break;
			}
		}
		// Scrolling uses the singleton's positions, not the tEaraPosition and tBlockPosition just
		// found.
		setDefaultSelect();
	}

	private void init(Context context) {
		LayoutInflater factory = LayoutInflater.from(context);
		factory.inflate(R.layout.view_date, this, true);

		weekDate = (ListView) findViewById(R.id.listView);
		dayTime = (ListView) findViewById(R.id.listView2);
		// Four iterations give today and the next three days; the calendar is advanced one day at
		// the end of each pass.
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		for (int i = 0; i < 4; i++) {
			String s = (cal.get(Calendar.MONTH) + 1) + "月"
					+ cal.get(Calendar.DAY_OF_MONTH) + "日";
			if (i == 0) {
				s = s + "   今天";
			} else if (i == 1) {
				s = s + "   明天";
			} else {
				// Days after tomorrow show a weekday name; Calendar.DAY_OF_WEEK runs 1 for Sunday
				// to 7 for Saturday.
				s = s + "   " + getChineseWeek(cal.get(Calendar.DAY_OF_WEEK));
			}
			groups.add(s);
			
			//需要包含的字段： 日、月、年、星期——以便于在点击时间选项时，把日期也传递过去
			weekIndex.add(cal.get(Calendar.DAY_OF_WEEK)-1);
			// Calendar.MONTH is zero-based, hence the +1; zero padding turns month index 2 into
			// "03" and day 5 into "05".
			formatTimeInMills.add(String.format("%1$04d-%2$02d-%3$02d", cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH)));
			LinkedList<String> tItem = new LinkedList<String>();
			tItem.add("全天 (06:00 - 23:30)");
			tItem.add("上午 (06:00 - 11:00)");
			tItem.add("中午 (11:00 - 14:30)");
			tItem.add("下午 (14:30 - 18:00)");
			tItem.add("晚上 (18:00 - 23:30)");
			children.put(i, tItem);
			// Adding one DATE lets Calendar roll over month and year ends, so the four days are
			// always consecutive.
			cal.add(Calendar.DATE, 1);
		}
		
		// Until a day is clicked, the date and weekday default to today.
		selectTimeInMills = formatTimeInMills.get(0);
		selectWeek = weekIndex.get(0);

		earaListViewAdapter = new AdapterDateText(context, groups,
				R.drawable.choose_eara_item_selector);
		earaListViewAdapter.setTextSize(14);
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		weekDate.setAdapter(earaListViewAdapter);
		earaListViewAdapter
				.setOnItemClickListener(new AdapterDateText.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						// Guards against positions beyond the four days that have slot lists.
						if (position < children.size()) {
							childrenItem.clear();
							childrenItem.addAll(children.get(position));
							plateListViewAdapter.notifyDataSetChanged();
							selectDate = groups.get(position); 
							selectTimeInMills = formatTimeInMills.get(position);
							selectWeek = weekIndex.get(position);
							FilterConditionModelOld.getInstance().setD_position(position);
						}
					}
				});

		// 默认日期对应的时间段
		if (tEaraPosition < children.size()) {
			childrenItem.addAll(children.get(tEaraPosition));
		}
		plateListViewAdapter = new AdapterTimeText(context, childrenItem,
				R.drawable.choose_plate_item_selector);
		plateListViewAdapter.setTextSize(14);
		plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
		dayTime.setAdapter(plateListViewAdapter);
		plateListViewAdapter
				.setOnItemClickListener(new AdapterTimeText.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						FilterConditionModelOld.getInstance().setT_position(position);
						selectTime = childrenItem.get(position);
						// The label and the date string come from the singleton's stored day
						// position, while selectWeek keeps the value from the last day click or
						// from init.
						showString = groups.get(FilterConditionModelOld.getInstance().getD_position());
						last_date_position = FilterConditionModelOld.getInstance().getD_position();
						if(mOnSelectListener != null){
							// The final argument is always 1 here.
							mOnSelectListener.getValue(showString, selectTime, formatTimeInMills.get(FilterConditionModelOld.getInstance().getD_position()), selectWeek, 1);
						}
					}
				});

		if (tBlockPosition < childrenItem.size()) {
			selectTime = childrenItem.get(tBlockPosition);
		}
		selectDate = groups.get(tEaraPosition);
		// A non-empty saved display string takes priority over today's label; any "不限" is then
		// stripped from it.
		if (FilterConditionModelOld.getInstance().getDateShowString().isEmpty()) {
			showString = selectDate;
		}
		else {
			showString = FilterConditionModelOld.getInstance().getDateShowString();
		}
		if(showString.contains("不限"))
			showString = showString.replace("不限", "");
		setDefaultSelect();
	}
	
	/**
	 * Maps Calendar DAY_OF_WEEK values 1–7 to Chinese weekday names; values not listed yield an
	 * empty string.
	 */
	private String getChineseWeek(int week){
		String w = "";
		switch (week) {
		case 1:
			w = "周日";
			break;
		case 2:
			w = "周一";
			break;
		case 3:
			w = "周二";
			break;
		case 4:
			w = "周三";
			break;
		case 5:
			w = "周四";
			break;
		case 6:
			w = "周五";
			break;
		case 7:
			w = "周六";
			break;
		case -1:
			w = "今天";
			break;
		}
		return w;
	}
	
	/**
	 * 用于提供显示时间字段的方法，可以直接通过该接口设定日历应该显示的界面
	 * @param date_position
	 * @param hour_position
	 */
	public void performSelectDate(int date_position, int hour_position){
		// There is no bounds check: date_position must be 0–3 and hour_position 0–4. An unknown
		// day key makes children.get return null, so addAll throws, and a bad hour index throws in
		// childrenItem.get.
		childrenItem.clear();
		childrenItem.addAll(children.get(date_position));
		plateListViewAdapter.notifyDataSetChanged();
		selectDate = groups.get(date_position); 
		selectTimeInMills = formatTimeInMills.get(date_position);
		selectWeek = weekIndex.get(date_position);
		FilterConditionModelOld.getInstance().setD_position(date_position);
		FilterConditionModelOld.getInstance().setT_position(hour_position);
		selectTime = childrenItem.get(hour_position);
		
		//提供外面调用的接口
		showString = groups.get(FilterConditionModelOld.getInstance().getD_position());
		// Unlike the slot click handler, this path does not update last_date_position.
		if(mOnSelectListener != null){
			mOnSelectListener.getValue(showString, selectTime, formatTimeInMills.get(FilterConditionModelOld.getInstance().getD_position()), selectWeek, 1);
		}
	}

	/**
	 * 初始化展示的浮层
	 */
	public void setDefaultSelect() {
		// Both positions are read from the singleton, so they must be valid indexes for the
		// current lists.
		weekDate.setSelection(FilterConditionModelOld.getInstance().getD_position());
		dayTime.setSelection(FilterConditionModelOld.getInstance().getT_position());
	}

	public interface OnSelectListener {
		public void getValue(String showText, String requestTime, String requestDate, int selectWeek, int selectTimes);  
		//参数总共5个：show字段、时间段、页面传参的用的日历、用于传参的week字段段、点击次数
	}

	public ArrayList<String> getGroups() {
		return groups;
	}

	public void setGroups(ArrayList<String> groups) {
		this.groups = groups;
	}

	public LinkedList<String> getChildrenItem() {
		return childrenItem;
	}

	public void setChildrenItem(LinkedList<String> childrenItem) {
		this.childrenItem = childrenItem;
	}

	public int getLast_date_position() {
		return last_date_position;
	}

	public void setLast_date_position(int last_date_position) {
		this.last_date_position = last_date_position;
	}

	public ArrayList<String> getFormatTimeInMills() {
		return formatTimeInMills;
	}

	public void setFormatTimeInMills(ArrayList<String> formatTimeInMills) {
		this.formatTimeInMills = formatTimeInMills;
	}

}
