/**
 * Stand-in for the AMap 2D map SDK: the map view. A plain FrameLayout without tiles: each marker
 * is a small tappable chip (icon and title) placed around the camera centre by a flat Mercator
 * projection of its position, and a tapped marker shows its info window above it.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import java.util.HashMap;
import java.util.Map;

/**
 * Lifecycle calls mostly do nothing in this stub, unlike AMap's MapView, which needs onCreate
 * before its map works; here the map model is made in every constructor, so getMap works at once.
 * onResume only repeats the loaded signal for a view that is already attached.
 */
public class MapView extends FrameLayout {

	private AMap mMap;
	private final Map<Marker, TextView> mChips = new HashMap<Marker, TextView>();
	private Marker mInfoMarker;
	private View mInfoWindow;
	private boolean mLoaded;

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE0));
		mMap = new AMap(this);
	}

	public AMap getMap() {
		return mMap;
	}

	/**
	 * Ignores the saved state in this stub, where AMap's MapView sets up and restores its map
	 * here.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		if (mLoaded) {
			mMap.onViewLoaded();
		}
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		mMap.clear();
	}

	boolean isLoaded() {
		return mLoaded;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mLoaded = true;
		mMap.onViewLoaded();
	}

	void markerAdded(final Marker marker) {
		TextView chip = new TextView(getContext());
		chip.setGravity(Gravity.CENTER_HORIZONTAL);
		chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		chip.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		chip.setCompoundDrawablesWithIntrinsicBounds(null, iconOf(marker.getIcon()), null, null);
		chip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMap.onMarkerTapped(marker);
			}
		});
		mChips.put(marker, chip);
		addView(chip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		markerChanged(marker);
	}

	void markerChanged(Marker marker) {
		TextView chip = mChips.get(marker);
		if (chip == null) {
			return;
		}
		chip.setText(marker.getTitle() == null ? "" : marker.getTitle());
		// A marker without a position is not drawn.
		chip.setVisibility(marker.getPosition() == null ? View.GONE : View.VISIBLE);
		requestLayout();
	}

	void markerRemoved(Marker marker) {
		TextView chip = mChips.remove(marker);
		if (chip != null) {
			removeView(chip);
		}
		if (marker == mInfoMarker) {
			hideInfoWindow();
		}
	}

	void markersCleared() {
		for (TextView chip : mChips.values()) {
			removeView(chip);
		}
		mChips.clear();
		hideInfoWindow();
	}

	/**
	 * Shows the given window (or a default one with title and snippet) above the marker; a tap on
	 * it goes to the info-window listener. One window at a time.
	 */
	void showInfoWindow(final Marker marker, View window) {
		hideInfoWindow();
		if (window == null) {
			window = defaultInfoWindow(marker);
		}
		window.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMap.onInfoWindowTapped(marker);
			}
		});
		mInfoMarker = marker;
		mInfoWindow = window;
		addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private void hideInfoWindow() {
		if (mInfoWindow != null) {
			removeView(mInfoWindow);
		}
		mInfoWindow = null;
		mInfoMarker = null;
	}

	private View defaultInfoWindow(Marker marker) {
		LinearLayout box = new LinearLayout(getContext());
		box.setOrientation(LinearLayout.VERTICAL);
		int pad = dp(8);
		box.setPadding(pad, pad, pad, pad);
		box.setBackgroundColor(Color.WHITE);
		TextView title = new TextView(getContext());
		title.setTextColor(Color.BLACK);
		title.setText(marker.getTitle() == null ? "" : marker.getTitle());
		box.addView(title);
		if (marker.getSnippet() != null && !marker.getSnippet().isEmpty()) {
			TextView snippet = new TextView(getContext());
			snippet.setTextColor(Color.DKGRAY);
			snippet.setText(marker.getSnippet());
			box.addView(snippet);
		}
		return box;
	}

	private Drawable iconOf(BitmapDescriptor icon) {
		if (icon.getResourceId() != 0) {
			try {
				Drawable d = getResources().getDrawable(icon.getResourceId());
				if (d != null) {
					return d;
				}
			} catch (Resources.NotFoundException e) {
			}
		}
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(Color.HSVToColor(new float[] { icon.getHue() % 360, 0.9F, 0.9F }));
		dot.setStroke(dp(2), Color.WHITE);
		dot.setSize(dp(18), dp(18));
		return dot;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int w = right - left;
		int h = bottom - top;
		LatLng centre = mMap.target();
		if (centre == null) {
			// Before the first camera move the map looks at its first marker.
			for (Marker m : mMap.markers()) {
				if (m.getPosition() != null) {
					centre = m.getPosition();
					break;
				}
			}
		}
		// World width in pixels at this zoom, as for 256-pixel map tiles.
		double world = 256 * Math.pow(2, mMap.zoom()) * getResources().getDisplayMetrics().density;
		for (Map.Entry<Marker, TextView> e : mChips.entrySet()) {
			Marker m = e.getKey();
			TextView chip = e.getValue();
			if (m.getPosition() == null || centre == null) {
				continue;
			}
			int x = (int) (w / 2 + (m.getPosition().longitude - centre.longitude) / 360 * world);
			int y = (int) (h / 2 - (mercator(m.getPosition().latitude) - mercator(centre.latitude))
					/ (2 * Math.PI) * world);
			int cw = chip.getMeasuredWidth();
			int ch = chip.getMeasuredHeight();
			int l = x - (int) (cw * m.getAnchorU());
			int t = y - (int) (ch * m.getAnchorV());
			chip.layout(l, t, l + cw, t + ch);
			if (m == mInfoMarker && mInfoWindow != null) {
				int iw = mInfoWindow.getMeasuredWidth();
				int ih = mInfoWindow.getMeasuredHeight();
				mInfoWindow.layout(x - iw / 2, t - ih, x - iw / 2 + iw, t);
			}
		}
	}

	private static double mercator(double latitude) {
		double rad = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
		return Math.log(Math.tan(Math.PI / 4 + rad / 2));
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}
}
