package com.quamevo.app.android.mandaring.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quamevo.app.android.mandaring.R;

/**
 * 导航方式选择弹出框（高德地图 / 百度地图 / 取消），shown at the bottom of the screen. The three buttons
 * (R.id.amap_area, R.id.baidu_area, R.id.cancel) go to the listener given by the screen.
 */
public class RoutePopupWindow extends PopupWindow {

	public RoutePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.activity_choose_navi_route, null);
		view.findViewById(R.id.amap_area).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.baidu_area).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.cancel).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable with a background, so back and a touch outside close it.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
