package com.quamevo.app.android.mandaring.activity;

import android.view.View;

import com.quamevo.app.android.mandaring.R;

/**
 * 导航方式选择 (ActivityGymInfoNew): buttons of the RoutePopupWindow; AMap or Baidu navigation to
 * the gym, or cancel. The popup closes in every case.
 */
class RouteListener implements View.OnClickListener {

	private ActivityGymInfoNew activity;

	RouteListener(ActivityGymInfoNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.routePopup != null) {
			activity.routePopup.dismiss();
		}
		switch (view.getId()) {
		case R.id.amap_area:
			activity.navigateByAmap();
			break;
		case R.id.baidu_area:
			activity.navigateByBaidu();
			break;
		default:
			break;
		}
	}
}
