/*
 * Copies all seventeen values of a FilterConditionModel at construction and offers only getters,
 * so later edits to the live model do not change the snapshot. Strings are copied by reference,
 * which is enough because String is immutable.
 */
package com.quamevo.app.android.mandaring.model.version3;

/**
 * 筛选条件的快照：打开筛选页时保存 FilterConditionModel 的全部值，取消时用 setData 恢复。
 */
public class FilterConditionTempModel {

	/**
	 * There are no setters, so the constructor is the only way to fill these fields.
	 */
	private String courseTypeCode;
	private String courseTypeName;
	private String courseAreaCode;
	private String courseAreaName;
	private String courseStartTime;
	private String courseEndTime;
	private int courseMinPrice;
	private int courseMaxPrice;
	private int courseWifi;
	private int courseShower;
	private int courseLock;
	private int isAuto;
	private int isGroup;
	private int isTriger;
	/**
	 * Captured like the rest, so a value carried in from a home card survives a cancelled edit.
	 */
	private int isInstructor;
	private int filterFlag;
	/**
	 * Snapshotted too, so restoring with setData also resets the flag that marks a just-confirmed
	 * filter screen.
	 */
	private int clickFilterButton;

	/**
	 * model must not be null: a null argument throws NullPointerException on the first getter
	 * call. The fields are copied in the same order that setData uses, so the two lists are easy
	 * to check against each other.
	 */
	public FilterConditionTempModel(FilterConditionModel model) {
		courseTypeCode = model.getCourseTypeCode();
		courseTypeName = model.getCourseTypeName();
		courseAreaCode = model.getCourseAreaCode();
		courseAreaName = model.getCourseAreaName();
		courseStartTime = model.getCourseStartTime();
		courseEndTime = model.getCourseEndTime();
		courseMinPrice = model.getCourseMinPrice();
		courseMaxPrice = model.getCourseMaxPrice();
		courseWifi = model.getCourseWifi();
		courseShower = model.getCourseShower();
		courseLock = model.getCourseLock();
		isAuto = model.getIsAuto();
		isGroup = model.getIsGroup();
		isTriger = model.getIsTriger();
		isInstructor = model.getIsInstructor();
		filterFlag = model.getFilterFlag();
		clickFilterButton = model.getClickFilterButton();
	}

	public String getCourseTypeCode() {
		return courseTypeCode;
	}

	public String getCourseTypeName() {
		return courseTypeName;
	}

	public String getCourseAreaCode() {
		return courseAreaCode;
	}

	public String getCourseAreaName() {
		return courseAreaName;
	}

	public String getCourseStartTime() {
		return courseStartTime;
	}

	public String getCourseEndTime() {
		return courseEndTime;
	}

	public int getCourseMinPrice() {
		return courseMinPrice;
	}

	public int getCourseMaxPrice() {
		return courseMaxPrice;
	}

	public int getCourseWifi() {
		return courseWifi;
	}

	public int getCourseShower() {
		return courseShower;
	}

	public int getCourseLock() {
		return courseLock;
	}

	public int getIsAuto() {
		return isAuto;
	}

	public int getIsGroup() {
		return isGroup;
	}

	public int getIsTriger() {
		return isTriger;
	}

	public int getIsInstructor() {
		return isInstructor;
	}

	public int getFilterFlag() {
		return filterFlag;
	}

	public int getClickFilterButton() {
		return clickFilterButton;
	}
}
