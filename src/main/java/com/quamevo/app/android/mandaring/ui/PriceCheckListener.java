/*
 * Copies the tag of the newly checked price button into the menu dialog's priceType.
 */
package com.quamevo.app.android.mandaring.ui;

import android.view.View;
import android.widget.RadioGroup;

/**
 * ActivityMenuDialog 的价格选项：选中按钮的 tag 记为 priceType。
 */
class PriceCheckListener implements RadioGroup.OnCheckedChangeListener {

	private ActivityMenuDialog activity;

	PriceCheckListener(ActivityMenuDialog activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		View button = group.findViewById(checkedId);
		// A missing or untagged button leaves the previous priceType unchanged.
		if (button != null && button.getTag() != null) {
			activity.priceType = button.getTag().toString();
		}
	}
}
