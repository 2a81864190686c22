/*
 * Shows one coach's courses for a day picked from a four-day date strip, in a pull-to-refresh list
 * sized to a set number of rows, with a link that expands or collapses the rest. After
 * construction, setActivity stores the activity, coach id and row count and runs initView, which
 * builds the views, selects today and sends the first request. Each request goes out through
 * Protocol_getInstCourseList with this view as delegate. The success and failure callbacks post
 * messages to handler, which merges results into mCourseList by courseId and calls updateUI to
 * resize the list. Pulls and date-cell clicks reset or advance the page counter and guard flags,
 * then request again through the same path.
 */
package com.quamevo.app.android.mandaring.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.activity.ActivityCourseDetails;
import com.quamevo.app.android.mandaring.activity.WeakRefHandler;
import com.quamevo.app.android.mandaring.adapter.CourseAdapter;
import com.quamevo.app.android.mandaring.model.versionOld.AppointmentCourseDetailModel;
import com.quamevo.app.android.mandaring.model.versionOld.CityInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.CourseReserveInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.LeagueClassDetailsInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_getInstCourseList;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.MyLog;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.third_party.pulllistview.PullDownView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Serves as its own delegate for the course protocol, as click listener for the more link, as pull
 * listener and as list item listener, so every callback lands in this one object.
 */
public class CoachCourseListView extends LinearLayout implements Protocol_getInstCourseList.Protocol_getInstCourseListDelegate, View.OnClickListener, PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {

    /**
     * Posted by getInstCourseListSuccess and getInstCourseListFailed; handler reads msg.obj as the
     * course list or as the error text.
     */
    private static final int MSG_GETCOURSELIST_SUCCESS = 3;

    private static final int MSG_GETCOURSELIST_FAIL = 4;

    /**
     * Handled by handler like the plain course codes, except that the success case appends rows
     * without checking for duplicate course ids.
     */
    private static final int MSG_GET_GYM_COURSELIST_SUCCESS = 33;

    private static final int MSG_GET_GYM_COURSELIST_FAIL = 44;

    public static final int REQUESR_CODE = 1;

    public static final int REQUEST_SEARCH = 22;

    /**
     * Pull-list message codes; onRefresh posts WHAT_DID_REFRESH and onMore posts WHAT_DID_MORE,
     * and handler handles both.
     */
    private static final int WHAT_DID_LOAD_DATA = 100;

    private static final int WHAT_DID_REFRESH = 101;

    private static final int WHAT_DID_MORE = 102;

    /**
     * Handled by handler: success rebuilds the rows through updateCourseList, and both cases close
     * the progress dialog.
     */
    private static final int GET_PARKLIST_SUCCESS = 120;

    private static final int GET_PARKLIST_FAILED = 121;

    /**
     * Built lazily by showProgressDialog on first use and reused afterwards.
     */
    private CustomProgressDialog progDialog = null;

    private MyLocationModel myLocation = null;

    private static int DATA_ITEM_SIZE_PRE_PAGE = 100;

    /**
     * 0 while the list is collapsed to three rows and 1 after the more link expanded it; onClick
     * toggles it and a date-cell click resets it to 0.
     */
    private int check_course_flag = 0;

    /**
     * Static, so all instances of this view share it; setListViewHeight sets it to the adapter's
     * row count, and the more link's text and visibility are computed from it.
     */
    public static int course_count = 0;

    private SimpleDateFormat mDateFormatter;

    private LinearLayout layout_calendar;

    private View view;

    public String[] DayInWeek = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

    private Activity activity;

    private LayoutInflater inflater;

    private TextView tv_more_course;

    private ImageView iv_more_course;

    private LinearLayout no_course_data;

    private String coachId;

    private String errmsg = "";

    /**
     * Number of rows the list is sized to show. It comes from setActivity, each updateUI call
     * replaces it, and a date-cell click sets it to 3.
     */
    private int itemsize;

    private SharePreferenceTools mPreferenceTools;

    private ArrayList<String> orderdates = new ArrayList<String>();

    private ArrayList<AppointmentCourseDetailModel> appointment_courses = new ArrayList<AppointmentCourseDetailModel>();

    /**
     * Selected day as yyyy-MM-dd, built with add_zero; onItemClick passes it on as the course
     * date.
     */
    private String choose_Date = "";

    private ArrayList<AppointmentCourseDetailModel> array_homePageInfo = new ArrayList<AppointmentCourseDetailModel>();

    /**
     * Id (0 to 3) of the selected date cell, or the weekday offset computed in setDate. Requests
     * and onItemClick add it to today's weekday index modulo 7 to get the day they use.
     */
    private int mCurrentSelectedIndexOfdayInweek = 0;

    /**
     * City code read from the saved city config in initView, falling back to DEFAULT_CITY_CODE.
     */
    private String mCurrentCityCode = "";

    private PullDownView mPullDownView;

