/**
 * Stand-in for the SlidingMenu widget (jfeinstein10, vendored as com.third_party.slidingmenu): a
 * FrameLayout holding the content frame and two menu frames (left = behind view, right = secondary
 * menu). Showing a menu makes its frame visible over all but the behind offset and slides the
 * content aside by the same width; showContent() hides the menus again. The other setters only
 * keep their values.
 */
package com.third_party.slidingmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private FrameLayout mContent;
	private FrameLayout mMenu;
	private FrameLayout mSecondaryMenu;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset = 0;
	private float mFadeDegree;
	private boolean mFadeEnabled;
	private float mBehindScrollScale;
	private int mShadowDrawable;

	public SlidingMenu(Context context) {
		super(context);
		mContent = new FrameLayout(context);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mMenu = new FrameLayout(context);
		mMenu.setVisibility(View.GONE);
		addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		mSecondaryMenu = new FrameLayout(context);
		mSecondaryMenu.setVisibility(View.GONE);
		addView(mSecondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
	}

	/** Replaces the content frame's view. */
	public void setContent(View view) {
		mContent.removeAllViews();
		mContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Replaces the left (behind) menu's view. */
	private void setMenu(View view) {
		mMenu.removeAllViews();
		mMenu.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutId, mMenu, false));
	}

	private void setSecondaryMenu(View view) {
		mSecondaryMenu.removeAllViews();
		mSecondaryMenu.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setSecondaryMenu(int layoutId) {
		setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutId, mSecondaryMenu, false));
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	private void setBehindOffset(int offset) {
		mBehindOffset = offset;
		((LayoutParams) mMenu.getLayoutParams()).rightMargin = offset;
		((LayoutParams) mSecondaryMenu.getLayoutParams()).leftMargin = offset;
		requestLayout();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getContext().getResources().getDimensionPixelSize(resId));
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = resId;
	}

	/** Shows the left menu (not in RIGHT mode). */
	public void showMenu() {
		if (mMode == RIGHT) {
			return;
		}
		mSecondaryMenu.setVisibility(View.GONE);
		mMenu.setVisibility(View.VISIBLE);
		mContent.setTranslationX(slideWidth());
	}

	/** Shows the right menu (only in LEFT_RIGHT or RIGHT mode). */
	public void showSecondaryMenu(boolean animate) {
		if (mMode == LEFT) {
			return;
		}
		mMenu.setVisibility(View.GONE);
		mSecondaryMenu.setVisibility(View.VISIBLE);
		mContent.setTranslationX(-slideWidth());
	}

	public void showContent() {
		mMenu.setVisibility(View.GONE);
		mSecondaryMenu.setVisibility(View.GONE);
		mContent.setTranslationX(0);
	}

	/** A shown menu → content; otherwise opens the left menu. */
	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** True while either menu is shown. */
	public boolean isMenuShowing() {
		return mMenu.getVisibility() == View.VISIBLE || mSecondaryMenu.getVisibility() == View.VISIBLE;
	}

	private int slideWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}
}
