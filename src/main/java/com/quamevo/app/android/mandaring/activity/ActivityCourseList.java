/*
 * Shows a paged list of bookable group courses for one date, and lets the user narrow it by date
 * and time band, course type or gym, and business area or distance through three drop-down tabs.
 * Each filter change or pull gesture resets or advances pageIndex and calls requestCourses, which
 * sends a Protocol_getCourseList request. Network callbacks arrive through the delegate methods
 * and are passed as Message codes to messageHandler, which merges results into courseList and
 * refreshes the adapter. Before display, each course is marked as booked (is_appointment 1) or
 * clashing in time with a booking on that date (is_appointment 2), using
 * AppointmentCourse_Service. Filter choices live in the FilterConditionModelOld singleton, which
 * onCreate and onDestroy clear, and tab option lists are kept in CoachCache so their requests are
 * skipped when it already holds data.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.view.ExpandTabView;
import com.example.view.ViewCourseType;
import com.example.view.ViewDateAndTime;
import com.example.view.ViewRight;
import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.CourseAdapter;
import com.quamevo.app.android.mandaring.bean.CoachCache;
import com.quamevo.app.android.mandaring.bean.GymArea;
import com.quamevo.app.android.mandaring.c.BookedCourse;
import com.quamevo.app.android.mandaring.model.versionOld.AreaMapModel;
import com.quamevo.app.android.mandaring.model.versionOld.BusinessAreaModel;
import com.quamevo.app.android.mandaring.model.versionOld.CityDistrictAreaMapModel;
import com.quamevo.app.android.mandaring.model.versionOld.CityGymModel;
import com.quamevo.app.android.mandaring.model.versionOld.CityInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.CourseReserveInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.DistrictAreaMapModel;
import com.quamevo.app.android.mandaring.model.versionOld.FilterConditionModelOld;
import com.quamevo.app.android.mandaring.model.versionOld.FilterDistanceModel;
import com.quamevo.app.android.mandaring.model.versionOld.LeagueClassDetailsInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_getAllGyms;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_getCourseList;
import com.quamevo.app.android.mandaring.protocols.version3.city.ProtocolGetAreas;
import com.quamevo.app.android.mandaring.protocols.version3.course.ProtocolGetCourseType;
import com.quamevo.app.android.mandaring.service.AppointmentCourse_Service;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.MyLog;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.third_party.pulllistview.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

public class ActivityCourseList extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ExpandTabView.Delegate, ProtocolGetAreas.ProtocolGetAreasDelegate,
		ProtocolGetCourseType.ProtocolGetCourseTypeDelegate, Protocol_getAllGyms.Protocol_getAllGymDelegate,
		Protocol_getCourseList.Protocol_getCourseListDelegate, PullDownView.OnPullDownListener {

	private ListView listView;

	private PullDownView pullDownView;
	/** 课程列表 **/
	private ArrayList<LeagueClassDetailsInfoModel> courseList;
	private CourseAdapter courseAdapter;
    private CustomProgressDialog loadingDialog;
	// 查看明天的课程按钮
	private Button tomorrowButton;
	// 日历布局
	private LinearLayout calendarLayout;

	/** 用户帐号信息管理**/
	private SharePreferenceTools accountHelper;
	/** 已预约课程查询**/
	private AppointmentCourse_Service courseService;
	/** 教练列表 */
	private ArrayList<SelectTypeCodeModel> coachList = new ArrayList<SelectTypeCodeModel>();
	/** 商圈分类列表 */
	private LinkedHashMap<String, ArrayList<BusinessAreaModel>> areaCourseMap = new LinkedHashMap<String, ArrayList<BusinessAreaModel>>();
	/** 距离列表 */
	private ArrayList<FilterDistanceModel> filterDistances = new ArrayList<FilterDistanceModel>();
	/** 商圈列表 */
	private ArrayList<GymArea> gymAreaList = new ArrayList<GymArea>();
	/** 标题View **/
	private TextView titleView;
	/** 课程数量View **/
	private TextView courseCountView;
	/**
	 * Shared location singleton; when its current address is non-empty and no explicit coordinates
	 * are passed, requestCourses sends its coordinates with the course query.
	 */
	private MyLocationModel locationInfo;

	/** 二级滤镜设置**/
	private FilterConditionModelOld filterPrefs;
	private ArrayList<String> pendingNames = new ArrayList<String>();
	/** 已经预约成功的课程列表 */
	private ArrayList<BookedCourse> bookedCourses = new ArrayList<BookedCourse>();
	/** 已预约的课程列表 */
	private ArrayList<BookedCourse> selectedBookings = new ArrayList<BookedCourse>();

	/**
	 * Holds the course-type list, the gym list and the district-to-area map between loads;
	 * messageHandler fills it after each successful option request, and loadFilterData reads it to
	 * decide which requests to start.
	 */
	private CoachCache courseCache;

	/** 返回按钮区域**/
	private BackAreaView backAreaView;
	// 课程类型选择View
	private ViewCourseType courseTypeTabView;
	// 商圈选择View
	private ViewRight areaTabView;
	// 日期选择View
	private ViewDateAndTime dateTabView;
	/** 附近搜索 **/
	private ImageView nearbyButton;
	// 无数据显示layout
	private LinearLayout noDataLayout;
	// 无更多的课程信息
	private LinearLayout noMoreLayout;
	private ExpandTabView expandTabView;
	/**
	 * Order matters: indexOfTab returns positions 0, 1 and 2 for the date, type and area panels,
	 * and expandTabView titles are set by those positions.
	 */
	private ArrayList<View> tabViews;
	private LinearLayout expandTabLayout;
	/**
	 * Indexed Sunday-first, matching the 0–6 value weekdayOf returns.
	 */
	public String[] weekDayNames = new String[] { "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };

	// 已选择的日期
	private String selectedDate = "";
	// 是否有选择更过课程(搜素明天的课程)
	public static int tomorrowPending = 0;
    /**
     * Singleton that carries the tapped course's id, date, weekday and booking state to the detail
     * screen; onItemClick fills it just before starting that activity.
     */
    private CourseReserveInfoModel userPrefs = CourseReserveInfoModel.getInstance();
	// 课程总数量
	private int totalCount;
	// 课程的分页偏移量
	private int courseOffset = 0;
	/**
	 * Zero-based page sent with each course request; reset to 0 on every filter change and
	 * pull-to-refresh, incremented by WHAT_DID_MORE and stepped back when a later page comes back
	 * empty.
	 */
	private int pageIndex;
	// 城市代码
	private String cityCode = "";
	// 商圈请求所用的城市代码
	private String areaCityCode = "";
	// 选择课程类型ID
	private String courseTypeId = "";
	// 选择的商圈ID
	private String areaId = "";
	// 标志下拉刷新是否正在执行
	private int refreshPending = 0;
	// 滤镜是否开启
	private boolean filterActive = false;
	private String lastQuery = "";

	private String courseTypeLabel = "选择课程类型";
	private String areaLabel = "选择所在商圈";
	// 开始时间和结束时间
	private String startTime = "06:00";
	/**
	 * Together with startTime this defaults to the whole-day band 06:00–23:30; updateFilterFlag
	 * treats exactly these two values as no time filter.
	 */
	private String endTime = "23:30";
	// 商圈选择方式类型
	private int areaType = 0;

	private int emptyState = 0;
	// 是否已无更多课程可加载
	private int loadMoreFlag = 0;
	/**
	 * Set to 1 when the course-type request ends, whether it succeeded or failed; areaLoaded does
	 * the same for the area request.
	 */
	private int coachLoaded = 0;
	private int areaLoaded = 0;
	/**
	 * Non-zero when launched with a trainCategoryId extra. While non-zero, onCreate, loadCourses
	 * and the date listener send no request; onResume sends one request filtered by this id and
	 * then resets it to 0.
	 */
	private int trainCategoryId;
	private String trainDate;
	// 定位信息的经度
	private double longitude = 0;
	// 定位信息的纬度
	private double latitude = 0;
	/**
	 * Message codes posted to messageHandler; the network delegate methods and pull gestures only
	 * post these, and all list and view updates happen in handleMessage.
	 */
	private static final int WHAT_DID_OK = 3;
	private static final int WHAT_DID_ERROR = 4;
	private static final int WHAT_DID_REFRESH = 100;
	private static final int WHAT_DID_LOAD_DATA = 101;
	private static final int WHAT_DID_MORE = 102;
	private static final int WHAT_DID_REFRESH_COURSE_LIST = 120;
	private static final int WHAT_DISMISS_LOADING = 121;

	/**
	 * Result codes for the business-area request started by loadCoachCategories.
	 */
	private static final int WHAT_GET_AREA_CATEGORY_OK = 1000;
	private static final int WHAT_GET_AREA_CATEGORY_ERROR = 1001;

	/**
	 * Result codes for the course-type request started by loadTrainers; both lead on to the gym
	 * request.
	 */
	private static final int WHAT_GET_COACH_LIST_OK = 1002;
	private static final int WHAT_GET_COACH_LIST_ERROR = 1003;

	/**
	 * Result codes for the gym request started by loadCourseTypes.
	 */
	private static final int WHAT_GET_GYM_AREA_OK = 1004;
	private static final int WHAT_GET_GYM_AREA_ERROR = 1005;
	/**
	 * Page size sent with each course request; it is static, so every instance uses the same
	 * value.
	 */
	private static int pageSize = 16;
	
	/**
	 * Linear scan for an entry with the same courseId, used to keep a repeated page from adding
	 * duplicate rows; merging n new courses into m shown ones costs up to n·m comparisons.
	 */
	public boolean containsCourse(ArrayList<LeagueClassDetailsInfoModel> items,LeagueClassDetailsInfoModel item){  
		for(LeagueClassDetailsInfoModel i: items){  
			if(i.courseId == item.courseId)
				return true;
			} 
		return false;
	}  

	/**
	 * Re-marks the booking state of the courses already shown. It copies the list, empties it,
	 * then re-adds each course with is_appointment 1 if booked on selectedDate, or 2 if its time
	 * overlaps any booking on that date. A course that is neither keeps the value it already had.
	 * Does nothing when the list is empty.
	 */
	public void reloadCourses() {
		if (!courseList.isEmpty()) {
			// The copy is needed because clearCourses empties courseList itself, the same list
			// object the adapter displays.
			ArrayList<LeagueClassDetailsInfoModel> newCourse = new ArrayList<LeagueClassDetailsInfoModel>();
			for (LeagueClassDetailsInfoModel i : courseList)
				newCourse.add(i);
			clearCourses();
			selectedDate = selectedDate;
			bookedCourses.clear();
			ArrayList<BookedCourse> bookedCourses = new ArrayList<BookedCourse>();
			bookedCourses = courseService.getBookedCourses(selectedDate);
			for (LeagueClassDetailsInfoModel c : newCourse) {
				// A direct booking wins; the overlap scan runs only for courses that are not
				// booked themselves.
				if (courseService.findBooking(c.courseId, selectedDate) != null) {
					c.is_appointment = 1;
				} 
				else
				{
					for (BookedCourse bookedCourse:bookedCourses)
				       {
					   if (this.isTimeOverlap(c, bookedCourse)){c.is_appointment = 2;}
					       
				       }
				}
				courseList.add(c);
			}
			
			refreshListState();
		}
	}

	/**
	 * Converts both "HH:mm" start times to minutes since midnight, adds each duration in minutes
	 * to get the end, and checks whether the intervals share time. Example: a course at 09:00
	 * lasting 60 (540–600) and a booking at 09:30 lasting 45 (570–615): 570 lies in [540,600), so
	 * true. Back-to-back slots such as 09:00+60 and 10:00 give false. Any parse failure (no colon,
	 * non-numeric duration, null field) returns false, so bad data never marks a clash.
	 */
	public boolean isTimeOverlap(LeagueClassDetailsInfoModel c, BookedCourse bookedCourse) {
		int cStart ;
		int cEnd ;
		int btStart; 
		int btEnd ;
		try{
			String[] startTime = c.startTime.split(":");
			cStart = Integer.parseInt(startTime[0])*60+Integer.parseInt(startTime[1]);
			cEnd = Integer.parseInt(c.duration)+cStart;
			 String[] startTime2 = bookedCourse.startTime.split(":");
			btStart= Integer.parseInt(startTime2[0])*60+Integer.parseInt(startTime2[1]);
			btEnd= Integer.parseInt(bookedCourse.duration)+btStart;

	        if ((cStart <= btStart && btStart < cEnd) || (cStart < btEnd && btEnd < cEnd) ||
	        (btStart <= cStart && cStart < btEnd) || (btStart < cEnd && cEnd < btEnd))

	            return true;
	        return false;
		}catch(Exception e)
		{
			return false;
		}
	}
	/**
	 * Central dispatcher for all list and dialog updates; constructed with this activity and
	 * reached through the message codes above.
	 */
	private WeakRefHandler messageHandler = new WeakRefHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Pull-to-refresh: re-enable paging, reset the footer, end the pull animation, and
			// reload from page 0 with an empty list.
			case WHAT_DID_LOAD_DATA: {
				loadMoreFlag = 0;
				pullDownView.setFooterViewVisible(0);
				pullDownView.notifyDidRefresh();
				pageIndex = 0;
				clearCourses();
				loadCourses();
				break;
			}

			// Load-more from the list footer. While loadMoreFlag is 0 the next page is requested;
			// once a page has come back empty (flag 1), no request is sent and the footer is
			// switched to state 1.
			case WHAT_DID_MORE: {
				MyLog.e("activity", "WHAT_DID_MORE");
				if (loadMoreFlag == 0) {
					pullDownView.setFooterViewVisible(0);
				} else {
					// 清除正在刷新flag
					refreshPending = 0;
					pullDownView.setFooterViewVisible(1);
				}
				courseAdapter.notifyDataSetChanged();
				pullDownView.notifyDidMore();
				if (loadMoreFlag == 0) {
					Log.d("course", pageIndex + "index");
					pageIndex++;
					loadCourses();
				} else
					pullDownView.getmListView().setTouch_flag(0);
				break;

			}
			// 刷新完成
			case WHAT_DID_REFRESH: {
				courseAdapter.notifyDataSetChanged();
				pullDownView.notifyDidLoad();
				break;
			}
			// 刷新预约的课程
			case WHAT_DID_REFRESH_COURSE_LIST: {
				// Re-marks booking states on the current list, then closes the progress dialog.
				reloadCourses();
				loadingDialog = Utils_6am.dissmissProgressDialog(loadingDialog, ActivityCourseList.this);
				break;
			}
			case WHAT_DISMISS_LOADING: {
				loadingDialog = Utils_6am.dissmissProgressDialog(loadingDialog, ActivityCourseList.this);
				break;
			}
			// Course page arrived: release the touch lock and the refresh flag, then merge the
			// page into courseList.
			case WHAT_DID_OK: {
				pullDownView.getmListView().setTouch_flag(0);
				refreshPending = 0;
				courseAdapter.notifyDataSetChanged();

				ArrayList<LeagueClassDetailsInfoModel> newCourList = new ArrayList<LeagueClassDetailsInfoModel>();
				newCourList.clear();
				// If the payload cannot be cast, the empty list stays, so the page counts as
				// having no courses.
				if (msg.obj != null) {
					try {
						newCourList = (ArrayList<LeagueClassDetailsInfoModel>) msg.obj;
					} catch (Exception e) {
					}
				}
				// 翻页后没有数据,不再加载更多
				if (pageIndex > 0 && newCourList.size() == 0) {
					// An empty page after page 0 stops paging and steps back, so pageIndex stays
					// on the last page that had data. Example: pages 0 and 1 full, page 2 empty →
					// loadMoreFlag 1, pageIndex back to 1.
					loadMoreFlag = 1;
					pageIndex--;
				}
				if (newCourList != null) {
					pullDownView.setFooterViewVisible(0);
					String date = ActivityCourseList.this.selectedDate;
					bookedCourses.clear();
					ArrayList<BookedCourse> bookedCourses = new ArrayList<BookedCourse>();
					// Bookings for the selected date are fetched once per page and reused for each
					// course's overlap check.
					bookedCourses = courseService.getBookedCourses(date);
					for (LeagueClassDetailsInfoModel c : newCourList) {
						if (courseService.findBooking(c.courseId, date) != null) {
							c.is_appointment = 1;
						} 
						else
						{
							for (BookedCourse bookedCourse:bookedCourses)
						       {
							   if (ActivityCourseList.this.isTimeOverlap(c, bookedCourse))
							       {c.is_appointment = 2;}
						       }
						}
						// Skipped when a course with the same id is already listed, so overlapping
						// pages do not duplicate rows.
						if (!containsCourse(ActivityCourseList.this.courseList, c))
						    ActivityCourseList.this.courseList.add(c);
					}
					// Recomputed before refreshListState because the empty-state layout chosen
					// there depends on filterActive.
					updateFilterFlag();
					refreshListState();
				}
				loadingDialog = Utils_6am.dissmissProgressDialog(loadingDialog, ActivityCourseList.this);
				break;
			}

			// Releases the touch lock and refresh flag so the user can pull again, then shows the
			// error text from the failed request as a toast.
			case WHAT_DID_ERROR: {
				pullDownView.getmListView().setTouch_flag(0);
				refreshPending = 0;
				String message = (String) msg.obj;
				Toast.makeText(MainApplication.getMainApplication(), message, Toast.LENGTH_SHORT)
						.show();
				loadingDialog = Utils_6am.dissmissProgressDialog(loadingDialog, ActivityCourseList.this);
				break;
			}
			// Area map ready: give the area tab the districts and the distance options, and cache
			// the map for later loads.
			case WHAT_GET_AREA_CATEGORY_OK: {
				areaLoaded = 1;
				areaTabView.setAreaData(areaCourseMap, filterDistances);
				courseCache.setAreaMap(areaCourseMap);
				loadingDialog = Utils_6am.dissmissProgressDialog(loadingDialog, ActivityCourseList.this);
				break;
			}
			// On failure the tab still receives the current map, which may be empty, so it can
			// still render.
			case WHAT_GET_AREA_CATEGORY_ERROR: {
				areaLoaded = 1;
				areaTabView.setAreaData(areaCourseMap, filterDistances);
				Toast.makeText(ActivityCourseList.this, "获取商圈信息失败", Toast.LENGTH_SHORT).show();
				loadingDialog = Utils_6am.dissmissProgressDialog(loadingDialog,ActivityCourseList.this);
				break;
			}

			// Course types are stored in coachList and the gym request follows; loadCourseTypes
			// runs after this request ends whether it succeeded or not.
			case WHAT_GET_COACH_LIST_OK: {
				coachLoaded = 1;
				courseCache.setCoaches(coachList);
				loadCourseTypes();
				break;
			}
			case WHAT_GET_COACH_LIST_ERROR: {
				coachLoaded = 1;
				loadCourseTypes();
				break;
			}
			// The type tab gets both lists at once: course types from coachList and gyms converted
			// by toFilterItems.
			case WHAT_GET_GYM_AREA_OK: {
				loadingDialog = Utils_6am.dissmissProgressDialog(loadingDialog, ActivityCourseList.this);
				courseTypeTabView.setData(coachList, toFilterItems(gymAreaList));
				courseCache.setGymAreas(gymAreaList);
				break;
			}
			case WHAT_GET_GYM_AREA_ERROR: {
				loadingDialog = Utils_6am.dissmissProgressDialog(loadingDialog, ActivityCourseList.this);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * 初始化tab视图
	 */
	private void initTabViews() {
		// Creates the three drop-down panels; this must run before setupTabs and
		// setupTabListeners, which use them.
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		dateTabView = new ViewDateAndTime(this);

		courseTypeTabView = new ViewCourseType(this);
		areaTabView = new ViewRight(this);
	}

	/**
	 * Registers the panels in tabViews in the order date, type, area. The date title comes from
	 * the saved date text when present, otherwise from the panel's default; the type title comes
	 * from the typeName extra when present.
	 */
	private void setupTabs() {
		tabViews = new ArrayList<View>();
		tabViews.add(dateTabView);
		tabViews.add(courseTypeTabView);
		tabViews.add(areaTabView);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("时间");
		mTextArray.add("类型");
		mTextArray.add("商圈");
		expandTabView.setDetegate(this);
		expandTabView.setValue(mTextArray, tabViews, 1);
		if (filterPrefs.getDateShowString().isEmpty())
			expandTabView.setTitle(formatDayPart(dateTabView.getShowText(),
					filterPrefs.getT_position()), 0);
		else
			expandTabView.setTitle(
					formatDayPart(filterPrefs.getDateShowString(), filterPrefs.getT_position()), 0);
		if (getIntent().getStringExtra("typeName") != null) {
			expandTabView.setTitle(getIntent().getStringExtra("typeName"), 1);
		}else{
			
			expandTabView.setTitle(courseTypeTabView.getShowText(), 1);
		}
		expandTabView.setTitle(areaTabView.getShowText(), 2);

	}

	/**
	 * Each listener records the choice in filterPrefs, retitles its tab, empties the list and
	 * requests page 0 with the updated filters.
	 */
	private void setupTabListeners() {
		// 时间
		dateTabView.setOnSelectListener(new ViewDateAndTime.OnSelectListener() {
			@Override
			public void getValue(String showTxt, String timeSplit,
					String timeInMills, int last_date_position, int last_time_position) {
				pageIndex = 0;
				// Splits on "(", ")" and "-" and takes parts 1 and 2 as start and end; for example
				// "label(06:00-23:30)" splits into ["label", "06:00", "23:30"].
				startTime = timeSplit.split("\\)|-|\\(")[1].trim();
				endTime = timeSplit.split("\\)|-|\\(")[2].trim();
				// Packs both choices into one number: date index times ten plus time index, so
				// date 2 with time band 3 gives 23.
				filterPrefs.setSelect_position((filterPrefs.getD_position() * 10)
						+ filterPrefs.getT_position());
				filterPrefs.setStartTime(startTime);
				filterPrefs.setEndTime(endTime);
				// Date text and date string are stored only when last_time_position is 1;
				// otherwise the previously saved date stays in filterPrefs and is used for the
				// request.
				if (last_time_position == 1) {
					filterPrefs.setDateShowString(showTxt);
					filterPrefs.setDateString(timeInMills);
				}
				setTabText(dateTabView,
						formatDayPart(filterPrefs.getDateShowString(),
								filterPrefs.getT_position()));
				selectedDate = filterPrefs.getDateString();
				clearCourses();
				// No request while a training-category launch is pending; onResume sends that one
				// instead.
				if(trainCategoryId==0)
				    requestCourses(filterPrefs.getDateString(), cityCode,
						courseTypeId, areaId
				    ,0,0,0);
			}
		});
		// 课程类型
		courseTypeTabView
				.setOnSelectListener(new ViewCourseType.OnSelectListener() {
					@Override
					public void onSelected(String showText, String id,
							String desc) {
						pageIndex = 0;
						setTabText(courseTypeTabView, showText);
						courseTypeId = id;
						clearCourses();
						filterPrefs.setCourseDesc(desc);
						filterPrefs.setSelect_course_type(showText);
						filterPrefs.setSelect_course_type_code(id);
						requestCourses(filterPrefs.getDateString(), cityCode,
								courseTypeId, areaId,
								0,0,0);
					}

				});
		// 商圈
		areaTabView.setOnSelectListener(new ViewRight.RightSelectListener() {
			@Override
			public void onSelected(String showText, String id, int index) {
				pageIndex = 0;
				// The 商圈 suffix is appended unless showText already contains it followed by a
				// space.
				if (showText.contains("商圈 ")) {
					titleView.setText(showText);
				} else {
					titleView.setText(showText + "商圈");
				}

				setTabText(areaTabView, showText);
				clearCourses();
				// A non-zero index is a distance choice: areaId is cleared and areaType carries
				// the choice, which requestCourses then sends as a distance filter instead of an
				// area id.
				if(index!=0){
					areaId = "";
				}else{
					areaId = id;
				}
				areaType = index;
				// 保存搜索区域偏好
				filterPrefs.setSelect_bAreas_code(id);
				filterPrefs.setAreaType(index);
				filterPrefs.setSelect_bAreas(showText);
				requestCourses(filterPrefs.getDateString(), cityCode,
						courseTypeId, areaId
				,0,0,0);
			}
		});
	}

	/**
	 * Fills the type and area tabs from CoachCache, or starts the requests that fill it. With no
	 * cached course types, the chain course types → gyms starts; with types but no gyms, only the
	 * gym request runs; with both, the type tab is filled at once. The area map is checked
	 * separately and requested only when empty.
	 */
	public void loadFilterData() {
		courseCache = CoachCache.getInstance();
		courseCache.init(this);
		if (courseCache.getCoaches().size() == 0) {
			// 加载教练信息
			loadTrainers();
		} else if (courseCache.getGymAreas().size() == 0) {
			loadCourseTypes();
		} else if (courseCache.getGymAreas().size() > 0
				&& courseCache.getCoaches().size() > 0)

		{
			coachList = courseCache.getCoaches();
			gymAreaList = courseCache.getGymAreas();
			courseTypeTabView.setData(this.coachList,
					toFilterItems(gymAreaList));
		}
		if (courseCache.getAreaMap().size() == 0) {
			loadCoachCategories();
		}
		if (courseCache.getAreaMap().size() > 0) {
			areaTabView.setAreaData(courseCache.getAreaMap(), filterDistances);
		}
	}

	/**
	 * Keeps the text before the first run of three spaces and adds the day-part name on a new
	 * line; indices outside 0–4 fall back to 全天. Example: ("A   B", 3) gives "A\n下午".
	 */
	public String formatDayPart(String date, int dayPart) {
		String part = "全天";
		switch (dayPart) {
		case 0: {
			part = "全天";
			break;
		}
		case 1: {
			part = "上午";
			break;
		}
		case 2: {
			part = "中午";
			break;
		}
		case 3: {
			part = "下午";
			break;
		}
		case 4: {
			part = "晚上";
			break;
		}
		}
		return date.split("   ")[0] + "\n" + part;
	}

	/**
	 * Any tab choice re-enables paging and clears the refresh flag, closes the open popup, and
	 * retitles the tab found in tabViews; a view not in tabViews is ignored.
	 */
	private void setTabText(View tabView, String text) {
		loadMoreFlag = 0;
		refreshPending = 0;

		expandTabView.closePopup();
		int position = indexOfTab(tabView);
		if (position >= 0) {
			expandTabView.setTitle(text, position);
		}
	}

	/**
	 * Matches by reference, not equals, so only the exact panel instances registered in setupTabs
	 * are found.
	 */
	private int indexOfTab(View tabView) {
		for (int i = 0; i < tabViews.size(); i++) {
			if (tabViews.get(i) == tabView)
				return i;
		}
		return -1;
	}

	/**
	 * 将 "2" 转化成 "02"
	 */
	public String padTwoDigits(int date) {
		return date < 10 ? "0" + date : "" + date;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The filter singleton is cleared before it is read, so each launch starts from defaults
		// except the optional type extra.
		super.onCreate(savedInstanceState);
		FilterConditionModelOld.getInstance().clearInstance();
		filterPrefs = FilterConditionModelOld.getInstance();
		if (getIntent().getStringExtra("type")!=null)
		{
			filterPrefs.setSelect_course_type_code(getIntent().getStringExtra("type"));
		}
		setContentView(R.layout.activity_courselist);
		locationInfo = MyLocationModel.getInstance();
		Log.d("location", locationInfo.getLatitude()+"####"+locationInfo.getLongitude());
		courseList = new ArrayList<LeagueClassDetailsInfoModel>();
		
		accountHelper = new SharePreferenceTools(MainApplication.getMainApplication());
		courseService = new AppointmentCourse_Service(this);

		// These need the layout from setContentView; setMonthTitle also needs titleView, which
		// findViews sets.
		findViews();
		initListView();
		setMonthTitle();
		expandTabLayout.setVisibility(View.VISIBLE);
		String defaultCityCode = SharePreferenceTools.DEFAULT_CITY_CODE;
		Calendar rightNow = Calendar.getInstance(Locale.CHINA);
		// Default date is today as yyyy-MM-dd with zero-padded month and day. It is used only when
		// the filter holds no date; in that case it is saved into the filter, otherwise the stored
		// date replaces it.
		selectedDate = rightNow.get(Calendar.YEAR) +"-" + padTwoDigits(rightNow.get(Calendar.MONTH) + 1) + "-"
				+ padTwoDigits(rightNow.get(Calendar.DAY_OF_MONTH));
		if (!filterPrefs.getDateString().isEmpty()) {
			selectedDate = filterPrefs.getDateString();
		} else {
			filterPrefs.setDateString(selectedDate);
		}
		CityInfoModel info = accountHelper.getCityConfig();
		// Falls back to the default city code when no city config exists or its code is empty.
		cityCode = (info != null && !TextUtils.isEmpty(info.getCity_code())) ? info
				.getCity_code() : defaultCityCode;
		// 重置offset
		courseOffset = 0;
		pageIndex = 0;
		FilterConditionModelOld prefs = FilterConditionModelOld.getInstance();
		courseTypeLabel = prefs.getSelect_course_type();
		areaLabel = prefs.getSelect_bAreas();
		startTime = prefs.getStartTime();
		endTime = prefs.getEndTime();
		// 重要,ID判断是否通滤镜过滤
		courseTypeId = prefs.getSelect_course_type_code();
		// 重要 ,依据 判断是否通过滤镜过滤
		areaId = prefs.getSelect_bAreas_code();
		areaType = prefs.getAreaType();

		// Computed from the filter values just loaded, so the empty-list layout matches the
		// restored filters.
		updateFilterFlag();
		clearCourses();
		trainCategoryId=getIntent().getIntExtra
				("trainCategoryId", 0);
		if(trainCategoryId==0)
		{
			// Launched with an address: query around the passed coordinates and show the address
			// as the title; address_flag becomes 2 so a later onCreate with the same intent takes
			// the normal path.
			if (getIntent().getIntExtra("address_flag", 0)==1 && getIntent().getStringExtra("address")!=null)
			{
				latitude= getIntent().getDoubleExtra("Lat", 0);
				longitude= getIntent().getDoubleExtra("Lon", 0);
				// A zero latitude or longitude counts as missing, and then no course request is
				// sent.
				if (latitude != 0 && longitude != 0)
				{
					requestCourses(prefs.getDateString(), cityCode,
							courseTypeId, areaId, longitude,
							latitude,0);				
					}
				titleView.setText(getIntent().getStringExtra("address"));
				getIntent().putExtra("address_flag",2);
			}
			else
			{
		    loadCourses();
			}
		}
		// Tabs are built after the first request has been sent; their listeners only react to
		// later user choices.
		initTabViews();
		setupTabs();
		setupTabListeners();
		loadFilterData();
	}

	/**
	 * Whole days from today to date, clamped to 0..3 to serve as a date-tab index. Example: two
	 * days ahead gives 2, a past date 0, ten days ahead 3. On a parse failure a toast is shown and
	 * the result is 0.
	 */
	public int daysFromToday(String date) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar rightNow = Calendar.getInstance(Locale.CHINA);
		String today = rightNow.get(Calendar.YEAR) + "-"
				+ (rightNow.get(Calendar.MONTH) + 1) + "-"
				+ rightNow.get(Calendar.DAY_OF_MONTH);
		long from = 0;
		long to = 0;
		try {
			from = df.parse(date).getTime();
			// today is built without zero padding; the yyyy-MM-dd parser still accepts
			// single-digit month and day fields.
			to = df.parse(today).getTime();
		} catch (ParseException e) {
			Toast.makeText(ActivityCourseList.this, "服务器数据错误",
					Toast.LENGTH_SHORT).show();
		}
		int days = (int) ((from - to) / 1000 / 60 / 60 / 24);
		if (days < 0)
			days = 0;
		if (days > 3)
			days = 3;
		return days;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshPending = 0;
		// A training-category launch is handled once: title the page, move the date tab to the
		// training date's offset (0–3 days), request page 0 filtered by the category, then zero
		// trainCategoryId so later resumes add nothing.
		if(trainCategoryId!=0)
		{
			titleView.setText(getIntent().getStringExtra("trainCategoryName"));
			trainDate = getIntent().getStringExtra("trainDate");
			int days = daysFromToday(trainDate);
		    dateTabView.performSelectDate(days, 0);
	
			// 重置offset
			clearCourses();
			requestCourses(filterPrefs.getDateString(), cityCode,
					courseTypeId, areaId
			,0,0,trainCategoryId);
			trainCategoryId=0;
		}

		pullDownView.setVisibility(View.VISIBLE);
		// Page tracking started here is ended in onPause.
		MobclickAgent.onPageStart("CourseListPage");

	}

	@Override
	public void onStart() {
		super.onStart();
		pullDownView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The list is hidden while the activity is not visible and shown again in onStart and
		// onResume.
		pullDownView.setVisibility(View.GONE);
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
		pullDownView.setVisibility(View.GONE);
		MobclickAgent.onPageEnd("CourseListPage");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared filter so stale choices do not carry into the next screen that reads
		// it.
		FilterConditionModelOld.getInstance().clearInstance();
	}

	/**
	 * 视图初始化
	 */
	private void findViews() {
		// Both the nearby button and the tomorrow button are routed to onClick.
		nearbyButton = (ImageView) findViewById(R.id.nearby_search);
		nearbyButton.setOnClickListener(this);

		expandTabLayout = (LinearLayout) findViewById(R.id.expandtab_ll);

		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
		noDataLayout.setVisibility(View.GONE);
		tomorrowButton = (Button) findViewById(R.id.check_tomorrow_course);
		tomorrowButton.setOnClickListener(this);

		noMoreLayout = (LinearLayout) findViewById(R.id.tv_no_more_course);
		noMoreLayout.setVisibility(View.GONE);
		// 显示月份的数据
		titleView = (TextView) findViewById(R.id.course_title);
		courseCountView = (TextView) findViewById(R.id.course_count);
		// The count text is shown only for a non-zero extra; refreshListState overwrites it after
		// each page.
		int courseCount = getIntent().getIntExtra("count", 0);
		if ( courseCount!= 0 ){
			courseCountView.setText(courseCount + "节课程");
		}

		calendarLayout = (LinearLayout) findViewById(R.id.layout_calendar);

		Calendar rightNow = Calendar.getInstance(Locale.CHINESE);
		backAreaView = (BackAreaView) findViewById(R.id.back_Image_View);
		backAreaView.setActivity(this);

		updateFilterFlag();
	}

	/**
	 * Titles the page with the current month in Chinese numerals, e.g. month 3 gives 三月课程.
	 */
	private void setMonthTitle() {
		Calendar rightNow = Calendar.getInstance();
		int month = rightNow.get(Calendar.MONTH) + 1;
		titleView.setText(monthToChinese(month) + "课程");
	}

	/**
	 * The adapter wraps courseList itself, so each change to courseList must be followed by
	 * notifyDataSetChanged.
	 */
	private void initListView() {
		pullDownView = (PullDownView) findViewById(R.id.pull_down_view);
		pullDownView.setOnPullDownListener(this);
		listView = pullDownView.getListView();
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(this);
		// 适配器
		courseAdapter = new CourseAdapter(this, courseList,0);
		listView.setAdapter(courseAdapter);
		pullDownView.enableAutoFetchMore(true, 1);
		pullDownView.setHint_refresh_text(MainApplication.rules);
	}

	/**
	 * Empties the shared list and tells the adapter at once, so the view never shows rows that are
	 * no longer in the list.
	 */
	public void clearCourses() {
		courseList.clear();
		courseAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		Calendar c = Calendar.getInstance(Locale.CHINA);
		switch (view.getId()) {

		// Both tomorrow buttons select date index 1 with time index 0 on the date panel.
		case R.id.check_tomorrow_course:
		case R.id.filter_check_tomorrow_course: {
			dateTabView.performSelectDate(1, 0);
			break;
		}
		// 查找附近的馆
		case R.id.nearby_search: {
			// Passes the longitude and latitude fields, which stay 0 unless the activity was
			// launched with coordinates.
			Intent intent = new Intent(ActivityCourseList.this,
					ActivityAroundGymSearch.class);
			intent.putExtra("Lon", longitude);
			intent.putExtra("Lat", latitude);
			intent.putExtra("gym_areas", filterPrefs.getSelect_bAreas_code());
			startActivity(intent);
			break;
		}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Guards against taps on header or footer rows whose positions lie outside courseList.
		if (courseList == null || courseList.size() <= 0
				|| position >= courseList.size()) {
			return;
		}
		LeagueClassDetailsInfoModel course = courseList.get(position);

		Intent intent = new Intent().setClass(ActivityCourseList.this,
				ActivityCourseDetails.class);

		intent.putExtra("showSNumberFlag", course.showSNumberFlag);
		intent.putExtra("surplusQuantity", course.getSurplusQuantity());
		userPrefs.setCourseId(course.courseId);
		// Weekday of the filter date, 0 for Sunday through 6 for Saturday.
		int tmpWeekDay = weekdayOf(filterPrefs.getDateString());
		userPrefs.setCourseDate(filterPrefs.getDateString());
		userPrefs.setOrderDate(filterPrefs.getDateString());
		userPrefs.setSelect_day(tmpWeekDay);
		userPrefs.setReserve_state(course.is_appointment);
		userPrefs.setCancelMode(false);
		userPrefs.setMyCourse("no");
		userPrefs.setVipTag(course.vipTag);
		startActivity(intent);
	}

	@Override
	public void getCourseListSuccess(ArrayList<LeagueClassDetailsInfoModel> courses, String query,
			int count) {
		// totalCount is stored here and read by refreshListState when the posted page is handled.
		totalCount = count;
		Message msg = messageHandler.obtainMessage(WHAT_DID_OK, courses);
		msg.sendToTarget();
	}

	@Override
	public void getCourseListFailed(String errorInfo) {
		Message msg = messageHandler
				.obtainMessage(WHAT_DID_ERROR, errorInfo);
		msg.sendToTarget();
	}

	// 加载课程,会检查网路状态.搜索条件通过类的成员变量加载
	private void loadCourses() {
		// Sends page pageIndex with the current filter fields; skipped while a training-category
		// launch is pending.
		if(trainCategoryId==0)
		    requestCourses(filterPrefs.getDateString(), cityCode, courseTypeId,
				areaId, 0, 0,0);
	}



	/**
	 * 请求课程
	 * 
	 * @param date
	 * @param cityCode
	 * @param typeId
	 * @param areaId
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param trainId
	 *            训练类别ID
	 */
	private void requestCourses(String date, String cityCode,
			String typeId, String areaId,double longitude,double latitude,int trainId) {
		// When offline, shows a toast and returns without a dialog. Otherwise it shows the
		// progress dialog, closed by WHAT_DID_OK or WHAT_DID_ERROR, and picks coordinates: the
		// passed longitude and latitude when either is non-zero; otherwise the shared location
		// when it has an address; otherwise 0,0 with a false city flag.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (!Tools.getConnectNetState(cm)) {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG)
					.show();
			return;
		}
		loadingDialog = Utils_6am.showProgressDialog(loadingDialog, this, this);

		Protocol_getCourseList request = new Protocol_getCourseList().setDelegate(this);
		int tmpWeekDay = weekdayOf(date);
		String userId = "" + UserInfoModel.getInstance().userId;
		SharePreferenceTools helper = new SharePreferenceTools(this);
		if(longitude==0&&latitude==0)
		{
			if(locationInfo.getCurrent_address().equals("")){
				request.setData(userId, UserInfoModel.getInstance().token, date,
						String.valueOf(pageIndex), String.valueOf(pageSize),
						String.valueOf(tmpWeekDay), cityCode, "", "", startTime,
						endTime, 0, 0,
						filterPrefs.getTypeParam(),false);
			}else{
				request.setData(userId, UserInfoModel.getInstance().token, date,
						String.valueOf(pageIndex), String.valueOf(pageSize),
						String.valueOf(tmpWeekDay), cityCode, "", "", startTime,
						endTime, locationInfo.getLongitude(), locationInfo.getLatitude(),
						filterPrefs.getTypeParam(),helper.getIsCurrentCityFlag());
			}
		}
		else {
			request.setData(userId, UserInfoModel.getInstance().token, date,
					String.valueOf(pageIndex), String.valueOf(pageSize),
					String.valueOf(tmpWeekDay), cityCode, "", "", startTime,
					endTime, longitude, latitude,
					filterPrefs.getTypeParam(),helper.getIsCurrentCityFlag());
		}
		// A distance choice sends areaType as the distance and no area id; otherwise the area id
		// filters. The type filter is sent in both cases.
		if(areaType!=0)
		{
			request.setFilterDistance(areaType);
			request.setFilterData(typeId,"");
		}
		else
			request.setFilterData(typeId, areaId);
		// The training category is attached only when non-zero.
		if(trainId!=0)
			request.setTrainCategoryId(trainId);
		new Network().send(request, 1);
	}

	// 下拉刷新纪录
	@Override
	public void onRefresh() {
		// 已经在刷新流程中,忽略刷新请求
		if (pullDownView.getmListView().getTouch_flag() == 0) {
			// The list's touch flag acts as a lock: set here, and cleared by WHAT_DID_OK,
			// WHAT_DID_ERROR or the no-more branch. refreshPending also keeps a second refresh
			// message from being posted while one is running.
			this.pullDownView.getmListView().setTouch_flag(1);
			loadMoreFlag = 0;
			if (refreshPending == 0) {
				Message msg = messageHandler.obtainMessage(
						WHAT_DID_LOAD_DATA);
				msg.obj = "After refresh " + System.currentTimeMillis();
				msg.sendToTarget();
				refreshPending = 1;
			}
		}
	}

	// 加载更多
	@Override
	public void onMore() {
		// Same touch-flag lock as onRefresh, so one load-more runs at a time.
		if (pullDownView.getmListView().getTouch_flag() == 0) {
			pullDownView.getmListView().setTouch_flag(1);
			Message msg = messageHandler.obtainMessage(WHAT_DID_MORE);
			msg.obj = "After more " + System.currentTimeMillis();
			msg.sendToTarget();
		}
	}

	/**
	 * Requests the area list for all cities; areaCityCode records the city whose districts
	 * getAreasSuccess keeps.
	 */
	private void loadCoachCategories() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (Tools.getConnectNetState(cm)) {
			ProtocolGetAreas task = new ProtocolGetAreas().setDelegate(this);
			Network executor = new Network();
			try {
				CityInfoModel cityInfo = new SharePreferenceTools(this)
						.getCityConfig();
				String defaultCityCode = SharePreferenceTools.DEFAULT_CITY_CODE;
				String cityCode = (cityInfo != null && !TextUtils
						.isEmpty(cityInfo.getCity_code())) ? cityInfo.getCity_code() : defaultCityCode;
				areaCityCode = cityCode;
				task.setData();
				executor.send(task, 0);
			} catch (Exception e) {
			}

		} else {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void getAreasSuccess(ArrayList<CityDistrictAreaMapModel> city) {
		// 从全部城市里取出本城市的 区域 → 商圈 表
		LinkedHashMap<String, ArrayList<BusinessAreaModel>> categories = new LinkedHashMap<String, ArrayList<BusinessAreaModel>>();
		// Only the entry matching areaCityCode is used, and a null list counts as empty. Each
		// district name becomes a key, kept in insertion order, mapped to its business areas; two
		// districts with the same name would keep only the later list.
		for (CityDistrictAreaMapModel c : city != null ? city : new ArrayList<CityDistrictAreaMapModel>()) {
			if (c.getCityCode().equals(areaCityCode)) {
				for (DistrictAreaMapModel d : c.getDistricts()) {
					ArrayList<BusinessAreaModel> list = new ArrayList<BusinessAreaModel>();
					for (AreaMapModel a : d.getAreas())
						list.add(new BusinessAreaModel(d.getDistricId(), d.getDistricName(), a.getBaCode(), a.getBaName()));
					categories.put(d.getDistricName(), list);
				}
			}
		}

		if (categories == null) {
			areaCourseMap = new LinkedHashMap<String, ArrayList<BusinessAreaModel>>();
		} else {
			areaCourseMap = categories;
		}

		Message msg = messageHandler.obtainMessage(
				WHAT_GET_AREA_CATEGORY_OK, areaCourseMap);
		messageHandler.sendMessage(msg);
	}

	@Override
	public void getAreasFailed(String errorInfo) {
		Message msg = messageHandler.obtainMessage(
				WHAT_GET_AREA_CATEGORY_ERROR, errorInfo);
		messageHandler.sendMessage(msg);
	}

	/**
	 * Requests the gym list for the city. The city falls back to "010" only when no city config
	 * exists; an empty configured code is sent as it is.
	 */
	public void loadCourseTypes() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (Tools.getConnectNetState(cm)) {
			Protocol_getAllGyms request = new Protocol_getAllGyms();
			request.setDelegate(this);
			SharePreferenceTools helper = new SharePreferenceTools(this);
			CityInfoModel cityInfo = helper.getCityConfig();
			String defaultCityCode = "010";
			String cityCode = (cityInfo != null) ? cityInfo.getCity_code()
					: defaultCityCode;
			request.setData(cityCode, 100, 0, "", "", 0, "0");
			Network executor = new Network();
			executor.send(request, 1);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Each gym becomes a type-tab item whose label is name followed by subName and whose code is
	 * its id as text.
	 */
	public ArrayList<SelectTypeCodeModel> toFilterItems(
			ArrayList<GymArea> list) {
		ArrayList<SelectTypeCodeModel> courseTypes = new ArrayList<SelectTypeCodeModel>();
		for (GymArea course : list) {
			SelectTypeCodeModel d = new SelectTypeCodeModel(
					course.getName() + course.getSubName(),
					(course.getId()) + "");
			courseTypes.add(d);
		}
		return courseTypes;
	}

	/**
	 * Requests the course-type list for cityCode and shows the progress dialog, which the gym
	 * result cases close at the end of the chain.
	 */
	public void loadTrainers() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (Tools.getConnectNetState(cm)) {
			loadingDialog = Utils_6am.showProgressDialog(loadingDialog, this, this);

			ProtocolGetCourseType task = new ProtocolGetCourseType();
			task.setDelegate(this);
			task.setData(cityCode);
			Network executor = new Network();
			executor.send(task, 0);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void getCourseTypeSuccess(ArrayList<SelectTypeCodeModel> coaches) {

		// A null result becomes an empty list so the type tab and cache never receive null.
		if (coaches == null) {
			coachList = new ArrayList<SelectTypeCodeModel>();
		} else {
			coachList = coaches;
		}
		messageHandler.sendEmptyMessage(WHAT_GET_COACH_LIST_OK);

	}

	@Override
	public void getCourseTypeFailed(String error) {
		messageHandler.sendEmptyMessage(WHAT_GET_COACH_LIST_ERROR);

	}

	@Override
	public void getAllGymSuccess(ArrayList<CityGymModel> gyms, int defaultDistance, String notify) {
		// 场馆变成 "类型" 栏的场馆项：名称后附商圈名
		ArrayList<GymArea> gymAreas = new ArrayList<GymArea>();
		// subName holds the gym's business area in parentheses, e.g. area X gives "(X)", or an
		// empty string when the gym has none.
		for (CityGymModel gym : gyms) {
			String baName = gym.getBaName();
			gymAreas.add(new GymArea(gym.getGymId(), gym.getGymName(),
					TextUtils.isEmpty(baName) ? "" : "(" + baName + ")"));
		}

		if (gymAreas == null) {
			gymAreaList = new ArrayList<GymArea>();
		} else {
			gymAreaList = gymAreas;
		}
		messageHandler.sendEmptyMessage(WHAT_GET_GYM_AREA_OK);

	}

	@Override
	public void getAllGymFailed(String error) {

		messageHandler.sendEmptyMessage(WHAT_GET_GYM_AREA_ERROR);

	}

	@Override
	public void resetDateTab() {
		// Called by ExpandTabView and acts only when tomorrowPending is 1, which it clears first
		// so it runs once. It puts the date tab back on index 0 with the full-day 06:00–23:30
		// band, stores that date's texts from the date panel, and reloads page 0.
		if (tomorrowPending == 1) {
			FilterConditionModelOld.getInstance().setD_position(0);
			tomorrowPending = 0;
			dateTabView.setLast_date_position(FilterConditionModelOld.getInstance()
					.getD_position());
			pageIndex = 0;
			startTime = "06:00";
			endTime = "23:30";
			filterPrefs.setSelect_position((filterPrefs.getD_position() * 10)
					+ filterPrefs.getT_position());

			filterPrefs.setStartTime(startTime);
			filterPrefs.setEndTime(endTime);
			filterPrefs.setDateShowString(dateTabView.getGroups().get(
					FilterConditionModelOld.getInstance().getD_position()));
			filterPrefs.setDateString(dateTabView
					.getFormatTimeInMills().get(
							FilterConditionModelOld.getInstance().getD_position()));
			setTabText(dateTabView,
					formatDayPart(filterPrefs.getDateShowString(),
							filterPrefs.getT_position()));
			selectedDate = filterPrefs.getDateString();
			clearCourses();
			requestCourses(filterPrefs.getDateString(), cityCode,
					courseTypeId, areaId
					,0,0,0);
		}
	}

	/**
	 * Refreshes the list and count text after any change to courseList. With an empty list, the
	 * no-data layout shows when no filter is active and the no-more layout when one is; a
	 * non-empty list hides both.
	 */
	private void refreshListState() {
		courseAdapter.notifyDataSetChanged();
		pullDownView.notifyDidLoad();
		courseCountView.setText(totalCount + "节课程");
		emptyState = 1;
		// 如果没有任何数据
		if (courseList != null && courseList.size() == 0) {
			if (emptyState == 0) {
				int position = Calendar.getInstance(Locale.CHINA).get(
						Calendar.DAY_OF_WEEK);
				if (position < Calendar.SATURDAY) {
					calendarLayout.getChildAt(position).performClick();

				} else {
					calendarLayout.getChildAt(0).performClick();
				}
				emptyState = 1;
			} else {
				if(filterActive == false){
					noDataLayout.setVisibility(View.VISIBLE);
					noMoreLayout.setVisibility(View.GONE);
				}else{
					noDataLayout.setVisibility(View.GONE);
					noMoreLayout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			emptyState = 1;
			if (noDataLayout.getVisibility() != View.GONE) {
				noDataLayout.setVisibility(View.GONE);
			}
			if (noMoreLayout.getVisibility() != View.GONE) {
				noMoreLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Parses yyyy-MM-dd and returns one less than Calendar.DAY_OF_WEEK, so Sunday gives 0 and
	 * Monday 1; results below 0 are raised to 0.
	 */
	public int weekdayOf(String date) {
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		System.out.println("星期："+(cal.get(Calendar.DAY_OF_WEEK)-1));
		SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd");
		Date dt = null;
		try {
			dt = smf.parse(date);
		} catch (Exception e) {
		}
		cal.setTime(dt);
		int weekDayInt = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (weekDayInt < 0)
			weekDayInt = 0;
		return weekDayInt;
	}

	/**
	 * Months 1–12 map to Chinese numerals; any other value yields just 月.
	 */
	private String monthToChinese(int month) {
		String m = "";
		switch (month) {
		case 1: {
			m = "一";
			break;
		}
		case 2: {
			m = "二";
			break;
		}
		case 3: {
			m = "三";
			break;
		}
		case 4: {
			m = "四";
			break;
		}
		case 5: {
			m = "五";
			break;
		}
		case 6: {
			m = "六";
			break;
		}
		case 7: {
			m = "七";
			break;
		}
		case 8: {
			m = "八";
			break;
		}
		case 9: {
			m = "九";
			break;
		}
		case 10: {
			m = "十";
			break;
		}

		case 11: {
			m = "十一";
			break;
		}
		case 12: {
			m = "十二";
			break;
		}
		}
		return m + "月";
	}

	/**
	 * filterActive is false only when there is no type id, no area id, no distance choice and the
	 * default 06:00–23:30 band; any one of these set turns it on.
	 */
	private void updateFilterFlag(){
		if(TextUtils.isEmpty(courseTypeId)
				&& TextUtils.isEmpty(areaId)
				&& areaType == 0
				&& startTime.equals("06:00")
				&& endTime.equals("23:30")){
			filterActive = false;
		}else{
			filterActive = true;
		}
	}
}