    private ListView mListView;

    private CourseAdapter adapter;

    private LinearLayout ll_more_course;

    /**
     * Created in initView before initPullView hands this same list to CourseAdapter, so rows
     * change by editing it and then calling notifyDataSetChanged.
     */
    private ArrayList<LeagueClassDetailsInfoModel> mCourseList;

    /**
     * Selected day formatted with String.format as yyyy-MM-dd; sent as the date of each request.
     */
    private String mCalendarSelectedDayFormattedString;

    /**
     * Page counter: a more pull increments it, a refresh or a date click resets it to 0, and an
     * empty later page steps it back by one.
     */
    private int mCurrentDataPageIndex;

    /**
     * Week offset added to the current date when refreshCalendarView builds the strip; argument 1
     * lowers it and 2 raises it.
     */
    private int mCalendarSelectedWeekIndex = 0;

    /**
     * Timestamp of the selected day; showSelectBG compares its calendar date with each cell to
     * decide which cell is highlighted.
     */
    private long mCalendarSelectedDayTimestamp = 0;

    /**
     * Selected day formatted by mDateFormatter; onItemClick passes it as the order date.
     */
    private String mCalendarSelectedDayDateString = "";

    /**
     * Midnight of the current day in local time, set by refreshCurrentTimestamp.
     */
    private long mCurrentDayTimestamp = 0;

    /**
     * Set to 1 when onRefresh posts a refresh. A response, a missing network or the end of data
     * sets it back to 0, so refreshes do not stack.
     */
    private int course_data_flag = 0;

    /**
     * Raised to 1 by updateUI before it checks for an empty list.
     */
    private int date_flag = 0;

    /**
     * Set to 1 once a later page comes back empty; WHAT_DID_MORE then stops requesting until a
     * refresh or a date click clears it.
     */
    private int more_course_flag = 0;

    /**
     * Does the view updates that network callbacks and pull gestures trigger; the delegate methods
     * and pull listeners only post messages here.
     */
    private WeakRefHandler handler = new WeakRefHandler(activity) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GETCOURSELIST_SUCCESS:
                    adapter.notifyDataSetChanged();
                    // Releases the pull touch lock and the refresh guard set in onRefresh and
                    // onMore, so the next pull can be handled.
                    mPullDownView.getmListView().setTouch_flag(0);
                    course_data_flag = 0;
                    // Starts empty, so a null obj, or an obj that is not an ArrayList and fails
                    // the cast, leaves nothing to merge.
                    ArrayList<LeagueClassDetailsInfoModel> dataList = new ArrayList<LeagueClassDetailsInfoModel>();
                    dataList.clear();
                    if (msg.obj != null) {
                        try {
                            dataList = (ArrayList<LeagueClassDetailsInfoModel>) msg.obj;
                        } catch (Exception e) {

                        }

                    }

                    Calendar cal = Calendar.getInstance(Locale.CHINA);

                    // A later page with no rows marks the end of the data. The flag stops further
                    // more requests, and the index steps back to the last page that had rows: for
                    // example, an empty page 2 leaves the index at 1.
                    if (mCurrentDataPageIndex > 0 && dataList.size() == 0) {
                        more_course_flag = 1;
                        mCurrentDataPageIndex--;
                    }

                    if (dataList == null) {
                    } else {

                        mPullDownView.setFooterViewVisible(View.VISIBLE);
                        String s = choose_Date;
                        appointment_courses.clear();
                        // Courses whose courseId is already listed are skipped, so a page that
                        // overlaps an earlier one adds no duplicate rows.
                        for (LeagueClassDetailsInfoModel classdetail : dataList) {
                            if (ContainCourse(mCourseList, classdetail)) {
                            } else {
                                mCourseList.add(classdetail);
                            }

                        }
                        dissmissProgressDialog();
                        // Resizes the list to itemsize rows and updates the more link and the
                        // empty notice.
                        updateUI(itemsize);
                    }

                    break;

                case MSG_GETCOURSELIST_FAIL:
                    // Releases the same guards as the success case, so the user can pull again
                    // after the error toast.
                    mPullDownView.getmListView().setTouch_flag(0);
                    course_data_flag = 0;
                    String errorMessage = (String) msg.obj;
                    Toast.makeText(MainApplication.getMainApplication(), errorMessage, Toast.LENGTH_SHORT).show();
                    break;

                case MSG_GET_GYM_COURSELIST_SUCCESS:
                    ArrayList<LeagueClassDetailsInfoModel> gym_dataList = (ArrayList<LeagueClassDetailsInfoModel>) msg.obj;
                    if (gym_dataList == null) {
                    } else {
                        for (LeagueClassDetailsInfoModel classdetail : gym_dataList) {
                            mCourseList.add(classdetail);
                        }

                        updateUI(itemsize);
                    }

                    break;

