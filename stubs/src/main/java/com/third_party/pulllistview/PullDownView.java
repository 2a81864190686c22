/**
 * Stand-in for the pulllistview widget: a pull-to-refresh list. A vertical LinearLayout holding a
 * pull header and a ScrollOverListView whose footer reads "加载更多", or the end text once the
 * caller says there is no more.
 * - Pulling the list down at its top past the header height, and letting go, calls onRefresh();
 *   no new refresh starts until notifyDidRefresh(). A header set to GONE turns pulling off.
 * - With enableAutoFetchMore(true, n), scrolling to within n rows of the end calls onMore(); so
 *   does a tap on the footer. No new onMore() comes until notifyDidMore(), nor while the end text
 *   is shown.
 * The notify methods may be called from any thread.
 */
package com.third_party.pulllistview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

public class PullDownView extends LinearLayout {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	private static final String TEXT_PULL = "下拉可以刷新";
	private static final String TEXT_RELEASE = "松开立即刷新";
	private static final String TEXT_REFRESHING = "正在刷新…";
	private static final String TEXT_MORE = "加载更多";
	private static final String TEXT_LOADING_MORE = "正在加载…";
	private static final String TEXT_END = "没有更多了";

	/** Header height (dp) a pull must pass to refresh. */
	private static final int TRIGGER_DP = 60;

	private static final int WHAT_DID_LOAD = 1;
	private static final int WHAT_DID_REFRESH = 2;
	private static final int WHAT_DID_MORE = 3;
	private static final int WHAT_FOOTER = 4;

	private LinearLayout mHeaderView;
	private TextView mHeaderText;
	private TextView mHeaderHint;
	private ScrollOverListView mListView;
	private TextView mFooterView;

	private OnPullDownListener mListener = new OnPullDownListener() {
		@Override
		public void onRefresh() {
		}

		@Override
		public void onMore() {
		}
	};

	private boolean mRefreshing;
	private boolean mFetchingMore;
	private boolean mAtEnd;
	private boolean mAutoFetchMore;
	private int mAutoFetchRows;
	private List<?> mHints;
	private final Random mRandom = new Random();

	private boolean mPulling;
	private float mDownY;
	private int mTouchSlop;
	private int mTrigger;

