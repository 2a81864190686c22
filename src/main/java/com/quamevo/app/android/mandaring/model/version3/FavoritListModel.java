/*
 * Pairs the counts object with the course list. Both are null until set and are returned as the
 * same references that were stored.
 */
package com.quamevo.app.android.mandaring.model.version3;

import java.util.ArrayList;

/**
 * 收藏列表的返回：数量统计和收藏的课程。
 */
public class FavoritListModel {

	private FavoritCountModel counts;
	private ArrayList<CourseDetailModel> datas;

	public FavoritCountModel getCounts() {
		return counts;
	}

	public void setCounts(FavoritCountModel counts) {
		this.counts = counts;
	}

	public ArrayList<CourseDetailModel> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<CourseDetailModel> datas) {
		this.datas = datas;
	}
}
