/*
 * Time-slot column adapter that adds nothing to AdapterDateText; it is a separate type but behaves
 * identically.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.content.Context;

import java.util.List;

/**
 * ViewDateAndTime 的时间段列：与日期列相同的文字单选列表。
 */
public class AdapterTimeText extends AdapterDateText {

	public AdapterTimeText(Context context, List<String> list, int selectorRes) {
		super(context, list, selectorRes);
	}
}
