/*
 * Shows one gym's course list for a day picked from a four-day calendar strip, fetching pages of
 * courses from the server and sizing the embedded list to a few rows. setActivity must run first:
 * it builds the view, the strip and the adapter, then sends the first request for today. Requests
 * go out through Network with this view as the protocol delegate; the delegate callbacks post
 * messages to handler, whose handleMessage merges results into mCourseList, the list CourseAdapter
 * was given, and then calls updateUI. Pull-to-refresh, load-more and day clicks reset or advance
 * the page index and call requestCourseListData again, with the list's touch flag acting as a gate
 * so a new pull is ignored until the previous one finishes.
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
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_getGymCourseList;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_getCourseList;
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
import java.util.Locale;

public class GymCourseListView extends LinearLayout implements Protocol_getCourseList.Protocol_getCourseListDelegate,
        Protocol_getGymCourseList.Protocol_getGymCourseListDelegate,
        View.OnClickListener, PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {
    /**
     * Message codes posted to handler: the MSG_ codes carry delegate results, the WHAT_ codes come
     * from pull gestures, and the GET_PARKLIST codes only rebuild the list or close the dialog.
     */
    private static final int MSG_GET_GYM_COURSELIST_SUCCESS = 33;
    private static final int MSG_GET_GYM_COURSELIST_FAIL = 44;
    private static final int MSG_GETCOURSELIST_SUCCESS = 3;
    private static final int MSG_GETCOURSELIST_FAIL = 4;
    private Activity activity;
    private String gymId;
    /**
     * Row cap that setListViewHeight sizes the list for; updateUI overwrites it on each call and a
     * day click resets it to 3.
     */
    private int itemsize;
    /**
     * 0 while the list is collapsed to three rows, 1 after the more-courses row expanded it;
     * onClick toggles it and a day click resets it to 0.
     */
    private int check_course_flag = 0;
    /**
     * Total adapter count written by setListViewHeight; being static it is shared by every
     * instance of this view, so each layout pass overwrites the value for all of them.
     */
    public static int course_count;
    private LayoutInflater inflater;
    private static final int WHAT_DID_REFRESH = 101;
    private static final int WHAT_DID_MORE = 102;

    public String[] DayInWeek = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四",
            "星期五", "星期六",};
    private SharePreferenceTools mPreferenceTools;

    private String errmsg = "";
    private ArrayList<String> orderdates = new ArrayList<String>();
    private View view;
    private String choose_Date = "";
    private LinearLayout llCalendar;
    private LinearLayout ll_more_course;
    private TextView tv_more_course;
    private ImageView iv_more_course;
    private CourseAdapter adapter;
    private ListView mListView;
    private PullDownView mPullDownView;
    /**
     * Page size sent with every request, converted to a string.
     */
    private static int DATA_ITEM_SIZE_PRE_PAGE = 100;
    private static final int WHAT_DID_LOAD_DATA = 100;
    private LinearLayout no_course_data;
    private CustomProgressDialog progDialog = null;
    private ArrayList<AppointmentCourseDetailModel> array_homePageInfo = new ArrayList<AppointmentCourseDetailModel>();
    /**
     * Created in initView and passed to CourseAdapter; every update in this class clears or adds
     * to this same instance and then notifies the adapter.
     */
    private ArrayList<LeagueClassDetailsInfoModel> mCourseList;
    /**
     * Id (0-3) of the selected strip cell; added to today's weekday to build the week value sent
     * in requests and reservations.
     */
    private int mCurrentSelectedIndexOfdayInweek = 0;
    /**
     * Zero-based page sent to the server: refresh and day changes reset it to 0, load-more
     * increments it, and an empty later page steps it back.
     */
    private int mCurrentDataPageIndex;
    private MyLocationModel myLocation;
    private SimpleDateFormat mDateFormatter;
    private String mCurrentCityCode = "";
    /**
     * Week offset from the current week used by refreshCalendarView; argument 1 decrements it and
     * 2 increments it.
     */
    private int mCalendarSelectedWeekIndex = 0;
    /**
     * Time of the selected strip cell, read from its tag; showSelectBG highlights the cell whose
     * calendar day matches it.
     */
    private long mCalendarSelectedDayTimestamp = 0;
    private String mCalendarSelectedDayDateString = "";
    private String mCalendarSelectedDayFormattedString;
    private long mCurrentDayTimestamp = 0;
    /**
     * Set to 1 when onRefresh posts a refresh and back to 0 on a response, a failure or the
     * no-network case, so a second refresh waits for the first.
     */
    private int course_data_flag = 0;
    /**
     * Set to 1 by updateUI on every call.
     */
    private int date_flag = 0;
    /**
     * 1 once a later page came back empty, which stops WHAT_DID_MORE from requesting further
     * pages; refresh and day clicks set it back to 0.
     */
    private int more_course_flag = 0;
    public static final int REQUESR_CODE = 1;
    public static final int REQUEST_SEARCH = 22;

    private static final int GET_PARKLIST_SUCCESS = 120;
    private static final int GET_PARKLIST_FAILED = 121;

    /**
     * Each constructor only keeps the context; nothing is inflated until setActivity is called.
     */
    public GymCourseListView(Context context) {
        super(context);
        this.context = context;
    }

    public GymCourseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GymCourseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Must be called before any other method: it stores the host activity, gym id and initial row
     * cap, then builds the whole view and fires the first request. If context is null nothing is
     * built and mCourseList stays null, so later calls such as cleanDataList would fail.
     */
    public void setActivity(Activity activity, String gymId, int itemsize) {
        this.activity = activity;
        this.gymId = gymId;
        this.itemsize = itemsize;
        if (context != null) {
            inflater = LayoutInflater.from(context);
            initView(context);
        }
    }

    /**
     * Set by each constructor; used for the inflater and for the divider views in the calendar
     * strip.
     */
    private Context context;
    /**
     * Rebuilds mCourseList from a snapshot of its own contents and redraws; the copy is needed
     * because cleanDataList empties the very list being iterated. Does nothing when the list is
     * empty.
     */
    public void updateCourseList() {
        if (!mCourseList.isEmpty()) {
            ArrayList<LeagueClassDetailsInfoModel> tempList = new ArrayList<LeagueClassDetailsInfoModel>();
            for (LeagueClassDetailsInfoModel info: mCourseList
                    ) {
                tempList.add(info);
            }
            cleanDataList();

            String choose_Date = this.choose_Date;
            for (LeagueClassDetailsInfoModel classdetail : tempList) {
                int courseId = classdetail.courseId;
                mCourseList.add(classdetail);
            }
            updateUI(itemsize);
        }
    }

    //判断课程时间与已约课程时间是否冲突
    public boolean course_time_conflict(LeagueClassDetailsInfoModel courlist, AppointmentCourseDetailModel my_course) {
        // Converts each "HH:mm" start to minutes since midnight and adds the duration in minutes,
        // then reports whether the two intervals overlap. Any parse failure, null field or time
        // without a colon lands in the catch and yields false, meaning no conflict.
        try {
            String[] courlist_start = courlist.startTime.split(":");
            int A_start = Integer.parseInt(courlist_start[0]) * 60 + Integer.parseInt(courlist_start[1]);
            int A_end = A_start + Integer.parseInt(courlist.duration);
            String[] my_course_start = my_course.startTime.split(":");
            int B_start = Integer.parseInt(my_course_start[0]) * 60 + Integer.parseInt(my_course_start[1]);
            // Example: 09:00 for 60 gives 540-600 and 09:30 for 30 gives 570-600, which conflict
            // by the first test; 09:00-10:00 against 10:00-10:30 (600-630) does not, since each
            // test compares against an end with a strict less-than.
            int B_end = B_start + Integer.parseInt(my_course.duration);
            // 约课时间冲突判断
            if ((A_start <= B_start && B_start < A_end) || (A_start < B_end && B_end < A_end) || (B_start <= A_start && A_start < B_end) || (B_start < A_end && A_end < B_end)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs the list and view updates for this class; delegate callbacks and pull gestures only
     * post messages here.
     */
    @SuppressWarnings("rawtypes")
    private WeakRefHandler handler = new WeakRefHandler(activity) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Gym course results are appended without the courseId check used for the general
                // list.
                case MSG_GET_GYM_COURSELIST_SUCCESS:
                    ArrayList<LeagueClassDetailsInfoModel> gym_dataList = (ArrayList<LeagueClassDetailsInfoModel>) msg.obj;
                    if (gym_dataList != null) {
                        for(LeagueClassDetailsInfoModel classdetail : gym_dataList){
                            mCourseList.add(classdetail);
                        }
                        updateUI(itemsize);
                    }
                    break;
                case MSG_GET_GYM_COURSELIST_FAIL:
                    String gym_errorMessage = (String) msg.obj;
                    Toast.makeText(MainApplication.getMainApplication(), gym_errorMessage, Toast.LENGTH_SHORT).show();
                    break;
                // The pull gate and course_data_flag are cleared first, so another refresh or
                // load-more can start even when the payload is empty.
                case MSG_GETCOURSELIST_SUCCESS:
                    adapter.notifyDataSetChanged();
                    mPullDownView.getmListView().setTouch_flag(0);
                    course_data_flag = 0;
                    ArrayList<LeagueClassDetailsInfoModel> dataList = new ArrayList<LeagueClassDetailsInfoModel>();
                    dataList.clear();
                    if (msg.obj != null) {
                        try{
                            dataList = (ArrayList<LeagueClassDetailsInfoModel>) msg.obj;
                        }catch (Exception e){
                        }
                    }
                    Calendar tmp = Calendar.getInstance(Locale.CHINA);
                    // An empty page after the first marks the end: more_course_flag stops further
                    // loads and the index steps back so it still names the last page with data.
                    // Example: page 2 returns nothing, the index goes back to 1.
                    if (mCurrentDataPageIndex > 0 && dataList.size() == 0) { //没有更多课程了
                        more_course_flag=1;
                        mCurrentDataPageIndex--;
                    }
                    if (dataList != null) {
                        mPullDownView.setFooterViewVisible(0);
                        String selectedDate = choose_Date;
                        for(LeagueClassDetailsInfoModel classdetail : dataList){
                            int courseId = classdetail.courseId;
                                // Rows whose courseId is already listed are skipped, so a page
                                // repeating earlier courses adds nothing; each check is a linear
                                // scan of the current list.
                                boolean isfind = ContainCourse(mCourseList,classdetail);
                                if(!isfind){
                                    mCourseList.add(classdetail);
                                }
                        }
                        dissmissProgressDialog();
                        updateUI(itemsize);
                    }
                    break;

                // Also releases the pull gate so the user can retry; the list keeps its current
                // rows.
                case MSG_GETCOURSELIST_FAIL:
                    mPullDownView.getmListView().setTouch_flag(0);
                    course_data_flag = 0;
                    String errorMessage = (String) msg.obj;
                    Toast.makeText(MainApplication.getMainApplication(), errorMessage, Toast.LENGTH_SHORT).show();
                    break;

                case WHAT_DID_LOAD_DATA:
                    adapter.notifyDataSetChanged();
                    mPullDownView.notifyDidLoad();
                    break;

                // Refresh restarts at page 0 with an empty list, so rows from earlier pages are
                // dropped before the reply merges in.
                case WHAT_DID_REFRESH:
                    more_course_flag = 0;
                    mPullDownView.setFooterViewVisible(0);
                    mPullDownView.notifyDidRefresh();
                    mCurrentDataPageIndex = 0;
                    cleanDataList();
                    requestCourseListData();
                    break;

                // Fetches the next page only while more_course_flag is 0; once the end was reached
                // it just releases the pull gate itself, because no request will come back to do
                // it.
                case WHAT_DID_MORE:
                    MyLog.e("activity", "WHAT_DID_MORE");
                    if (more_course_flag == 0) {
                        mPullDownView.setFooterViewVisible(0);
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

                // Both park-list codes close the progress dialog; success also rebuilds the list
                // through updateCourseList.
                case GET_PARKLIST_SUCCESS:
                    updateCourseList();
                    dissmissProgressDialog();
                    break;

                case GET_PARKLIST_FAILED:
                    dissmissProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Matches on courseId alone, so two entries with the same id count as one course whatever
     * their other fields hold.
     */
    public boolean ContainCourse(ArrayList<LeagueClassDetailsInfoModel> list,LeagueClassDetailsInfoModel course){
        for(LeagueClassDetailsInfoModel c : list){
            if(c.courseId == course.courseId){
                return true;
            }
        }
        return false;
    }

    /**
     * Expects s to contain a run of three spaces and joins the parts before and after the first
     * such run with a newline: "A   B   C" gives "A\nB". Without the separator there is no index 1
     * and an ArrayIndexOutOfBoundsException is thrown.
     */
    public String getMultiLine(String s) {
        return s.split("   ")[0] + "\n" + s.split("   ")[1];
    }

    /**
     * Pads to two digits for date strings: 7 gives "07", 12 gives "12".
     */
    public String add_zero(int t) {
        if (t < 10) return "0" + t;
        else
            return "" + t;
    }


    /**
     * Order matters: mDateFormatter and llCalendar (set in findView) must exist before
     * initCalendarView builds the strip, and mCourseList must exist before initPullView hands it
     * to the adapter, which cleanDataList then notifies.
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
        Calendar cal=Calendar.getInstance(Locale.CHINA);
        // Today's date, zero-padded as yyyy-MM-dd, becomes both the request date and choose_Date;
        // the two are built separately but give the same text.
        mCalendarSelectedDayFormattedString = String
                .format("%1$04d-%2$02d-%3$02d", cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH) + 1,
                        cal.get(Calendar.DAY_OF_MONTH));
        choose_Date = cal.get(Calendar.YEAR) + "-" + add_zero(cal.get(Calendar.MONTH) + 1) + "-" + add_zero(cal.get(Calendar.DAY_OF_MONTH));
        // The stored city's code is used when present and non-empty; otherwise the default city
        // code is sent.
        CityInfoModel city = mPreferenceTools.getCityConfig();
        String cityCode = SharePreferenceTools.DEFAULT_CITY_CODE;
        if (city != null && !TextUtils.isEmpty(city.getCity_code())) {
            cityCode = city.getCity_code();
        }

        mCurrentCityCode = cityCode;
        refreshCurrentTimestamp();
        mCurrentSelectedIndexOfdayInweek = 0;
        mCurrentDataPageIndex = 0;
        cleanDataList();
        // First request: today's date, page 0, with empty course type and business area.
        requestCourseListData(mCalendarSelectedDayFormattedString, mCurrentCityCode, "","");
        addView(view);
    }

    /**
     * Stores the start of the current day (midnight in the default time zone) in
     * mCurrentDayTimestamp.
     */
    private void refreshCurrentTimestamp() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Zeroes hour of day, minute, second and millisecond.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        mCurrentDayTimestamp = cal.getTimeInMillis();
    }

    /**
     * Looks up the more-courses toggle and its label, the empty-state panel (hidden until updateUI
     * finds no courses) and the container for the calendar strip.
     */
    private void findView(View view) {
        ll_more_course = (LinearLayout) view.findViewById(R.id.ll_more_course);
        ll_more_course.setOnClickListener(this);
        tv_more_course = (TextView) view.findViewById(R.id.tv_more_course);
        iv_more_course = (ImageView) view.findViewById(R.id.iv_more_course);
        no_course_data = (LinearLayout) view.findViewById(R.id.ll_no_more_course);
        no_course_data.setVisibility(View.GONE);
        llCalendar = (LinearLayout) view.findViewById(R.id.layout_calendar);
    }

    /**
     * Takes the current moment as the chosen day, so the first strip cell is highlighted, then
     * builds the strip without shifting the week.
     */
    private void initCalendarView() {
        Calendar calendar = Calendar.getInstance();
        mCalendarSelectedDayTimestamp = calendar.getTimeInMillis();
        mCalendarSelectedDayDateString = mDateFormatter
                .format(new Date(mCalendarSelectedDayTimestamp));
        MyLog.d("---->", "" + mCalendarSelectedDayDateString);
        refreshCalendarView(0);
    }

    /**
     * Sets the list height to the sum of the measured heights of its first rows, at most itemsize
     * of them, so only those rows take space. Example: 5 courses with itemsize 3 gives the height
     * of rows 0-2 and sets course_count to 5. Each row comes from getView with a null convertView.
     */
    public void setListViewHeight() {
        int listViewHeight = 0;
        int adaptCount = adapter.getCount();
        course_count = adaptCount;
        if (adaptCount > itemsize)
            adaptCount = itemsize;
        for (int i = 0; i < adaptCount; i++) {
            View temp = adapter.getView(i, null, mListView);
            temp.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            listViewHeight += temp.getMeasuredHeight();
        }
        // Width is forced to match the parent while height becomes the measured sum; an empty
        // adapter gives height 0.
        ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = listViewHeight;
        mListView.setLayoutParams(layoutParams);
    }

    /**
     * Wires the pull-down container's list to this view for item clicks and pull events, and
     * builds the adapter over mCourseList with the host activity.
     */
    private void initPullView(View view){
        mPullDownView = (PullDownView) view.findViewById(R.id.pull_down_view);
        mPullDownView.setOnPullDownListener(this);
        mListView = mPullDownView.getListView();
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(this);
        adapter = new CourseAdapter(activity, mCourseList, 0);
        mListView.setAdapter(adapter);
        mPullDownView.enableAutoFetchMore(true, 1);
    }

    /**
     * Empties the shared list and notifies the adapter at once, so it never draws rows that are
     * gone.
     */
    public void cleanDataList() {
        mCourseList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // llCalendar alternates day cells and dividers, so child 2 is the second day cell;
            // clicking it runs that cell's listener and loads its courses.
            case R.id.check_tomorrow_course: {
                llCalendar.getChildAt(2).performClick();
                break;
            }
            // Toggles between showing all course_count rows and three. Example: with 5 courses,
            // expanding shows 5 and labels the toggle as collapse; collapsing shows 3 and labels
            // it as viewing the other 2 courses.
            case R.id.ll_more_course:{
                if (check_course_flag == 0) {
                    updateUI(course_count);
                    tv_more_course.setText("收起课程");
                    check_course_flag = 1;
                } else {
                    check_course_flag = 0;
                    tv_more_course.setText("查看其他" + (course_count - 3) + "个课程");
                    updateUI(3);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens course details for the tapped row. Most reservation data travels through the
     * CourseReserveInfoModel singleton; only the show-number flag and remaining quantity go into
     * the intent.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mCourseList != null && mCourseList.size() > 0 && position < mCourseList.size()) {
            LeagueClassDetailsInfoModel model = mCourseList.get(position);
            Intent intent = new Intent().setClass(activity, ActivityCourseDetails.class);
            intent.putExtra("showSNumberFlag", model.showSNumberFlag);
            intent.putExtra("surplusQuantity",model.getSurplusQuantity());
            CourseReserveInfoModel courseReserveInfo = CourseReserveInfoModel.getInstance();
            courseReserveInfo.setCourseId(model.courseId);
            Calendar cal=Calendar.getInstance(Locale.CHINA);
            // Weekday of the chosen day, 0 for Sunday to 6 for Saturday: today's weekday plus the
            // selected cell id, wrapped. Example: today Friday (DAY_OF_WEEK 6, so 5) with cell 3
            // gives 8 % 7 = 1, Monday.
            int week = cal.get(Calendar.DAY_OF_WEEK)-1;
            week = (mCurrentSelectedIndexOfdayInweek + week) % 7;
            courseReserveInfo.setCourseDate(choose_Date);
            courseReserveInfo.setOrderDate(mCalendarSelectedDayDateString);
            courseReserveInfo.setSelect_day(week);
            courseReserveInfo.setReserve_state(model.is_appointment);
            courseReserveInfo.setCancelMode(false);
            courseReserveInfo.setMyCourse("no");
            courseReserveInfo.setVipTag(model.vipTag);
            activity.startActivity(intent);

        }
    }

    /**
     * Protocol success callback: closes the dialog and hands the rows to handler, where the merge
     * and redraw happen.
     */
    @Override
    public void getCourseListSuccess(ArrayList<LeagueClassDetailsInfoModel> dataList, String notify, int count) {
        dissmissProgressDialog();
        Message msg = handler.obtainMessage(MSG_GETCOURSELIST_SUCCESS, dataList);
        msg.sendToTarget();
    }

    /**
     * Failure callback: handler shows the message text as a toast.
     */
    @Override
    public void getCourseListFailed(String errorMessage) {
        dissmissProgressDialog();
        Message msg = handler.obtainMessage(MSG_GETCOURSELIST_FAIL, errorMessage);
        msg.sendToTarget();
    }

    /**
     * Re-requests using the selected day's date string and the current city, at the current page
     * index.
     */
    private void requestCourseListData() {
        requestCourseListData(mCalendarSelectedDayFormattedString,
                mCurrentCityCode, "","");
    }

    /**
     * Without a network connection nothing is sent and the pull gate and course_data_flag are
     * released so the user can pull again. With one, the progress dialog stays up until a delegate
     * callback dismisses it.
     */
    private void requestCourseListData(String date, String cityCode,String courseType,String businessArea) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean flag = Tools.getConnectNetState(connectivityManager);
        if (flag) {
            showProgressDialog("获取课程列表中......");
            Protocol_getCourseList _protocol = new Protocol_getCourseList().setDelegate(this);
            Calendar cal=Calendar.getInstance();
            int week = cal.get(Calendar.DAY_OF_WEEK)-1;
            // Same weekday rule as onItemClick: 0-6 from Sunday, shifted by the selected cell id.
            week = (mCurrentSelectedIndexOfdayInweek + week) % 7;
            String studentId = UserInfoModel.getInstance().getUserId()+"";
            _protocol.setData(studentId, UserInfoModel.getInstance().token, date,
                    String.valueOf(mCurrentDataPageIndex),
                    String.valueOf(DATA_ITEM_SIZE_PRE_PAGE), String.valueOf(week),
                    cityCode, "", gymId, "","",0.0,0.0,"",false);
            Network _network = new Network();
            _network.send(_protocol, 1);
        } else {
            Toast.makeText(activity, AppConstants.net_connect_tip,Toast.LENGTH_LONG).show();
            mPullDownView.getmListView().setTouch_flag(0);
            course_data_flag = 0;
        }
    }

    /**
     * Creates one non-cancelable dialog on first use and reuses it; show is skipped when it is
     * already visible, so back-to-back requests do not stack dialogs.
     */
    protected void showProgressDialog(String content) {
        if (progDialog == null) {
            progDialog = CustomProgressDialog.createDialog(activity);
            progDialog.setCancelable(false);
        }

        if (!progDialog.isShowing()) {
            progDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so callbacks may call it
     * more than once.
     */
    protected void dissmissProgressDialog() {
        if (progDialog != null) {
            if (progDialog.isShowing()) {
                progDialog.dismiss();
            }
        }
    }

    /**
     * Redraws with size as the new row cap, recomputes the height, and shows the more-courses
     * toggle only when more than three courses exist, labelled with how many lie beyond three.
     */
    public void updateUI(int size) {
        adapter.notifyDataSetChanged();
        mPullDownView.notifyDidLoad();
        // date_flag is set to 1 before the empty check below, so an empty list shows the
        // no-courses panel.
        date_flag = 1;
        this.itemsize = size;
        setListViewHeight();
        tv_more_course.setText("查看其他" + (course_count - 3) + "个课程");
        if (course_count > 3)
            ll_more_course.setVisibility(VISIBLE);
        else ll_more_course.setVisibility(GONE);
        if (mCourseList != null && mCourseList.size() == 0) { // 判断有没有课程
            if (date_flag == 0) {
                Calendar d_cal = Calendar.getInstance(Locale.CHINA);
                int day = d_cal.get(Calendar.DAY_OF_WEEK);
                if (day < 7)
                    llCalendar.getChildAt(day * 2).performClick();
                else {
                    refreshCalendarView(2);
                    llCalendar.getChildAt(0).performClick();
                }
                date_flag = 1;
            } else
                no_course_data.setVisibility(View.VISIBLE);
        } else {
            date_flag = 1;
            // Any courses hide the empty panel again.
            if (no_course_data.getVisibility() != View.GONE) {
                no_course_data.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Highlights a strip cell when its date falls on the same calendar day as
     * mCalendarSelectedDayTimestamp, comparing year, month and day so the time of day is ignored;
     * otherwise the cell is greyed and its weekday label hidden. A null background view skips
     * everything.
     */
    private void showSelectBG(long date, TextView tv_bg, TextView tv_week, TextView btn_date) {
        if (tv_bg != null) {
            Calendar cur_cal = Calendar.getInstance();
            cur_cal.setTimeInMillis(mCalendarSelectedDayTimestamp);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(date);
            boolean bSelect = false;
            if (cur_cal.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && cur_cal.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && cur_cal.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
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
                if (today_cal.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                        today_cal.get(Calendar.MONTH) == cal.get(Calendar.MONTH) &&
                        today_cal.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
                }
                tv_week.setTextColor(0xff808184);
                btn_date.setTextColor(0xff808184);
                tv_week.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Rebuilds the strip from scratch: 1 moves it back a week, 2 forward a week, anything else
     * keeps the current offset. Four day cells start at now plus the offset in weeks, each one day
     * after the previous, with a divider between neighbours, giving seven children where cell i
     * sits at child 2i.
     */
    private void refreshCalendarView(int week_index) {
        llCalendar.removeAllViews();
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
        calendar.add(Calendar.WEEK_OF_YEAR, mCalendarSelectedWeekIndex);
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        String str_week = "";
        for (int i = 0; i < 4; i++) {
            View view = activity.getLayoutInflater().inflate(R.layout.item_calendar, null);
            DisplayMetrics metric = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels; // 屏幕宽度（像素）

            // Each cell is a third of the screen width minus 50 px: 1080 px gives 310 px, so the
            // four cells together take 1240 px, more than that screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 3 - 50, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            // The cell id equals its index 0-3; the click listener matches cells by this id and
            // stores it as the selected index.
            view.setId(i);
            TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
            TextView tv_bg = (TextView) view.findViewById(R.id.tv_bg);
            TextView btn_date = (TextView) view.findViewById(R.id.btn_date);
            switch (i) {
                // The first cell is labelled as today (-1 maps to that word in getChineseWeek)
                // even when the week offset puts it on another date.
                case 0:
                    str_week = "-1";
                    btn_date.setText(calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
                    // The tag holds the cell's time in ms, the current time of day on that date;
                    // the click listener reads it back as a Long.
                    view.setTag(calendar.getTimeInMillis());
                    showSelectBG(calendar.getTimeInMillis(), tv_bg, tv_week, btn_date);
                    break;

                case 1:
                    calendar.add(Calendar.DATE, 1);
                    str_week = calendar.get(Calendar.DAY_OF_WEEK) + "";
                    btn_date.setText(calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
                    view.setTag(calendar.getTimeInMillis());
                    showSelectBG(calendar.getTimeInMillis(), tv_bg, tv_week, btn_date);
                    break;

                case 2:
                    calendar.add(Calendar.DATE, 1);
                    str_week = calendar.get(Calendar.DAY_OF_WEEK) + "";
                    btn_date.setText(calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
                    view.setTag(calendar.getTimeInMillis());
                    showSelectBG(calendar.getTimeInMillis(), tv_bg, tv_week, btn_date);
                    break;

                case 3:
                    calendar.add(Calendar.DATE, 1);
                    str_week = calendar.get(Calendar.DAY_OF_WEEK) + "";
                    btn_date.setText(calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
                    view.setTag(calendar.getTimeInMillis());
                    showSelectBG(calendar.getTimeInMillis(), tv_bg, tv_week, btn_date);
                    break;

                default:
                    break;
            }
            tv_week.setText(getChineseWeek(Integer.parseInt(str_week)));
            // A click resets the flags and the list, then walks the four cells: the clicked one is
            // highlighted and becomes the selected day for a fresh page-0 request collapsed to
            // three rows; the others are greyed.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    more_course_flag = 0;
                    course_data_flag = 0;
                    cleanDataList();
                    mPullDownView.setFooterViewVisible(0);
                    // getChildCount() / 2 + 1 is 7 / 2 + 1 = 4, the number of day cells.
                    for (int i = 0; i < llCalendar.getChildCount() / 2 + 1; i++) {
                        View view = llCalendar.getChildAt(i * 2);
                        if (view.getId() == v.getId()) {

                            // Colours change only when a different cell is picked; clicking the
                            // current one goes straight to storing the date and reloading.
                            if (mCurrentSelectedIndexOfdayInweek != v.getId()) {

                                mCurrentSelectedIndexOfdayInweek = v
                                        .getId();
                                view.findViewById(R.id.tv_bg).setVisibility(
                                        View.VISIBLE);
                                ((TextView) v.findViewById(R.id.tv_week))
                                        .setTextColor(0xfff17074);
                                ((TextView) v.findViewById(R.id.btn_date))
                                        .setTextColor(0xfff17074);
                                ((TextView) view.findViewById(R.id.tv_week))
                                        .setVisibility(View.VISIBLE);

                            }

                            // The date is read from the tag and stored as a timestamp, as
                            // yyyy-MM-dd through mDateFormatter, and as the padded request string;
                            // choose_Date repeats the same format.
                            long milliseconds = (Long) v.getTag();
                            mCalendarSelectedDayTimestamp = milliseconds;
                            mCalendarSelectedDayDateString = mDateFormatter
                                    .format(new Date(
                                            mCalendarSelectedDayTimestamp));
                            MyLog.e("show_time----","----" + mCalendarSelectedDayDateString + "---");
                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(milliseconds);
                            mCalendarSelectedDayFormattedString = String
                                    .format("%1$04d-%2$02d-%3$02d",
                                            cal.get(Calendar.YEAR),
                                            cal.get(Calendar.MONTH) + 1,
                                            cal.get(Calendar.DAY_OF_MONTH));

                            choose_Date = cal.get(Calendar.YEAR) + "-" + add_zero(cal.get(Calendar.MONTH) + 1) + "-" + add_zero(cal.get(Calendar.DAY_OF_MONTH));

                            // itemsize and check_course_flag return the view to its collapsed
                            // three-row state before the page-0 request.
                            cleanDataList();
                            mCurrentDataPageIndex = 0;
                            itemsize = 3;
                            check_course_flag = 0;
                            requestCourseListData();

                        } else {
                            // Cells other than the clicked one lose the background, turn grey and
                            // hide their weekday label.
                            view.findViewById(R.id.tv_bg).setVisibility(
                                    View.INVISIBLE);
                            long milliseconds = (Long) view.getTag();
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
                            ((TextView) view.findViewById(R.id.tv_week))
                                    .setTextColor(0xff808184);
                            ((TextView) view.findViewById(R.id.btn_date))
                                    .setTextColor(0xff808184);
                            ((TextView) view.findViewById(R.id.tv_week))
                                    .setVisibility(View.GONE);
                        }

                    }

                }
            });
            llCalendar.addView(view);
            TextView line = new TextView(context);
            line.setBackgroundColor(Color.rgb(255,117,117));
            line.setAlpha(0.6f);
            // Dividers are 1 px wide, inset 20 px top and bottom, translucent light red, and
            // follow only cells 0-2, so none trails the last cell.
            if (i < 3) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
                lp.topMargin = 20;
                lp.bottomMargin = 20;
                llCalendar.addView(line, lp);
            }
        }
    }

    /**
     * Maps a Calendar.DAY_OF_WEEK value to its short Chinese weekday name and -1 to the word for
     * today; any other value gives an empty string.
     */
    private String getChineseWeek(int week) {
        String w = "";
        switch (week) {
            case -1:
                w = "今天";
                break;
            case Calendar.SUNDAY:
                w = "周日";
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

            default:
                break;
        }
        return w;
    }

    /**
     * Turns 1-12 into the Chinese numeral followed by the month character; other values give the
     * month character alone. Example: 11 gives 十一月.
     */
    private String getChineseMonth(int month) {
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
     * Pull-down handler: acts only when the touch flag is 0 and sets it to 1, so further gestures
     * are ignored until a response, a failure or the no-network case sets it back.
     * course_data_flag also blocks a second refresh message while one is pending.
     */
    @Override
    public void onRefresh() {
        if (mPullDownView.getmListView().getTouch_flag() == 0) {
            mPullDownView.getmListView().setTouch_flag(1);
            more_course_flag = 0;
            if (course_data_flag == 0) {
                Message msg = handler.obtainMessage(WHAT_DID_REFRESH);
                msg.obj = "After refresh " + System.currentTimeMillis();
                msg.sendToTarget();
                course_data_flag = 1;
            }
        }
    }

    /**
     * Load-more handler behind the same touch-flag gate; WHAT_DID_MORE decides whether a request
     * is actually sent.
     */
    @Override
    public void onMore() {
        if (mPullDownView.getmListView().getTouch_flag() == 0) {
            mPullDownView.getmListView().setTouch_flag(1);
            Message msg = handler.obtainMessage(WHAT_DID_MORE);
            msg.obj = "After more " + System.currentTimeMillis();
            msg.sendToTarget();
        }
    }

    /**
     * month is zero-based like Calendar.MONTH; the selected day index becomes week, and the request
     * adds today's weekday (0 for Sunday), wrapped modulo 7.
     */
    public void setDate(Calendar cal, int year, int month, int day,int week) {
        // Only the request date string changes here; choose_Date and
        // mCalendarSelectedDayDateString, which onItemClick copies into the reservation, keep
        // their earlier values, and the strip's highlight is left as it is.
        mCalendarSelectedDayFormattedString = String
                .format("%1$04d-%2$02d-%3$02d", year, month + 1, day);
        cleanDataList();
        refreshCurrentTimestamp();
        mCurrentSelectedIndexOfdayInweek = week;
        mCurrentDataPageIndex = 0;
        requestCourseListData();
    }

    /**
     * Callback for the gym-specific protocol: results reach handler as
     * MSG_GET_GYM_COURSELIST_SUCCESS and are appended to the list.
     */
    @Override
    public void getGymCourseListSuccess(ArrayList<LeagueClassDetailsInfoModel> dataList) {
        dissmissProgressDialog();
        Message msg = handler.obtainMessage(MSG_GET_GYM_COURSELIST_SUCCESS, dataList);
        msg.sendToTarget();
    }

    /**
     * handler shows the failure text as a short toast.
     */
    @Override
    public void getGymCourseListFailed(String errorMessage) {
        dissmissProgressDialog();
        Message msg = handler.obtainMessage(MSG_GET_GYM_COURSELIST_FAIL, errorMessage);
        msg.sendToTarget();
    }
}
