/**
 * Stand-in for the SwipeListView widget (a ListView whose rows can be swiped to show a right-hand
 * view): it keeps the right view width; with width 0, the only value the app passes, it is a plain
 * ListView.
 */
package com.third_party.swipelist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeListView extends ListView {

	private int mRightViewWidth;

	public SwipeListView(Context context) {
		super(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRightViewWidth(int width) {
		mRightViewWidth = width;
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}
}
