package com.quamevo.app.android.mandaring.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 显示全部行的ListView：measured at the height of all its rows, so it can sit inside a ScrollView.
 */
public class ShowAllListView extends ListView {

	public ShowAllListView(Context context) {
		super(context);
	}

	public ShowAllListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * 筛选面板把外层 ScrollView 交给列表 (InnerListView 并入本类)。列表按全部行的高度测量，自己不滚动，
	 * 滑动全由外层 ScrollView 处理，所以这里无需保存它。
	 */
	public void setScrollView(ScrollView scrollView) {
	}
}
