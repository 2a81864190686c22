/*
 * Copies the tag of the newly checked course button into the menu dialog's typeId.
 */
package com.quamevo.app.android.mandaring.ui;

import android.view.View;
import android.widget.RadioGroup;

/**
 * ActivityMenuDialog 的课程类别选项：选中按钮的 tag 记为 typeId。
 */
class CourseCheckListener implements RadioGroup.OnCheckedChangeListener {

	private ActivityMenuDialog activity;

	CourseCheckListener(ActivityMenuDialog activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		View button = group.findViewById(checkedId);
		// A missing or untagged button leaves the previous typeId unchanged.
		if (button != null && button.getTag() != null) {
			activity.typeId = button.getTag().toString();
		}
	}
}
