/*
 * Rebuilds the subAreas list that ViewRight shares with its adapter from the tapped group's entry
 * in subAreasByGroup, then refreshes the right-hand list.
 */
package com.example.view;

import android.view.View;

import com.quamevo.app.android.mandaring.a.ChoiceListAdapter;
import com.quamevo.app.android.mandaring.model.versionOld.BusinessAreaModel;

/**
 * ViewRight 左侧分组的点击：右侧换成该分组的商圈（"附近" 分组以外先放一项 "全部xx"）。
 */
class GroupItemListener implements ChoiceListAdapter.ItemClickListener {

	private ViewRight view;

	GroupItemListener(ViewRight view) {
		this.view = view;
	}

	@Override
	public void onItemClick(View v, int position) {
		// A position with no matching group is ignored, so the right-hand list keeps its current
		// items.
		if (position < view.subAreasByGroup.size()) {
			view.subAreas.clear();
			if (position != 0) { // 附近分组没有“全部”项
				view.subAreas.add(new BusinessAreaModel("", "", "-1", "全部" + view.groupNames.get(position)));
			}
			// For group 0 the list holds only the group's own areas.
			view.subAreas.addAll(view.subAreasByGroup.get(position));
			view.subAreaAdapter.notifyDataSetChanged();
		}
	}
}
