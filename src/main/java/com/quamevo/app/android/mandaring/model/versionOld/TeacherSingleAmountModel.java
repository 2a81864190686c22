/*
 * Immutable payment-info holder set once by a ten-argument constructor. Only the six display
 * values have getters; the member, teacher, course and package ids are stored without accessors.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 教练单次课程的支付信息（Protocol_queryTeacherSingleAmount 的 purTeacherSingle）。amount 单位为分。
 */
public class TeacherSingleAmountModel {
	private int memberId;
	private int teacherId;
	private String teacherName;
	private String courseName;
	private int courseId;
	private int amount; // 分
	/**
	 * packageId is text while the other ids are ints, so callers must follow the exact mixed order
	 * of int and String parameters.
	 */
	private String packageId;
	private String courseTimeTag;
	private String validityDate;
	private String usageRules;

	public TeacherSingleAmountModel(int memberId, int teacherId, String teacherName, String courseName,
			int courseId, int amount, String packageId, String courseTimeTag, String validityDate,
			String usageRules) {
		this.memberId = memberId;
		this.teacherId = teacherId;
		this.teacherName = teacherName;
		this.courseName = courseName;
		this.courseId = courseId;
		this.amount = amount;
		this.packageId = packageId;
		this.courseTimeTag = courseTimeTag;
		this.validityDate = validityDate;
		this.usageRules = usageRules;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getCourseName() {
		return courseName;
	}

	public int getAmount() {
		return amount;
	}

	public String getCourseTimeTag() {
		return courseTimeTag;
	}

	public String getValidityDate() {
		return validityDate;
	}

	public String getUsageRules() {
		return usageRules;
	}
}
