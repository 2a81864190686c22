/*
 * A title bar that shows a text title beside a BackAreaView. setTitle sets the text, and
 * setActivity hands the Activity on to the back area. The private hideKeyboard closes the soft
 * keyboard for whatever view currently has focus in that Activity.
 */
package com.quamevo.app.android.mandaring.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;

/**
 * 
 * 头部标题栏自定义View
 *
 */
public class HeaderTitleView extends RelativeLayout{
    private Context context;
    private LayoutInflater inflater;
    private View view;
    private TextView head_title;
    private Activity activity;
    private BackAreaView backAreaView;
    public HeaderTitleView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        init(context);
    }

    public HeaderTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        init(context);
    }

    /**
     * The Activity is both passed to the back area and kept here, because hideKeyboard reads it;
     * call this before either is used.
     */
    public void setActivity(Activity act){
        activity = act;
        backAreaView.setActivity(activity);
    }

    public void setTitle(String title){
        head_title.setText(title);
    }

    private void init(Context context){
        view = inflater.inflate(R.layout.header_title_view,null);
        head_title = (TextView) view.findViewById(R.id.head_title);
        backAreaView = (BackAreaView)view.findViewById(R.id.back_Image_View);
        addView(view);
    }
    /**
     * The window token comes from the focused view, so nothing is hidden when no view has focus;
     * HIDE_NOT_ALWAYS leaves a keyboard that was forced open by the user.
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //得到InputMethodManager的实例
         if (imm.isActive()) {
        //如果开启
             if (activity.getCurrentFocus()!=null && activity.getCurrentFocus().getWindowToken()!=null) {
        //关闭软键盘
                 imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }
}
}
