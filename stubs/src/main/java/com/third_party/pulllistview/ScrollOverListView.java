/**
 * Stand-in for the pulllistview widget: the ListView inside a PullDownView. Its touch flag is a
 * plain field the callers use as "a request is in flight". It tells its PullDownView when the
 * user scrolls near the end, and still passes every scroll event to the caller's own listener.
 */
package com.third_party.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class ScrollOverListView extends ListView {

	/** Told when the user has scrolled; the PullDownView decides whether to load more. */
	interface OnUserScrollListener {
		void onUserScroll(AbsListView view);
	}

	private int touch_flag = 0;
	private OnScrollListener mCallerListener;
	private OnUserScrollListener mUserScrollListener;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

	public ScrollOverListView(Context context) {
		super(context);
		init();
	}

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
				if (mCallerListener != null) {
					mCallerListener.onScrollStateChanged(view, scrollState);
				}
				if (scrollState == SCROLL_STATE_IDLE && mUserScrollListener != null) {
					mUserScrollListener.onUserScroll(view);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (mCallerListener != null) {
					mCallerListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				// Only scrolls the user makes count; layout passes also report onScroll.
				if (mScrollState != SCROLL_STATE_IDLE && mUserScrollListener != null) {
					mUserScrollListener.onUserScroll(view);
				}
			}
		});
	}

	/**
	 * The caller's listener hears every scroll event as usual.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mCallerListener = l;
	}

	void setOnUserScrollListener(OnUserScrollListener l) {
		mUserScrollListener = l;
	}

	public int getTouch_flag() {
		return touch_flag;
	}

	public void setTouch_flag(int touch_flag) {
		this.touch_flag = touch_flag;
	}
}
