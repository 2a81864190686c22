package com.quamevo.app.android.mandaring.activity;

import android.view.View;

/**
 * 场馆筛选的距离选项点击 (ActivityFilterNew_Gym): the item id is the distance in km. Tapping the
 * chosen distance again turns the distance filter off; another one turns it on with that distance.
 */
class GymDistanceItemClickListener implements View.OnClickListener {

	private ActivityFilterNew_Gym activity;

	GymDistanceItemClickListener(ActivityFilterNew_Gym activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.filterLevel == 1 && activity.distanceSelected == view.getId() * 1000) {
			// 取消选择
			activity.filterLevel = 0;
			activity.distanceSelected = 2000000;
			activity.selectDistance(-1);
		} else {
			// 选择新的公里数, stored in metres
			activity.filterLevel = 1;
			activity.distanceSelected = view.getId() * 1000;
			activity.selectDistance(view.getId());
		}
	}
}
