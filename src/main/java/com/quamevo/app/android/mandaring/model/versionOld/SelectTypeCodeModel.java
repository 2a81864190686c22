/*
 * Name/code pair with a mutable checked flag. The code stays text, and setIsChecked changes only
 * this item, so single-choice lists must clear the other items themselves.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 可选择的一项（名称 + 代码），如课程类别、城市/区域/商圈、退款原因、通知设置。
 * Starts unchecked.
 */
public class SelectTypeCodeModel {

	private String typeName;
	private String typeCode;
	private boolean isChecked = false;

	public SelectTypeCodeModel(String typeName, String typeCode) {
		this.typeName = typeName;
		this.typeCode = typeCode;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
