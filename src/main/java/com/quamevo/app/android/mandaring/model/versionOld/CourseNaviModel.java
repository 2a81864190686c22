/*
 * Holder set once by a six-argument constructor. Five of the six parameters are strings and only
 * courseCount is an int, so swapped string arguments compile without error.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 首页课程类别导航的一格（Protocol_getMainCourse）：类别名、英文名、图片、课程数、类别 id、分类。
 */
public class CourseNaviModel {

	private String typeName;
	private String englishName;
	private String imgSrc;
	private int courseCount;
	private String typeId;
	private String category;

	public CourseNaviModel(String typeName, String englishName, String imgSrc, int courseCount, String typeId,
			String category) {
		this.typeName = typeName;
		this.englishName = englishName;
		this.imgSrc = imgSrc;
		this.courseCount = courseCount;
		this.typeId = typeId;
		this.category = category;
	}
}
