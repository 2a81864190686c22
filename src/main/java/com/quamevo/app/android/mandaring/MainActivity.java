/*
 * Hosts the app's main screen inside a sliding-menu activity. The NAVI intent extra picks which
 * list or settings fragment fills the centre, while a left and a right menu fragment sit behind
 * it. onCreate first builds the fragments and the menu, then inflates the main layout and wires
 * the two title-bar buttons, which open the left or the right menu. switchContent lets other code
 * swap the centre fragment later and close any open menu, and mContent holds the fragment last
 * placed in content_frame.
 */
package com.quamevo.app.android.mandaring;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import com.quamevo.app.android.mandaring.activity.CourseListFragment;
import com.quamevo.app.android.mandaring.activity.GymListFragment;
import com.quamevo.app.android.mandaring.activity.SettingsFragment;
import com.third_party.slidingmenu.SlidingMenu;
import com.third_party.slidingmenu.app.SlidingFragmentActivity;

/**
 * 主界面
 *
 */
public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener {
    private Fragment mContent; // 现在的内容Fragment
    /**
     * Set in initContent from getSlidingMenu(); onClick relies on it, so it must be assigned
     * before any title button can be clicked.
     */
    protected SlidingMenu slidingMenu;
    private ImageButton ivTitleBtnLeft; // 标题栏左侧菜单按钮
    private ImageButton ivTitleBtnRight; // 标题栏右侧菜单按钮

    /**
     * 当Activity第一次被创建的时候被调用,初始化界面
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView because it sets up the behind views and menu fragments;
        // initTitleButtons must come after setContentView because the buttons live in
        // activity_menu_main.
        initContent();

        // 设置全局内容页面
        setContentView(R.layout.activity_menu_main);

        initTitleButtons();
    }

    /**
     * 初始化标题栏按钮
     *
     */
    private void initTitleButtons() {
        ivTitleBtnLeft = (ImageButton) this.findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnLeft.setOnClickListener(this);
        ivTitleBtnRight = (ImageButton) this.findViewById(R.id.ivTitleBtnRight);
        ivTitleBtnRight.setOnClickListener(this);
    }

    /**
     * 初始化内容界面和菜单
     *
     */
    private void initContent() {
        Intent i = getIntent();
        String navi = i.getStringExtra("NAVI");

        // NAVI must be present, since equals is called on it: "1" gives courses, "2" gyms and "3"
        // settings, and any other value leaves mContent unset for the replace below.
        if (navi.equals("1")) {
            mContent = new CourseListFragment();
        } else if (navi.equals("2")) {
            mContent = new GymListFragment();
        } else if (navi.equals("3")) {
            mContent = new SettingsFragment();
        }

        // 将Fragment添加到Activity布局中
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();

        // 设置左侧滑动菜单
        setBehindContentView(R.layout.main_left_layout);
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The left menu receives the same NAVI string that chose the content fragment.
        Fragment mFrag = new LeftMenuFragment(navi);
        mFragmentTransaction.replace(R.id.main_left_fragment, mFrag);
        mFragmentTransaction.commit();

        // 得到侧滑菜单实例
        slidingMenu = getSlidingMenu();
        // LEFT_RIGHT enables the secondary (right) menu configured further down, and full-screen
        // touch mode lets a swipe anywhere on the content open a menu.
        slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setFadeEnabled(true);
        slidingMenu.setBehindScrollScale(0.333f);

        // 设置右侧滑动菜单
        slidingMenu.setSecondaryMenu(R.layout.main_right_layout);

        FragmentTransaction mFragmentTransaction2 = getSupportFragmentManager().beginTransaction();
        Fragment mFrag2 = new RightMenuFragment();
        mFragmentTransaction2.replace(R.id.main_right_fragment, mFrag2);
        mFragmentTransaction2.commit();
    }

    /**
     * 标题栏点击事件处理
     *
     */
    @Override
    public void onClick(View v) {
        // The left button toggles between the primary menu and the content; the right button opens
        // the secondary menu with animation.
        switch (v.getId()) {
        case R.id.ivTitleBtnLeft:
            // 左侧菜单按钮
            slidingMenu.toggle();
            break;

        case R.id.ivTitleBtnRight:
            // 右侧菜单按钮
            slidingMenu.showSecondaryMenu(true);
            break;
        }
    }

    /**
     * 切换主界面内容的方法
     */
    public void switchContent(Fragment fragment) {
        mContent = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        // Showing the content after the swap closes whichever menu was open, so the user lands
        // straight on the new fragment.
        getSlidingMenu().showContent();
    }
}
