/*
 * Reflects the menu dialog's stored sort, price and course choices into its radio groups once
 * message 1 says the menu is ready, and shows errorMessage as a toast on message 2.
 */
package com.quamevo.app.android.mandaring.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

/**
 * ActivityMenuDialog 的消息处理：1 = 菜单数据就绪，按当前的排序、课程、价格选项勾选按钮；
 * 2 = 失败，提示 errorMessage。
 */
class MenuHandler extends Handler {

	private ActivityMenuDialog activity;

	MenuHandler(ActivityMenuDialog activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1 :
				checkByTag(activity.sortGroup, activity.sortType);
				checkByTag(activity.priceGroup, activity.priceType);
				// With no course chosen yet, the dialog picks its own default course instead of
				// matching a tag.
				if (activity.typeId == null || activity.typeId.equals("")) {
					activity.checkDefaultCourse();
				} else {
					checkByTag(activity.courseGroup, activity.typeId);
				}
				break;
			case 2 :
				Toast.makeText(activity, activity.errorMessage, Toast.LENGTH_SHORT).show();
				break;
		}
	}

	/** 勾选组里 tag 等于 value 的按钮 */
	private void checkByTag(RadioGroup group, String value) {
		// A null value returns early, so nothing is checked and the group keeps its current state.
		if (value == null) {
			return;
		}
		for (int i = 0; i < group.getChildCount(); i++) {
			View view = group.getChildAt(i);
			// Only RadioButton children whose tag equals value are checked; other child views are
			// skipped.
			if (view instanceof RadioButton && value.equals(view.getTag())) {
				((RadioButton) view).setChecked(true);
			}
		}
	}
}
