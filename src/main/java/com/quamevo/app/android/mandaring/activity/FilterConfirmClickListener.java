/*
 * Copies the course filter choices held in ActivityFilterNew's fields and buttons into its
 * filterSettings model. It then returns the same values as extras with RESULT_OK and finishes. The
 * distance rule depends on DistanceItemClickListener, which sets activity.distance to a non-zero
 * metre value once an option is tapped.
 */
package com.quamevo.app.android.mandaring.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quamevo.app.android.mandaring.model.versionOld.FilterConditionModelOld;

/**
 * ActivityFilterNew 的确定：把所选的课程类型、商圈、距离和上课时间写入课程筛选条件，
 * 并以 RESULT_OK 返回（附带时间、类型和商圈）。
 */
class FilterConfirmClickListener implements View.OnClickListener {

	private ActivityFilterNew activity;

	FilterConfirmClickListener(ActivityFilterNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FilterConditionModelOld filter = activity.filterSettings;
		filter.setSelect_course_type_code(activity.courseTypeCode);
		filter.setSelect_course_type(activity.courseTypeButton.getText().toString());
		filter.setSelect_bAreas_code(activity.areaCode);
		filter.setSelect_bAreas(activity.areaButton.getText().toString());
		filter.setStartTime(activity.startTime);
		filter.setEndTime(activity.endTime);
		// 距离行收起表示不按距离筛选；展开但没有重新选择时保留原来的距离
		if (activity.distanceLayout.getVisibility() != View.VISIBLE) {
			filter.setFilter_distance(0);
		} else if (activity.distance != 0) {
			filter.setFilter_distance(activity.distance);
		}

		// The activity's launching intent is reused as the result, so any extras it arrived with
		// are returned alongside these.
		Intent data = activity.getIntent();
		data.putExtra("startTime", activity.startTime);
		data.putExtra("endTime", activity.endTime);
		data.putExtra("filter_course_type", activity.courseTypeButton.getText().toString());
		data.putExtra("filter_bAreas", activity.areaButton.getText().toString());
		data.putExtra("intent_course_type", activity.courseTypeCode);
		data.putExtra("intent_ba_list", activity.areaCode);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
