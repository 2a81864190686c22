/**
 * Stand-in for the wheel widget library's TosGallery, here only as the vertical picker that
 * WheelView is: it lays out the adapter's rows around the selected one with the selected row
 * centred; dragging or flinging moves the selection in whole rows and tells the listener.
 * With scroll cycle on, positions wrap around the ends.
 */
package com.third_party.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

public class TosGallery extends TosAdapterView<SpinnerAdapter> {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	/** Rows shown when the height is not fixed by the layout. */
	private static final int DEFAULT_VISIBLE_ROWS = 5;

	private SpinnerAdapter mAdapter;
	protected boolean mScrollCycle = false;
	private int mRowHeight;
	private float mLastY;
	/** How far (px) the rows are dragged off the centre, less than half a row. */
	private float mDragOffset;
	private VelocityTracker mVelocityTracker;

	public TosGallery(Context context) {
		super(context);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(SpinnerAdapter adapter) {
		mAdapter = adapter;
		mSelectedPosition = getCount() > 0 ? 0 : -1;
		mDragOffset = 0;
		requestLayout();
	}

	public void setSelection(int position) {
		mSelectedPosition = normalize(position);
		mDragOffset = 0;
		requestLayout();
		fireSelected(null, mSelectedPosition >= 0 ? mAdapter.getItemId(mSelectedPosition) : -1);
	}

	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/** Wrapped when cycling, else clamped to the ends; -1 without rows. */
	private int normalize(int position) {
		int count = getCount();
		if (count == 0) {
			return -1;
		}
		if (mScrollCycle) {
			return ((position % count) + count) % count;
		}
		return Math.max(0, Math.min(count - 1, position));
	}

	private void moveBy(int rows) {
		int position = normalize(mSelectedPosition + rows);
		if (position != mSelectedPosition) {
			mSelectedPosition = position;
			fireSelected(null, mAdapter.getItemId(position));
		}
	}

	/** Gets the row of this position from the adapter and adds it as a child. */
	private View addRow(int position) {
		View row = mAdapter.getView(position, null, this);
		ViewGroup.LayoutParams lp = row.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		addViewInLayout(row, -1, lp, true);
		return row;
	}

	/** Height of one row: the row's fixed layout height, else its measured height. */
	private int measureRowHeight(View row, int width) {
		ViewGroup.LayoutParams lp = row.getLayoutParams();
		if (lp != null && lp.height > 0) {
			return lp.height;
		}
		row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return row.getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int wanted = 0;
		if (getCount() > 0) {
			View row = mAdapter.getView(0, null, this);
			wanted = measureRowHeight(row, width) * DEFAULT_VISIBLE_ROWS;
		}
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		removeAllViewsInLayout();
		int count = getCount();
		if (count == 0 || mSelectedPosition < 0) {
			return;
		}
		int width = r - l;
		int height = b - t;
		View centre = addRow(mSelectedPosition);
		mRowHeight = Math.max(1, measureRowHeight(centre, width));
		int centreTop = (height - mRowHeight) / 2 + (int) mDragOffset;
		layoutRow(centre, centreTop, width);
		int around = height / mRowHeight / 2 + 1;
		for (int k = 1; k <= around; k++) {
			for (int sign = -1; sign <= 1; sign += 2) {
				int position = mSelectedPosition + sign * k;
				if (!mScrollCycle && (position < 0 || position >= count)) {
					continue;
				}
				layoutRow(addRow(normalize(position)), centreTop + sign * k * mRowHeight, width);
			}
		}
	}

	private void layoutRow(View row, int top, int width) {
		row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mRowHeight, MeasureSpec.EXACTLY));
		row.layout(0, top, width, top + mRowHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCount() == 0 || mRowHeight <= 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			mDragOffset += y - mLastY;
			mLastY = y;
			// Dragging down brings the rows above into the centre.
			int rows = 0;
			while (mDragOffset > mRowHeight / 2f) {
				rows--;
				mDragOffset -= mRowHeight;
			}
			while (mDragOffset < -mRowHeight / 2f) {
				rows++;
				mDragOffset += mRowHeight;
			}
			if (rows != 0) {
				moveBy(rows);
			}
			if (!mScrollCycle && ((mSelectedPosition == 0 && mDragOffset > 0)
					|| (mSelectedPosition == getCount() - 1 && mDragOffset < 0))) {
				mDragOffset = 0;
			}
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000);
			// A fling moves one row for every four row heights per second.
			int flingRows = (int) (-mVelocityTracker.getYVelocity() / (mRowHeight * 4));
			mDragOffset = 0;
			if (flingRows != 0) {
				moveBy(flingRows);
			}
			recycleTracker();
			requestLayout();
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragOffset = 0;
			recycleTracker();
			requestLayout();
			return true;
		}
		return true;
	}

	private void recycleTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
