/*
 * Selectable filter entry. The constructor turns the text code into an int, getPackageType turns
 * the int level back into text, and the checked flag tracks selection in a list.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 场馆类别 / 套餐等级的一项（名称、套餐等级、代码），如 ("全部类别", -1, "")、("全部等级", -100, "0")。
 * Starts unchecked.
 */
public class GymTypeModel {

	private String typeName;
	private int packageType;
	private int typeCode;
	private boolean checked = false;

	public GymTypeModel(String typeName, int packageType, String typeCode) {
		this.typeName = typeName;
		this.packageType = packageType;
		// 代码按数字使用（AdapterGymType 用它算图标下标）；"全部" 的空代码记为 0
		int code = 0;
		// A text that isn't a plain integer, null included, throws here and leaves code at 0. For
		// example "12" gives 12 and "abc" gives 0.
		try {
			code = Integer.parseInt(typeCode);
		} catch (NumberFormatException e) {
		}
		this.typeCode = code;
	}

	public String getTypeName() {
		return typeName;
	}

	/** 作为请求参数的文本返回，如 -97 → "-97" */
	public String getPackageType() {
		return packageType + "";
	}

	public int getTypeCode() {
		return typeCode;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
