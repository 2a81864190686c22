/*
 * Holds the full detail of one course or group deal: names, prices, dates, purchase and refund
 * flags, text sections, image lists, a comment summary, the gym and the property flags. Unlike the
 * list models, price and costPrice are ints, while the display prices stay text. Nested objects
 * and lists are null until set and are returned as the stored references.
 */
package com.quamevo.app.android.mandaring.model.version3;

import java.util.ArrayList;

/**
 * 课程/团购详情（ProtocolGetCourseDetail、ProtocolGetGroupOnDetailInfo）。价格单位为分。
 */
public class GrouponModel {

	private int grouponId;
	private String grouponName;
	private String gourponRemainTime; // 副标题/截止时间
	/**
	 * An integer amount in fen, the class's unit, so 3990 means 39.90 yuan; the int range caps it
	 * at 2147483647 fen, about 21.47 million yuan.
	 */
	private int price;
	/**
	 * Has a setter but no getter, so this value is not read back through this class.
	 */
	private int costPrice;
	private String displayPrice;
	private String displayCostPrice;
	private String date;
	/**
	 * Also write-only; the flag is stored, but nothing here exposes it.
	 */
	private int canPurchase;
	private int canDrawback;
	private int isFavorite;
	private String introduction;
	private String introductionDetail;
	private String useTips;
	/**
	 * Text here, unlike the int needInstructor on home cards, and there is no getter for it in
	 * this class.
	 */
	private String needInstructor;
	/**
	 * Lists of image URLs. The getter returns the same list object that was passed to the setter,
	 * so changing that list later also changes this model.
	 */
	private ArrayList<String> headImag;
	private ArrayList<String> transitionImag;
	/**
	 * Null until set, so a detail screen must check it before reading count or rank.
	 */
	private CommentModel comments;
	/**
	 * The gym shown on the detail page; null until set.
	 */
	private GymDetailModel gym;
	private CoursePropertyModel coursePropertyModel;

	public int getGrouponId() {
		return grouponId;
	}

	public void setGrouponId(int grouponId) {
		this.grouponId = grouponId;
	}

	public String getGrouponName() {
		return grouponName;
	}

	public void setGrouponName(String grouponName) {
		this.grouponName = grouponName;
	}

	public String getGourponRemainTime() {
		return gourponRemainTime;
	}

	public void setGourponRemainTime(String gourponRemainTime) {
		this.gourponRemainTime = gourponRemainTime;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setCostPrice(int costPrice) {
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setCanPurchase(int canPurchase) {
		this.canPurchase = canPurchase;
	}

	public int getCanDrawback() {
		return canDrawback;
	}

	public void setCanDrawback(int canDrawback) {
		this.canDrawback = canDrawback;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getIntroductionDetail() {
		return introductionDetail;
	}

	public void setIntroductionDetail(String introductionDetail) {
		this.introductionDetail = introductionDetail;
	}

	public String getUseTips() {
		return useTips;
	}

	public void setUseTips(String useTips) {
		this.useTips = useTips;
	}

	public void setNeedInstructor(String needInstructor) {
		this.needInstructor = needInstructor;
	}

	public ArrayList<String> getHeadImag() {
		return headImag;
	}

	public void setHeadImag(ArrayList<String> headImag) {
		this.headImag = headImag;
	}

	public ArrayList<String> getTransitionImag() {
		return transitionImag;
	}

	public void setTransitionImag(ArrayList<String> transitionImag) {
		this.transitionImag = transitionImag;
	}

	public CommentModel getComments() {
		return comments;
	}

	public void setComments(CommentModel comments) {
		this.comments = comments;
	}

	public GymDetailModel getGym() {
		return gym;
	}

	public void setGym(GymDetailModel gym) {
		this.gym = gym;
	}

	public CoursePropertyModel getCoursePropertyModel() {
		return coursePropertyModel;
	}

	public void setCoursePropertyModel(CoursePropertyModel coursePropertyModel) {
		this.coursePropertyModel = coursePropertyModel;
	}
}
