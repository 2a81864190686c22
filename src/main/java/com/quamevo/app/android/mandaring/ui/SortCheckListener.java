/*
 * Copies the tag of the newly checked sort button into the menu dialog's sortType.
 */
package com.quamevo.app.android.mandaring.ui;

import android.view.View;
import android.widget.RadioGroup;

/**
 * ActivityMenuDialog 的排序选项：选中按钮的 tag 记为 sortType。
 */
class SortCheckListener implements RadioGroup.OnCheckedChangeListener {

	private ActivityMenuDialog activity;

	SortCheckListener(ActivityMenuDialog activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		View button = group.findViewById(checkedId);
		// A missing or untagged button leaves the previous sortType unchanged.
		if (button != null && button.getTag() != null) {
			activity.sortType = button.getTag().toString();
		}
	}
}
