/*
 * Reacts to a tap on a right-hand business area row after the adapter has already toggled that
 * row. It turns the adapter's selected codes into the text and values sent to the view's
 * selectListener. A row from group 0 replaces the whole selection with its one code and reports
 * its distance. Any other row drops every group-0 code from the selection and reports the chosen
 * names with distance 0.
 */
package com.example.view;

import android.view.View;

import com.quamevo.app.android.mandaring.a.AreaListAdapter;
import com.quamevo.app.android.mandaring.model.versionOld.BusinessAreaModel;

import java.util.ArrayList;

/**
 * ViewRight 右侧商圈的点击（AreaListAdapter 已切换了选中）。"附近" 分组的一项按距离单选，
 * 以 (名称, 代码, 距离) 通知 RightSelectListener；其他商圈可多选，以 (名称列表, 代码列表, 0) 通知。
 */
class AreaItemListener implements AreaListAdapter.ItemClickListener {

	private ViewRight view;

	AreaItemListener(ViewRight view) {
		this.view = view;
	}

	@Override
	public void onItemClick(View v, int position) {
		ArrayList<String> codes = view.subAreaAdapter.getSelectedCodes();
		ArrayList<BusinessAreaModel> nearby = view.subAreasByGroup.get(0);
		BusinessAreaModel area = view.subAreas.get(position);
		if (nearby != null && nearby.contains(area)) {
			// 距离只能选一个，并且不与商圈同时生效
			codes.clear();
			codes.add(area.getBACode());
			view.subAreaAdapter.notifyDataSetChanged();
			view.selectedText = area.getBAName();
			if (view.selectListener != null) {
				view.selectListener.onSelected(area.getBAName(), area.getBACode(), area.getDistance());
			}
			return;
		}
		// Group-0 codes are removed here so that a distance choice never stays selected together
		// with ordinary areas.
		if (nearby != null) {
			for (BusinessAreaModel item : nearby) {
				codes.remove(item.getBACode());
			}
		}
		ArrayList<BusinessAreaModel> selected = view.getSelectedBusinessAreaEntity();
		String names = "";
		for (BusinessAreaModel item : selected) {
			names += item.getBAName() + ",";
		}
		// Names are joined with commas and the trailing comma is cut off. For selected areas A and
		// B the loop builds "A,B," and the text becomes "A,B". With nothing selected the text
		// falls back to "全部".
		if (names.length() > 0) {
			names = names.substring(0, names.length() - 1);
		} else {
			names = "全部";
		}
		view.selectedText = names;
		if (view.selectListener != null) {
			view.selectListener.onSelected(names, view.joinNames(selected), 0);
		}
	}
}
