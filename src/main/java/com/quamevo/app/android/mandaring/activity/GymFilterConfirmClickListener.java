package com.quamevo.app.android.mandaring.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quamevo.app.android.mandaring.model.versionOld.FilterCondition_GymModel;

/**
 * 场馆筛选的确认按钮 (ActivityFilterNew_Gym): writes the chosen course types, areas and distance into
 * the shared gym filter and returns RESULT_OK. With the distance filter off the distance is
 * 2000000.
 */
class GymFilterConfirmClickListener implements View.OnClickListener {

	private ActivityFilterNew_Gym activity;

	GymFilterConfirmClickListener(ActivityFilterNew_Gym activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		FilterCondition_GymModel filter = FilterCondition_GymModel.getInstance();
		filter.setSelect_course_type_code(activity.courseTypeCode);
		filter.setSelect_bAreas_code(activity.areaCode);
		filter.setSelect_course_type(activity.courseTypeButton.getText().toString().trim());
		filter.setSelect_bAreas(activity.areaButton.getText().toString().trim());
		filter.setFlag(activity.filterLevel);
		if (activity.filterLevel == 0) {
			activity.distanceSelected = 2000000;
		}
		filter.setFilter_distance(activity.distanceSelected);
		activity.setResult(Activity.RESULT_OK, new Intent());
		activity.finish();
	}
}
