/*
 * Opens a swipeable gallery of image URLs passed in the launching intent as "pathall", starting at
 * the index in the string extra "position". A UrlPagerAdapter supplies the pages, and two text
 * views show the 1-based current index and the total. Page changes and the back button are handled
 * by ImagePageChangeListener and BackClickListener.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;

import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class ActivityImageGallery extends Activity {
		
		
		GalleryViewPager viewPager;
		TextView currentIndexText;
		TextView totalText;
		ImageView backButton;
		List<String> imagePaths;
		int startPosition;
		UrlPagerAdapter galleryAdapter;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_image_gallery);
		
			
			viewPager = (GalleryViewPager) findViewById(R.id.viewpager);
			currentIndexText = (TextView) findViewById(R.id.current);
			backButton = (ImageView) findViewById(R.id.back);
			totalText = (TextView) findViewById(R.id.all);
			imagePaths = getIntent().getStringArrayListExtra("pathall"); // load photo path list
			
			// The position arrives as a string; a missing or non-numeric value makes parseInt
			// throw.
			startPosition = Integer.parseInt(getIntent().getStringExtra("position")); //load current photo position
			
			galleryAdapter = new UrlPagerAdapter(this, imagePaths);
			viewPager.setAdapter(galleryAdapter);
			viewPager.setCurrentItem(startPosition);
			
            int offScreenPageCount = imagePaths == null ? 0 : imagePaths.size();
            // The offscreen limit is the image count but at least 5: 3 images give 5 and 12 give
            // 12, so created pages stay loaded.
            offScreenPageCount = Math.max(offScreenPageCount, 5);
            viewPager.setOffscreenPageLimit(offScreenPageCount);
			
			totalText.setText(imagePaths.size()+"");
			// The pager index is 0-based, so the first image reads "1".
			currentIndexText.setText((startPosition + 1) + "");

			viewPager.setOnPageChangeListener(new ImagePageChangeListener(this));
			backButton.setOnClickListener(new BackClickListener(this));
		}
}
