/*
 * The four int flags default to 0, so an object whose setters never ran reads as not set on each
 * one.
 */
package com.quamevo.app.android.mandaring.model.version3;

/**
 * 课程属性标记，1 表示是：自动确认、团购、触发开课、限购。
 */
public class CoursePropertyModel {

	private int isAuto;
	private int isGroup;
	private int isTriger;
	/**
	 * Any int is stored unchanged; nothing here limits the flags to 0 or 1.
	 */
	private int isLimit;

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

	public int getIsLimit() {
		return isLimit;
	}

	public void setIsLimit(int isLimit) {
		this.isLimit = isLimit;
	}
}
