/*
 * Records a km-option click on ActivityFilterNew as metres in its distance field and highlights
 * the option; for example, the item with id 5 stores 5000.
 */
package com.quamevo.app.android.mandaring.activity;

import android.view.View;

/**
 * ActivityFilterNew 的距离选项点击：选项的 id 是公里数（1、2、5、10、20），记下对应的米数并高亮该项。
 */
class DistanceItemClickListener implements View.OnClickListener {

	private ActivityFilterNew activity;

	DistanceItemClickListener(ActivityFilterNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.distance = v.getId() * 1000;
		activity.selectDistance(v.getId());
	}
}
