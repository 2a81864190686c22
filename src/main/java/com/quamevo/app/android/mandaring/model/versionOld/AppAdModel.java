/*
 * Immutable holder for one launch advertisement: the constructor sets the image address, numeric
 * id and name once, and only getters read them back.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 启动广告：图片地址、广告 id 和名称（Protocol_getAppAds 的 adList 项）。
 */
public class AppAdModel {

	private String imgUrl;
	private int id;
	private String adName;

	public AppAdModel(String imgUrl, int id, String adName) {
		this.imgUrl = imgUrl;
		this.id = id;
		this.adName = adName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getId() {
		return id;
	}

	public String getAdName() {
		return adName;
	}
}