                case MSG_GET_GYM_COURSELIST_FAIL:
                    String gym_errorMessage = (String) msg.obj;
                    Toast.makeText(MainApplication.getMainApplication(), gym_errorMessage, Toast.LENGTH_SHORT).show();
                    break;

                case WHAT_DID_LOAD_DATA:
                    adapter.notifyDataSetChanged();
                    mPullDownView.notifyDidLoad();
                    break;
                // Starts over from page 0 with an empty list and clears the end-of-data flag; the
                // rows stay empty until the new response arrives.
                case WHAT_DID_REFRESH:
                    more_course_flag = 0;
                    mPullDownView.setFooterViewVisible(View.VISIBLE);
                    mPullDownView.notifyDidRefresh();
                    mCurrentDataPageIndex = 0;
                    cleanDataList();
                    requestCourseListData();
                    break;
                // Loads the next page unless the end of data was reached; in that case it releases
                // only the touch lock and requests nothing.
                case WHAT_DID_MORE:
                    MyLog.e("activity", "WHAT_DID_MORE");
                    if (more_course_flag == 0) {
                        mPullDownView.setFooterViewVisible(View.VISIBLE);
                    } else {
                        course_data_flag = 0;
                        mPullDownView.setFooterViewVisible(1);
                    }
                    adapter.notifyDataSetChanged();
                    mPullDownView.notifyDidMore();
                    if (more_course_flag == 0) {
                        Log.d("course", mCurrentDataPageIndex + "index");
                        mCurrentDataPageIndex++;
                        requestCourseListData();
                    } else {
                        mPullDownView.getmListView().setTouch_flag(0);
                    }

                    break;

                case GET_PARKLIST_SUCCESS: {// 获取停车场列表成功
                    // Rebuilds the rows from the current list, then closes the dialog.
                    updateCourseList();
                    dissmissProgressDialog();
                    break;
                }

