/*
 * Keeps the gallery's current-page number in step with the ViewPager; only page selection matters,
 * so both scroll callbacks do nothing.
 */
package com.quamevo.app.android.mandaring.ui;

import android.support.v4.view.ViewPager;

/**
 * 图片浏览页 (ActivityImageGallery) 翻页时把当前序号（从 1 开始）写到“当前/总数”的当前位置。
 */
class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

	private ActivityImageGallery activity;

	ImagePageChangeListener(ActivityImageGallery activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// ViewPager positions start at 0, so the first page shows 1 and the fifth shows 5.
		activity.currentIndexText.setText((position + 1) + "");
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
