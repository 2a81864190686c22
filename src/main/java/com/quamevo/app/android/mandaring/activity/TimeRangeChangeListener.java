/*
 * Turns the filter screen's time range bar into start and end times. Each move converts both thumb
 * values to "HH:mm" and stores them on ActivityFilterNew. It then writes them, with a morning or
 * afternoon prefix, into the two labels.
 */
package com.quamevo.app.android.mandaring.activity;

import android.widget.TextView;

import com.quamevo.app.android.mandaring.views.RangeSeekBar;

/**
 * ActivityFilterNew 的上课时间条：条上的值以半小时计（16 = 08:00，46 = 23:00），
 * 换成 "HH:mm" 记入开始 / 结束时间并显示。
 */
class TimeRangeChangeListener implements RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {

	private ActivityFilterNew activity;
	private TextView tvStart;
	private TextView tvEnd;

	TimeRangeChangeListener(ActivityFilterNew activity, TextView tvStart, TextView tvEnd) {
		this.activity = activity;
		this.tvStart = tvStart;
		this.tvEnd = tvEnd;
	}

	@Override
	public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
		// Both fields are stored before display, so the labels show exactly the values the filter
		// will use.
		activity.startTime = toTime(minValue);
		activity.endTime = toTime(maxValue);
		tvStart.setText(dayPart(minValue) + activity.startTime);
		tvEnd.setText(dayPart(maxValue) + activity.endTime);
	}

	/** 例如 25 → 25 × 30 分钟 → "12:30" */
	private String toTime(int halfHours) {
		return activity.padTwoDigits(halfHours / 2) + ":" + activity.halfHourText(halfHours % 2);
	}

	/** 12 点以前为上午 */
	private String dayPart(int halfHours) {
		// Values below 24, which is 12 whole hours, get the morning prefix: 23 gives morning and
		// 24 gives afternoon.
		return halfHours < 24 ? "上午 " : "下午 ";
	}
}