                case GET_PARKLIST_FAILED: {// 获取停车场 列表失败
                    dissmissProgressDialog();
                    break;
                }
            }
        }
    };

    private Context context;

    /**
     * None of the constructors inflates anything. setActivity must be called before the view is
     * used, because mCourseList, the adapter and the child views are created from there.
     */
    public CoachCourseListView(Context context) {
        super(context);
        this.context = context;
    }

    public CoachCourseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CoachCourseListView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * A second call adds a second inflated layout through initView's addView and sends another
     * request.
     */
    public void setActivity(Activity activity, String coachId, int itemsize) {
        this.activity = activity;
        this.coachId = coachId;
        this.itemsize = itemsize;
        inflater = LayoutInflater.from(context);
        initView(context);
    }

    /**
     * Copies the rows aside, clears the list, adds them back in the same order and calls updateUI,
     * so the same rows are laid out again at the current itemsize. An empty list is left as it is,
     * with no UI update.
     */
    public void updateCourseList() {
        if (mCourseList.isEmpty()) {
        } else {
            ArrayList<LeagueClassDetailsInfoModel> tempList = new ArrayList<LeagueClassDetailsInfoModel>();
            Iterator<LeagueClassDetailsInfoModel> itr = mCourseList.iterator();
            while (itr.hasNext()) {
                LeagueClassDetailsInfoModel info = itr.next();
                tempList.add(info);
            }
            cleanDataList();
            String s = choose_Date;
            appointment_courses.clear();

            ArrayList<AppointmentCourseDetailModel> conflict_all_courses = new ArrayList<AppointmentCourseDetailModel>();

            for (LeagueClassDetailsInfoModel courlist : tempList) {
                int courseId = courlist.courseId;
                mCourseList.add(courlist);
            }

            updateUI(itemsize);

        }

    }

    /**
     * Turns each "HH:mm" start into minutes after midnight and adds the duration in minutes to get
     * the end; the clauses report overlap when either interval's start or end falls inside the
     * other. Example: 09:00 for 60 gives 540 to 600, and 09:30 for 30 gives 570 to 600, a
     * conflict. 09:00 for 60 and 10:00 for 30 only touch at 600 and do not conflict. A parse
     * failure, a missing colon or a null field returns false.
     */
    public boolean course_time_conflict(LeagueClassDetailsInfoModel courlist,
                                        AppointmentCourseDetailModel my_course) {
        try {

            String[] courlist_start = courlist.startTime.split(":");
            int A_start = Integer.parseInt(courlist_start[0]) * 60 + Integer.parseInt(courlist_start[1]);
            int A_end = A_start + Integer.parseInt(courlist.duration);

            String[] my_course_start = my_course.startTime.split(":");
            int B_start = Integer.parseInt(my_course_start[0]) * 60 + Integer.parseInt(my_course_start[1]);
            int B_end = B_start + Integer.parseInt(my_course.duration);

            if (((A_start <= B_start) && (B_start < A_end))
                    || ((A_start < B_end) && (B_end < A_end))
                    || ((B_start <= A_start) && (A_start < B_end))
                    || ((B_start < A_end) && (A_end < B_end))) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Order matters here. mCourseList must exist before initPullView builds the adapter around it,
     * findView must set layout_calendar before initCalendarView fills it, and mDateFormatter must
     * exist before initCalendarView formats the selected day.
     */
    public void initView(Context context) {

        view = inflater.inflate(R.layout.gym_courselistview, null);
        myLocation = MyLocationModel.getInstance();

        mDateFormatter = new SimpleDateFormat("yyyy-MM-dd");

        mCourseList = new ArrayList<LeagueClassDetailsInfoModel>();
        mPreferenceTools = new SharePreferenceTools(
                MainApplication.getMainApplication());

        findView(view);
        initPullView(view);
        initCalendarView();

        Calendar cal = Calendar.getInstance(Locale.CHINA);
        // Both strings hold today as yyyy-MM-dd with a two-digit month and day; Calendar months
        // start at 0, so month index 2 becomes 3 and is written as 03.
        mCalendarSelectedDayFormattedString = String.format("%1$04d-%2$02d-%3$02d",
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH));
        choose_Date = cal.get(Calendar.YEAR) + "-" + add_zero(cal.get(Calendar.MONTH) + 1) + "-" + add_zero(cal.get(Calendar.DAY_OF_MONTH));

        // The saved city code is used only when a config exists and its code is non-empty.
        CityInfoModel city = mPreferenceTools.getCityConfig();
        String cityCode = SharePreferenceTools.DEFAULT_CITY_CODE;
        if (null != city) {
            if (!TextUtils.isEmpty(city.getCity_code())) {
                cityCode = city.getCity_code();
            }
        }
        mCurrentCityCode = cityCode;

        refreshCurrentTimestamp();

        mCurrentSelectedIndexOfdayInweek = 0;
        mCurrentDataPageIndex = 0;
        cleanDataList();
        // First load, for today at page 0; the result arrives through getInstCourseListSuccess and
        // the handler.
        requestCourseListData(mCalendarSelectedDayFormattedString, mCurrentCityCode);

        // The inflated layout is attached last, after the list and the date strip are set up.
        addView(view);
    }

    /**
     * Splits on three spaces and joins the first two pieces with a newline; for example, "a   b
     * c" gives "a" and "b" on two lines. A string without that separator throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getMultiLine(String s) {
        return s.split("   ")[0] + "\n" + s.split("   ")[1];
    }

    /**
     * Pads values below 10 with a leading zero: 7 gives "07" and 12 gives "12".
     */
    public String add_zero(int t) {
        return (t < 10) ? "0" + t : "" + t;
    }

    /**
     * Clears the time fields, so the stored value is the start of the current local day.
     */
    private void refreshCurrentTimestamp() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        mCurrentDayTimestamp = cal.getTimeInMillis();
    }

    private void findView(View view) {
        ll_more_course = (LinearLayout) view.findViewById(R.id.ll_more_course);
        ll_more_course.setOnClickListener(this);
        tv_more_course = (TextView) view.findViewById(R.id.tv_more_course);
        iv_more_course = (ImageView) view.findViewById(R.id.iv_more_course);

        // The empty-data notice starts hidden; updateUI shows it when no course is listed.
        no_course_data = (LinearLayout) view.findViewById(R.id.ll_no_more_course);
        no_course_data.setVisibility(View.GONE);
        layout_calendar = (LinearLayout) view.findViewById(R.id.layout_calendar);

    }

    /**
     * Makes the present moment the chosen day and builds the strip without changing the week
     * offset.
     */
    private void initCalendarView() {
        Calendar calendar = Calendar.getInstance();
        mCalendarSelectedDayTimestamp = calendar.getTimeInMillis();
        mCalendarSelectedDayDateString = mDateFormatter.format(new Date(mCalendarSelectedDayTimestamp));
        MyLog.d("---->", "" + mCalendarSelectedDayDateString);
        refreshCalendarView(0);
    }

    private void initPullView(View view) {
        mPullDownView = (PullDownView) view.findViewById(R.id.pull_down_view);
        mPullDownView.setOnPullDownListener(this);
        mListView = mPullDownView.getListView();
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(this);
        // The adapter is built with activity, so setActivity must have run first.
        adapter = new CourseAdapter(activity, mCourseList, 0);
        mListView.setAdapter(adapter);

        mPullDownView.enableAutoFetchMore(true, 1);
    }

    /**
     * Measures the first min(count, itemsize) rows with an unspecified size and sets the list
     * height to their sum. Example: with 5 courses and itemsize 3, three rows are measured, while
     * course_count records all 5 for the more link.
     */
    public void setListViewHeight() {
        int listViewHeight = 0;
        int adaptCount = adapter.getCount();
        course_count = adaptCount;
        if (adaptCount > itemsize)
            adaptCount = itemsize;

        for (int i = 0; i < adaptCount; i++) {
            View temp = adapter.getView(i, null, mListView);
            temp.measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            listViewHeight += temp.getMeasuredHeight();
        }

        ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = listViewHeight;
        mListView.setLayoutParams(layoutParams);

    }

    /**
     * Linear scan by courseId. The parameter shadows the field of the same name, so it checks
     * whichever list the caller passes.
     */
    public boolean ContainCourse(
            ArrayList<LeagueClassDetailsInfoModel> mCourseList,
            LeagueClassDetailsInfoModel course) {
        for (LeagueClassDetailsInfoModel item : mCourseList) {
            if (item.courseId == course.courseId)
                return true;
        }
        return false;
    }

    /**
     * Empties the row list and tells the adapter at once, so no stale rows stay on screen.
     */
    public void cleanDataList() {
        mCourseList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_tomorrow_course:
                // Cells sit at even child indices with separator lines between them, so child 2 is
                // the second cell; performClick runs its listener as if it were tapped.
                View tmp = layout_calendar.getChildAt(2);
                tmp.performClick();
                break;

            case R.id.ll_more_course:
                // Expanding shows all course_count rows and collapsing returns to three. The text
                // is set after updateUI because updateUI rewrites it; with 7 courses, for example,
                // the collapsed text reads 查看其他4个课程.
                if (check_course_flag == 0) {
                    updateUI(course_count);
                    tv_more_course.setText("收起课程");
                    check_course_flag = 1;

                    break;
                } else {
                    check_course_flag = 0;
                    tv_more_course.setText("查看其他" + (course_count - 3) + "个课程");
                    updateUI(3);
                    break;
                }

            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions beyond the course list are ignored.
        if (mCourseList != null && mCourseList.size() > 0) {
            if (position < mCourseList.size()) {
                LeagueClassDetailsInfoModel model = mCourseList.get(position);
                Intent intent = new Intent().setClass(activity,
                        ActivityCourseDetails.class);
                intent.putExtra("showSNumberFlag", model.showSNumberFlag);
                intent.putExtra("surplusQuantity", model.getSurplusQuantity());
                // The selected course reaches the details screen through the
                // CourseReserveInfoModel instance, apart from the two intent extras above.
                CourseReserveInfoModel courseReserveInfo = CourseReserveInfoModel.getInstance();
                courseReserveInfo.setCourseId(model.courseId);
                Calendar c = Calendar.getInstance(Locale.CHINA);
                // The weekday index counts from 0 for Sunday. Adding the selected cell offset
                // modulo 7 gives the selected weekday: today Friday (5) with cell 3 gives 1,
                // Monday.
                int day = c.get(Calendar.DAY_OF_WEEK) - 1;

                day = (mCurrentSelectedIndexOfdayInweek + day) % 7;
                courseReserveInfo.setCourseDate(choose_Date);

                courseReserveInfo.setOrderDate(mCalendarSelectedDayDateString);
                courseReserveInfo.setSelect_day(day);
                courseReserveInfo.setReserve_state(model.is_appointment);
                courseReserveInfo.setCancelMode(false);
                courseReserveInfo.setMyCourse("no");
                courseReserveInfo.setVipTag(model.vipTag);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Uses the currently selected day and city code.
     */
    private void requestCourseListData() {
        requestCourseListData(mCalendarSelectedDayFormattedString, mCurrentCityCode);
    }

    /**
     * With no connection, a toast is shown, the pull guards are released and nothing is sent.
     * Latitude and longitude go out as empty strings when a coordinate is exactly 0.
     */
    private void requestCourseListData(String date, String cityCode) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean flag = Tools.getConnectNetState(mConnectivityManager);
        if (flag) {
            showProgressDialog("获取课程列表中......");
            // A new protocol object is made per request with this view as its delegate, so results
            // come back through getInstCourseListSuccess or getInstCourseListFailed, which close
            // the dialog opened here.
            Protocol_getInstCourseList mProtocolGetCoachCourseList = new Protocol_getInstCourseList();
            mProtocolGetCoachCourseList.setDelegate(this);
            // Same weekday computation as onItemClick: today's index from 0 for Sunday plus the
            // selected offset, modulo 7.
            int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
            day = (mCurrentSelectedIndexOfdayInweek + day) % 7;
            String lat = "";
            if (myLocation.getLatitude() != 0)
                lat = lat + myLocation.getLatitude();
            String lon = "";
            if (myLocation.getLongitude() != 0)
                lon = lon + myLocation.getLongitude();

            // The user id from UserInfoModel, sent as text.
            String studentId = "" + UserInfoModel.getInstance().getUserId();

            mProtocolGetCoachCourseList.setData("" + coachId, "" + studentId,
                    "" + day, date, "0", "1000", "",
                    lat, lon);
            Network network = new Network();
            network.send(mProtocolGetCoachCourseList, 1);
        } else {
            Toast.makeText(activity, AppConstants.net_connect_tip,
                    Toast.LENGTH_LONG).show();
            mPullDownView.getmListView().setTouch_flag(0);
            course_data_flag = 0;
        }
    }

    /**
     * The dialog is created once and the user cannot cancel it; a call while it is already showing
     * does not show it again.
     */
    protected void showProgressDialog(String content) {
        if (null == progDialog) {
            progDialog = CustomProgressDialog.createDialog(activity);
            progDialog.setCancelable(false);
        }
        if (!progDialog.isShowing()) {
            progDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    protected void dissmissProgressDialog() {
        if (null != progDialog && progDialog.isShowing()) {
            progDialog.dismiss();
        }
    }

    /**
     * Refreshes the adapter, sizes the list to size rows, and sets the more link and the empty
     * notice from course_count and mCourseList.
     */
    public void updateUI(int size) {
        adapter.notifyDataSetChanged();
        mPullDownView.notifyDidLoad();
        date_flag = 1;
        itemsize = size;
        setListViewHeight();
        // The text is written on each call. With 5 courses it reads 查看其他2个课程 and the link shows;
        // with 3 or fewer the link is hidden.
        tv_more_course.setText("查看其他" + (course_count - 3) + "个课程");
        if (course_count > 3) {
            ll_more_course.setVisibility(View.VISIBLE);
        } else {
            ll_more_course.setVisibility(View.GONE);
        }
        // Because date_flag was set to 1 above, an empty list shows the empty notice.
        if (mCourseList != null && mCourseList.size() == 0) {
            if (date_flag == 0) {
                Calendar d_cal = Calendar.getInstance(Locale.CHINA);
                int day = d_cal.get(Calendar.DAY_OF_WEEK);
                if (day < 7) {
                    View tmp = layout_calendar.getChildAt(day * 2);
                    tmp.performClick();
                } else {
                    refreshCalendarView(2);
                    View tmp = layout_calendar.getChildAt(0);
                    tmp.performClick();
                }
                date_flag = 1;
            } else {
                no_course_data.setVisibility(View.VISIBLE);
            }
        } else {
            // A non-empty list hides the notice if it was showing.
            date_flag = 1;
            if (no_course_data.getVisibility() != View.GONE)
                no_course_data.setVisibility(View.GONE);
        }
    }

    /**
     * Compares year, month and day instead of raw timestamps, since the cell times and the
     * selected timestamp may carry different times of day. The matching cell gets the visible
     * background, red text and its weekday label; the others get gray text and a hidden weekday
     * label.
     */
    private void showSelectBG(long date, TextView tv_bg, TextView tv_week,
                              TextView btn_date) {
        if (tv_bg != null) {
            Calendar cur_cal = Calendar.getInstance();
            cur_cal.setTimeInMillis(mCalendarSelectedDayTimestamp);

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(date);

            boolean bSelect = false;

            if (cur_cal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                    && cur_cal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                    && cur_cal.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
                tv_bg.setVisibility(View.VISIBLE);
                tv_week.setTextColor(0xfff17074);
                btn_date.setTextColor(0xfff17074);
                tv_week.setVisibility(View.VISIBLE);
                bSelect = true;
            } else {
                tv_bg.setVisibility(View.INVISIBLE);
            }

            if (!bSelect) {
                Calendar today_cal = Calendar.getInstance();
                if (today_cal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                        && today_cal.get(Calendar.MONTH) == cal
                        .get(Calendar.MONTH)
                        && today_cal.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
                }

                tv_week.setTextColor(0xff808184);
                btn_date.setTextColor(0xff808184);
                tv_week.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Rebuilds the strip from scratch: 1 moves one week back, 2 moves one week forward, and any
     * other value keeps the offset.
     */
    private void refreshCalendarView(int week_index) {
        layout_calendar.removeAllViews();

        switch (week_index) {
            case 1:
                mCalendarSelectedWeekIndex--;
                break;
            case 2:
                mCalendarSelectedWeekIndex++;
                break;
            default:
                break;
        }
        Calendar calendar = Calendar.getInstance();
        // The first cell is the current moment shifted by the week offset; cells 1 to 3 each add
        // one more day.
        calendar.add(Calendar.WEEK_OF_YEAR, mCalendarSelectedWeekIndex);
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);

        // 依次生成连续四天的日期项
        for (int i = 0; i < 4; i++) {
            View view = activity.getLayoutInflater().inflate(R.layout.item_calendar, null);
            DisplayMetrics metric = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels;
            // Each cell is a third of the screen width minus 50 pixels, e.g. 310 pixels on a
            // 1080-pixel-wide screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 3 - 50, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            // Ids 0 to 3 identify the cells in the click listener and become the selected offset.
            view.setId(i);

            TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
            TextView tv_bg = (TextView) view.findViewById(R.id.tv_bg);
            TextView btn_date = (TextView) view.findViewById(R.id.btn_date);

            String str_week = "";
            switch (i) {
                case 0:
                    // -1 makes getChineseWeek label the first cell 今天.
                    str_week = "-1";
                    btn_date.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
                    // The tag carries the cell's timestamp, which the click listener reads back as
                    // a Long.
                    view.setTag(calendar.getTimeInMillis());
                    showSelectBG(calendar.getTimeInMillis(), tv_bg, tv_week, btn_date);
                    break;
                case 1:
                    calendar.add(Calendar.DAY_OF_WEEK, +1);
                    str_week = calendar.get(Calendar.DAY_OF_WEEK) + "";

                    btn_date.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
                    view.setTag(calendar.getTimeInMillis());
                    showSelectBG(calendar.getTimeInMillis(), tv_bg, tv_week, btn_date);
                    break;
                case 2:
                    calendar.add(Calendar.DAY_OF_WEEK, +1);
                    str_week = calendar.get(Calendar.DAY_OF_WEEK) + "";

                    btn_date.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
                    view.setTag(calendar.getTimeInMillis());
                    showSelectBG(calendar.getTimeInMillis(), tv_bg, tv_week, btn_date);
                    break;
                case 3:
                    calendar.add(Calendar.DAY_OF_WEEK, +1);
                    str_week = calendar.get(Calendar.DAY_OF_WEEK) + "";

                    btn_date.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
                    view.setTag(calendar.getTimeInMillis());
                    showSelectBG(calendar.getTimeInMillis(), tv_bg, tv_week, btn_date);
                    break;
                default:
                    break;
            }
            tv_week.setText(getChineseWeek(Integer.parseInt(str_week)));
            // One listener per cell. With 7 children the loop runs 7 / 2 + 1 = 4 times over
            // indices 0, 2, 4 and 6, highlighting the tapped cell and graying the rest.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    more_course_flag = 0;
                    course_data_flag = 0;
                    cleanDataList();
                    mPullDownView.setFooterViewVisible(View.VISIBLE);
                    for (int i = 0; i < layout_calendar.getChildCount() / 2 + 1; i++) {
                        View tmp = layout_calendar.getChildAt(i * 2);
                        if (tmp.getId() == v.getId()) {
                            // The highlight changes only when the selection changes; the request
                            // below runs even when the same cell is tapped again.
                            if (mCurrentSelectedIndexOfdayInweek == v.getId()) {

                            } else {
                                mCurrentSelectedIndexOfdayInweek = v.getId();
                                tmp.findViewById(R.id.tv_bg).setVisibility(
                                        View.VISIBLE);
                                TextView tv_date = (TextView) v
                                        .findViewById(R.id.tv_week);
                                tv_date.setTextColor(0xfff17074);
                                ((TextView) v.findViewById(R.id.btn_date))
                                        .setTextColor(0xfff17074);
                                TextView btn_date = (TextView) tmp
                                        .findViewById(R.id.tv_week);
                                btn_date.setVisibility(View.VISIBLE);
                            }

                            // Each tap resets the day strings, page 0, three visible rows and the
                            // collapsed state before requesting.
                            long milliseconds = (Long) v.getTag();
                            mCalendarSelectedDayTimestamp = milliseconds;
                            mCalendarSelectedDayDateString = mDateFormatter
                                    .format(new Date(mCalendarSelectedDayTimestamp));
                            MyLog.e("show_time----", "----"
                                    + mCalendarSelectedDayDateString + "---");

                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(milliseconds);

                            mCalendarSelectedDayFormattedString = String
                                    .format("%1$04d-%2$02d-%3$02d",
                                            cal.get(Calendar.YEAR),
                                            cal.get(Calendar.MONTH) + 1,
                                            cal.get(Calendar.DAY_OF_MONTH));
                            choose_Date = cal.get(Calendar.YEAR) + "-" + add_zero(cal.get(Calendar.MONTH) + 1) + "-" + add_zero(cal.get(Calendar.DAY_OF_MONTH));
                            cleanDataList();
                            mCurrentDataPageIndex = 0;
                            itemsize = 3;
                            check_course_flag = 0;
                            requestCourseListData();
                        } else {
                            tmp.findViewById(R.id.tv_bg).setVisibility(
                                    View.INVISIBLE);

                            // Other cells only get their background hidden, gray text and a hidden
                            // weekday label.
                            long milliseconds = (Long) tmp.getTag();

                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(milliseconds);

                            Calendar cur_cal = Calendar.getInstance();
                            if (cal.get(Calendar.YEAR) == cur_cal
                                    .get(Calendar.YEAR)
                                    && cal.get(Calendar.MONTH) == cur_cal
                                    .get(Calendar.MONTH)
                                    && cal.get(Calendar.DAY_OF_MONTH) == cur_cal
                                    .get(Calendar.DAY_OF_MONTH)) {
                            }

                            ((TextView) tmp.findViewById(R.id.tv_week))
                                    .setTextColor(0xff808184);
                            ((TextView) tmp.findViewById(R.id.btn_date))
                                    .setTextColor(0xff808184);
                            ((TextView) tmp.findViewById(R.id.tv_week))
                                    .setVisibility(View.GONE);
                        }
                    }

                }
            });
            layout_calendar.addView(view);

            // A 1-pixel separator follows the first three cells only, giving 7 children with the
            // cells at even indices.
            TextView line = new TextView(context);
            line.setBackgroundColor(Color.rgb(255, 117, 117));
            line.setAlpha(0.6f);
            if (i < 3) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.topMargin = 20;
                lp.bottomMargin = 20;
                layout_calendar.addView(line, lp);
            }
        }
    }

    // 获得中文星期
    private String getChineseWeek(int week) {
        // Maps -1 to 今天 and the Calendar weekday constants 1 to 7 to names; any other value gives
        // an empty string.
        String w = "";
        switch (week) {
            case -1:
                w = "今天";
                break;
            case Calendar.MONDAY:
                w = "周一";
                break;
            case Calendar.TUESDAY:
                w = "周二";
                break;
            case Calendar.WEDNESDAY:
                w = "周三";
                break;
            case Calendar.THURSDAY:
                w = "周四";
                break;
            case Calendar.FRIDAY:
                w = "周五";
                break;
            case Calendar.SATURDAY:
                w = "周六";
                break;
            case Calendar.SUNDAY:
                w = "周日";
                break;
            default:
                break;
        }
        return w;
    }

    // 获得中文月份
    private String getChineseMonth(int month) {
        // Months 1 to 12 give the numeral plus 月; any other value gives 月 alone.
        String m = "";
        switch (month) {
            case 1:
                m = "一";
                break;
            case 2:
                m = "二";
                break;
            case 3:
                m = "三";
                break;
            case 4:
                m = "四";
                break;
            case 5:
                m = "五";
                break;
            case 6:
                m = "六";
                break;
            case 7:
                m = "七";
                break;
            case 8:
                m = "八";
                break;
            case 9:
                m = "九";
                break;
            case 10:
                m = "十";
                break;
            case 11:
                m = "十一";
                break;
            case 12:
                m = "十二";
                break;
            default:
                break;
        }
        return m + "月";
    }

    /**
     * The touch flag lets only one pull be handled at a time. course_data_flag also stays 1 until
     * a response or a missing network clears it, so a second refresh is not posted while one is pending.
     */
    @Override
    public void onRefresh() {
        if (mPullDownView.getmListView().getTouch_flag() == 0) {
            mPullDownView.getmListView().setTouch_flag(1);
            // Clears the end-of-data flag, so more pulls load pages again after a refresh.
            more_course_flag = 0;
            if (course_data_flag == 0) {
                Message msg = handler.obtainMessage(WHAT_DID_REFRESH);
                msg.obj = "After refresh " + System.currentTimeMillis();
                msg.sendToTarget();
                course_data_flag = 1;
            }
        }
    }

    @Override
    public void onMore() {
        // Only the touch lock guards more pulls; the handler releases it on a response, on a
        // missing network or at the end of data.
        if (mPullDownView.getmListView().getTouch_flag() == 0) {
            mPullDownView.getmListView().setTouch_flag(1);
            Message msg = handler.obtainMessage(WHAT_DID_MORE);
            msg.obj = "After more " + System.currentTimeMillis();
            msg.sendToTarget();
        }
    }

    public void setDate(Calendar cal, int year, int month, int day,
                        int week) {
        // The month argument is 0-based and gets +1, so month 0 and day 5 give -01-05. The offset
        // is cal's weekday index plus week modulo 7: Wednesday (3) with week 5 gives 1.
        mCalendarSelectedDayFormattedString = String.format(
                "%1$04d-%2$02d-%3$02d", year, month + 1, day);

        cleanDataList();
        refreshCurrentTimestamp();
        mCurrentSelectedIndexOfdayInweek = (cal.get(Calendar.DAY_OF_WEEK) - 1 + week) % 7;
        mCurrentDataPageIndex = 0;
        requestCourseListData();
    }

    @Override
    public void getInstCourseListSuccess(
            ArrayList<LeagueClassDetailsInfoModel> courses) {
        // Closes the dialog, then hands the list to handler, where the rows are merged and the
        // view is updated.
        dissmissProgressDialog();
        Message msg = handler.obtainMessage(MSG_GETCOURSELIST_SUCCESS,
                courses);
        msg.sendToTarget();
    }

    @Override
    public void getInstCourseListFailed(String errorMessage) {
        // Closes the dialog and hands the error text to handler, which shows it as a toast.
        dissmissProgressDialog();
        Message msg = handler.obtainMessage(MSG_GETCOURSELIST_FAIL,
                errorMessage);
        msg.sendToTarget();
    }
}
