/*
 * Comment holder filled field by field through setters. The mark is a double, so fractional
 * ratings are kept.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

import java.util.ArrayList;

/**
 * 一条课程/教练评论（旧版评论接口），也是 CourseDetailsInfoModel 的最新评论。
 */
public class GymCommentModel {

	private int id;
	private int courseId;
	private String content;
	private String createTime;
	private String headImg;
	private String mobile; // 评论人显示名
	private double mark;
	private ArrayList<String> imgList;

	public void setId(int id) {
		this.id = id;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMark(double mark) {
		this.mark = mark;
	}

	/**
	 * Keeps the caller's list reference itself. If this setter is never called the list stays
	 * null, so readers must check for null.
	 */
	public void setImgList(ArrayList<String> imgList) {
		this.imgList = imgList;
	}
}
