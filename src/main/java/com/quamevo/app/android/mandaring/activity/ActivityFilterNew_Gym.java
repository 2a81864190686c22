/*
 * Gym-search filter screen for course type, business area, show type and distance, all seeded from
 * the shared FilterCondition_GymModel singleton. initViews restores the saved labels and codes,
 * initDistanceOptions builds five distance chips and uses the singleton's flag to decide whether
 * the distance row shows, and updateShowTypeText labels the show-type button from the vip flag.
 * Selection screens are started for a result and written back in onActivityResult. The clear
 * button resets the fields and clears the singleton, and GymFilterConfirmClickListener handles the
 * confirm button.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.FilterCondition_GymModel;

import java.util.Calendar;

/**
 * Gym filter screen. Its starting values come from the FilterCondition_GymModel singleton rather than
 * from intent extras.
 */
public class ActivityFilterNew_Gym extends BaseActivity implements View.OnClickListener {
    private Button confirmButton;
    private Button clearButton;
    Button courseTypeButton; // 显示之后选择的 课程类型
    Button areaButton;// 显示之后选择的商圈
    private Button showTypeButton;
    private Button distanceToggleButton;
    private Button cancelButton;
    String courseTypeCode;
    String areaCode;
    LinearLayout distanceLayout;
    private int todayIndex;
    FilterCondition_GymModel gymFilter;
    /**
     * Holds a raw distance value, not a chip id: the saved filter distance or
     * MainApplication.default_distance when the flag is 1, 0 otherwise, and 2000000 after clear.
     */
    int distanceSelected;
    /**
     * Copied from the singleton's flag in onCreate and set to 0 by the clear button.
     */
    int filterLevel;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_gym_new);
        gymFilter = FilterCondition_GymModel.getInstance();
        filterLevel=gymFilter.getFlag();
        
        // initViews must run before initDistanceOptions and updateShowTypeText, which use
        // distanceLayout and showTypeButton found there.
        initViews();
        initDistanceOptions();
        updateShowTypeText();
    }

    /**
     * 初始化距离
     */
    private void initDistanceOptions() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // Gives 0 for Sunday through 6 for Saturday.
        todayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        // Builds the same five kilometre chips as the course filter, each view's id set to its
        // kilometre value for selectDistance.
        for (int i = 0; i < 5; i++) {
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
            itemView.setOnClickListener(new GymDistanceItemClickListener(this));
            distanceLayout.addView(itemView);
        }

        // Only the flag decides visibility here, overriding the distance check in initViews; with
        // flag 1 and a stored 10000, distanceSelected keeps 10000 and chip 10 is highlighted,
        // while a stored 0 falls back to the default distance and highlights no chip.
        if (gymFilter.getFlag() == 1) {
            distanceLayout.setVisibility(View.VISIBLE);
            if (gymFilter.getFilter_distance() != 0) {
                distanceSelected=gymFilter.getFilter_distance();
                selectDistance(gymFilter.getFilter_distance() / 1000);
            }else{
                distanceSelected=MainApplication.default_distance;
            }
        }else{
            distanceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 选择距离的子view的处理
     */
    public void selectDistance(int id) {
        // Highlights the child whose id equals id and resets the rest; an id that matches no chip
        // leaves every chip unselected.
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


    public void initViews() {
        cancelButton = (Button) findViewById(R.id.filter_cancel_button);
        cancelButton.setOnClickListener(this);

        showTypeButton = (Button) findViewById(R.id.select_show_type);
        showTypeButton.setOnClickListener(this);
        
        distanceToggleButton = (Button) findViewById(R.id.btn_distance);
        distanceToggleButton.setOnClickListener(this);

        clearButton = (Button) findViewById(R.id.filter_clear_button);
        clearButton.setOnClickListener(this);

        distanceLayout = (LinearLayout) findViewById(R.id.select_distance);
        // This early VISIBLE is then replaced by initDistanceOptions, which sets the row from the
        // flag.
        if (gymFilter.getFilter_distance() != 0) {
            distanceLayout.setVisibility(View.VISIBLE);
        }

       
        // 选择课程类型的按钮
        courseTypeButton = (Button) findViewById(R.id.select_course_type);
        // Labels and codes are restored from the singleton, so reopening the screen shows the last
        // saved choice.
        courseTypeButton.setText(gymFilter.getSelect_course_type());
        courseTypeButton.setOnClickListener(this);

        // 选择商圈的按钮
        areaButton = (Button) findViewById(R.id.select_bAreas);
        areaButton.setText(gymFilter.getSelect_bAreas());
        areaButton.setOnClickListener(this);

        // 之前保存的筛选值
        courseTypeCode = gymFilter.getSelect_course_type_code();
        areaCode = gymFilter.getSelect_bAreas_code();

        confirmButton = (Button) findViewById(R.id.filter_confirm_button);
        confirmButton.setOnClickListener(new GymFilterConfirmClickListener(this));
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

            courseTypeButton.setText("选择课程类型");
            areaButton.setText("选择所在商圈");
            courseTypeCode = "";
            areaCode = "";

            // Only this activity's fields are reset here. Show type is written to gymFilter and
            // the shared gym filter is cleared immediately.
            distanceSelected = 2000000;
            filterLevel=0;

            showTypeButton.setText("全部类型");
            gymFilter.setVip_flag("");
            // The distance row is hidden, but chip highlights stay as they were until
            // selectDistance runs again.
            distanceLayout.setVisibility(View.GONE);
            
            FilterCondition_GymModel.getInstance().clearInstance();
            
            break;

        case R.id.select_course_type:
            // Course type uses the gym variant of the selection screen; the area and show-type
            // screens use request codes 200 and 300.
            Intent intent = new Intent(this, ActivitySelectGymType.class);
            intent.putExtra("filter_course_type", courseTypeCode);
            startActivityForResult(intent, 100);
            break;

        case R.id.btn_distance: // 选择距离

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
            Intent intent2 = new Intent(this, ActivitySelectShowType_Gym.class);
            startActivityForResult(intent2, 300);
            break;
        }
    }


    private void updateShowTypeText() {
        // Reads the vip flag: "1" and "0" give gym-specific labels, and any value other than "",
        // "1" or "0" leaves the text unchanged.
        if (gymFilter.getVip_flag().equals("")) {
            showTypeButton.setText("全部类型");
        }
        if (gymFilter.getVip_flag().equals("1")) {
            showTypeButton.setText("仅显示VIP场馆");
        }
        if (gymFilter.getVip_flag().equals("0")) {
            showTypeButton.setText("仅显示精品场馆");
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode is ignored, a null data keeps the current label and code, and case 300
        // re-reads the vip flag from the singleton.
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

        case 300: // 选择显示类型
            updateShowTypeText();
            break;
        }
    }

}
