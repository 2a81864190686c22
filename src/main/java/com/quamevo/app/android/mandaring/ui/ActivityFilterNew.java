/*
 * Lets the user pick course filters and hands them to MainActivity: a time window on a half-hour
 * range slider, a distance from five fixed options, a course type, a business area and a show
 * type. onCreate reads the incoming time window, builds the slider, binds the buttons, then adds
 * the distance items and sets the show-type label. That order matters because the distance items
 * go into a layout that initViews looks up, and the label goes on a button it binds. Course type
 * and area come back from picker activities through onActivityResult, while distance and show type
 * are kept in the shared FilterPrefs instance.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.data.FilterPrefs;
import com.quamevo.app.android.mandaring.util.AppConfig;
import com.quamevo.app.android.mandaring.views.RangeSeekBar;

import java.util.Calendar;

public class ActivityFilterNew extends Activity implements View.OnClickListener {

    Button areaButton;
    Button courseTypeButton;
    private Button cancelButton;
    private Button clearButton;
    private Button confirmButton;

    /**
     * Codes sent on confirm, set apart from the button labels; they come from the intent or a
     * picker result, and clear empties them.
     */
    String courseType;
    String areaCode;

    /**
     * Id of the tapped distance item times 1000, or the value restored from FilterPrefs; 0 means
     * nothing is chosen, and clear sets it back to 0.
     */
    int distance;
    LinearLayout distanceLayout;
    private Button showTypeButton;

    private RangeSeekBar<Integer> rangeSeekBar;// 时间段范围
    private ViewGroup rootLayout;
    /**
     * Defaults that clear restores; onCreate replaces them with the intent extras before the
     * slider is built.
     */
    String startTime = "08:00";
    String endTime = "23:00";
    private Button distanceButton;

    private int dayOfWeek;
    FilterPrefs filterPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_new);

        // Both extras must be present as "HH:mm" strings, because initTimeRange parses them at
        // once through toMinutes.
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        filterPrefs = FilterPrefs.getInstance();

        initTimeRange();
        initViews();
        initDistanceOptions();
        updateShowTypeLabel();
    }

    /**
     * 初始化时间段选择
     *
     */
    public void initTimeRange() {
        final TextView tvStartTime = (TextView) this
            .findViewById(R.id.startTime);
        final TextView tvEndTime = (TextView) this.findViewById(R.id.endTime);
        tvStartTime.setText("上午 " + startTime);
        tvEndTime.setText("下午 " + endTime);

        // 上课时间的起点和终点区间
        // 起点时间和终点时间范围均是8:00到23:00，共900分钟

        // 记录起点和终点
        final double startTimeScale = (toMinutes(startTime) - 8 * 60) / 900f;
        // Both scales are fractions of the 900-minute span starting at 08:00: a start of 09:30
        // gives (570 − 480) / 900 = 0.1, and an end of 22:00 gives 1 − (1380 − 1320) / 900 ≈ 0.93;
        // times outside the span give values below 0 or above 1.
        final double endTimeScale = 1 - (23 * 60 - toMinutes(endTime)) / 900f;
        // 16到46对应8:00到23:00，每格30分钟
        rangeSeekBar = new RangeSeekBar<Integer>(16, 46, this, startTimeScale, endTimeScale);

        rangeSeekBar
            .setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                @Override
                public void onRangeSeekBarValuesChanged(Object leftKey,
                                                        Object rightKey) {
                    // Each slider value counts half hours, so value / 2 is the hour and value % 2
                    // picks :00 or :30; 19 becomes "09:30" and 46 becomes "23:00".
                    int left = ((Number) leftKey).intValue();
                    int right = ((Number) rightKey).intValue();
                    startTime = padTwoDigits(left / 2) + ":"
                        + minuteLabel(left % 2);
                    endTime = padTwoDigits(right / 2) + ":"
                        + minuteLabel(right % 2);
                    tvStartTime.setText("上午 " + startTime);
                    tvEndTime.setText("下午 " + endTime);
                }
            });
        // The slider is built in code and appended to this container, so clear must remove the old
        // one before calling initTimeRange again, or two sliders would show.
        rootLayout = (ViewGroup) this.findViewById(R.id.layout);
        rootLayout.addView(rangeSeekBar);
    }

    private void initDistanceOptions() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        dayOfWeek = dayOfWeek - 1;
        // Builds five items whose view ids are the kilometre numbers 1, 2, 5, 10 and 20; the click
        // handler and selectDistance both rely on the id being that number.
        for (int i = 0; i < 5; i++) {
            View v = getLayoutInflater()
                .inflate(R.layout.item_distance, null);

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
                    // Tapping the 5 item stores 5000; the saved value is divided by 1000 again
                    // when restored below.
                    distance = v.getId() * 1000;
                    selectDistance(v.getId());
                }
            });
            distanceLayout.addView(v);
        }
        // Restores a saved choice: 10000 highlights the item with id 10, while a value that
        // matches no id, such as 3000, is kept in distance but leaves every item unhighlighted.
        if (filterPrefs.getDistance() != 0) {
            distance = filterPrefs.getDistance();
            selectDistance(filterPrefs.getDistance() / 1000);
        }

    }

    // 选中id与公里数相同的item，其余设为未选中
    public void selectDistance(int which) {
        // Walks every child so that at most one, the one whose id equals which, gets the selected
        // background and white text, and every other gets the unselected style.
        for (int i = 0; i < distanceLayout.getChildCount(); i++) {
            View tmp = distanceLayout.getChildAt(i);
            if (tmp.getId() == which) {
                tmp.findViewById(R.id.tv_bg).setBackgroundResource(
                    R.drawable.select_distance);
                TextView tv = (TextView) tmp.findViewById(R.id.tv_distance);
                tv.setTextColor(Color.rgb(255, 255, 255));
            } else {
                tmp.findViewById(R.id.tv_bg).setBackgroundResource(
                    R.drawable.unselect_distance);
                TextView tv = (TextView) tmp.findViewById(R.id.tv_distance);
                tv.setTextColor(Color.rgb(68, 68, 68));
            }
        }
    }

    /**
     * Parses "HH:mm" into minutes since midnight, so "08:00" gives 480; a string with no colon
     * throws ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
     */
    public double toMinutes(String time) {
        String[] strs = time.split(":");
        return Double.parseDouble(strs[0]) * 60 + Double.parseDouble(strs[1]);
    }

    /**
     * Any non-zero input yields "30", which covers the 0 or 1 remainder the slider listener passes
     * in.
     */
    public String minuteLabel(int minute) {
        return (minute == 0) ? "00" : "30";
    }

    /**
     * Adds a leading zero below 10, so 8 becomes "08" and 23 stays "23".
     */
    public String padTwoDigits(int i) {
        return (i < 10) ? "0" + i : "" + i;
    }

    /**
     * 初始化界面控件。
     */
    public void initViews() {

        cancelButton = (Button) findViewById(R.id.filter_cancel_button);
        cancelButton.setOnClickListener(this);

        distanceButton = (Button) findViewById(R.id.btn_distance);
        distanceButton.setOnClickListener(this);

        clearButton = (Button) findViewById(R.id.filter_clear_button);
        clearButton.setOnClickListener(this);

        distanceLayout = (LinearLayout) findViewById(R.id.select_distance);
        // The distance list is opened at start only when a distance was saved; otherwise its
        // visibility comes from the layout.
        if (filterPrefs.getDistance() != 0) {
            distanceLayout.setVisibility(View.VISIBLE);
        }

        showTypeButton = (Button) findViewById(R.id.select_show_type);
        showTypeButton.setOnClickListener(this);

        courseTypeButton = (Button) findViewById(R.id.select_course_type);
        courseTypeButton.setOnClickListener(this);

        areaButton = (Button) findViewById(R.id.select_bAreas);
        areaButton.setOnClickListener(this);

        // Labels and codes arrive in separate extras, so the button text and the code sent on
        // confirm are set independently of each other.
        courseTypeButton.setText(getIntent().getStringExtra("filter_course_type"));
        areaButton.setText(getIntent().getStringExtra("filter_bAreas"));

        courseType = getIntent().getStringExtra("intent_course_type");
        areaCode = getIntent().getStringExtra("intent_ba_list");

        confirmButton = (Button) findViewById(R.id.filter_confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The distance is kept in FilterPrefs. MainActivity gets the codes, not the button
                // labels, plus the chosen time window.
                filterPrefs.setDistance(distance);
                Intent intent = new Intent(ActivityFilterNew.this, MainActivity.class);
                intent.putExtra("intent_course_type", courseType);
                intent.putExtra("intent_ba_list", areaCode);
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                // Starts a new MainActivity and finishes this screen, so it is not left on the
                // back stack.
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

            // Resets every working value, the saved show type and AppConfig's filter, and rebuilds
            // the slider so its thumbs return to 08:00 and 23:00 (scales 0 and 1); the saved
            // FilterPrefs distance is only overwritten with 0 if confirm is pressed afterwards.
            case R.id.filter_clear_button:// 清空按钮
                courseTypeButton.setText("选择课程类型");
                areaButton.setText("选择所在商圈");
                courseType = "";
                areaCode = "";
                startTime = "08:00";
                endTime = "23:00";
                distance = 0;
                distanceLayout.setVisibility(View.GONE);
                showTypeButton.setText("全部类型");
                filterPrefs.setShowType("");
                rootLayout.removeView(rangeSeekBar);
                initTimeRange();
                AppConfig.getInstance().clearFilter();
                break;
            case R.id.select_course_type:// 课程类型
                Intent courseTypeIntent = new Intent(this, ActivitySelectCourseType.class);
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
                Intent showTypeIntent = new Intent(this, ActivitySelectShowType.class);
                // The show type picker gets no extras; its outcome is read back from FilterPrefs
                // when request 300 returns.
                startActivityForResult(showTypeIntent, 300);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any non-null data intent is taken as a selection; request
        // codes 100, 200 and 300 match the ones used in onClick.
        switch (requestCode) {
            case 100:
                if (data != null) {
                    String courseTypeText = data.getStringExtra("filter_course_type");
                    courseTypeButton.setText(courseTypeText);
                    courseType = data.getStringExtra("filter_course_type_code");
                    System.out.println("course_code::::" + courseType);
                }
                break;
            case 200:
                if (data != null) {
                    String areaText = data.getStringExtra("filter_bAreas");
                    areaButton.setText(areaText);
                    areaCode = data.getStringExtra("filter_bAreas_code");
                    System.out.println("area_code:::" + areaCode);
                }
                break;
            case 300:
                // Show type is re-read from FilterPrefs rather than from data, so the label is
                // refreshed even when data is null.
                updateShowTypeLabel();
                break;
        }
    }

    private void updateShowTypeLabel() {
        // Maps "" to the all-types label, "1" to the VIP label and "0" to the premium label; any
        // other value leaves the current text unchanged.
        if (filterPrefs.getShowType().equals("")) {
            showTypeButton.setText("全部类型");
        }
        if (filterPrefs.getShowType().equals("1")) {
            showTypeButton.setText("仅显示VIP课程");
        }
        if (filterPrefs.getShowType().equals("0")) {
            showTypeButton.setText("仅显示精品课程");
        }
    }
}
