/*
 * Title-bar click handler that recomputes the remaining valid days through updateRemainingDays,
 * the same refresh the order-list handler runs on code 301.
 */
package com.quamevo.app.android.mandaring.activity;

import android.view.View;

/**
 * ActivityMyOrderList 标题栏的剩余天数：点击时按本地保存的套餐有效期重新计算并显示。
 */
public class ValidDaysClickListener implements View.OnClickListener {
	private ActivityMyOrderList activity;

	public ValidDaysClickListener(ActivityMyOrderList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.updateRemainingDays();
	}
}
