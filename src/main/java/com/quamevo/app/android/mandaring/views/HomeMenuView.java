/*
 * A four-button bottom menu for the home screen. Each button is an ImageView inside its own
 * LinearLayout. A tap on either one calls setTab with the same index: 0 for course, 1 for gym, 2
 * for appointments, 3 for user info. setSelect swaps a single icon to its red drawable to mark the
 * current section. setMenuImage and setBackground change the image and the opacity of the bar's
 * background.
 */
package com.quamevo.app.android.mandaring.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quamevo.app.android.mandaring.HomeActivity;
import com.quamevo.app.android.mandaring.R;

/**
 * 
 * 首页底部菜单控件
 *
 */
public class HomeMenuView extends LinearLayout implements View.OnClickListener {
    private LayoutInflater inflater;
    private Context context;
    private View view;
    private HomeActivity activity;
    private ImageView home_menu_bg;
    private ImageView img_course,img_gym,img_my_appointment,img_userinfo;
    private LinearLayout ll_img_course,ll_img_gym,ll_img_my_appointment,ll_img_userinfo;

    public HomeMenuView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        init(context);
    }

    public HomeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        init(context);
    }

    /**
     * Only a HomeActivity is kept (its tabs are what the menu switches). On other screens
     * (ActivityFitnessWelcome, MyFitnessPlanFragment's host) none is kept; setTab is static, so a
     * tap there switches the tab of the home screen below, if one is open.
     */
    public void setActivity(Activity activity){
        this.activity = activity instanceof HomeActivity ? (HomeActivity)activity : null;
    }
    /**
     * bg is a drawable resource id for the background ImageView.
     */
    public void setMenuImage(int bg){

        home_menu_bg.setImageResource(bg);
    }
    /**
     * This sets the background image's view alpha, from 0 (invisible) to 1 (opaque); the icons
     * keep their own opacity.
     */
    public void setBackground(float ah){
        home_menu_bg.setAlpha(ah);
    }
    /**
     * Only the icon for index i is set to red, and the others are left as they are; an index
     * outside 0 to 3 changes nothing. Case 3 falls into default, which only breaks.
     */
    public void setSelect(int i) {
        switch (i){
            case 0:
                img_course.setImageResource(R.drawable.home1_red);
                break;
            case 1:
                img_gym.setImageResource(R.drawable.home2_red);
                break;
            case 2:
                img_my_appointment.setImageResource(R.drawable.home3_red);
                break;
            case 3:
                img_userinfo.setImageResource(R.drawable.home4_red);
            default:
                break;
        }
    }

    private void init(Context context){
        view = inflater.inflate(R.layout.home_menu_view,null);
        home_menu_bg = (ImageView)view.findViewById(R.id.home_menu_bg);
        img_course = (ImageView)view.findViewById(R.id.img_course);
        img_gym = (ImageView)view.findViewById(R.id.img_gym);
        img_my_appointment = (ImageView)view.findViewById(R.id.img_my_appointment);
        img_userinfo = (ImageView)view.findViewById(R.id.img_userinfo);
        ll_img_course = (LinearLayout)view.findViewById(R.id.ll_img_course);
        ll_img_gym = (LinearLayout)view.findViewById(R.id.ll_img_gym);
        ll_img_my_appointment = (LinearLayout)view.findViewById(R.id.ll_img_my_appointment);
        ll_img_userinfo = (LinearLayout)view.findViewById(R.id.ll_img_userinfo);
        // Both the icon and the LinearLayout around it listen, so a tap on the padding next to the
        // icon picks the same tab as a tap on the icon.
        img_course.setOnClickListener(this);
        img_gym.setOnClickListener(this);
        img_my_appointment.setOnClickListener(this);
        img_userinfo.setOnClickListener(this);
        ll_img_course.setOnClickListener(this);
        ll_img_gym.setOnClickListener(this);
        ll_img_my_appointment.setOnClickListener(this);
        ll_img_userinfo.setOnClickListener(this);
        addView(view);
    }

    @Override
    public void onClick(View v) {

        // The icon id and its container id share a case, so for example img_gym and ll_img_gym
        // both lead to setTab(1).
        switch (v.getId()){
            case R.id.img_course:
            case R.id.ll_img_course:
                activity.setTab(0);
                break;
            case R.id.img_gym:
            case R.id.ll_img_gym:
                activity.setTab(1);
                break;
            case R.id.img_my_appointment:
            case R.id.ll_img_my_appointment:
                activity.setTab(2);
                break;
            case R.id.img_userinfo:
            case R.id.ll_img_userinfo:
                activity.setTab(3);
                break;
        }

    }
}
