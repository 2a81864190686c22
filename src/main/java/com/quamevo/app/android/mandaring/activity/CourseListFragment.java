/*
 * Shows a paged, pull-to-refresh list of courses for one day picked from a seven-day calendar
 * strip. The list is split into coach and self-training tabs and can be narrowed by the shared
 * filter conditions. Every load goes through requestCourseListData, which chooses the plain or
 * filtered protocol by filterFlag and sends pageStart, pageSize, needInstructor and the selected
 * date string. The protocol callbacks post messages to the handler, which merges new courses into
 * mCourseList without duplicate ids and redraws the list. Pulls, calendar taps, tab switches, city
 * changes and filter changes all reset the paging fields before they request again.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterCourseList;
import com.quamevo.app.android.mandaring.model.version3.CourseDetailModel;
import com.quamevo.app.android.mandaring.model.version3.FilterConditionModel;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.model.versionOld.RulePromtModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.course.ProtocolGetCourseList;
import com.quamevo.app.android.mandaring.protocols.version3.course.ProtocolGetFilterCourseList;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.MyLog;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HomeMenuView;
import com.third_party.pulllistview.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as delegate for both course-list protocols and as listener for clicks, pull gestures and
 * item taps, so all of these feed the same paging fields below.
 */
public class CourseListFragment extends Fragment implements ProtocolGetCourseList.ProtocolGetCourseListDelegate,
		ProtocolGetFilterCourseList.ProtocolGetFilterCourseListDelegate, View.OnClickListener,
		PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {
	/**
	 * The result codes start at 3, so they never collide with the gesture codes 0 to 2 that share
	 * the same handler; FAIL is 3 + 1 = 4.
	 */
	private static final int MSG_GETCOURSELIST_SUCCESS = 3;
	private static final int MSG_GETCOURSELIST_FAIL = MSG_GETCOURSELIST_SUCCESS + 1;
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static int DATA_ITEM_SIZE_PRE_PAGE = 16;

	private MyLocationModel myLocation;
	private FilterConditionModel filterCondition;

	private View view;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so SUNDAY (1) maps to index 0 and SATURDAY (7)
	 * maps to index 6.
	 */
	public String[] DayInWeek = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
	private HomeMenuView homeMenuView;
	private LayoutInflater inflater;
	private Button btnCoachCourse, btnSelfCourse, checkTomorrowCourse;
	private LinearLayout noCourseData, llSelectMenu, layoutCalendar , noFilterData;
	private ImageView nearbySearch, ivFilter;
	private CustomProgressDialog progDialog;
	private String chooseDate = "";
	private Calendar currentCal;
	private ListView mListView;
	private AdapterCourseList adapter;
	private PullDownView mPullDownView;
	private SimpleDateFormat mDateFormatter;
	/**
	 * The selected day as zero-padded year-month-day, sent as courseDate to both protocols;
	 * Calendar.MONTH is zero-based, hence the + 1 wherever it is built, so month index 2 becomes
	 * 03.
	 */
	private String mCalendarSelectedDayFormattedString;
	/** 记录用户选中的星期几索引，方便刷新时显示图标 **/
	private int mCurrentSelectedIndexOfdayInweek = 0;
	/** 记录日历显示样式改变 */
	private int mCalendarSelectedWeekIndex = 0;
	/** 跟currentCal 不一样,记录用户选中的在一周中的哪一天 */
	private long mCalendarSelectedDayTimestamp = 0;
	/** 记录用户选中的日期 */
	private String mCalendarSelectedDayDateString = "";
	private ArrayList<CourseDetailModel> mCourseList;
	private ArrayList<RulePromtModel> rules;
	/**
	 * Set to 1 when a refresh message is posted, which blocks further refreshes until some path
	 * sets it back to 0.
	 */
	private int courseDataFlag = 0;
	/**
	 * Mirrors filterCondition.getFilterFlag() == 1 and is set only in refreshFilterBadgeView; it
	 * decides which protocol requestCourseListData uses.
	 */
	private boolean filterFlag = false;
	/**
	 * Becomes 1 when a page after the first comes back empty; the WHAT_DID_MORE branch then stops
	 * asking for further pages.
	 */
	private int moreCourseFlag = 0;
	private int currentDayIndex = 0;
	/**
	 * Passed as the Lon and Lat extras to the nearby gym search.
	 */
	private double searchLon = 0.0;
	private double searchLat = 0.0;
	// protocol params
	private int needInstructor = 1;
	/**
	 * Counts the pages loaded after the first; it moves with pageStart on each load-more and steps
	 * back when an extra page turns out empty.
	 */
	private int mCurrentDataPageIndex;
	/**
	 * One-based page number sent to the server; cleanDataList and every tab, filter or city change
	 * put it back to 1.
	 */
	private int pageStart = 1;
	private int pageSize = 16;
	private int trainCategoryId;
	private String current_city = "";
	private SharePreferenceTools mPreferenceTools;
	private String trainDate;
	/**
	 * Time of the last full build, which onResume compares against the clock to decide whether to
	 * rebuild.
	 */
	private long refreshTimeRecord;
	private int newPage = 0;
	
	
	/**
	 * Scans models in order and stops at the first entry whose course id equals model's; an empty
	 * list gives false, and each call costs one pass over the list.
	 */
	public boolean ContainCourse(ArrayList<CourseDetailModel> models, CourseDetailModel model){
		boolean isContain = false;
		for (CourseDetailModel object : models){
			if (object.getCourseId() == model.getCourseId()){
				isContain = true;
				break;
			}
		}
		return isContain;
	}

	/**
	 * Both gesture messages (0 to 2) and protocol results (3 to 4) are handled here, so the
	 * protocol callbacks never touch the list or the views themselves.
	 */
	private WeakRefHandler handler = new WeakRefHandler(getActivity()) {
		

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case WHAT_DID_LOAD_DATA :
					adapter.notifyDataSetChanged();
					mPullDownView.notifyDidLoad();
					break;
				// A pull-down starts over: the end-of-list mark is cleared, the list is emptied
				// and page 1 is requested again for the same day and tab.
				case WHAT_DID_REFRESH :
					moreCourseFlag = 0;
					mPullDownView.setFooterViewVisible(0);
					mPullDownView.notifyDidRefresh();
					pageStart = 1;
					cleanDataList();
					requestCourseListData();
					break;
				case WHAT_DID_MORE :
					MyLog.e("activity", "WHAT_DID_MORE");
					// Before the end is reached, the next page is requested by advancing pageStart
					// and mCurrentDataPageIndex together; after pages 1 and 2, pageStart becomes
					// 3.
					if (moreCourseFlag == 0) {
						mPullDownView.setFooterViewVisible(0);
					} else {
						courseDataFlag = 0;
						mPullDownView.setFooterViewVisible(1);
					}
					adapter.notifyDataSetChanged();
					mPullDownView.notifyDidMore();
					if (moreCourseFlag == 0) {
						Log.d("course", mCurrentDataPageIndex + "index");
						pageStart++;
						mCurrentDataPageIndex++;
						requestCourseListData();
					}else{
						// No request goes out once the end is reached, and so no result will
						// arrive to clear the touch flag; it is cleared here instead.
						mPullDownView.getmListView().setTouch_flag(0);
					}
					break;
				case MSG_GETCOURSELIST_SUCCESS :
					// Clearing the touch flag re-enables onRefresh and onMore, which set it to 1
					// and ignore pulls until a result or failure arrives here, or a request finds
					// no network.
					mPullDownView.getmListView().setTouch_flag(0);
					courseDataFlag = 0;
					// results starts as an empty list, so a null obj is treated like an empty
					// page.
					ArrayList<CourseDetailModel> results = new ArrayList<CourseDetailModel>();
					if (msg.obj != null) {
						try {
							results = (ArrayList<CourseDetailModel>) msg.obj;
						} catch (Exception ex) {
						}
					}
					Calendar cal = Calendar.getInstance(Locale.CHINA);
					// An empty page after the first marks the end of the data, and the index steps
					// back so it counts only pages that held courses; an empty first page leaves
					// the flag at 0, and updateUI shows noFilterData instead.
					if (mCurrentDataPageIndex > 0 && results.size() == 0) {
						moreCourseFlag = 1;
						mCurrentDataPageIndex--;
					}
					if (results != null) {
						mPullDownView.setFooterViewVisible(0);
						String d = chooseDate;
						// New courses are appended after the existing ones, and an id already in
						// the list is skipped, so overlapping pages never show a course twice.
						for (CourseDetailModel classdetail : results) {
							if (!ContainCourse(mCourseList, classdetail)){
								mCourseList.add(classdetail);
							}
						}
						refreshFilterBadgeView();
						updateUI();
					}
					// The helper's return value is stored back, so progDialog always holds
					// whatever reference the helper hands out.
					progDialog = Utils_6am.dissmissProgressDialog(progDialog, getActivity());
					break;
				case MSG_GETCOURSELIST_FAIL :
					// A failure keeps the current list and paging fields; it only releases both
					// guards, shows the message as a toast through the application context and
					// closes the dialog.
					mPullDownView.getmListView().setTouch_flag(0);
					courseDataFlag = 0;
					String errorMessage = (String) msg.obj;
					Toast.makeText(MainApplication.getMainApplication(), errorMessage, Toast.LENGTH_SHORT).show();
					progDialog = Utils_6am.dissmissProgressDialog(progDialog, getActivity());
					break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (view == null) {
			view = inflater.inflate(R.layout.fragment_courselist_3_0, null);
			this.inflater = inflater;
			filterCondition = FilterConditionModel.getInstance();
			myLocation = MyLocationModel.getInstance();
			mCourseList = new ArrayList<CourseDetailModel>();
			mPreferenceTools = new SharePreferenceTools(MainApplication.getMainApplication());

			Calendar cal = Calendar.getInstance(Locale.CHINA);
			currentCal = cal;
			// Zero-based weekday, where 0 is Sunday and 6 is Saturday.
			currentDayIndex = currentCal.get(Calendar.DAY_OF_WEEK) - 1;
			mCalendarSelectedDayFormattedString = String.format(
					"%1$04d-%2$02d-%3$02d",
					cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH) + 1,
					cal.get(Calendar.DAY_OF_MONTH));
			chooseDate = cal.get(Calendar.YEAR)
					+ "-"
					+ Utils_6am.formatTime(cal.get(Calendar.MONTH) + 1)
					+ "-"
					+ Utils_6am.formatTime(cal.get(Calendar.DAY_OF_MONTH));
			refreshTimeRecord = cal.getTimeInMillis();
			findView(view);
			initPullView(view);
			initView();
			mCurrentDataPageIndex = 0;
			cleanDataList();
			//在请求前，先选中第一个日历控件
			layoutCalendar.getChildAt(0).performClick();
			requestCourseListData();
		}
		
		// Android will not add a view that already has a parent, so a kept view is detached from
		// its old container before it is returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		
		applyShownConditions();

		return view;
	}

	/**
	 * The global conditions that a tab shown again applies to the kept view: the filter badge,
	 * a refresh request and the course tab that a cover tile asked for. Runs from onCreateView
	 * and, as HomeActivity keeps its tabs and shows them again, from onHiddenChanged.
	 */
	private void applyShownConditions() {
		refreshFilterBadgeView();
		
		// The global refresh flag is consumed here: it is reset to 0 so it acts only once, and
		// pageStart goes back to 1 for the next request.
		if (MainApplication.course_refresh_flag == 1) {
			pageStart = 1;
			MainApplication.course_refresh_flag = 0;
		}

		//根据全局筛选条件中的课程类型，切换显示的课程
		if (filterCondition.getIsInstructor() == 1){
			// A value of 1 selects the self-course tab and 2 the coach tab. The click runs
			// onClick, which reloads page 1, and the value is reset to 0 so it applies only once.
			btnSelfCourse.performClick();
			filterCondition.setIsInstructor(0);
		}else if (filterCondition.getIsInstructor() == 2){
			btnCoachCourse.performClick();
			filterCondition.setIsInstructor(0);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			applyShownConditions();
		}
	}
	
	/**
	 * Rebuilds the state for the current day on the existing view. mCourseList is replaced before
	 * initPullView builds a new adapter around it, so the adapter and the field always hold the
	 * same list. onResume calls this when the day has moved on.
	 */
	public void refreshFragment()
	{
		filterCondition = FilterConditionModel.getInstance();
		myLocation = MyLocationModel.getInstance();
		mCourseList = new ArrayList<CourseDetailModel>();
		mPreferenceTools = new SharePreferenceTools(MainApplication.getMainApplication());

		Calendar cal = Calendar.getInstance(Locale.CHINA);
		currentCal = cal;
		currentDayIndex = currentCal.get(Calendar.DAY_OF_WEEK) - 1;
		mCalendarSelectedDayFormattedString = String.format(
				"%1$04d-%2$02d-%3$02d",
				cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH));
		chooseDate = cal.get(Calendar.YEAR)
				+ "-"
				+ Utils_6am.formatTime(cal.get(Calendar.MONTH) + 1)
				+ "-"
				+ Utils_6am.formatTime(cal.get(Calendar.DAY_OF_MONTH));
		refreshTimeRecord = cal.getTimeInMillis();
		findView(view);
		initPullView(view);
		initView();
		mCurrentDataPageIndex = 0;
		refreshFilterBadgeView();
		cleanDataList();
		//在请求前，先选中第一个日历控件
		layoutCalendar.getChildAt(0).performClick();
		requestCourseListData();	
	}

	/***
	 * 刷新日历view
	 * **/
	private void refreshCalendarView(int week_index) {
		layoutCalendar.removeAllViews();

		switch (week_index) {
			case 1 :
				mCalendarSelectedWeekIndex--;
				break;
			case 2 :
				mCalendarSelectedWeekIndex++;
				break;
			default :
				break;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.WEEK_OF_YEAR, mCalendarSelectedWeekIndex);
		calendar.setFirstDayOfWeek(Calendar.SUNDAY);
		for (int i = 0; i < 7; i++) {
			View view = getActivity().getLayoutInflater().inflate(R.layout.item_calendar, null);
			DisplayMetrics metric = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels;
			// Each cell asks for a third of the screen width minus 50 pixels, and weight 1 lets
			// the row share its space among the seven cells.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 3 - 50, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			view.setLayoutParams(params);
			// The id equals the cell's position, 0 to 6, and the click listener uses it to match
			// the tapped cell.
			view.setId(i);

			TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
			ImageView iv_date = (ImageView) view.findViewById(R.id.iv_date);
			TextView btn_date = (TextView) view.findViewById(R.id.btn_date);

			String str_week = "" + calendar.get(Calendar.DAY_OF_WEEK);
			btn_date.setText(getShowDateStyle(calendar));
			// The tag holds this cell's day as a timestamp, which the click listener reads back as
			// a Long.
			view.setTag(calendar.getTimeInMillis());
			showSelectBG(calendar.getTimeInMillis(), iv_date, tv_week, btn_date);

			// str_week was read before this step, so the weekday label still matches this cell;
			// the date is not advanced after the seventh cell.
			if (i < 6) {
				calendar.add(Calendar.DAY_OF_WEEK, 1);
			}

			// (DAY_OF_WEEK - 1) % 7 maps Sunday to 0; the first cell is then relabelled as today.
			tv_week.setText(Utils_6am.getChineseWeekSingleWord((Integer.parseInt(str_week) - 1) % 7));
			if (i == 0) {
				tv_week.setText("今");
			}

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap resets the end-of-list and refresh guards and empties the list, then
					// walks all seven cells: the tapped one is highlighted and reloads from page
					// 0, and the others are dimmed.
					moreCourseFlag = 0;
					courseDataFlag = 0;
					cleanDataList();
					mPullDownView.setFooterViewVisible(0);
					for (int childIndex = 0; childIndex < layoutCalendar.getChildCount(); childIndex++) {
						View childView = layoutCalendar.getChildAt(childIndex);
						if (childView.getId() == v.getId()) {
							String title = "";
							if (childIndex == 0){
								title = "今天 ";
							}
							if (childIndex == 1){
								title = "明天 ";
							}
							// currentCal moves forward by the cell's position only while the title
							// is built and then moves back, so it keeps the build-time day.
							currentCal.add(Calendar.DAY_OF_WEEK, childIndex);
							String s = title + getDateString();
							currentCal.add(Calendar.DAY_OF_WEEK, -childIndex);

							// The highlight styling runs only when the tap changes the selection;
							// tapping the selected cell again keeps its look but still reloads.
							if (mCurrentSelectedIndexOfdayInweek != v.getId()) {
								mCurrentSelectedIndexOfdayInweek = v.getId();

								childView.findViewById(R.id.iv_date).setVisibility(View.VISIBLE);

								((TextView) v.findViewById(R.id.tv_week)).setTextColor(Color.rgb(0x35, 0x35, 0x35));
								TextView btn_date = ((TextView) v.findViewById(R.id.btn_date));
								btn_date.setTextColor(Color.rgb(0xff, 0xff, 0xff));
								((TextView) childView.findViewById(R.id.tv_week)).setVisibility(View.VISIBLE);
							}
							// The new selected timestamp comes from the tag, and both date strings
							// are derived from it, so the next request and showSelectBG agree on
							// the day.
							long milliseconds = (Long) v.getTag();
							mCalendarSelectedDayTimestamp = milliseconds;

							mCalendarSelectedDayDateString = mDateFormatter.format(new Date(mCalendarSelectedDayTimestamp));
							MyLog.e("show_time----", "----" + mCalendarSelectedDayDateString + "---");

							Calendar cal = Calendar.getInstance();
							cal.setTimeInMillis(milliseconds);
							mCalendarSelectedDayFormattedString = String.format(
									"%1$04d-%2$02d-%3$02d",
									cal.get(Calendar.YEAR),
									cal.get(Calendar.MONTH) + 1,
									cal.get(Calendar.DAY_OF_MONTH));
							chooseDate = cal.get(Calendar.YEAR)
									+ "-"
									+ Utils_6am.formatTime(cal.get(Calendar.MONTH) + 1)
									+ "-"
									+ Utils_6am.formatTime(cal.get(Calendar.DAY_OF_MONTH));
							cleanDataList();
							mCurrentDataPageIndex = 0;
							requestCourseListData();
						} else {
							childView.findViewById(R.id.iv_date).setVisibility(View.INVISIBLE);

							long milliseconds = (Long) childView.getTag();
							Calendar cal = Calendar.getInstance();
							cal.setTimeInMillis(milliseconds);
							Calendar cur_cal = Calendar.getInstance();
							if (cal.get(Calendar.YEAR) == cur_cal.get(Calendar.YEAR)
									&& cal.get(Calendar.MONTH) == cur_cal.get(Calendar.MONTH)
									&& cal.get(Calendar.DAY_OF_MONTH) == cur_cal.get(Calendar.DAY_OF_MONTH)) {

							}

							((TextView) childView.findViewById(R.id.tv_week)).setTextColor(Color.rgb(0x99, 0x99, 0x99));
							((TextView) childView.findViewById(R.id.btn_date)).setTextColor(Color.rgb(0x66, 0x66, 0x66));
						}
					}
				}
			});
			layoutCalendar.addView(view);
		}
	}

	/**
	 * Day of month without padding, so the fifth prints as 5.
	 */
	public String getShowDateStyle(Calendar cal) {
		return "" + cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Calendar.MONTH is zero-based, so month index 0 prints as 1; the weekday name is looked up
	 * with DAY_OF_WEEK minus one.
	 */
	public String getDateString() {
		return currentCal.get(Calendar.MONTH) + 1
				+ "月"
				+ currentCal.get(Calendar.DAY_OF_MONTH)
				+ "日 "
				+ DayInWeek[(currentCal.get(Calendar.DAY_OF_WEEK) - 1) % 7];
	}

	/**
	 * A cell counts as selected when its year, month and day match mCalendarSelectedDayTimestamp,
	 * whatever the time of day. Selected cells show iv_date and dark labels; all others hide it
	 * and dim both labels, so after a week change the mark appears only if the selected day falls
	 * in the drawn week.
	 */
	private void showSelectBG(long date, ImageView iv_date, TextView tv_week, TextView btn_date) {
		if (iv_date != null) {
			boolean bSelect = false;
			Calendar cur_cal = Calendar.getInstance();
			cur_cal.setTimeInMillis(mCalendarSelectedDayTimestamp);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(date);
			if (cur_cal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
					&& cur_cal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
					&& cur_cal.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
				iv_date.setVisibility(View.VISIBLE);
				tv_week.setTextColor(Color.rgb(0x33, 0x33, 0x33));
				btn_date.setTextColor(Color.rgb(0xff, 0xff, 0xff));
				tv_week.setVisibility(View.VISIBLE);
				bSelect = true;
			} else {
				iv_date.setVisibility(View.INVISIBLE);
			}

			if (!bSelect) {
				Calendar today_cal = Calendar.getInstance();
				if (today_cal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
						&& today_cal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
						&& today_cal.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {

				}
				tv_week.setTextColor(Color.rgb(0x99, 0x99, 0x99));
				btn_date.setTextColor(Color.rgb(0x66, 0x66, 0x66));

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		// Rebuilds when more than a day (86,400,000 ms) has passed since refreshTimeRecord, or
		// when the clock reads more than 8,640,000 ms earlier than that record.
		if (cal.getTimeInMillis() - refreshTimeRecord > 1000 * 60 * 60 * 24 
				|| refreshTimeRecord - cal.getTimeInMillis() > 8640000L){
			refreshFragment();
		}

		courseDataFlag = 0;
		filterCondition = FilterConditionModel.getInstance();
		mPullDownView.setVisibility(View.VISIBLE);

		MobclickAgent.onPageStart("CourseListPage");
		// 判断筛选按钮是否被点击过
		
		refreshFilterBadgeView();
		
		// The filter screen's click mark is consumed by setting it back to 0, so each mark causes
		// only one reload from page 1.
		if (filterCondition.getClickFilterButton() == 1) {
			// 清理原先的课程表数据
			mCourseList.clear();

			// 刷新列表显示
			adapter.notifyDataSetChanged();
			pageStart = 1;
			moreCourseFlag = 0;
			mCurrentDataPageIndex = 0;
			filterCondition.setClickFilterButton(0);
			requestCourseListData();
		}
		
		
		SharePreferenceTools pref = new SharePreferenceTools(getActivity());
		// When the stored city code differs from the last one seen here, it is remembered and the
		// list reloads from page 1.
		if (pref.getCityConfig() != null && !current_city.equals(pref.getCityConfig().city_code)){
			current_city = pref.getCityConfig().city_code;

			// 清理原先的课程表数据
			mCourseList.clear();
			adapter.notifyDataSetChanged();
			pageStart = 1;
			moreCourseFlag = 0;
			mCurrentDataPageIndex = 0;
			requestCourseListData();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		mPullDownView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStop() {
		super.onStop();
		mPullDownView.setVisibility(View.GONE);
		// This only asks for a collection; the runtime may ignore the request.
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
		mPullDownView.setVisibility(View.GONE);
		// Pairs with onPageStart in onResume, so the analytics page spans the time the fragment is
		// resumed.
		MobclickAgent.onPageEnd("CourseListPage");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Looks up and wires the header controls, with homeMenuView marked as selection 1. It ends by
	 * refreshing the badge, which needs both ivFilter and filterCondition, so filterCondition must
	 * already be set when this runs.
	 */
	private void findView(View view) {
		homeMenuView = (HomeMenuView) view.findViewById(R.id.home_menu_view);
		homeMenuView.setActivity(getActivity());
		homeMenuView.setSelect(1);

		llSelectMenu = (LinearLayout) view.findViewById(R.id.llSelectMenu);

		ivFilter = (ImageView) view.findViewById(R.id.ivFilter);
		ivFilter.setOnClickListener(this);

		btnCoachCourse = (Button) view.findViewById(R.id.btnCoachCourse);
		btnCoachCourse.setOnClickListener(this);

		btnSelfCourse = (Button) view.findViewById(R.id.btnSelfCourse);
		btnSelfCourse.setOnClickListener(this);

		nearbySearch = (ImageView) view.findViewById(R.id.nearby_search);
		nearbySearch.setOnClickListener(this);

		noCourseData = (LinearLayout) view.findViewById(R.id.ll_no_data);
		noCourseData.setVisibility(View.GONE);

		checkTomorrowCourse = (Button) view.findViewById(R.id.check_tomorrow_course);
		checkTomorrowCourse.setOnClickListener(this);

		noFilterData = (LinearLayout) view.findViewById(R.id.tv_no_more_course);

		layoutCalendar = (LinearLayout) view.findViewById(R.id.layout_calendar);

		Calendar cal = Calendar.getInstance(Locale.CHINESE);
		
		refreshFilterBadgeView();
	}

	/**
	 * 描述：初始化界面
	 * 
	 */
	private void initView() {
		String s = "今天 " + getDateString();

		mDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		mCalendarSelectedDayTimestamp = currentCal.getTimeInMillis();
		mCalendarSelectedDayDateString = mDateFormatter.format(new Date(mCalendarSelectedDayTimestamp));
		MyLog.d("---->", "" + mCalendarSelectedDayDateString);

		refreshCalendarView(0);
	}

	/**
	 * init pulldown view
	 * 
	 * @param view
	 */
	private void initPullView(View view) {

		mPullDownView = (PullDownView) view.findViewById(R.id.pull_down_view);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mListView.setDividerHeight(0);
		mListView.setOnItemClickListener(this);

		adapter = new AdapterCourseList(getActivity(), mCourseList);
		adapter.setType(AdapterCourseList.COURSE_LIST);
		mListView.setAdapter(adapter);
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setHint_refresh_text(MainApplication.rules);
	}

	/**
	 * Clears the same list object the adapter shows rather than replacing it, so the adapter keeps
	 * showing this list.
	 */
	public void cleanDataList() {
		pageStart = 1;
		mCourseList.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		switch (v.getId()) {
			case R.id.nearby_search :
				Intent search_intent = new Intent(getActivity(), ActivityAroundGymSearch.class);
				search_intent.putExtra("Lon", searchLon);
				search_intent.putExtra("Lat", searchLat);
				search_intent.putExtra("gym_areas", filterCondition.getCourseAreaCode());
				startActivity(search_intent);
				break;
			case R.id.ivFilter :
				Intent go_filter = new Intent(getActivity(), ActivityFilter.class);
				startActivity(go_filter);
				break;
			case R.id.btnCoachCourse :
				btnCoachCourse.setTextColor(this.getResources().getColor(R.color.red));
				btnSelfCourse.setTextColor(this.getResources().getColor(R.color.white));
				llSelectMenu.setBackgroundResource(R.drawable.select_menu_bg_left);
				pageStart = 1;
				needInstructor = 1;
				moreCourseFlag = 0;
				mCurrentDataPageIndex = 0;
				mCourseList.clear();
				adapter.notifyDataSetChanged();
				requestCourseListData();
				break;
			case R.id.btnSelfCourse :
				btnCoachCourse.setTextColor(this.getResources().getColor(R.color.white));
				btnSelfCourse.setTextColor(this.getResources().getColor(R.color.red));
				llSelectMenu.setBackgroundResource(R.drawable.select_menu_bg_right);
				pageStart = 1;
				needInstructor = 2;
				moreCourseFlag = 0;
				mCurrentDataPageIndex = 0;
				mCourseList.clear();
				adapter.notifyDataSetChanged();
				requestCourseListData();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions include header rows, which are subtracted to index mCourseList; a tap
		// past the last course, such as on a footer, fails the size check and does nothing.
		if (mCourseList != null && mCourseList.size() > 0
				&& (position - mListView.getHeaderViewsCount()) < mCourseList.size()) {
			CourseDetailModel model = mCourseList.get(position - mListView.getHeaderViewsCount());
			Intent intent = new Intent().setClass(getActivity(), ActivityCourseDetails.class);
			intent.putExtra("courseId", model.getCourseId());
			intent.putExtra("type", 1);
			startActivity(intent);
		}
	}

	private void requestCourseListData() {
		// filterFlag picks the protocol; both requests use the same selected day and tab.
		if (filterFlag) {
			requestFilterCourseListData(needInstructor, mCalendarSelectedDayFormattedString);
		} else {
			requestCourseListData(needInstructor, mCalendarSelectedDayFormattedString);
		}
	}

	/**
	 * 描述：请求课程数据
	 * 
	 * @param needInstructor
	 * 
	 */
	private void requestCourseListData(int needInstructor, String courseDate) {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);

		// With no connection nothing is sent and nothing reaches the handler, so both pull guards
		// are released here.
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, getActivity(), getActivity());
			ProtocolGetCourseList protocol = new ProtocolGetCourseList().setDelegate(this);
			String studentId = UserInfoModel.getInstance().getUserId() + "";
			SharePreferenceTools pref = new SharePreferenceTools(getActivity());
			// The city code falls back to "010" when no city config is stored.
			String city = "010";
			if (pref.getCityConfig() != null){
				city = pref.getCityConfig().getCity_code();
			}
			protocol.setData(
					studentId,
					UserInfoModel.getInstance().getToken(),
					pageStart,
					pageSize,
					needInstructor,
					MyLocationModel.getInstance().getLongitude(),
					MyLocationModel.getInstance().getLatitude(),
					courseDate,
					city);
			// The result arrives later through getCourseListSuccess or getCourseListFailed.
			new Network().send(protocol, 0);
		} else {
			mPullDownView.getmListView().setTouch_flag(0);
			courseDataFlag = 0;
			Toast.makeText(getActivity(), AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}

	private void requestFilterCourseListData(int needInstructor, String courseDate) {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, getActivity(), getActivity());

			ProtocolGetFilterCourseList protocol = new ProtocolGetFilterCourseList()
					.setDelegate(this);
			String studentId = UserInfoModel.getInstance().getUserId() + "";
			SharePreferenceTools pref = new SharePreferenceTools(getActivity());
			String city = "010";
			if (pref.getCityConfig() != null){
				city = pref.getCityConfig().getCity_code();
			}
			protocol.setData(
					studentId,
					UserInfoModel.getInstance().getToken(),
					pageStart,
					pageSize,
					needInstructor,
					MyLocationModel.getInstance().getLongitude(),
					MyLocationModel.getInstance().getLatitude(),
					courseDate,
					city);
			// 设置参数
			protocol.setCourseTypes(filterCondition.getCourseTypeCode());
			protocol.setCommercialDistrictId(filterCondition.getCourseAreaCode());
			protocol.setStartTime(filterCondition.getCourseStartTime());
			protocol.setEndTime(filterCondition.getCourseEndTime());

			protocol.setHasWifi(filterCondition.getCourseWifi() + "");
			protocol.setHaslock(filterCondition.getCourseLock() + "");
			protocol.setHasShower(filterCondition.getCourseShower() + "");

			protocol.setMinPrice(filterCondition.getCourseMinPrice() + "");
			// A max price of exactly 1000 is sent as "1000+"; any other value is sent as its
			// number.
			if (filterCondition.getCourseMaxPrice() == 1000) {
				protocol.setMaxPrice("1000+");
			} else {
				protocol.setMaxPrice(filterCondition.getCourseMaxPrice() + "");
			}

			protocol.setIsAuto(filterCondition.getIsAuto() + "");
			protocol.setIsGroup(filterCondition.getIsGroup() + "");
			protocol.setIsTriger(filterCondition.getIsTriger() + "");

			new Network().send(protocol, 0);
		} else {
			mPullDownView.getmListView().setTouch_flag(0);
			courseDataFlag = 0;
			Toast.makeText(getActivity(), AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}

	private void updateUI() {
		adapter.notifyDataSetChanged();
		mPullDownView.notifyDidLoad();

		// noFilterData shows only when the merged list is empty.
		if (mCourseList.size() == 0) {
			noFilterData.setVisibility(View.VISIBLE);
		} else {
			noFilterData.setVisibility(View.GONE);
		}
	}
	
	private void refreshFilterBadgeView(){
		// 筛选条件有不为默认的地方时，置顶筛选按钮的--已选
		if (filterCondition.getFilterFlag() == 1) {
			ivFilter.setImageResource(R.drawable.course_list_filter_selected);
			filterFlag = true;
		} else {
			ivFilter.setImageResource(R.drawable.course_list_filter);
			filterFlag = false;
		}
	}

	@Override
	public void onRefresh() {
		// The list's touch flag lets one pull through at a time; the gesture is ignored while it
		// is 1.
		if (mPullDownView.getmListView().getTouch_flag() == 0) {
			mPullDownView.getmListView().setTouch_flag(1);

			moreCourseFlag = 0;
			// courseDataFlag blocks a second refresh while one is pending; it goes back to 0 on
			// success, failure, no network, a calendar click, a finished end-of-list load or
			// onResume.
			if (courseDataFlag == 0) {
				// The refresh work runs in the handler; obj is only a label, since the
				// WHAT_DID_REFRESH branch never reads it.
				Message msg = handler.obtainMessage(WHAT_DID_REFRESH);
				msg.obj = "After refresh " + System.currentTimeMillis();
				msg.sendToTarget();
				courseDataFlag = 1;
			}
		}
	}

	@Override
	public void onMore() {
		// Unlike onRefresh there is no courseDataFlag check here; the WHAT_DID_MORE branch decides
		// from moreCourseFlag whether to fetch.
		if (mPullDownView.getmListView().getTouch_flag() == 0) {
			mPullDownView.getmListView().setTouch_flag(1);

			Message msg = handler.obtainMessage(WHAT_DID_MORE);
			msg.obj = "After more " + System.currentTimeMillis();
			msg.sendToTarget();
		}
	}

	/***
	 * call back methods
	 */
	@Override
	public void getCourseListSuccess(ArrayList<CourseDetailModel> results) {
		// The callbacks only post the results to the handler, which makes all list and view
		// changes.
		Message msg = handler.obtainMessage(MSG_GETCOURSELIST_SUCCESS, results);
		msg.sendToTarget();
	}

	@Override
	public void getCourseListFailed(String errorMessage) {
		// The error text becomes the message's obj, which the fail branch casts back to a String
		// for its toast.
		Message msg = handler.obtainMessage(MSG_GETCOURSELIST_FAIL, errorMessage);
		msg.sendToTarget();
	}

}
