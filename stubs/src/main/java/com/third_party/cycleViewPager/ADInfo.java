/**
 * Stand-in for the cycleViewPager widget: one advertisement (image, link, title).
 */
package com.third_party.cycleViewPager;

public class ADInfo {

	private int adID;
	private int adOrder;
	private String adImgUrl;
	private String adLinkUrl;
	private String title;

	public void setAdID(int adID) {
		this.adID = adID;
	}

	public void setAdOrder(int adOrder) {
		this.adOrder = adOrder;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
