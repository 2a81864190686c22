package com.quamevo.app.android.mandaring.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部格子的GridView：measured at the height of all its rows, so it can sit inside a ScrollView.
 */
public class ShowAllGridView extends GridView {

	public ShowAllGridView(Context context) {
		super(context);
	}

	public ShowAllGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
