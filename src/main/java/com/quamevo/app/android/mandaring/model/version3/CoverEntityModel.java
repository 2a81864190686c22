/*
 * Holds one home-screen card. type decides how the card is treated, and the other fields are
 * filled as that card needs them; nothing here checks that type matches the fields that were set.
 * Prices are text, while isFavorite and needInstructor are ints.
 */
package com.quamevo.app.android.mandaring.model.version3;

/**
 * 首页（课程导航）的一张卡片：type 1 课程类别，2 团购，3 活动。价格为分的文本，
 * isFavorite 1 表示已收藏。
 */
public class CoverEntityModel {

	private int id;
	/**
	 * Stays 0 until set, and 0 is none of the documented card types 1, 2 or 3.
	 */
	private int type;
	private String title;
	private String subTitle;
	private String content;
	private String bgUrl;
	private String price;
	private String costPrice;
	private String commercialDistrict;
	/**
	 * Int flag that defaults to 0, so an unset card reads as not favorited.
	 */
	private int isFavorite;
	/**
	 * An int here but text in the course models, so a value copied between them needs converting.
	 */
	private int needInstructor;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBgUrl() {
		return bgUrl;
	}

	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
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

	public String getCommercialDistrict() {
		return commercialDistrict;
	}

	public void setCommercialDistrict(String commercialDistrict) {
		this.commercialDistrict = commercialDistrict;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public int getNeedInstructor() {
		return needInstructor;
	}

	public void setNeedInstructor(int needInstructor) {
		this.needInstructor = needInstructor;
	}
}
