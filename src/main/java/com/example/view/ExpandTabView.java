/*
 * Lays out one equal-width toggle button per panel and shows the matching panel in a PopupWindow
 * dropped below the bar. setValue must run first, because it builds the buttons and sets each
 * button's tag to the index that onPressToggle uses into mViewArray. selectPosition holds the
 * index of the open panel, or -1 while none is open. onPressToggle sets it; onDismiss clears it,
 * unchecks that button, calls hide on a ViewBaseAction panel and tells the delegate. Only one
 * popup is kept: opening another panel first dismisses the current one.
 */
package com.example.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.quamevo.app.android.mandaring.R;

import java.util.ArrayList;

/**
 * 筛选栏：一排切换按钮，每个按钮在栏下弹出对应的筛选面板，再点一次或点面板外收起。
 * 面板收起时通知 Delegate.resetDateTab()。
 */
public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {

	public interface Delegate {
		void resetDateTab();
	}

	private ArrayList<ToggleButton> mToggleButtons = new ArrayList<ToggleButton>();
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private PopupWindow popupWindow;
	private int selectPosition = -1;
	private Delegate delegate;

	public ExpandTabView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setDetegate(Delegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * 按标题和面板建按钮，两个列表一一对应。selectedTab 为开始时要标成当前的按钮位置（不弹出）。
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray, int selectedTab) {
		removeAllViews();
		mToggleButtons.clear();
		mViewArray.clear();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < viewArray.size(); i++) {
			mViewArray.add(viewArray.get(i));
			ToggleButton tButton = (ToggleButton) inflater.inflate(R.layout.toggle_button, this, false);
			// A width of 0 with weight 1 gives every button the same share of the bar's width.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
			addView(tButton, lp);
			mToggleButtons.add(tButton);
			tButton.setTag(i);
			// A missing title leaves the button text empty instead of failing.
			setTitle(i < textArray.size() ? textArray.get(i) : "", i);
			tButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					onPressToggle((ToggleButton) view);
				}
			});
		}
		// The chosen tab is only checked here and selectPosition stays -1, so the first tap on
		// that button still opens its panel.
		selectPosition = -1;
		if (selectedTab >= 0 && selectedTab < mToggleButtons.size()) {
			mToggleButtons.get(selectedTab).setChecked(true);
		}
	}

	public void setTitle(String text, int position) {
		// Positions past the last button are ignored. ToggleButton swaps its text to textOn or
		// textOff when its checked state changes, so both are set to the same title to keep the
		// label fixed.
		if (position < mToggleButtons.size()) {
			ToggleButton tButton = mToggleButtons.get(position);
			tButton.setTextOn(text);
			tButton.setTextOff(text);
			tButton.setText(text);
		}
	}

	/** 收起弹出的面板；原来有弹出时返回 true */
	public boolean closePopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		}
		return false;
	}

	private void onPressToggle(ToggleButton tButton) {
		int position = (Integer) tButton.getTag();
		// Tapping the button of the open panel only closes it; onDismiss then unchecks that
		// button.
		if (position == selectPosition && popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return;
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			// 先收起别的面板，onDismiss 会重置 selectPosition
			popupWindow.dismiss();
		}
		selectPosition = position;
		for (ToggleButton b : mToggleButtons) {
			b.setChecked(b == tButton);
		}
		View view = mViewArray.get(position);
		// A view can have only one parent, and the panel may still sit inside the content of an
		// earlier popup. It is therefore detached before the new PopupWindow takes it.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The background, together with outside-touchable and focusable, lets a touch outside the
		// panel or the back key dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(this);
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).show();
		}
		popupWindow.showAsDropDown(this);
	}

	@Override
	public void onDismiss() {
		// The range check skips the panel and button work while no panel index is held (-1).
		if (selectPosition >= 0 && selectPosition < mViewArray.size()) {
			View view = mViewArray.get(selectPosition);
			if (view instanceof ViewBaseAction) {
				((ViewBaseAction) view).hide();
			}
			mToggleButtons.get(selectPosition).setChecked(false);
		}
		selectPosition = -1;
		if (delegate != null) {
			delegate.resetDateTab();
		}
	}
}
