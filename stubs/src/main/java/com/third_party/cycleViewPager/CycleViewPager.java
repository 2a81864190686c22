/**
 * Stand-in for the cycleViewPager widget: an ad carousel fragment. A ViewPager over the views
 * given to setData with a row of indicator dots. With cycling on, the caller passes the views
 * padded as [last, 1st .. nth, first] and the pager, on settling at a padding page, jumps without
 * animation to its twin, so paging wraps around. With the wheel on, it moves one page every
 * setTime() ms. A tap on a page calls the listener with the page's ad, the page position and the
 * view.
 */
package com.third_party.cycleViewPager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CycleViewPager extends Fragment {

	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int position, View imageView);
	}

	private static final int DEFAULT_TIME = 5000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private PagingViewPager mViewPager;
	private LinearLayout mIndicatorLayout;
	private final List<ImageView> mViews = new ArrayList<ImageView>();
	private final List<ADInfo> mInfos = new ArrayList<ADInfo>();
	private ImageCycleViewListener mListener;
	private boolean mCycle;
	private boolean mWheel;
	private int mTime = DEFAULT_TIME;

	private final Runnable mWheelRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mWheel || mViewPager == null || mViews.size() < 2) {
				return;
			}
			int current = mViewPager.getCurrentItem();
			if (mCycle && mViews.size() > 2 && current >= mViews.size() - 1) {
				// Still on the padding page: go to its twin first.
				current = 1;
				mViewPager.setCurrentItem(current, false);
			}
			int next = current + 1;
			if (next >= mViews.size()) {
				next = 0;
			}
			mViewPager.setCurrentItem(next, true);
			mHandler.postDelayed(this, mTime);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		FrameLayout root = new FrameLayout(context);
		mViewPager = new PagingViewPager(context);
		mViewPager.setId(View.generateViewId());
		root.addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mIndicatorLayout = new LinearLayout(context);
		mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		int pad = dp(context, 6);
		mIndicatorLayout.setPadding(pad, pad, pad, pad);
		root.addView(mIndicatorLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					jumpFromPadding();
				}
			}
		});
		if (!mViews.isEmpty()) {
			showData();
		}
		return root;
	}

	@Override
	public void onDestroyView() {
		mHandler.removeCallbacks(mWheelRunnable);
		super.onDestroyView();
	}

	/**
	 * Cycling: the views are padded with a twin page at each end (see the class comment).
	 */
	public void setCycle(boolean cycle) {
		mCycle = cycle;
	}

	public boolean isCycle() {
		return mCycle;
	}

	public void setData(List<ImageView> views, List<ADInfo> infos, ImageCycleViewListener listener) {
		mViews.clear();
		if (views != null) {
			mViews.addAll(views);
		}
		mInfos.clear();
		if (infos != null) {
			mInfos.addAll(infos);
		}
		mListener = listener;
		for (int i = 0; i < mViews.size(); i++) {
			final int page = i;
			final ImageView view = mViews.get(i);
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int real = realIndex(page);
					if (mListener != null && real >= 0 && real < mInfos.size()) {
						mListener.onImageClick(mInfos.get(real), page, view);
					}
				}
			});
		}
		if (mViewPager != null) {
			showData();
		}
	}

	/**
	 * Auto-advance on or off.
	 */
	public void setWheel(boolean wheel) {
		mWheel = wheel;
		mHandler.removeCallbacks(mWheelRunnable);
		if (wheel) {
			mHandler.postDelayed(mWheelRunnable, mTime);
		}
	}

	/**
	 * The auto-advance interval in ms.
	 */
	public void setTime(int time) {
		mTime = time;
		if (mWheel) {
			mHandler.removeCallbacks(mWheelRunnable);
			mHandler.postDelayed(mWheelRunnable, mTime);
		}
	}

	/**
	 * Whether the user may swipe the pages.
	 */
	public void setScrollable(boolean scrollable) {
		if (mViewPager != null) {
			mViewPager.scrollable = scrollable;
		}
	}

	public void setIndicatorCenter() {
		if (mIndicatorLayout != null) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mIndicatorLayout.getLayoutParams();
			lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			mIndicatorLayout.setLayoutParams(lp);
		}
	}

	public Handler getHandler() {
		return mHandler;
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	public View getIndicatorLayout() {
		return mIndicatorLayout;
	}

	private void showData() {
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = mViews.get(position);
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		Context context = mIndicatorLayout.getContext();
		mIndicatorLayout.removeAllViews();
		for (int i = 0; i < mInfos.size(); i++) {
			View dot = new View(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(context, 7), dp(context, 7));
			lp.leftMargin = lp.rightMargin = dp(context, 3);
			mIndicatorLayout.addView(dot, lp);
		}
		mViewPager.setCurrentItem(isPadded() ? 1 : 0, false);
		updateIndicator();
	}

	/** The views carry a twin page at each end. */
	private boolean isPadded() {
		return mCycle && mViews.size() > 2 && mViews.size() == mInfos.size() + 2;
	}

	private int realIndex(int page) {
		if (!isPadded()) {
			return page;
		}
		int n = mInfos.size();
		return ((page - 1) % n + n) % n;
	}

	private void jumpFromPadding() {
		if (!isPadded()) {
			return;
		}
		int current = mViewPager.getCurrentItem();
		if (current == 0) {
			mViewPager.setCurrentItem(mViews.size() - 2, false);
		} else if (current == mViews.size() - 1) {
			mViewPager.setCurrentItem(1, false);
		}
	}

	private void updateIndicator() {
		if (mViewPager == null || mIndicatorLayout == null) {
			return;
		}
		int real = realIndex(mViewPager.getCurrentItem());
		for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == real ? Color.WHITE : Color.argb(0x80, 0x99, 0x99, 0x99));
			mIndicatorLayout.getChildAt(i).setBackgroundDrawable(d);
		}
	}

	private static int dp(Context context, int v) {
		return (int) (v * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A ViewPager whose swiping can be turned off. */
	private static class PagingViewPager extends ViewPager {

		boolean scrollable = true;

		PagingViewPager(Context context) {
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return scrollable && super.onInterceptTouchEvent(ev);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			return scrollable && super.onTouchEvent(ev);
		}
	}
}
