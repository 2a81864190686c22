/*
 * Shows a full-screen, swipeable gallery of the image URLs held by the ImageStore singleton. It
 * opens at the position given by the "index" extra, which defaults to 0, and its back button is
 * handled by a BackClickListener2.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.uitl.ImageStore;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class ActivityShowImage extends Activity {
	private ArrayList<String> imageUrls;
	private GalleryViewPager viewPager;
	private ImageButton backButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_photo_entry);
		
		imageUrls = new ArrayList<String>();
		
		// The empty list created just above is replaced, and this store list is the one handed to
		// the pager adapter.
		imageUrls = ImageStore.getInstance().getImageUrls();
		
		int idx = getIntent().getIntExtra("index", 0);

        backButton = (ImageButton) findViewById(R.id.photo_back);
        backButton.setOnClickListener(new BackClickListener2(this));
        
        final UrlPagerAdapter adapter = new UrlPagerAdapter(this,imageUrls);
    	
    	viewPager = (GalleryViewPager) findViewById(R.id.viewer);
    	// Keeps three pages on each side of the current one built, so nearby images are ready when
    	// the user swipes.
    	viewPager.setOffscreenPageLimit(3);
    	viewPager.setAdapter(adapter);
    	viewPager.setCurrentItem(idx);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pager's child page views when the screen is destroyed.
		viewPager.removeAllViews();
	}
	
}
