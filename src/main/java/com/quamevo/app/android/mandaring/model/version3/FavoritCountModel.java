/*
 * Four counts kept as text. Only total has a getter, so the course, gym and instructor counts
 * cannot be read back through this class.
 */
package com.quamevo.app.android.mandaring.model.version3;

/**
 * 收藏数量统计（ProtocolGetFavoritList 的 counts）：总数、课程、场馆、教练，都是数字文本。
 */
public class FavoritCountModel {

	private String total;
	private String course;
	private String gym;
	private String instructor;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public void setGym(String gym) {
		this.gym = gym;
	}

	public void setInstructor(String instructor) {
		this.instructor = instructor;
	}
}
