/*
 * Immutable pair of a display name and an int icon value, both set once by the constructor.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 分享目标：名称和图标，AdapterShareApp 的一项。
 */
public class ShareAppModel {

	private String app_name;
	private int app_icon;

	public ShareAppModel(String app_name, int app_icon) {
		this.app_name = app_name;
		this.app_icon = app_icon;
	}

	public String getApp_name() {
		return app_name;
	}

	public int getApp_icon() {
		return app_icon;
	}
}
