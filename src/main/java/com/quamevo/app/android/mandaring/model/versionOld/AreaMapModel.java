/*
 * Pairs a business area name with its code, both Strings, through plain getters and setters, and
 * both are null until set.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

public class AreaMapModel {
	/**
	 * 商区名字
	 */
	private String baName;
	/**
	 * 商区号
	 */
	private String baCode;

	public String getBaName() {
		return baName;
	}

	public void setBaName(String baName) {
		this.baName = baName;
	}

	public String getBaCode() {
		return baCode;
	}

	public void setBaCode(String baCode) {
		this.baCode = baCode;
	}

}
