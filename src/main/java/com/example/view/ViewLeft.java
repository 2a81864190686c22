/*
 * Builds a two-column date and time-slot picker: the left list shows today and the next three
 * days, and the right list shows the time slots of the chosen day. initViews fills parallel
 * per-day lists (display label, year-month-day string, weekday number) and a per-day slot list. It
 * then wires both adapters to item-listener objects that receive this view. selectDateAndPeriod
 * swaps in a day's slots, records both indices in the FilterSettings singleton and notifies the
 * listener; restoreSelection reads those stored indices back to highlight and scroll both lists.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.a.PeriodListAdapter;
import com.quamevo.app.android.mandaring.a.PlateListAdapter;
import com.quamevo.app.android.mandaring.c.FilterSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Locale;

public class ViewLeft extends RelativeLayout implements FilterView {
	/**
	 * 日期ListView
	 */ 
	private ListView dateListView;
	private PeriodListAdapter dateAdapter;
	
	/**
	 * 时段ListView
	 */
	private ListView periodListView;
	PlateListAdapter periodAdapter;
	
	/**
	 * dateLabels, dates and weekdays are parallel lists: index i in each refers to the same day,
	 * with 0 as today, so they are always filled together.
	 */
	ArrayList<String> dateLabels = new ArrayList<String>();
	/**
	 * This list instance is handed to periodAdapter, so it is cleared and refilled in place
	 * instead of being replaced.
	 */
	LinkedList<String> periods = new LinkedList<String>();
	
	/**
	 * Keyed by day index 0 to 3, and every day holds the same five slot labels.
	 */
	SparseArray<LinkedList<String>> periodsByDay = new SparseArray<LinkedList<String>>();
	
	
	/**
	 * 日期当前选中的位置,默认为0
	 */ 
	private int selectedDateIndex = 0;
	/**
	 * 时段当前选中的位置，默认为0
	 */ 
	private int selectedPeriodIndex = 0;
	
	/**
	 * 外部接口左右联动
	 */ 
	LeftSelectListener selectListener;

	String selectedDate;//选中的日期
	/**
	 * Weekday as 0 to 6, with Sunday as 0.
	 */
	int selectedWeekday;//选中的星期
	
	String showText = "不限";//显示文本
	
	
	
	String dateLabel = "";
	
	
	String selectedPeriod = "";
	
	
	
	ArrayList<String> dates = new ArrayList<String>();
	ArrayList<Integer> weekdays = new ArrayList<Integer>();
	private int lastPosition = 0;
	
	/**
	 * 接口里的方法，用于向外传递数据
	 *
	 */ 
	public interface LeftSelectListener {
		/**
		 * weekday uses the 0 to 6 numbering, and selectDateAndPeriod always passes 1 as hasPrice.
		 */
		public void onSelected(String showText,String selectedPeriod,String selectedDate,int weekday,int hasPrice);
	}
	
	/**
	 * 供外部调用的方法，用于注册接口
	 * @param listener
	 */ 
	public void setOnSelectListener(LeftSelectListener listener) {
		this.selectListener = listener;
	}
	
	public ViewLeft(Context context) {
		super(context);
		initViews(context);
	}

	public ViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	private void initViews(Context ctx) {
		LayoutInflater mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_date, this, true);

		dateListView = (ListView) findViewById(R.id.listView);
		periodListView = (ListView) findViewById(R.id.listView2);
		
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		int date;
		// Each pass records one day and then advances the calendar by one day, so Calendar handles
		// month and year rollover. Index 0 is labelled 今天, index 1 明天, and indexes 2 and 3 by
		// weekday name.
		for (int i = 0; i < 4; i++) {
			//今天 + 3天
			date = calendar.get(Calendar.MONTH) + 1;
			String datePre = date + "月"+calendar.get(Calendar.DAY_OF_MONTH)+"日";
			String strDate;
			if(i==0){
				strDate = datePre +"   "+"今天";
			}else if(i==1){
				strDate = datePre +"   " +"明天" ;
			}else{
				strDate = datePre +"   "+ weekdayName(calendar.get(Calendar.DAY_OF_WEEK));
			}
			
			dateLabels.add(strDate);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 to 6; for
			// example, Calendar.MONDAY (2) is stored as 1.
			weekdays.add(calendar.get(Calendar.DAY_OF_WEEK)-1);
			// Four-digit year, then two-digit month and day, joined by hyphens; the month again
			// needs +1.
			dates.add(String.format("%1$04d-%2$02d-%3$02d", calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH)));
			// Each day gets its own list, so one day's slots never alias another's.
			LinkedList<String> temp = new LinkedList<String>();
			temp.add("全天 (06:00 - 23:30)");
			temp.add("上午 (06:00 - 11:00)");
			temp.add("中午 (11:00 - 14:30)");
			temp.add("下午 (14:30 - 18:00)");
			temp.add("晚上 (18:00 - 23:30)");
			periodsByDay.put(i,temp);
			calendar.add(Calendar.DAY_OF_MONTH,1);
		}
		selectedDate = dates.get(0);
		selectedWeekday = weekdays.get(0);
		dateAdapter = new PeriodListAdapter(ctx, dateLabels,R.drawable.choose_eara_item_selector);
		dateAdapter.setTextSize(14.0F);
		dateAdapter.setSelectedPosition(selectedDateIndex);
		dateListView.setAdapter(dateAdapter);
		dateAdapter.setOnItemClickListener(new DateItemListener(this));
		// With index 0 and four days, this holds, so periods starts with today's slots.
		if(selectedDateIndex < periodsByDay.size()){
			periods.addAll(periodsByDay.get(selectedDateIndex));
		}
		periodAdapter = new PlateListAdapter(ctx, periods,R.drawable.choose_plate_item_selector);
		periodAdapter.setTextSize(14.0F);
		periodAdapter.setSelectedPosition(selectedPeriodIndex);
		periodListView.setAdapter(periodAdapter);
		
		periodAdapter.setOnItemClickListener(new PeriodItemListener(this));
		
		// selectedPeriod starts as the first slot, the whole-day entry.
		if(selectedPeriodIndex < periods.size()){
			selectedPeriod = periods.get(selectedPeriodIndex);
		}
		dateLabel = dateLabels.get(selectedDateIndex);
		
	
		// A saved header text from FilterSettings takes precedence over today's label, and any 不限
		// inside the chosen text is then stripped.
		if(!FilterSettings.getInstance().getDateShowText().isEmpty()){
			showText = FilterSettings.getInstance().getDateShowText();	
		}else{
			showText = dateLabel;
		}
		
		if(showText.contains("不限")){
			showText = showText.replace("不限","");
		}
		
		
		
		//恢复选中项状态
		restoreSelection();
		
	}
	/**
	 * Maps Calendar DAY_OF_WEEK constants to short Chinese weekday names; -1 maps to 今天, and any
	 * other value gives an empty string.
	 */
	private String weekdayName(int day) {
		String week = "";
		switch (day) {
		case Calendar.SUNDAY:
			week = "周日";
			break;
		case Calendar.MONDAY:
			week = "周一";
			break;
		case Calendar.TUESDAY:
			week = "周二";
			break;
		case Calendar.WEDNESDAY:
			week = "周三";
			break;
		case Calendar.THURSDAY:
			week = "周四";
			break;
		case Calendar.FRIDAY:
			week = "周五";
			break;
		case Calendar.SATURDAY:
			week = "周六";
			break;
		case -1:
			week = "今天";
			break;
		}
		return week;
	}
	/**
	 * Expects dateIndex 0 to 3 and periodIndex 0 to 4. Any other index throws when the sparse
	 * array returns null or the list lookup fails.
	 */
	public void selectDateAndPeriod(int dateIndex,int periodIndex){
		periods.clear();
		periods.addAll(periodsByDay.get(dateIndex));
		// Notifies the adapter after refilling so the slot list redraws with the new day.
		periodAdapter.notifyDataSetChanged();
		dateLabel = dateLabels.get(dateIndex);
		selectedDate = dates.get(dateIndex);
		selectedWeekday = weekdays.get(dateIndex);
		// The indices are stored first because showText and the reported date are read back
		// through FilterSettings.getDateIndex() right afterward.
		FilterSettings.getInstance().setDateIndex(dateIndex);
		FilterSettings.getInstance().setPeriodIndex(periodIndex);
		selectedPeriod = periods.get(periodIndex);
		showText = dateLabels.get(FilterSettings.getInstance().getDateIndex());
		//调用接口
		if (selectListener != null) {
			selectListener.onSelected(showText, selectedPeriod,dates.get(FilterSettings.getInstance().getDateIndex()),selectedWeekday,1);
		}
	}
	/**
	 * Highlights and scrolls both lists to the indices held in FilterSettings. initViews calls
	 * this last, so a rebuilt picker shows the saved choice, while selectedPeriod and dateLabel
	 * still hold the index 0 values.
	 */
	public void restoreSelection(){
		dateAdapter.setSelectedPosition(FilterSettings.getInstance().getDateIndex());
		periodAdapter.setSelectedPosition(FilterSettings.getInstance().getPeriodIndex());
		dateListView.setSelection(FilterSettings.getInstance().getDateIndex());
		periodListView.setSelection(FilterSettings.getInstance().getPeriodIndex());
	}
	public String getShowText() {
		return showText;
	}
	@Override
	public void clearSelection() {
	}
	@Override
	public void reloadData() {
	}
	
}
