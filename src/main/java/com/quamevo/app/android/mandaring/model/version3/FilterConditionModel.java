/*
 * Keeps one process-wide set of course filter values in a static field that getInstance creates on
 * first use. Screens read and write this shared object directly. A filter screen can snapshot it
 * into FilterConditionTempModel and copy the snapshot back with setData to undo edits.
 * clearInstance only nulls the static reference, so a screen still holding the old object keeps
 * its values, while later getInstance calls get a new object with default values.
 */
package com.quamevo.app.android.mandaring.model.version3;

/**
 * 课程筛选条件（单例），由筛选页、课程列表和首页共享。clearInstance 之后 getInstance 得到默认条件。
 */
public class FilterConditionModel {

	private String courseTypeCode = "0"; // 课程类别代码，"0" 为全部
	private String courseTypeName = "";
	private String courseAreaCode = "0"; // 商圈代码，"0" 为全部
	private String courseAreaName = "";
	private String courseStartTime = ""; // 上课时段，"" 为不限
	private String courseEndTime = "";
	/**
	 * Nothing here checks that the minimum stays at or below the maximum; both setters store any
	 * int.
	 */
	private int courseMinPrice = 1; // 价格区间（元），1-1000 为不限
	private int courseMaxPrice = 1000;
	private int courseWifi = 0; // 设施：1 要求有
	private int courseShower = 0;
	private int courseLock = 0;
	private int isAuto = 0; // 课程属性：1 要求是
	private int isGroup = 0;
	private int isTriger = 0;
	private int isInstructor = 0; // 1/2 由首页卡片带入，课程列表读取后清零
	/**
	 * Not computed here: callers set it when they change a condition, and it keeps its value until
	 * they reset it or clearInstance drops the object.
	 */
	private int filterFlag = 0; // 1：有非默认条件
	private int clickFilterButton = 0; // 1：刚在筛选页点了确定

	/**
	 * Static, so the filter outlives any single screen and lasts as long as the process. It is
	 * null before the first getInstance call and again after clearInstance.
	 */
	private static FilterConditionModel filterCondition;

	private FilterConditionModel() {
	}

	/**
	 * Builds the instance on the first call, or on the first call after clearInstance, and returns
	 * that same object on every later call.
	 */
	public static FilterConditionModel getInstance() {
		if (filterCondition == null) {
			filterCondition = new FilterConditionModel();
		}
		return filterCondition;
	}

	/**
	 * Drops the shared instance; the next getInstance builds one with the default conditions.
	 */
	public void clearInstance() {
		// Clears only the static reference. The fields of the object this was called on keep their
		// values, so callers must call getInstance again rather than reuse a reference they
		// stored.
		filterCondition = null;
	}

	/**
	 * Copies the values of a snapshot back into this model (筛选页取消时恢复原来的值).
	 */
	public void setData(FilterConditionTempModel temp) {
		// Copies all seventeen fields, filterFlag and clickFilterButton included, so the restore
		// is complete. A field added to this class must also be added to the snapshot and here, or
		// it will not be restored. temp must not be null: a null snapshot throws
		// NullPointerException on the first read.
		courseTypeCode = temp.getCourseTypeCode();
		courseTypeName = temp.getCourseTypeName();
		courseAreaCode = temp.getCourseAreaCode();
		courseAreaName = temp.getCourseAreaName();
		courseStartTime = temp.getCourseStartTime();
		courseEndTime = temp.getCourseEndTime();
		courseMinPrice = temp.getCourseMinPrice();
		courseMaxPrice = temp.getCourseMaxPrice();
		courseWifi = temp.getCourseWifi();
		courseShower = temp.getCourseShower();
		courseLock = temp.getCourseLock();
		isAuto = temp.getIsAuto();
		isGroup = temp.getIsGroup();
		isTriger = temp.getIsTriger();
		isInstructor = temp.getIsInstructor();
		filterFlag = temp.getFilterFlag();
		clickFilterButton = temp.getClickFilterButton();
	}

	public String getCourseTypeCode() {
		return courseTypeCode;
	}

	public void setCourseTypeCode(String courseTypeCode) {
		this.courseTypeCode = courseTypeCode;
	}

	public String getCourseTypeName() {
		return courseTypeName;
	}

	public void setCourseTypeName(String courseTypeName) {
		this.courseTypeName = courseTypeName;
	}

	public String getCourseAreaCode() {
		return courseAreaCode;
	}

	public void setCourseAreaCode(String courseAreaCode) {
		this.courseAreaCode = courseAreaCode;
	}

	public String getCourseAreaName() {
		return courseAreaName;
	}

	public void setCourseAreaName(String courseAreaName) {
		this.courseAreaName = courseAreaName;
	}

	public String getCourseStartTime() {
		return courseStartTime;
	}

	public void setCourseStartTime(String courseStartTime) {
		this.courseStartTime = courseStartTime;
	}

	public String getCourseEndTime() {
		return courseEndTime;
	}

	public void setCourseEndTime(String courseEndTime) {
		this.courseEndTime = courseEndTime;
	}

	public int getCourseMinPrice() {
		return courseMinPrice;
	}

	public void setCourseMinPrice(int courseMinPrice) {
		this.courseMinPrice = courseMinPrice;
	}

	public int getCourseMaxPrice() {
		return courseMaxPrice;
	}

	public void setCourseMaxPrice(int courseMaxPrice) {
		this.courseMaxPrice = courseMaxPrice;
	}

	public int getCourseWifi() {
		return courseWifi;
	}

	public void setCourseWifi(int courseWifi) {
		this.courseWifi = courseWifi;
	}

	public int getCourseShower() {
		return courseShower;
	}

	public void setCourseShower(int courseShower) {
		this.courseShower = courseShower;
	}

	public int getCourseLock() {
		return courseLock;
	}

	public void setCourseLock(int courseLock) {
		this.courseLock = courseLock;
	}

	public int getIsAuto() {
		return isAuto;
	}

	public void setIsAuto(int isAuto) {
		this.isAuto = isAuto;
	}

	public int getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(int isGroup) {
		this.isGroup = isGroup;
	}

	public int getIsTriger() {
		return isTriger;
	}

	public void setIsTriger(int isTriger) {
		this.isTriger = isTriger;
	}

	public int getIsInstructor() {
		return isInstructor;
	}

	public void setIsInstructor(int isInstructor) {
		this.isInstructor = isInstructor;
	}

	public int getFilterFlag() {
		return filterFlag;
	}

	public void setFilterFlag(int filterFlag) {
		this.filterFlag = filterFlag;
	}

	public int getClickFilterButton() {
		return clickFilterButton;
	}

	public void setClickFilterButton(int clickFilterButton) {
		this.clickFilterButton = clickFilterButton;
	}
}
