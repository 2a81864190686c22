/*
 * Row holder whose icon, name and type are fixed at construction. Only the right-hand info text
 * can change later, through setInfo, so a row can refresh its value without being rebuilt.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * “我的”页的一行：图标、名称、右侧信息、类型（1 城市 … 7 联系客服）。
 */
public class SettingItemModel {

	private int resourceId;
	private String name;
	private String info;
	private int typeId;

	public SettingItemModel(int resourceId, String name, String info, int typeId) {
		this.resourceId = resourceId;
		this.name = name;
		this.info = info;
		this.typeId = typeId;
	}

	public int getResourceId() {
		return resourceId;
	}

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getTypeId() {
		return typeId;
	}
}
