/*
 * Lets the user set course-search filters: a time window on a range bar, distance, course type,
 * business area and show type, plus a grid of exercise purposes. Starting values come partly from
 * intent extras (times, labels and codes) and partly from the shared FilterConditionModelOld
 * singleton (distance and show type). Course type, area and show type are chosen in separate
 * screens started for a result and written back in onActivityResult. The clear button resets the
 * fields and the singleton, and FilterConfirmClickListener handles the confirm button.
 */
package com.quamevo.app.android.mandaring.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.CourseTypeAdapter2;
import com.quamevo.app.android.mandaring.model.PurposeItem;
import com.quamevo.app.android.mandaring.model.versionOld.FilterConditionModelOld;
import com.quamevo.app.android.mandaring.views.RangeSeekBar;

import java.util.ArrayList;
import java.util.Calendar;

public class ActivityFilterNew extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button confirmButton;
    private Button clearButton;
    Button courseTypeButton; // 显示之后选择的 课程类型
    Button areaButton;// 显示之后选择的商圈
    private Button showTypeButton;
    private Button distanceToggleButton;
    private Button cancelButton;
    /**
     * These defaults are overwritten in onCreate by the startTime and endTime extras, and only the
     * clear button restores them.
     */
    String startTime = "08:00",endTime="23:00";
    String courseTypeCode;
    String areaCode;
    LinearLayout distanceLayout;
    private GridView purposeGrid;
    private CourseTypeAdapter2 adapter;
    /**
     * Day of week from 0 for Sunday to 6 for Saturday, computed in initDistanceOptions.
     */
    private int todayIndex;
    /**
     * Backs the purpose grid; onItemClick flips an item's selected flag in place.
     */
    private ArrayList<PurposeItem> courseTypes;
    private ViewGroup rootLayout;
    private RangeSeekBar<Integer> timeRangeBar;
    FilterConditionModelOld filterSettings;
    int distance;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_new);

        // Both extras must be "HH:MM" strings, because initTimeRange parses them with
        // timeToMinutes.
        Intent i = getIntent();
        startTime = i.getStringExtra("startTime");
        endTime = i.getStringExtra("endTime");

        filterSettings = FilterConditionModelOld.getInstance();

        // Order matters: initViews must run before initDistanceOptions and updateShowTypeText,
        // which use distanceLayout and showTypeButton found there.
        initTimeRange();
        initViews();
        initDistanceOptions();
        updateShowTypeText();
    }

    public void initTimeRange() {
        TextView tvStartTime = (TextView) findViewById(R.id.startTime);
        TextView tvEndTime = (TextView) findViewById(R.id.endTime);

        tvStartTime.setText("上午 " + startTime);
        tvEndTime.setText("下午 " + endTime);
        // Maps 08:00 (480 min) to 0 and 23:00 (1380 min) to 1 over a 900-minute span; e.g. a start
        // of 12:30 is 750 min, so per1 = 270/900 = 0.3, and an end of 20:00 gives per2 = 1 -
        // 180/900 = 0.8.
        double per1 = (timeToMinutes(startTime) - 480) / 900;
        double per2 = 1 - (1380 - timeToMinutes(endTime)) / 900;

        // The bar is created in code and appended to the root layout, so a rebuild must remove the
        // old bar first, as the clear branch does.
        timeRangeBar = new RangeSeekBar<Integer>(16, 46, this, per1, per2);
        timeRangeBar.setOnRangeSeekBarChangeListener(new TimeRangeChangeListener(this, tvStartTime, tvEndTime));

        rootLayout = (ViewGroup) findViewById(R.id.layout);
        rootLayout.addView(timeRangeBar);
    }

    /**
     * 初始化距离
     */
    private void initDistanceOptions() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives 0 to 6.
        todayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        for (int i = 0; i < 5; i++) {
            // Builds five equal-weight distance chips; each view's id is set to its kilometre
            // value so selectDistance can find it by number.
            View itemView = getLayoutInflater().inflate(R.layout.item_distance, null);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.weight = 1;
            itemView.setLayoutParams(linearParams);

            TextView tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            TextView tv_bg = (TextView) itemView.findViewById(R.id.tv_bg);

            String text = "";
            switch (i) {
            case 0:
                text = "1公里";
                itemView.setId(1);
                break;

            case 1:
                text = "2公里";
                itemView.setId(2);
                break;

            case 2:
                text = "5公里";
                itemView.setId(5);
                break;

            case 3:
                text = "10公里";
                itemView.setId(10);
                break;

            case 4:
                text = "20公里";
                itemView.setId(20);
                break;
            }
            tv_distance.setText(text);
            itemView.setOnClickListener(new DistanceItemClickListener(this));
            distanceLayout.addView(itemView);
        }

        // The stored distance is divided by 1000 to get the chip id, e.g. 5000 selects the 5公里
        // chip; a stored 0 skips this and leaves the chips as inflated.
        if(filterSettings.getFilter_distance()!=0){
            selectDistance(filterSettings.getFilter_distance()/1000);
        }

    }

    /**
     * 选择距离的子view的处理
     */
    public void selectDistance(int id) {
        // Highlights the one child whose id equals id and resets all the others; an id that
        // matches no chip, such as 3, leaves every chip unselected.
        int count = distanceLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = distanceLayout.getChildAt(i);
            if (child.getId() == id) {
                child.findViewById(R.id.tv_bg).setBackgroundResource(R.drawable.select_distance);
                ((TextView) child.findViewById(R.id.tv_distance)).setTextColor(Color.rgb(255, 255, 255));
            } else {
                child.findViewById(R.id.tv_bg).setBackgroundResource(R.drawable.unselect_distance);
                ((TextView) child.findViewById(R.id.tv_distance)).setTextColor(Color.rgb(0x44,0x44,0x44));
            }
        }
    }

    /**
     * 时间转换为分钟
     *
     * @return 从00:00到当前时间的分钟数
     */
    public double timeToMinutes(String time) {
        // Expects "HH:MM"; e.g. "08:30" gives 8 * 60 + 30 = 510, and input without a colon makes
        // hoursMins[1] throw.
        String[] hoursMins = time.split(":");
        double hours = Double.parseDouble(hoursMins[0]);
        double mins = Double.parseDouble(hoursMins[1]);
        return hours * 60 + mins;
    }

    public String halfHourText(int num) {
        // Any non-zero num gives "30", so only 0 yields "00".
        return num == 0 ? "00" : "30";
    }

    public String padTwoDigits(int num) {
        // e.g. 7 gives "07" and 12 gives "12".
        return num < 10 ? ("0" + num) : ("" + num);
    }

    public void initViews() {
        // The grid starts from the gender 0 list, with every item unselected.
        courseTypes = buildCourseTypes(0);
        purposeGrid = (GridView) findViewById(R.id.exercise_purpose);
        adapter = new CourseTypeAdapter2(this, courseTypes);
        purposeGrid.setAdapter(adapter);
        purposeGrid.setSelector(R.drawable.listview_itemclick);
        purposeGrid.setOnItemClickListener(this);

        cancelButton = (Button) findViewById(R.id.filter_cancel_button);
        cancelButton.setOnClickListener(this);

        distanceToggleButton = (Button) findViewById(R.id.btn_distance);
        distanceToggleButton.setOnClickListener(this);

        clearButton = (Button) findViewById(R.id.filter_clear_button);
        clearButton.setOnClickListener(this);

        distanceLayout = (LinearLayout) findViewById(R.id.select_distance);
        // Opens the distance row at start when a distance is already stored; initDistanceOptions
        // then highlights the matching chip.
        if (filterSettings.getFilter_distance() != 0) {
            distanceLayout.setVisibility(View.VISIBLE);
        }

        showTypeButton = (Button) findViewById(R.id.select_show_type);
        showTypeButton.setOnClickListener(this);

        // 选择课程类型的按钮
        courseTypeButton = (Button) findViewById(R.id.select_course_type);
        courseTypeButton.setOnClickListener(this);

        // 选择商圈的按钮
        areaButton = (Button) findViewById(R.id.select_bAreas);
        areaButton.setOnClickListener(this);


        //从第一个页面传过来的值
        courseTypeButton.setText(getIntent().getStringExtra("filter_course_type"));
        areaButton.setText(getIntent().getStringExtra("filter_bAreas"));

        courseTypeCode = getIntent().getStringExtra("intent_course_type");
        areaCode = getIntent().getStringExtra("intent_ba_list");
        
        
        confirmButton = (Button) findViewById(R.id.filter_confirm_button);
        confirmButton.setOnClickListener(new FilterConfirmClickListener(this));
    }

    /**
     * 筛选界面按钮的点击事件的处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.filter_cancel_button:
            finish();
            break;

        case R.id.filter_clear_button:

            // Clear resets this screen's fields and views, writes an empty show type into the
            // singleton and then calls clearInstance on it.
            courseTypeButton.setText("选择课程类型");
            areaButton.setText("选择所在商圈");
            courseTypeCode ="";
            areaCode = "";

            startTime = "08:00";
            endTime = "23:00";
            distance = 0;

            distanceLayout.setVisibility(View.GONE);
            showTypeButton.setText("全部类型");
            filterSettings.setShowVip("");

            // The old bar is removed before initTimeRange adds a new one from the reset 08:00 and
            // 23:00, so a single bar remains and it spans the full range.
            rootLayout.removeView(timeRangeBar);
            initTimeRange();
            
            FilterConditionModelOld.getInstance().clearInstance();
            
            break;

        case R.id.select_course_type:
            Intent intent = new Intent(this, ActivitySelectCourseType.class);
            intent.putExtra("filter_course_type", courseTypeCode);
            // Request codes 100, 200 and 300 are matched again in onActivityResult.
            startActivityForResult(intent, 100);
            break;

        case R.id.btn_distance: // 选择距离

            // Switches the distance row between GONE and VISIBLE; an INVISIBLE row would be left
            // unchanged.
            if (distanceLayout.getVisibility() == View.GONE) {
                distanceLayout.setVisibility(View.VISIBLE);
            } else if (distanceLayout.getVisibility() == View.VISIBLE) {
                distanceLayout.setVisibility(View.GONE);
            }

            break;

        case R.id.select_bAreas:
            Intent in = new Intent(this, ActivitySelectBAreas.class);
            in.putExtra("filter_bAreas", areaCode);
            startActivityForResult(in, 200);
            break;

        case R.id.select_show_type:
            Intent intent2 = new Intent(this, ActivitySelectShowType.class);
            startActivityForResult(intent2, 300);
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode is not checked; when data is null, e.g. the user backed out, the current
        // label and code are kept.
        switch (requestCode) {

        case 100: // 选择课程类型
            if (data != null) {
                courseTypeButton.setText(data.getStringExtra("filter_course_type"));
                courseTypeCode = data.getStringExtra("filter_course_type_code");
                System.out.println("course_code::::" + courseTypeCode);
            }
            break;

        case 200: // 选择商圈

            if (data != null) {
                areaButton.setText(data.getStringExtra("filter_bAreas"));
                areaCode = data.getStringExtra("filter_bAreas_code");
                System.out.println("area_code:::" + areaCode);
            }
            break;

        case 300: // 选择课程显示类型
            // The show type is re-read from the singleton, not from data.
            updateShowTypeText();
            break;
        }
    }

    private void updateShowTypeText() {
        // The three checks are independent; any value other than "", "1" or "0" leaves the button
        // text as it was.
        if (filterSettings.getShowVip().equals("")) {
            showTypeButton.setText("全部类型");
        }
        if (filterSettings.getShowVip().equals("1")) {
            showTypeButton.setText("仅显示VIP课程");
        }
        if (filterSettings.getShowVip().equals("0")) {
            showTypeButton.setText("仅显示精品课程");
        }
    }

    /*
     * 课程类型的list
     */
    public ArrayList<PurposeItem> buildCourseTypes(int gender) {
        // Both genders give twelve items that differ only in the last one, and any gender other
        // than 0 or 1 returns an empty list.
        ArrayList<PurposeItem> lst = new ArrayList<PurposeItem>();

        // gender 0是女,1是男
        if (gender == 0) {
            lst.add(new PurposeItem("减肥", false));
            lst.add(new PurposeItem("增肌", false));
            lst.add(new PurposeItem("塑形", false));

            lst.add(new PurposeItem("肩颈调理", false));
            lst.add(new PurposeItem("耐力", false));
            lst.add(new PurposeItem("产后恢复", false));

            lst.add(new PurposeItem("降血压", false));
            lst.add(new PurposeItem("健体", false));
            lst.add(new PurposeItem("肢体柔韧", false));

            lst.add(new PurposeItem("排毒养颜", false));
            lst.add(new PurposeItem("养神", false));
            lst.add(new PurposeItem("女", false));
        } else if (gender == 1) {
            lst.add(new PurposeItem("减肥", false));
            lst.add(new PurposeItem("增肌", false));
            lst.add(new PurposeItem("塑形", false));

            lst.add(new PurposeItem("肩颈调理", false));
            lst.add(new PurposeItem("耐力", false));
            lst.add(new PurposeItem("产后恢复", false));

            lst.add(new PurposeItem("降血压", false));
            lst.add(new PurposeItem("健体", false));
            lst.add(new PurposeItem("肢体柔韧", false));

            lst.add(new PurposeItem("排毒养颜", false));
            lst.add(new PurposeItem("养神", false));
            lst.add(new PurposeItem("男", false));
        }

        return lst;
    }

    /**
     * 单击grid的每个item时，设置选中
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, final View arg1, int arg2, long arg3) {
        // arg2 is the grid position; after the flag is toggled, notifyDataSetChanged redraws the
        // grid with the new state.
        courseTypes.get(arg2).setSelected(!courseTypes.get(arg2).isSelected());
        adapter.notifyDataSetChanged();
    }
}
