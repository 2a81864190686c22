/*
 * Shows a static map image centred on one coordinate. The constructors inflate a layout holding an
 * image view, and setDestination builds a static-map request URL for the given longitude and
 * latitude. It loads that URL with Universal Image Loader and shows a progress dialog while
 * loading. The loaded bitmap is stretched into the image view; failure or cancellation only
 * dismisses the dialog.
 */
package com.quamevo.app.android.mandaring.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CustomStaticMapView extends RelativeLayout {
	private double lon;
	private double lat;
	private View view;
	private LayoutInflater inflater;
	private ImageView map_view;
	private ImageLoader imageLoader;
	private CustomProgressDialog progDialog;
	private Activity activity;
	private Context context ;

	public CustomStaticMapView(Context context) {
		super(context);
		this.context = context ;
		inflater = LayoutInflater.from(context);
		init(context);
	}

	public CustomStaticMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context ;
		inflater = LayoutInflater.from(context);
		init(context);
	}

	public CustomStaticMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context ;
		inflater = LayoutInflater.from(context);
		init(context);
	}

	/**
	 * The URL gives longitude before latitude, zoom 17, an 800*1000 image and a large blue marker
	 * A at the same point. Each call starts a new load, and the shared ImageLoader must have been
	 * initialised first, as that library requires.
	 */
	public void setDestination(final Activity activity, double lon, double lat) {
		this.activity = activity;
		this.lon = lon;
		this.lat = lat;
		String url = "http://restapi.amap.com/v3/staticmap?location="
				+ lon
				+ ","
				+ lat
				+ "&zoom=17&size=800*1000&markers=large,0x0000FF,A:" 
				+ lon
				+ ","
				+ lat
				+ "&key=YOUR_AMAP_API_KEY";
		imageLoader = ImageLoader.getInstance();
		// Disk caching lets repeat calls for the same coordinate reuse the downloaded image;
		// EXACTLY scales the decoded bitmap to the target size, and ARGB_8888 keeps full colour.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		imageLoader.loadImage(url, options, new ImageLoadingListener() {

			public void onLoadingStarted(String imageUri, View view) {
				// The dialog is hosted by the activity passed to setDestination; each callback
				// stores what the helper returns, so this one field tracks the dialog.
				progDialog = Utils_6am.showProgressDialog(progDialog, activity, activity);
			}

			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, activity);
			}

			public void onLoadingComplete(String imageUri, View view,
					Bitmap bp) {
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, activity);
				map_view.setImageDrawable(new BitmapDrawable(bp));
				// FIT_XY stretches the map to the view's bounds without keeping its aspect ratio.
				map_view.setScaleType(ImageView.ScaleType.FIT_XY);
			}

			public void onLoadingCancelled(String imageUri, View view) {
				progDialog =  Utils_6am.dissmissProgressDialog(progDialog, activity);
			}
		});
	}

	private void init(Context context) {
		// Inflated without a parent, then added as this layout's only child.
		view = inflater.inflate(R.layout.custom_map_view, null);
		map_view = (ImageView) view.findViewById(R.id.map_view);
		this.addView(view);
	}
}
