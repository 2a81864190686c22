/*
 * One business area inside a district. The constructor fixes the codes and names, which have
 * getters only, while distance and selection stay mutable and start at 0 and false.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 
 * <p>
 * Title:商圈
 * </p>
 * 
 */
public class BusinessAreaModel {

	private String mBACode;// 商圈号
	private String mBAName;// 商圈名字
	private String mAdminCode;// 区号
	private String mAdminName;// 区名字
	private boolean mIsSelected;// 是否选中
	
	
	
	
	
	/**
	 * Takes the district pair first, then the area pair, which differs from the field order.
	 */
	public BusinessAreaModel(String daCode, String daName, String baCode, String baName) {
		this.mAdminCode = daCode;
		this.mAdminName = daName;
		this.mBACode = baCode;
		this.mBAName = baName;
	
	}
	
	
	private int distance;//距离

	public  int getDistance() {
		return distance;
	}

	public void setDistance( int distance) {
		this.distance = distance;
	}

	public String getBACode() {
		return mBACode;
	}
	
	public String getBAName() {
		return mBAName;
	}
	
	public String getAdminCode() {
		return mAdminCode;
	}
	
	public String getAdminName() {
		return mAdminName;
	}
	
	public boolean isIsSelected() {
		return mIsSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.mIsSelected = isSelected;
	}

	
	/**
	 * Returns only the area name, so any display that relies on toString shows just that name.
	 */
	@Override
	public String toString() {
		return mBAName;
	}
}
