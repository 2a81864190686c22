/**
 * Stand-in for the cycleViewPager widget: makes the image view of one ad page, loaded with
 * Universal-Image-Loader (which the app initialises).
 */
package com.third_party.cycleViewPager;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewFactory {

	public static ImageView getImageView(Context context, String url) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(url, imageView);
		return imageView;
	}
}
