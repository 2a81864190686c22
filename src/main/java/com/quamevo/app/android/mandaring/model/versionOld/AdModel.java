/*
 * Holds one advertisement's id, image link, target link and order value. The constructor fills all
 * four, and each has a plain getter and setter that store values without checks.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

public class AdModel {
	private int adID;
	private String adImgUrl;
	private String adLinkUrl;
	/**
	 * Only stored here; no sorting by this value happens in this class.
	 */
	private int adOrder;

	public AdModel(int adID, String adImgUrl, String adLinkUrl, int adOrder) {
		super();
		this.adID = adID;
		this.adImgUrl = adImgUrl;
		this.adLinkUrl = adLinkUrl;
		this.adOrder = adOrder;
	}

	public int getAdID() {
		return adID;
	}

	public void setAdID(int adID) {
		this.adID = adID;
	}

	public String getAdImgUrl() {
		return adImgUrl;
	}

	public void setAdImgUrl(String adImgUrl) {
		this.adImgUrl = adImgUrl;
	}

	public String getAdLinkUrl() {
		return adLinkUrl;
	}

	public void setAdLinkUrl(String adLinkUrl) {
		this.adLinkUrl = adLinkUrl;
	}

	public int getAdOrder() {
		return adOrder;
	}

	public void setAdOrder(int adOrder) {
		this.adOrder = adOrder;
	}
}
