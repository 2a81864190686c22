/*
 * Describes one purchasable product as a list entry: its rating, name, alias, extra name,
 * description, city range, city tag, reminder and a list of packages. The isSelected flag lets a
 * list track which entry the user picked. Every value is set and read through plain accessors,
 * with no checks between them.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

import java.util.ArrayList;

public class ProductListModel {
	private int productRating;//产品等级 例如 5 
	private String productName; // 课程包名称 例如 无限课程包
	private String productAlias;// 课程包别名
	private String productNameExtra;//课程包描述 例如 课程包 
	private String productDesc;// 课程包简介 无限课程包简介
	private String useCityRange;	
	private String cityNameTag;// 组合LOGO显示的城市名称,使用场景cityNameTag = 深圳，卡片上那块显示该值。
	/**
	 * Starts false, so no product is selected until setSelected(true) is called.
	 */
	private boolean isSelected;
	private String reminder;
	
	public String getReminder() {
		return reminder;
	}

	public void setReminder(String reminder) {
		this.reminder = reminder;
	}

	public String getUseCityRange() {
		return useCityRange;
	}
	
	public String getCityNameTag() {
		return cityNameTag;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setCityNameTag(String cityNameTag) {
		this.cityNameTag = cityNameTag;
	}

	public void setUseCityRange(String useCityRange) {
		this.useCityRange = useCityRange;
	}

	public int getProductRating() {
		return productRating;
	}

	public void setProductRating(int productRating) {
		this.productRating = productRating;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductAlias() {
		return productAlias;
	}

	public void setProductAlias(String productAlias) {
		this.productAlias = productAlias;
	}

	public String getProductNameExtra() {
		return productNameExtra;
	}

	public void setProductNameExtra(String productNameExtra) {
		this.productNameExtra = productNameExtra;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it are seen by every other
	 * holder of this object.
	 */
	public ArrayList<PkgListModel> getPkgList() {
		return pkgList;
	}

	/**
	 * Keeps the reference it is given rather than copying it. Passing null leaves getPkgList
	 * returning null.
	 */
	public void setPkgList(ArrayList<PkgListModel> pkgList) {
		this.pkgList = pkgList;
	}

	/**
	 * Declared after its accessors but read and written only through them. It is null until
	 * setPkgList runs.
	 */
	private ArrayList<PkgListModel> pkgList;
}
