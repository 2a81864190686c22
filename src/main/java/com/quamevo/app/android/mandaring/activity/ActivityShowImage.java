/*
 * Full-screen swipeable gallery of the photo URLs held by the GymPhotos singleton, opened at the
 * position from the index extra, or 0 if absent. UrlPagerAdapter supplies one page per URL to the
 * GalleryViewPager, and onDestroy removes the pager's child views.
 */
package com.quamevo.app.android.mandaring.activity;

import android.os.Bundle;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.uitl.GymPhotos;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

import java.util.ArrayList;

public class ActivityShowImage extends BaseActivity{
	private GalleryViewPager mViewPager;
	private ArrayList<String> imageUrls;
	private BackAreaView backAreaView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_photo_entry);
		// The empty list is replaced at once by the list GymPhotos returns, which is what the
		// adapter shows.
		imageUrls = new ArrayList<String>();
		imageUrls = GymPhotos.getInstance().getPhotos();
		int select = getIntent().getIntExtra("index", 0);
		backAreaView = (BackAreaView) findViewById(R.id.back_Image_View);
		backAreaView.setActivity(this);
		UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, imageUrls);
		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		// Keeps up to three pages on each side of the current one loaded.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(select);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mViewPager.removeAllViews();
	}

}
