package com.quamevo.app.android.mandaring.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 场馆列表的下拉刷新/加载更多 (ActivityGymList_client): 101 = refresh, reload the first page;
 * 102 = more, append the next page (a page that came back empty stays on the last page).
 */
class GymListHandler extends Handler {

	private ActivityGymList_client activity;

	GymListHandler(ActivityGymList_client activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 101:
			activity.shownGyms.clear();
			activity.pageNumber = 0;
			activity.loadGyms("");
			activity.pullDownView.notifyDidRefresh();
			break;
		case 102:
			if (activity.moreFlag == 0) {
				activity.pageNumber += 1;
				activity.sortGymsByDistance();
			}
			activity.pullDownView.notifyDidMore();
			break;
		}
	}
}