	private final Handler mUIHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD:
				if (!mRefreshing) {
					setHeaderHeight(0);
				}
				break;
			case WHAT_DID_REFRESH:
				mRefreshing = false;
				setHeaderHeight(0);
				break;
			case WHAT_DID_MORE:
				mFetchingMore = false;
				updateFooter();
				break;
			case WHAT_FOOTER:
				if (msg.arg1 == 1) {
					mAtEnd = true;
				} else if (msg.arg1 == 0) {
					mAtEnd = false;
				}
				updateFooter();
				break;
			}
		}
	};

	public PullDownView(Context context) {
		super(context);
		init(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		mTrigger = (int) (TRIGGER_DP * density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderText = new TextView(context);
		mHeaderText.setTextColor(Color.GRAY);
		mHeaderText.setText(TEXT_PULL);
		mHeaderView.addView(mHeaderText);
		mHeaderHint = new TextView(context);
		mHeaderHint.setTextColor(Color.GRAY);
		mHeaderHint.setVisibility(View.GONE);
		mHeaderView.addView(mHeaderHint);
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mListView = new ScrollOverListView(context);
		mListView.setCacheColorHint(0);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setTextColor(Color.GRAY);
		int pad = (int) (12 * density);
		mFooterView.setPadding(pad, pad, pad, pad);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchMore();
			}
		});
		mListView.addFooterView(mFooterView);
		mListView.setOnUserScrollListener(new ScrollOverListView.OnUserScrollListener() {
			@Override
			public void onUserScroll(AbsListView view) {
				int rows = mListView.getCount() - mListView.getHeaderViewsCount()
						- mListView.getFooterViewsCount();
				if (mAutoFetchMore && rows > 0
						&& view.getLastVisiblePosition() >= view.getCount() - 1 - mAutoFetchRows) {
					fetchMore();
				}
			}
		});
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		updateFooter();
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		if (listener != null) {
			mListener = listener;
		}
	}

	public ListView getListView() {
		return mListView;
	}

	public ScrollOverListView getmListView() {
		return mListView;
	}

	/**
	 * The first data has been shown: the header closes unless a refresh is running.
	 */
	public void notifyDidLoad() {
		mUIHandler.sendEmptyMessage(WHAT_DID_LOAD);
	}

	/**
	 * The refresh is done: the header closes and a new pull may refresh again.
	 */
	public void notifyDidRefresh() {
		mUIHandler.sendEmptyMessage(WHAT_DID_REFRESH);
	}

	/**
	 * Loading more is done: onMore may come again.
	 */
	public void notifyDidMore() {
		mUIHandler.sendEmptyMessage(WHAT_DID_MORE);
	}

	/**
	 * Scrolling to within rowsFromEnd rows of the end calls onMore() while enabled.
	 */
	public void enableAutoFetchMore(boolean enable, int rowsFromEnd) {
		mAutoFetchMore = enable;
		mAutoFetchRows = Math.max(0, rowsFromEnd);
	}

	/**
	 * View.GONE hides the pull header and turns pull-to-refresh off.
	 */
	public void setHeaderVisible(int visibility) {
		mHeaderView.setVisibility(visibility);
	}

	/**
	 * 1 shows the end text in the footer (no more to load), 0 takes it away again; other values
	 * are ignored.
	 */
	public void setFooterViewVisible(int visible) {
		Message msg = mUIHandler.obtainMessage(WHAT_FOOTER, visible, 0);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			mUIHandler.handleMessage(msg);
		} else {
			msg.sendToTarget();
		}
	}

	/**
	 * Hints for the pull header; one of them, picked at random, is shown under the header text at
	 * each pull.
	 */
	public void setHint_refresh_text(List<?> hints) {
		mHints = hints;
	}

	private void fetchMore() {
		if (mFetchingMore || mAtEnd) {
			return;
		}
		mFetchingMore = true;
		updateFooter();
		mListener.onMore();
	}

	private void updateFooter() {
		mFooterView.setText(mAtEnd ? TEXT_END : mFetchingMore ? TEXT_LOADING_MORE : TEXT_MORE);
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
		if (height == 0) {
			mHeaderText.setText(TEXT_PULL);
		}
	}

	private boolean canPull() {
		return mHeaderView.getVisibility() != View.GONE && !mRefreshing;
	}

	private boolean listAtTop() {
		if (mListView.getChildCount() == 0) {
			return true;
		}
		return mListView.getFirstVisiblePosition() == 0
				&& mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
	}

	private void startPull() {
		mPulling = true;
		String hint = null;
		if (mHints != null && !mHints.isEmpty()) {
			hint = String.valueOf(mHints.get(mRandom.nextInt(mHints.size())));
		}
		mHeaderHint.setText(hint);
		mHeaderHint.setVisibility(hint == null ? View.GONE : View.VISIBLE);
	}

	private void pullTo(float y) {
		int height = (int) Math.max(0, (y - mDownY) / 2);
		setHeaderHeight(height);
		mHeaderText.setText(height >= mTrigger ? TEXT_RELEASE : TEXT_PULL);
	}

	private void release() {
		mPulling = false;
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		if (lp.height >= mTrigger) {
			mRefreshing = true;
			setHeaderHeight(mTrigger);
			mHeaderText.setText(TEXT_REFRESHING);
			mListener.onRefresh();
		} else {
			setHeaderHeight(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mPulling && canPull() && ev.getY() - mDownY > mTouchSlop && listAtTop()) {
				startPull();
				return true;
			}
			break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mPulling && canPull() && ev.getY() - mDownY > mTouchSlop) {
				startPull();
			}
			if (mPulling) {
				pullTo(ev.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				release();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
