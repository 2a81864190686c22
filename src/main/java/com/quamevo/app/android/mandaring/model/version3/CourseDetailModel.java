/*
 * Holds one course row for the list screens. Almost every field is text; only courseId and
 * isExpired are ints, and the property flags come as a nested object. Prices come in two forms,
 * price/costPrice and displayPrice/displayCostPrice, which are kept side by side and never derived
 * from each other here. distance, needInstructor and content have setters but no getters, so
 * values set on them are not read back through this class.
 */
package com.quamevo.app.android.mandaring.model.version3;

/**
 * 课程列表（课程、团购、收藏、搜索结果、相似课程）中的一项。价格保留为文本；
 * coursePropertyModel 总是由协议设置。
 */
public class CourseDetailModel {

	private int courseId;
	private String courseName;
	private String courseImage;
	private String courseGym;
	private String commercialDistrict;
	/**
	 * Raw price text that this class never parses, so its format and unit are whatever the sender
	 * put in.
	 */
	private String price;
	private String costPrice;
	private String displayPrice;
	private String displayCostPrice;
	private String startTime;
	private String endTime;
	/**
	 * Rank text as given; no parsing or range check happens here.
	 */
	private String rank;
	private String distance;
	private String needInstructor;
	private String content;
	private String type; // 收藏类型
	/**
	 * Int flag that stays 0 until set; compare it as a number, not as text like most other fields.
	 */
	private int isExpired;
	/**
	 * Null until setCoursePropertyModel runs, so a row built by hand must set it before callers
	 * read its flags.
	 */
	private CoursePropertyModel coursePropertyModel;

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseImage() {
		return courseImage;
	}

	public void setCourseImage(String courseImage) {
		this.courseImage = courseImage;
	}

	public String getCourseGym() {
		return courseGym;
	}

	public void setCourseGym(String courseGym) {
		this.courseGym = courseGym;
	}

	public String getCommercialDistrict() {
		return commercialDistrict;
	}

	public void setCommercialDistrict(String commercialDistrict) {
		this.commercialDistrict = commercialDistrict;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(String costPrice) {
		this.costPrice = costPrice;
	}

	public String getDisplayPrice() {
		return displayPrice;
	}

	public void setDisplayPrice(String displayPrice) {
		this.displayPrice = displayPrice;
	}

	public String getDisplayCostPrice() {
		return displayCostPrice;
	}

	public void setDisplayCostPrice(String displayCostPrice) {
		this.displayCostPrice = displayCostPrice;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setNeedInstructor(String needInstructor) {
		this.needInstructor = needInstructor;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getIsExpired() {
		return isExpired;
	}

	public void setIsExpired(int isExpired) {
		this.isExpired = isExpired;
	}

	public CoursePropertyModel getCoursePropertyModel() {
		return coursePropertyModel;
	}

	public void setCoursePropertyModel(CoursePropertyModel coursePropertyModel) {
		this.coursePropertyModel = coursePropertyModel;
	}
}
